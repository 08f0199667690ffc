/*
 * Looks up one row by key, either on the database through the CacheTable of the key's class or in
 * the cached rows stored under that same class name.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Reads one row by key through the CacheTable of the key's class; null when no row matches.
 */
public class TRead extends Transaction {
  private static final long serialVersionUID = 1L;

  private TRow key;
  private TRow row;

  public TRead() {
  }

  public TRow getKey() {
    return key;
  }

  public void setKey(TRow key) {
    this.key = key;
  }

  public void setRow(TRow row) {
    this.row = row;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    try {
      return cache.getCacheTable(key.getClass().getName()).read(connection, key, row);
    } catch (TransactException e) {
      // Code 11 means not found, so a missing row yields null instead of an error, while any other
      // code is rethrown.
      if (e.getCode() == 11) return null;
      throw e;
    }
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return cache.getCacheTable(key.getClass().getName()).read(cache.getRows(key.getClass().getName()), key);
  }
}
