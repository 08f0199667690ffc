/*
 * Streams every row of one table to a listener. executeSQL builds rows straight from a full-table
 * SELECT. executeCache walks the cached rows and passes a clone of each through the makeVR and
 * matchesFilter hooks, which the SQL path never calls. In both paths the listener ends the walk
 * early by returning true from processResult.
 */
package net.taldatec.transaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * Reads every row of the table of a row class; from the cache, copies that pass makeVR and
 * matchesFilter.
 */
public class TView extends AsyncTransaction {
  private static final long serialVersionUID = 1L;

  protected String rowClassName;

  public TView(String rowClassName) {
    this.rowClassName = rowClassName;
  }

  public String getRowClassName() {
    return rowClassName;
  }

  // hook: filters cached rows; default accepts every row
  public boolean matchesFilter(TRow row) {
    return true;
  }

  // hook: enriches or replaces a cached row; default returns it unchanged
  public TRow makeVR(Cache cache, TRow row) {
    return row;
  }

  @Override
  public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(rowClassName);
      Class<?> cls = Class.forName(rowClassName);
      // With no WHERE clause the whole table is read, and the column list comes from the same
      // CacheTable whose getResult fills each row below.
      ps = connection.prepareStatement("SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName());
      r = ps.executeQuery();
      while (r.next()) {
        // Each row is a new instance made through its no-argument constructor, so every row class
        // read here needs one.
        TRow row = (TRow) cls.getDeclaredConstructor().newInstance();
        ct.getResult(row, r, 1);
        if (l.processResult(row)) break;
      }
    } catch (SQLException | IOException | ReflectiveOperationException | SecurityException | IllegalArgumentException ex) {
      throw new TransactException("read failed", ex);
    } finally {
      if (r != null) try { r.close(); } catch (SQLException ex) { }
      if (ps != null) try { ps.close(); } catch (SQLException ex) { }
    }
  }

  @Override
  public void executeCache(Cache cache, IAsyncResultListener l) throws TransactException {
    LinkedHashMap<String, TRow> rows = cache.getRows(rowClassName);
    try {
      for (TRow row : rows.values()) {
        // The cached row is cloned before makeVR sees it, so the hook changes its copy and not the
        // object held in the cache.
        TRow vr = makeVR(cache, (TRow) row.clone());
        // processResult is called only for rows the filter accepts, and the loop breaks as soon as
        // the listener returns true.
        if (matchesFilter(vr) && l.processResult(vr)) break;
      }
    } catch (IOException | CloneNotSupportedException ex) {
      throw new TransactException("read failed", ex);
    }
  }
}
