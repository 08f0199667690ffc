/*
 * Updates one row in the database through the CacheTable of its runtime class, then applies the
 * same change to that table's cached rows if it is cached.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Updates the non-key columns of a row, found by its key.
 */
public class TUpdate extends Transaction {
  private static final long serialVersionUID = 1L;

  private TRow row;
  private TRow oldRow;

  public TRow getRow() {
    return row;
  }

  public void setRow(TRow row) {
    this.row = row;
  }

  public TRow getOldRow() {
    return oldRow;
  }

  public void setOldRow(TRow oldRow) {
    this.oldRow = oldRow;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // The same pair of row and oldRow goes to the database update here and to the cache update
    // below, so both paths see the same previous state.
    return cache.getCacheTable(row.getClass().getName()).update(connection, row, oldRow);
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(row.getClass().getName());
    if (ct.isCached()) ct.update(cache.getRows(ct.getRowClassName()), row, oldRow);
    return row;
  }
}
