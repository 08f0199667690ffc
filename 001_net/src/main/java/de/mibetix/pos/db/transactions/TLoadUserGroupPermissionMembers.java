/*
 * Loads one page of user group permission rows from the database and returns them as a
 * SearchResult. executeSQL builds a single WHERE clause from the filter map and the extra SQL
 * condition, then runs two queries with it: a count query and a row query ordered by the key
 * columns. From the row query it skips rows up to the page offset, converts rows until the page is
 * full, and turns each row into an entry through getSearchResultEntry. The finished result is kept
 * in a field, and executeCache hands that same result back.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupPermission;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSUserGroupPermission;

public class TLoadUserGroupPermissionMembers extends Transaction {

  private static final long serialVersionUID = 1L;

  /**
   * Keys are bean field names, compared with each cache column's field name; each matching value
   * becomes an equality condition. Keys that match no column are left out of the SQL.
   */
  private HashMap<String, Object> filterColumns;

  /**
   * Raw SQL condition appended to the WHERE clause; any ? placeholders in it are bound by
   * addPSParameter.
   */
  private String addWhere;
  
  private Paging paging;

  private boolean ignorePaging = false; 
  
  private Sorting sorting;

  /**
   * Holds the result of the last executeSQL run, so executeCache can return it; null before the
   * first run.
   */
  private SearchResult result;

  /**
   * Hook for binding the addWhere placeholders, starting at pos; it must return the next free
   * parameter index. This default binds nothing, and it is called only when addWhere contains a
   * "?".
   */
  protected int addPSParameter(PreparedStatement ps, int pos) {
    return pos;
  }

  /**
   * A new row of the table this loader reads; its class names the cache table.
   */
  protected TRow newRow() {
    return new UserGroupPermission();
  }


  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    SearchResult sr = new SearchResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    PreparedStatement ps2 = null;
    ResultSet r2 = null;
    try {
      // The cache table is looked up by the row class name, so a subclass that overrides newRow
      // reads a different table.
      CacheTable ct = cache.getCacheTable(newRow().getClass().getName());

      String sql = "select count(*) from " + ct.getTableName() + " t ";
      String where = "";
      // The clause is built once and reused by both queries. The binding loops below walk the same
      // column map in the same order, so the parameter positions match the placeholders.
      if (filterColumns != null && filterColumns.size() > 0) {
        where += " WHERE ";
        String sep = " ";
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            where += sep + " t." + ctc.getColumnName() + " = ? ";
            sep = " AND ";
          }
        }
      }
      if (this.addWhere != null) {
        if (filterColumns == null || filterColumns.size() == 0) {
          where += " WHERE ";
        } else {
          where += " AND ";
        }
        
        where += this.addWhere;
      }

      ps = connection.prepareStatement(sql + where);
      int qp = 1;
      if (filterColumns != null && filterColumns.size() > 0) {
        TRow filterObject = newRow();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            // The filter value is first set on a fresh row, then bound from that row, so the
            // column's own type handling applies to it.
            ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(ps, qp++, filterObject);
          }
        }
      }
      if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
        qp = this.addPSParameter(ps, qp);
      }

      int numResults = 0;

      r = ps.executeQuery();
      // The count query yields one row; numResults stays 0 if none comes back.
      while (r.next()) {
        numResults = r.getInt(1);
      }
      // Closed here because ps and r are reused for the row query below.
      close(ps);
      close(r);

      // Rows are ordered by the table's key columns in the requested direction; only a fixed
      // keyword goes into the ORDER BY clause.
      String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
      String orderBy = "";
      // Key columns are added in the map's iteration order. For example, keys A and B with DESC
      // give " ORDER BY t.A DESC, t.B DESC". With no key column there is no ORDER BY.
      for (CacheTableColumn ctc : ct.getCacheTableColumns().values()) {
        if (ctc.isPrimaryKey()) {
          orderBy += (orderBy.isEmpty() ? " ORDER BY " : ", ") + "t." + ctc.getColumnName() + " " + sortOrder;
        }
      }
      sql = "SELECT " + ct.getColumnList("t") + " FROM " + ct.getTableName() + " t " + where + orderBy;

      ps = connection.prepareStatement(sql);

      qp = 1;
      if (filterColumns != null && filterColumns.size() > 0) {
        TRow filterObject = newRow();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(ps, qp++, filterObject);
          }
        }
      }
      if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
        qp = this.addPSParameter(ps, qp);
      }
      r = ps.executeQuery();
      int cnt = 0;

      // The page actually served comes from the total count, the requested paging and the
      // ignorePaging flag.
      Paging resultPaging = Paging.getResultPaging(numResults, paging,  ignorePaging);
      
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      
      sr.setPaging(resultPaging);
      // Paging is done while reading the rows. With offset 20 and pageSize 10, the first 20 rows
      // only raise cnt to 20, rows 20 to 29 are converted, and the loop breaks when cnt reaches
      // 30.
      while (r.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }

        if (cnt >= (offset + pageSize)) {
          break;
        }

        cnt++;
        
        TRow obj = newRow();

        // Fills obj from the result set starting at column 1, in the order of the column list
        // selected above.
        ct.getResult(obj, r, 1);

        SearchResultEntry sre = getSearchResultEntry(obj);
        sr.addData(sre);
      }

    } catch (SQLException ex) {
      ex.printStackTrace();
      throw new TransactException(ex);
    } catch (SecurityException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } finally {
      close(r);
      close(ps);
      close(r2);
      close(ps2);
    }

    result = sr;
    return result;
  }


  /**
   * Both the id and the unique id are the permission code, and the display value is the permission
   * name. One object serves as both the detail data and the entry data. The cast means that a
   * subclass returning another row type must also override this method.
   */
  protected SearchResultEntry getSearchResultEntry(TRow row) {
  	GJSUserGroupPermission jsObj = new GJSUserGroupPermission();
  	jsObj.setUserGroupPermissionValues((UserGroupPermission) row);

  	SearchResultEntry sre = new SearchResultEntry();
    SearchResultEntryDetail detail = new SearchResultEntryDetail();
    jsObj.doubleToString();
    
    sre.setId(jsObj.getPermissionCd());
    sre.setUniqueId(jsObj.getPermissionCd());
    sre.setDisplayValue(jsObj.getPermissionNm());
    
  
    detail.setData(jsObj);
    
    
    sre.setDetail(detail);

    sre.setData(jsObj);
    return sre;
  }

  public Paging getPaging() {
    return paging;
  }

  public void setPaging(Paging paging) {
    this.paging = paging;
  }

  public Sorting getSorting() {
    return sorting;
  }

  public void setSorting(Sorting sorting) {
    this.sorting = sorting;
  }

  public HashMap<String, Object> getFilterColumns() {
    return filterColumns;
  }

  public void setFilterColumns(HashMap<String, Object> filterColumns) {
    this.filterColumns = filterColumns;
  }

  protected String getAddWhere() {
    return addWhere;
  }

  protected void setAddWhere(String addWhere) {
    this.addWhere = addWhere;
  }
  

  /**
   * Returns the result of the last executeSQL without touching the database.
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return result;
  }
  
  /**
   * Null is ignored and close errors are swallowed, so these are safe to call in finally blocks.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

  public boolean isIgnorePaging() {
    return ignorePaging;
  }

  public void setIgnorePaging(boolean ignorePaging) {
    this.ignorePaging = ignorePaging;
  }

}
