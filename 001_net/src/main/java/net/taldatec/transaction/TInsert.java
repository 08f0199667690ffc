/*
 * Inserts one row into the database through the CacheTable of its runtime class, then replays the
 * same insert on that table's cached rows if it is cached.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Inserts a row; the returned row carries a generated identity.
 */
public class TInsert extends Transaction {
  private static final long serialVersionUID = 1L;

  private TRow row;

  public TRow getRow() {
    return row;
  }

  public void setRow(TRow row) {
    this.row = row;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // The stored result replaces the field, so a later executeCache adds the row with its
    // generated identity, not the row first handed in.
    return row = cache.getCacheTable(row.getClass().getName()).insert(connection, row, false);
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(row.getClass().getName());
    if (ct.isCached()) ct.insert(cache.getRows(ct.getRowClassName()), row);
    return row;
  }
}
