/*
 * Loads a page of account types for the tenant, company and department read from the responder's
 * properties, each defaulting to 1, and responds with a SearchResult. executeSql builds one WHERE
 * clause from those three keys, the filterColumns map and an optional addWhere fragment. It runs
 * that clause first as a count query and then as an ordered select, binding the parameters in the
 * same order both times. Paging is applied while the rows are read, and subclasses can extend the
 * query through setAddWhere and addPSParameter or reshape entries by overriding
 * getSearchResultEntry.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.AccountType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSAccountType;

public class GLoadJSAccountTypeList extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private HashMap<String,String> filter;
  /**
   * Maps bean field names, as returned by CacheTableColumn.getFieldName and not SQL column names,
   * to values. Each key that matches a column adds an equality condition, and keys with no
   * matching column are ignored.
   */
  private HashMap<String,Object> filterColumns;
  /**
   * Raw SQL appended after the fixed conditions with only a space in front of it, so it must begin
   * with its own connective such as AND. Any ? in it is bound by addPSParameter.
   */
  private String addWhere;
  private Paging paging;
  private Sorting sorting;
  private String sessionHash;
  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }
  
  // Hook for subclasses to bind the parameters used in addWhere
  protected int addPSParameter(PreparedStatement ps, int pos) {
    // Receives the next free parameter index and must return the index after the last one it
    // binds. The default binds nothing and returns pos unchanged.
    return pos;
  }

  /**
   * The count query and the select query share the same where string, so the binding block is
   * repeated identically for each statement. Changing one block without the other shifts the ?
   * positions.
   */
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    SearchResult sr = new SearchResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    PreparedStatement ps2 = null;
    ResultSet r2 = null;

    try {
      CacheTable ct = response.getCache().getCacheTable(AccountType.class.getName());
      String sql = "select count(*) from " + ct.getTableName();
      String where = "";
      where += "  WHERE tenant_no = ? ";
      where += "  AND company_no = ? ";
      where += "  AND department_no = ? ";
      // Both binding loops walk the same column key set in the same way, so conditions and their
      // bound values line up in the same order.
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            where += " AND " + ctc.getColumnName() + " = ? ";
          }
        }
      }
      if (addWhere != null) {
        where += " " + addWhere;
      }
      ps = c.prepareStatement(sql + where);
      int qp = 1;
      // Positions 1 to 3 hold tenant, company and department, matching the three fixed
      // placeholders. A missing property binds 1.
      ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
      ps.setInt(qp++, response.getIntProperty("company-no", 1));
      ps.setInt(qp++, response.getIntProperty("department-no", 1));
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        // Each filter value is stored on a blank AccountType, and that object is handed to
        // setStatement, which binds the column at position qp.
        AccountType filterObject = new AccountType();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(ps, qp++, filterObject);
          }
        }
      }
      // The hook is called only when addWhere contains a ?, so fragments without placeholders
      // never reach addPSParameter.
      if (addWhere != null && addWhere.indexOf("?") > -1) {
        qp = addPSParameter(ps, qp);
      }

      int numResults = 0;
      r = ps.executeQuery();
      // count(*) returns one row. If no row comes back, numResults stays 0.
      while (r.next()) {
        numResults = r.getInt(1);
      }

      close(ps);
      close(r);
      // Rows are ordered by the account type code in the requested direction; only a fixed keyword
      // goes into the ORDER BY clause.
      String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
      sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where + " ORDER BY acct_type_cd " + sortOrder;
      ps = c.prepareStatement(sql);

      // Binding restarts at 1 because this is a new statement with the same placeholders as the
      // count query.
      qp = 1;
      ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
      ps.setInt(qp++, response.getIntProperty("company-no", 1));
      ps.setInt(qp++, response.getIntProperty("department-no", 1));
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        AccountType filterObject = new AccountType();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(ps, qp++, filterObject);
          }
        }
      }
      if (addWhere != null && addWhere.indexOf("?") > -1) {
        qp = addPSParameter(ps, qp);
      }

      r = ps.executeQuery();
      int cnt = 0;
      // The total count and the requested paging, which may be null, go to Paging.getResultPaging.
      // Its offset and page size drive the read loop, and the returned paging is also sent back in
      // the result.
      Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging);
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      sr.setPaging(resultPaging);
      // Example: with offset 20 and pageSize 10, rows 0 to 19 only raise cnt, rows 20 to 29 become
      // entries, and the row read with cnt at 30 ends the loop. Skipped rows are still fetched
      // from the database.
      while (r.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }
        if (cnt >= offset + pageSize) {
          break;
        }
        cnt++;

        AccountType obj = new AccountType();
        // Fills the bean from the current row, starting at result column 1.
        ct.getResult(obj, r, 1);
        SearchResultEntry sre = getSearchResultEntry(obj);
        sr.addData(sre);
      }

    } catch (SQLException ex) {
      // SQL errors are printed and rethrown, so response.respond is reached only after both
      // queries succeed.
      ex.printStackTrace();
      throw ex;
    } finally {
      close(r);
      close(ps);
      close(r2);
      close(ps2);
    }
    response.respond(sr);
  }

  /**
   * The converted bean's key serves as id, unique id and display value. The same object is
   * attached both as entry data and as detail data.
   */
  protected SearchResultEntry getSearchResultEntry(AccountType obj) {
  	GJSAccountType jsObj = GJSAccountType.toJsAccountType(obj);
    SearchResultEntry sre = new SearchResultEntry();
    SearchResultEntryDetail detail = new SearchResultEntryDetail();
    jsObj.doubleToString();

    sre.setId(jsObj.getKey());
    sre.setUniqueId(jsObj.getKey());
    sre.setDisplayValue(jsObj.getKey());
    detail.setData(jsObj);
    sre.setDetail(detail);
    sre.setData(jsObj);
    return sre;
  }

  public Paging getPaging() {
    return this.paging;
  }

  public void setPaging(Paging paging) {
    this.paging = paging;
  }

  public Sorting getSorting() {
    return this.sorting;
  }

  public void setSorting(Sorting sorting) {
    this.sorting = sorting;
  }


  public HashMap<String, Object> getFilterColumns() {
    return this.filterColumns;
  }


  public void setFilterColumns(HashMap<String, Object> filterColumns) {
    this.filterColumns = filterColumns;
  }


  /**
   * Protected, so only subclasses and code in the same package can read or set the raw where
   * fragment.
   */
  protected String getAddWhere() {
    return this.addWhere;
  }


  protected void setAddWhere(String addWhere) {
    this.addWhere = addWhere;
  }
}
