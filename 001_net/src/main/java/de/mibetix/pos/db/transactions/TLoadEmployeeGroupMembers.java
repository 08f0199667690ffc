package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;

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
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSEmployeeGroupMember;

/**
 * Loads one page of employee group memberships, filtered by equality on chosen fields, as a
 * SearchResult whose paging carries the total count (template: TLoadUserGroupPermissionMembers).
 */
public class TLoadEmployeeGroupMembers extends Transaction {

  private static final long serialVersionUID = 1L;

  private HashMap<String, Object> filterColumns;

  private String addWhere;
  
  private Paging paging;

  private boolean ignorePaging = false; 
  
  private Sorting sorting;

  private SearchResult result;

  /**
   * Hook for binding values to "?" marks in addWhere; returns the next free index.
   */
  protected int addPSParameter(PreparedStatement ps, int pos) {
    return pos;
  }


  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    SearchResult sr = new SearchResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    PreparedStatement ps2 = null;
    ResultSet r2 = null;
    try {
      CacheTable ct = cache.getCacheTable(EmployeeGroupMember.class.getName());

      String sql = "select count(*) from " + ct.getTableName() + " t ";
      String where = "";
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
        EmployeeGroupMember filterObject = new EmployeeGroupMember();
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

      int numResults = 0;

      r = ps.executeQuery();
      while (r.next()) {
        numResults = r.getInt(1);
      }
      close(ps);
      close(r);

      sql = "SELECT " + ct.getColumnList("t") + " FROM " + ct.getTableName() + " t " + where;

      ps = connection.prepareStatement(sql);

      qp = 1;
      if (filterColumns != null && filterColumns.size() > 0) {
        EmployeeGroupMember filterObject = new EmployeeGroupMember();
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

      Paging resultPaging = Paging.getResultPaging(numResults, paging,  ignorePaging);
      
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      
      sr.setPaging(resultPaging);
      while (r.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }

        if (cnt >= (offset + pageSize)) {
          break;
        }

        cnt++;
        
        EmployeeGroupMember obj = new EmployeeGroupMember();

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
   * One entry per membership, keyed by the employee group code.
   */
  protected SearchResultEntry getSearchResultEntry(EmployeeGroupMember obj) {
  	GJSEmployeeGroupMember jsObj = new GJSEmployeeGroupMember();
  	jsObj.setEmployeeGroupMemberValues(obj);

  	SearchResultEntry sre = new SearchResultEntry();
    SearchResultEntryDetail detail = new SearchResultEntryDetail();
    jsObj.doubleToString();
    
    sre.setId(jsObj.getEmployeeGroupCd());
    sre.setUniqueId(jsObj.getKey());
    sre.setDisplayValue(jsObj.getEmployeeGroupCd());
    
  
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
  

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return result;
  }
  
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
