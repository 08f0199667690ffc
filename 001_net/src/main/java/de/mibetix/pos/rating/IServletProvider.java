package de.mibetix.pos.rating;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITransactionListener;

/**
 * The host (servlet) as the rating and planet engines see it: the cache, pooled connections, and
 * the listeners told about every committed transaction.
 */
public interface IServletProvider {

  public Cache getCache();

  /**
   * A pooled connection. Give it back through closeConnection, also when the work fails.
   */
  public Connection getConnection() throws SQLException, NamingException;

  /** Gives a connection back; null is allowed. */
  public void closeConnection(Connection c);

  /**
   * Listeners added here hear of every committed transaction until they are removed.
   */
  public void addTransactionListener(ITransactionListener listener);

  public void removeTransactionListener(ITransactionListener listener);

}
