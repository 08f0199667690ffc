/*
 * Loads one page of business units as search result entries, first counting the matching rows and
 * then selecting them with the same where clause. The clause always restricts the tenant, outside
 * planet mode also company, department and business unit taken from the responder, adds one
 * equality per filter column that matches a cache table field, and appends the addWhere text given
 * through setAddWhere. Subclasses fill addWhere placeholders by overriding addPSParameter, which
 * both queries call after the fixed and column binds. Paging is done in Java by skipping rows of
 * the full result.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;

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
import net.ixvavel.pos.beans.GJSBusinessunit;

public class LoadJSBusinessunitListOld extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private HashMap<String, String> filter;

  // paging, sortings, filter
  private HashMap<String, Object> filterColumns;

  /**
   * Null counts as false; together with planet mode, true adds an extra first entry.
   */
  private Boolean showAll;

  // injected filter in classes inheriting
  private String addWhere;

  // paging, sorting
  private Paging paging;

  private Sorting sorting;

  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * The default binds nothing and returns position unchanged; an override must bind one value per
   * placeholder in addWhere and return the next free position.
   */
  protected int addPSParameter(PreparedStatement statement, int position) {
    return position;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
    if (showAll == null)
      showAll = new Boolean(false);
    SearchResult sr = new SearchResult();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    PreparedStatement statement2 = null;
    ResultSet resultSet2 = null;
    Boolean isPlanet = response.getProperty("is-planet", new Boolean("false"));

    try {

      CacheTable ct = response.getCache().getCacheTable(Businessunit.class.getName());
      String sql = "select count(*) from " + ct.getTableName();
      String where = " where ";

      where += " tenant_no = ? ";
      // Outside planet mode the query is pinned to the responder's company, department and
      // business unit, each bound with a default of 1.
      if (!isPlanet) {
        where += "  AND company_no = ? ";
        where += "  AND department_no = ? ";
        where += "  AND businessunit_no = ? ";
      }

      if (filterColumns != null && filterColumns.size() > 0) {
        // Only columns whose field name is a key of filterColumns add a condition; the bind loop
        // below walks the same keySet, so conditions and values line up.
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (filterColumns.containsKey(ctc.getFieldName())) {
            where += " AND " + ctc.getColumnName() + " = ? ";
          }
        }
      }

      // The text is appended after a single space with no connective, so it has to start with its
      // own AND to follow the tenant condition.
      if (addWhere != null) {
        where += " " + addWhere;
      }
      statement = connection.prepareStatement(sql + where);
      int qp = 1;
      statement.setInt(qp++, response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        statement.setInt(qp++, response.getIntProperty("company-no", 1));
        statement.setInt(qp++, response.getIntProperty("department-no", 1));
        statement.setInt(qp++, response.getIntProperty("businessunit-no", 1));
      }

      if (filterColumns != null && filterColumns.size() > 0) {
        Businessunit filterObject = new Businessunit();
        for (String column : ct.getCacheTableColumns().keySet()) {
          CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (filterColumns.containsKey(ctc.getFieldName())) {
            // The raw value is first set on a temporary Businessunit, so the column binds it with
            // its own type handling.
            ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(statement, qp++, filterObject);
          }
        }
      }

      // addPSParameter is only called when addWhere holds a placeholder.
      if (addWhere != null && addWhere.indexOf("?") > -1) {
        qp = addPSParameter(statement, qp);
      }

      int numResults = 0;
      resultSet = statement.executeQuery();
      // count(*) yields one row; numResults keeps its value and stays 0 if no row comes back.
      while (resultSet.next()) {
        numResults = resultSet.getInt(1);
      }

      this.close(statement);
      this.close(resultSet);

      // now execute selection

      sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName();

      // Same where clause and the same bind sequence as the count query, so both queries see the
      // same rows.
      statement = connection.prepareStatement(sql + where);
      qp = 1;
      statement.setInt(qp++, response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        statement.setInt(qp++, response.getIntProperty("company-no", 1));
        statement.setInt(qp++, response.getIntProperty("department-no", 1));
        statement.setInt(qp++, response.getIntProperty("businessunit-no", 1));
      }

      if (filterColumns != null && filterColumns.size() > 0) {
        Businessunit filterObject = new Businessunit();
        for (String column : ct.getCacheTableColumns().keySet()) {
     	  CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
          if (filterColumns.containsKey(ctc.getFieldName())) {
            ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
            ctc.setStatement(statement, qp++, filterObject);
          }
        }
      }

      if (addWhere != null && addWhere.indexOf("?") > -1) {
        qp = addPSParameter(statement, qp);
      }

      resultSet = statement.executeQuery();
      int cnt = 0;
      // Example: offset 20 and 10 per page skip the first 20 rows and keep rows 21 to 30, then the
      // loop stops.
      Paging resultPaging = Paging.getResultPaging(numResults, paging);
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      sr.setPaging(resultPaging);

      // The Alle entry is added before the rows and outside the count, so such a page holds one
      // entry more than pageSize.
      if (isPlanet && showAll.booleanValue() == true) {

        SearchResultEntry sre = new SearchResultEntry();
        sre.setId("---");
        sre.setUniqueId("---");
        sre.setDisplayValue("Alle");
        sr.addData(sre);

      }

      while (resultSet.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }
        if (cnt >= offset + pageSize)
          break;
        cnt++;

        Businessunit obj = new Businessunit();

        ct.getResult(obj, resultSet, 1);
        GJSBusinessunit jsObj = GJSBusinessunit.toJsBusinessunit(obj);

        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();

        jsObj.doubleToString();
        sre.setId(jsObj.getKey());
        sre.setUniqueId(jsObj.getKey());
        sre.setDisplayValue(
            jsObj.getBusinessunitNm());
        detail.setData(jsObj);

        sre.setDetail(detail);

        sre.setData(jsObj);

        sr.addData(sre);

      }

    } catch (SQLException ex) {
      // Logged and rethrown, so no response is sent; finally still closes the statements and
      // result sets.
      ex.printStackTrace();
      throw ex;
    } finally {
      this.close(resultSet);
      this.close(statement);
      this.close(resultSet2);
      this.close(statement2);
    }

    // Only reached when both queries succeeded.
    response.respond(sr);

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
}
