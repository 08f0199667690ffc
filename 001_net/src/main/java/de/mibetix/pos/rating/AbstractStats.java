package de.mibetix.pos.rating;

import java.sql.Connection;

import net.taldatec.transaction.ITransactionListener;

/**
 * Statistics of an engine: filled once by populate, then kept current as a transaction listener.
 */
public abstract class AbstractStats implements ITransactionListener {

  /**
   * Fills the stats from the database over the given connection.
   */
  public abstract void populate(Connection c) throws Exception;

}
