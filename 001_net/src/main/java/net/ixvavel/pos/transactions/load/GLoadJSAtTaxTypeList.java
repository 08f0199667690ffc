/*
 * Loads a page of tax types and responds with a SearchResult. executeSql first puts the
 * responder's tenant number, default 1, into filterColumns under tenantNo, so tenant scoping goes
 * through the same column filter as any caller-supplied value. It then derives one WHERE clause
 * from filterColumns and an optional addWhere fragment. That clause runs first as a count query
 * and then as a select ordered by tax code, with identical parameter binding for both.
 * ignorePaging defaults to false and is forwarded to the paging calculation.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.AtTaxType;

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
import net.ixvavel.pos.beans.GJSAtTaxType;

public class GLoadJSAtTaxTypeList extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private HashMap<String, String> filter;
  /**
   * Maps bean field names to values. Only keys that equal some column's getFieldName add a
   * condition, and the others are ignored.
   */
  private HashMap<String, Object> filterColumns;
  /**
   * Raw SQL that gets the current keyword, WHERE or AND, put in front of it, so it must be a bare
   * condition without its own connective. Any ? in it is bound by addPSParameter.
   */
  private String addWhere;
  private Paging paging;
  private Sorting sorting;
  private String sessionHash;
  /**
   * A null value is replaced by false in executeSql before it is passed to Paging.getResultPaging.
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
    // Receives the next free parameter index and must return the index after the last one it
    // binds. The default returns pos unchanged.
    return pos;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();
    // A missing map is replaced so the tenant entry can be added. A caller's map is changed in
    // place, and its tenantNo entry is overwritten on every call.
    if (this.filterColumns == null)
      this.filterColumns = new HashMap<>();

    // The tenant condition is added only if the cache table has a column whose field name is
    // tenantNo. Otherwise this entry matches no column and adds nothing.
    this.filterColumns.put("tenantNo", Integer.valueOf(response.getIntProperty("tenant-no", 1)));
    SearchResult sr = new SearchResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    PreparedStatement ps2 = null;
    ResultSet r2 = null;

    try {
      // Setting the default on the field means a later call also sees false unless setIgnorePaging
      // is called again.
      if (this.ignorePaging == null) {
        this.ignorePaging = new Boolean(false);
      }
      CacheTable ct = response.getCache().getCacheTable(AtTaxType.class.getName());
      String sql = "select count(*) from " + ct.getTableName();
      String where = "";
      // keyWord starts as WHERE and becomes AND after the first condition. With two matching
      // fields the clause reads WHERE a = ? AND b = ?, and with none the where string stays empty.
      String keyWord = "  WHERE ";
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            where += keyWord + ctc.getColumnName() + " = ? ";
            keyWord = " AND ";
          }
        }
      }
      // With no matching filter, the fragment itself becomes the WHERE clause.
      if (addWhere != null) {
        where += keyWord + " " + addWhere;
      }
      ps = c.prepareStatement(sql + where);
      // No fixed parameters come before the filters, so the first matched column binds at position
      // 1.
      int qp = 1;
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        // Each filter value is stored on a blank AtTaxType, and setStatement binds that column
        // from the object at position qp.
        AtTaxType filterObject = new AtTaxType();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (this.filterColumns.containsKey(ctc.getFieldName())) {
            ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(ps, qp++, filterObject);
          }
        }
      }
      // The hook runs only when addWhere contains a ?, and it continues numbering from the last
      // filter position.
      if (addWhere != null && addWhere.indexOf("?") > -1) {
        qp = addPSParameter(ps, qp);
      }

      int numResults = 0;
      r = ps.executeQuery();
      // count(*) returns one row. If none comes back, numResults stays 0.
      while (r.next()) {
        numResults = r.getInt(1);
      }

      close(ps);
      close(r);
      // Rows are ordered by the tax code in the requested direction; only a fixed keyword goes into
      // the ORDER BY clause.
      String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
      sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where + " ORDER BY tax_cd " + sortOrder;
      ps = c.prepareStatement(sql);

      // This is a new statement with the same where string, so binding restarts at 1 and must
      // repeat the count query's order exactly.
      qp = 1;
      if (this.filterColumns != null && this.filterColumns.size() > 0) {
        AtTaxType filterObject = new AtTaxType();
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
      // ignorePaging is non-null here because of the default set above. It is passed with the
      // total count and the requested paging, which may be null.
      Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging,
          this.ignorePaging.booleanValue());
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      sr.setPaging(resultPaging);
      // Rows before offset are skipped and reading stops once offset plus pageSize rows have been
      // passed.
      while (r.next()) {
        // Example: with offset 0 and pageSize 25, the first 25 rows become entries and the 26th
        // row ends the loop. cnt counts every row read, including skipped ones.
        if (cnt < offset) {
          cnt++;
          continue;
        }
        if (cnt >= offset + pageSize) {
          break;
        }
        cnt++;

        AtTaxType obj = new AtTaxType();
        // Fills the bean from the current row, starting at result column 1.
        ct.getResult(obj, r, 1);
        SearchResultEntry sre = getSearchResultEntry(obj);
        sr.addData(sre);
      }

    } catch (SQLException ex) {
      // SQL errors are printed and rethrown after the finally block closes the statements, so no
      // response is sent on failure.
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
   * The converted bean's key is used as id, unique id and display value, and the same object is
   * set as both entry data and detail data. Subclasses can override this to change what each entry
   * shows.
   */
  protected SearchResultEntry getSearchResultEntry(AtTaxType obj) {
    GJSAtTaxType jsObj = GJSAtTaxType.toJsAtTaxType(obj);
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

  public HashMap<String, String> getFilter() {
    return this.filter;
  }

  public void setFilter(HashMap<String, String> filter) {
    this.filter = filter;
  }
}
