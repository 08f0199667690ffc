/*
 * Answers a session-bound JSON request with one page of Company rows, using the cached table
 * description for column names and bean mapping. executeSql adds the tenant to filterColumns,
 * builds a single where clause, and runs a count query and then the ordered select, both bound by
 * bind. The count goes into Paging.getResultPaging, whose offset and page size choose which rows
 * of the full ordered result are kept. Each kept row becomes a SearchResultEntry through the
 * overridable getSearchResultEntry. A subclass can add a condition with setAddWhere and bind its
 * placeholders in addPSParameter.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.Company;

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
import net.ixvavel.pos.beans.GJSCompany;

/**
 * Paged list of Company rows: the tenant, every filter column whose key is a field of the table
 * and the subclass' addWhere are ANDed.
 */
public class GLoadJSCompanyList extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private HashMap<String, String> filter;
  /**
   * Keys are bean field names and values are the wanted values; keys that name no field of the
   * table are ignored. The map is created when it is null and always receives tenantNo, so a map
   * handed in through setFilterColumns is modified.
   */
  private HashMap<String, Object> filterColumns;
  /**
   * SQL text added as it stands; its ? placeholders follow all filter placeholders.
   */
  private String addWhere;
  private Paging paging;
  private Sorting sorting;
  private String sessionHash;
  /**
   * Null means false; executeSql replaces null with FALSE before reading the value.
   */
  private Boolean ignorePaging;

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
    // Default: binds nothing and returns pos. bind passes the first index after the filter
    // placeholders.
    return pos;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    if (this.filterColumns == null)
      this.filterColumns = new HashMap<>();
    // put overwrites any caller-given tenantNo, so every query is restricted to the responder's
    // tenant-no.
    this.filterColumns.put("tenantNo", Integer.valueOf(response.getIntProperty("tenant-no", 1)));
    // booleanValue() is called on this later, so it must not stay null.
    if (this.ignorePaging == null) {
      this.ignorePaging = Boolean.FALSE;
    }
    SearchResult sr = new SearchResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = response.getCache().getCacheTable(Company.class.getName());
      String where = "";
      String keyWord = "  WHERE ";
      // Example: with tenantNo and companyNo matched, the clause reads "  WHERE <col> = ?  AND
      // <col> = ? " in the map's iteration order. Unmatched filter keys add nothing.
      for (String column : ct.getCacheTableColumns().keySet()) {
        CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
        if (this.filterColumns.containsKey(ctc.getFieldName())) {
          where += keyWord + ctc.getColumnName() + " = ? ";
          keyWord = " AND ";
        }
      }
      // addWhere is a bare condition; it gets WHERE or AND from keyWord.
      if (addWhere != null) {
        where += keyWord + " " + addWhere;
      }
      // Counting with the same where clause gives the total that paging needs.
      ps = c.prepareStatement("select count(*) from " + ct.getTableName() + where);
      bind(ct, ps);
      int numResults = 0;
      r = ps.executeQuery();
      // count(*) returns a single row; if none is read, numResults remains 0.
      while (r.next()) {
        numResults = r.getInt(1);
      }
      // Closed now because both variables are reused, and finally only closes the last pair.
      close(r);
      close(ps);

      // Rows are ordered by name, then by key, in the requested direction; only a fixed keyword
      // goes into the ORDER BY clause.
      String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
      ps = c.prepareStatement("SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where
          + " ORDER BY company_nm " + sortOrder + ", company_no " + sortOrder);
      // The new statement needs its own parameters, so bind runs again.
      bind(ct, ps);
      r = ps.executeQuery();
      // Derives the offset and page size from the total, the requested paging and ignorePaging;
      // this paging also goes into the response.
      Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging,
          this.ignorePaging.booleanValue());
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      sr.setPaging(resultPaging);
      int cnt = 0;
      // Example: offset 10 and page size 5 skip rows 0 to 9, keep rows 10 to 14 and break on row
      // 15. All rows before the page are still fetched from the database.
      while (r.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }
        if (cnt >= offset + pageSize) {
          break;
        }
        cnt++;
        Company obj = new Company();
        ct.getResult(obj, r, 1);
        sr.addData(getSearchResultEntry(obj));
      }
    } catch (SQLException ex) {
      // Printed and rethrown as is; respond is skipped, so nothing is sent for a failed query.
      ex.printStackTrace();
      throw ex;
    } finally {
      close(r);
      close(ps);
    }
    response.respond(sr);
  }

  // Binds the filter columns in the order of the where clause, then the addWhere parameters.
  private void bind(CacheTable ct, PreparedStatement ps) throws Exception {
    // Placeholder index, starting at 1 as JDBC counts.
    int qp = 1;
    // A throwaway bean that carries each filter value, so setStatement binds it with the column's
    // own handling.
    Company filterObject = new Company();
    // This loop must visit columns in the same order as the where loop so that each ? gets its own
    // value.
    for (String column : ct.getCacheTableColumns().keySet()) {
      CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
      if (this.filterColumns.containsKey(ctc.getFieldName())) {
        ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
        ctc.setStatement(ps, qp++, filterObject);
      }
    }
    // Without a ? in addWhere, the hook is not called.
    if (addWhere != null && addWhere.indexOf("?") > -1) {
      addPSParameter(ps, qp);
    }
  }

  /**
   * Overridable per subclass. The key becomes id, unique id and display value, and the one
   * converted object is stored as both detail data and entry data.
   */
  protected SearchResultEntry getSearchResultEntry(Company obj) {
    GJSCompany jsObj = GJSCompany.toJsCompany(obj);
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

  public Boolean getIgnorePaging() {
    return this.ignorePaging;
  }

  public void setIgnorePaging(Boolean ignorePaging) {
    this.ignorePaging = ignorePaging;
  }

  public HashMap<String, Object> getFilterColumns() {
    return this.filterColumns;
  }

  public void setFilterColumns(HashMap<String, Object> filterColumns) {
    this.filterColumns = filterColumns;
  }

  protected String getAddWhere() {
    return this.addWhere;
  }

  protected void setAddWhere(String addWhere) {
    this.addWhere = addWhere;
  }

  public HashMap<String, String> getFilter() {
    return this.filter;
  }

  public void setFilter(HashMap<String, String> filter) {
    this.filter = filter;
  }
}
