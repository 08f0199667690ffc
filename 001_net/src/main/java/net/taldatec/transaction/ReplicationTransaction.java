package net.taldatec.transaction;

/**
 * Marks transactions that come from a replication peer.
 */
public abstract class ReplicationTransaction extends Transaction {
  /**
   * Adds no behaviour; subclasses are told apart by their type alone.
   */
  private static final long serialVersionUID = 1L;
}
