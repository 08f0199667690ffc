/*
 * Removes one row by its key, first in the database through the CacheTable chosen by the key's
 * runtime class name, then in that table's in-memory rows if the table is cached.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Deletes the row with the given key.
 */
public class TDelete extends Transaction {
  private static final long serialVersionUID = 1L;

  private TRow key;

  public TRow getKey() {
    return key;
  }

  public void setKey(TRow key) {
    this.key = key;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    return cache.getCacheTable(key.getClass().getName()).delete(connection, key);
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(key.getClass().getName());
    // The key is returned even when the table is not cached and nothing in memory changed.
    if (ct.isCached()) ct.delete(cache.getRows(ct.getRowClassName()), key);
    return key;
  }
}
