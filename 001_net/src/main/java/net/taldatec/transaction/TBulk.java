package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

/**
 * Runs the contained transactions in order on the same connection or cache; returns their results.
 */
public class TBulk extends Transaction {
  private static final long serialVersionUID = 1L;

  protected Vector<Transaction> transactions = new Vector<Transaction>();

  public Vector<Transaction> getTransactions() {
    return transactions;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    Vector<Serializable> results = new Vector<Serializable>();
    for (Transaction t : transactions) {
      t.setSession(getSession()); // the contained transactions run for the bulk's session
      results.add(t.executeSQL(connection, cache));
    }
    return results;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    Vector<Serializable> results = new Vector<Serializable>();
    for (Transaction t : transactions) results.add(t.executeCache(cache));
    return results;
  }
}
