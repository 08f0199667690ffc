package net.rl.obj.json.transaction;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * What a JSON transaction sees of its host for one request: the settings of the installation, the
 * answer channel, database connections and the agent that runs {@link Transaction}s.
 */
public interface IResponder {

  public Cache getCache();

  /** The setting, or null when it is not set. */
  public String getProperty(String key);

  /**
   * defaultValue is used only when the key is not set.
   */
  public String getProperty(String key, String defaultValue);

  public Boolean getProperty(String key, Boolean defaultValue);

  public int getIntProperty(String key, int defaultValue);

  /** Sends o as the JSON answer of the request. */
  public void respond(Object o) throws IOException;

  /** Runs t in one database transaction (commit on success, rollback on error) and returns its result. */
  public Serializable executeAgent(Transaction t) throws TransactException;

  /** Runs t and hands each row to l. */
  public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) throws TransactException;

  /** A connection in auto-commit mode; give it back with {@link #closeConnection(Connection)}. */
  public Connection openConnection() throws ClassNotFoundException, SQLException, NamingException;

  /**
   * Takes back a connection of openConnection. Call it once per connection, also on error.
   */
  public void closeConnection(Connection c);

  /** Raw answer (downloads) instead of {@link #respond(Object)}. */
  public OutputStream getResponseStream(String contentType) throws IOException;

  /** Headers of the raw answer, e.g. "Content-disposition". */
  public void setHeader(HashMap<String, String> headers);

}
