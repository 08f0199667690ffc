package net.taldatec.transaction;

import java.io.Serializable;

/**
 * Told by the host of every committed transaction.
 */
public interface ITransactionListener {
  /**
   * Receives the transaction object itself, not its result.
   */
  void processTransaction(Serializable transaction);
}
