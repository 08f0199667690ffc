package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

/**
 * A transaction that pushes its results one by one to a listener; a true return of the listener stops
 * it. Run without a listener, the results are collected into a Vector.
 */
public abstract class AsyncTransaction extends Transaction {
  private static final long serialVersionUID = 1L;

  public abstract void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException;

  public abstract void executeCache(Cache cache, IAsyncResultListener l) throws TransactException;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    Vector<Serializable> results = new Vector<Serializable>();
    // Vector.add always returns true, so the listener always answers false and every result is
    // collected.
    executeSQL(connection, cache, r -> !results.add(r));
    return results;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    Vector<Serializable> results = new Vector<Serializable>();
    // Same trick as executeSQL: the negated add never stops the run.
    executeCache(cache, r -> !results.add(r));
    return results;
  }
}
