package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;

/**
 * A unit of work: executeSQL runs it on the database (inside the agent's DB transaction) and keeps its
 * result; executeCache replays it on an in-memory cache and returns that result.
 */
public abstract class Transaction implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Both flags start true. A new transaction may run on the client cache and is broadcast unless a
   * caller clears them.
   */
  private boolean client = true; // may run against the client cache
  private boolean notify = true; // broadcast to listeners after commit
  /**
   * Null until setSession is called; no constructor sets it, so subclasses cannot rely on a
   * session being present.
   */
  private TransactionSession session;

  public abstract Serializable executeSQL(Connection connection, Cache cache) throws TransactException;

  public abstract Serializable executeCache(Cache cache) throws TransactException;

  public boolean isClient() {
    return client;
  }

  public void setClient(boolean client) {
    this.client = client;
  }

  public boolean isNotify() {
    return notify;
  }

  public void setNotify(boolean notify) {
    this.notify = notify;
  }

  public TransactionSession getSession() {
    return session;
  }

  public void setSession(TransactionSession session) {
    this.session = session;
  }
}
