/*
 * Lists point-of-sale payments of payment type 2 and direction 1 that carry a payment reference
 * but no linked sales voucher. It excludes payments that are cancellations themselves and payments
 * with a later cancelling payment, and it joins each row to the invoice it was paid on. execute
 * and createXml both read tenant and POS code from the responder properties, call setParameter to
 * turn the filter map into bind columns and an extra WHERE fragment, then pass this object to the
 * responder's executeAgent. executeSQL runs a count query first, which also loads the cache tables
 * the row query reuses, then walks the rows newest first and maps each requested one into a
 * JSSalesVoucherUse. Instance fields carry the filter state, SQL fragments and bind values between
 * these steps, so their order matters.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSSalesVoucherUse;

public class LoadJSSalesVoucherUseWhereUsedInOtherPos extends TRead implements IJsonTransaction, IReportTransaction {

  /**
   * Keys in use: "filterValue" (raw search text, possibly wrapped in %), "dateTs" and "toDateTs"
   * (epoch milliseconds as strings); only createXml assigns this map.
   */
  private HashMap<String, String> filter;
  /**
   * Bean field names mapped to values; each key matching a PosPayment cache column becomes an
   * equality condition in getWhereClause and a bind value in addQueryParamsToPreparedStatement.
   */
  private HashMap<String, Object> filterColumns;
  /**
   * Appended after the equality conditions; it starts with " and", so it relies on at least one
   * column condition coming before it.
   */
  private String addWhere;
  private Paging paging;
  private Sorting sorting;
  private String sessionHash;
  private String posCd;
  private Integer tenantNo;
  private Integer departmentNo;
  private Integer companyNo;
  private Boolean ignorePaging;
  /**
   * Parsed by setParameter and read again by addPSParameter, which binds a value only when the
   * matching condition was added.
   */
  private Date dateFromFilter;
  private Date dateToFilter;
  /**
   * Lower-cased search words, one LIKE placeholder each.
   */
  private Vector<String> filterValues;
  /**
   * Set by countNumUnknownVoucherRefsResult and reused by the row query, so the count has to run
   * first.
   */
  private CacheTable cacheTablePosPayment;
  private CacheTable cacheTableSalesInv;
  private static final long serialVersionUID = 1L;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    tenantNo     = response.getIntProperty("tenant-no", 1);
    companyNo    = response.getIntProperty("company-no", 1);
    departmentNo = response.getIntProperty("department-no", 1);
    posCd        = response.getProperty("pos-cd");
    
    this.addWhere = null;
    this.filterColumns = null;
    this.filterColumns = new HashMap<String, Object>();
    // execute only replaces a null value, so after this runs the flag stays true on the same
    // instance.
    this.ignorePaging = new Boolean(true);

    StringBuffer buf = new StringBuffer();
    buf.append("<salesVoucherList>\r\n");
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
    filter = new HashMap<String, String>();
    buf.append("<voucherListStatus>Nicht zugeordnet</voucherListStatus>\r\n");
    if (parameters.get("@SEARCH_STRING") != null) {
      filter.put("filterValue", (String) parameters.get("@SEARCH_STRING"));
      String searchStr = (String) parameters.get("@SEARCH_STRING");
      // Shows the text between the first and last %, e.g. "%abc def%" gives "abc def", while the
      // filter keeps the raw value.
      searchStr = searchStr.substring(searchStr.indexOf("%") + 1, searchStr.lastIndexOf("%"));
      buf.append("<searchString>" + escapeXml(searchStr) + "</searchString>\r\n");
    } else {
      filter.put("filterValue", "");
    }

    if (parameters.get("@DATE") != null) {
      // Dates travel as millisecond strings and are parsed back when setParameter builds the date
      // conditions.
      filter.put("dateTs", "" + ((Date) parameters.get("@DATE")).getTime());
    }
    if (parameters.get("@TODATE") != null) {
      filter.put("toDateTs", "" + ((Date) parameters.get("@TODATE")).getTime());
    }

    setParameter();
    SearchResult sr = (SearchResult) response.executeAgent(this);
    ArrayList<SearchResultEntry> sreList = sr.getData();
    JSSalesVoucherUse gsv = null;
    buf.append("<salesVoucher>\r\n");
    for (SearchResultEntry sre : sreList) {
      gsv = (JSSalesVoucherUse) sre.getData();
      buf.append("<row>\r\n");
      // buyDate and usedDate both come from the payment timestamp, formatted as day.month.year,
      // hour:minute.
      buf.append("<buyDate>" + sdf.format(gsv.getSalesVoucherUseTs()) + "</buyDate>\r\n");
      if (gsv.getSalesVoucherUseTs() != null) {
          buf.append("<usedDate>" + sdf.format(gsv.getSalesVoucherUseTs()) + "</usedDate>\r\n");
      }
      buf.append("<voucherCd>" + escapeXml(gsv.getPaymentRef()) + "</voucherCd>\r\n");
        // The value is the PAYMENT column of the matched payment.
        buf.append("<voucherValue>" + gsv.getVoucherValueFromPayment() + "</voucherValue>\r\n");
        buf.append("<currencySymbol>" + "" + "</currencySymbol>\r\n");
        buf.append("<voucherStatus>Eingelöst</voucherStatus>\r\n");
      buf.append("</row>\r\n");
    }
    buf.append("</salesVoucher>\r\n");
    buf.append("</salesVoucherList>\r\n");

    return buf.toString();

  }

  /**
   * JSON entry point: rebuilds the bind columns and WHERE fragment and responds with what
   * executeAgent returns. It reads the filter map, which only createXml assigns. Paging applies
   * unless an earlier createXml on this instance set ignorePaging to true.
   */
  public void execute(Session session, IResponder response) throws Exception {
    tenantNo     = response.getIntProperty("tenant-no", 1);
    companyNo    = response.getIntProperty("company-no", 1);
    departmentNo = response.getIntProperty("department-no", 1);
    posCd        = response.getProperty("pos-cd");
    this.filterColumns = null;
    this.filterColumns = new HashMap<String, Object>();
    if (ignorePaging == null) {
      ignorePaging = new Boolean(false);
    }
    setParameter();
    response.respond(response.executeAgent(this));
  }

  /**
   * Limits equality matching to tenantNo and posCd and rebuilds addWhere from scratch. The base
   * fragment drops payments with a voucher id or no reference, payments matched by a later
   * cancelling pp_delete row, and payments that cancel another. The separator starts as " AND "
   * and each step returns " AND " or its input, so it is never null here.
   */
  private void setParameter() {
    filterColumns = new HashMap<String, Object>();
    filterColumns.put("tenantNo",          tenantNo);
    filterColumns.put("posCd",             posCd);
    addWhere = " and pp.sales_voucher_id is null and pp.PAYMENT_REF is not null and pp.PAYMENT_TYPE = 2 "
        + " and pp_delete.POS_PAYMENT_ID is null and pp.PAYMENT_DIRECTION = 1 and "
        + " pp.CANCEL_FOR_POS_SESSION_ID is null";
    String sqlSeperator = " AND ";
    // This call order fixes the order of the ? marks (from-date, to-date, search words), which
    // addPSParameter binds in the same order.
    sqlSeperator = addDateFilterToAddWhere(sqlSeperator);
    sqlSeperator = addDateToFilterToAddWhere(sqlSeperator);
    addSearchValueFilterToAddWhere(sqlSeperator);
  }

  /**
   * A missing or unparsable dateTs leaves dateFromFilter null and adds no condition. Both sides
   * are cast to DATE, so the time of day is ignored and the start day itself is included.
   */
  private String addDateFilterToAddWhere(String sqlSeperator) {
    dateFromFilter = null;
    if (filter.get("dateTs") != null) {
      try {
        dateFromFilter = new Date(new Double(filter.get("dateTs")).longValue());
      } catch (Exception e) {
      }
    }
    if (dateFromFilter != null) {
      addSeperatorToAddWhere(sqlSeperator);
      this.addWhere += " cast (pp.PAYMENT_TS as DATE) >= cast (? as DATE)";
      sqlSeperator = " AND ";
    }
    return sqlSeperator;
  }

  /**
   * Same as the from-date step for the inclusive upper bound taken from toDateTs.
   */
  private String addDateToFilterToAddWhere(String sqlSeperator) {
    dateToFilter = null;
    if (filter.get("toDateTs") != null) {
      try {
        dateToFilter = new Date(new Double(filter.get("toDateTs")).longValue());
      } catch (Exception e) {
      }
    }
    if (dateToFilter != null) {
      addSeperatorToAddWhere(sqlSeperator);
      this.addWhere += "  cast (pp.PAYMENT_TS as DATE) <= cast (? as DATE)";
      sqlSeperator = " AND ";
    }
    return sqlSeperator;
  }

  @SuppressWarnings("deprecation")
  private void addSearchValueFilterToAddWhere(String sqlSeperator) {
    filterValues = null;
    filterValues = extractFilterValuesFromFilter();
    if (filterValues != null && filterValues.size() > 0) {
      if (sqlSeperator == null) {
        this.addWhere = "";
      }
      // one LIKE condition per search word
      for (int i = 1; i <= filterValues.size(); i++) {
        this.addWhere += Utils.coalesce(sqlSeperator, "") +
                "lower(pp.payment_ref || ' ' || coalesce(si.CUSTOMER_FIRST_NM, '') || ' ' || coalesce(si.CUSTOMER_CONTACT_NM, '')) like ?";

        sqlSeperator = " and ";
      }
    }
  }

  /**
   * Removes %, lower-cases and splits on single spaces, dropping empty pieces; "%Foo  Bar%" gives
   * [foo, bar]. For a blank value it returns the field, which the caller has just cleared to null.
   */
  private Vector<String> extractFilterValuesFromFilter() {
    if (filter.get("filterValue") != null && !filter.get("filterValue").trim().isEmpty()) {
      String filterValue = filter.get("filterValue");
      String[] searchWords = filterValue.replace("%", "").toLowerCase().split(" ");
      filterValues = new Vector<String>();
      for (int i = 0; i < searchWords.length; i++) {
        String word = searchWords[i].trim();
        if (!word.isEmpty()) {
          filterValues.add(word);
        }
      }
    }
    return filterValues;
  }


  /**
   * A null separator discards the accumulated fragment instead of appending; setParameter never
   * passes null.
   */
  private void addSeperatorToAddWhere(String sqlSeperator) {
    if (sqlSeperator != null) {
      this.addWhere += sqlSeperator;
    } else {
      this.addWhere = "";
    }
  }

  /**
   * Counts first, which sets the cache table fields, then runs the row query and copies only the
   * requested page. With offset 20 and 10 per page, rows 0–19 are skipped, 20–29 are mapped, and
   * the method returns when the counter reaches 30.
   */
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    SearchResult searchResult = new SearchResult();
    SearchResultEntry searchResultEntry;

    int numResults = 0;
      numResults = countNumUnknownVoucherRefsResult(connection, cache);

    resultSet = getUnknownVoucherRefsResult(connection, cache, preparedStatement, resultSet);
    int cnt = 0;
    Paging resultPaging = Paging.getResultPaging(numResults, paging, ignorePaging.booleanValue());
    searchResult.setPaging(resultPaging);
    int offset = resultPaging.getOffset();
    int pageSize = resultPaging.getDataPerPage();
    int lastRecordOnPage = offset + pageSize;

    try {
      // The statement is taken from the result set because the assignment inside
      // getUnknownVoucherRefsResult only changes its own parameter; without this the finally block
      // could not close it.
      preparedStatement = (PreparedStatement) resultSet.getStatement();
      while (resultSet.next()) {
        if (cnt < offset) {
          cnt++;
          continue;
        }
        if (cnt >= lastRecordOnPage) {
          // Returning here still runs the finally block, which closes the result set and
          // statement.
          return searchResult;
        }
        cnt++;
        searchResultEntry = null;
        searchResultEntry = getSearchResultEntry(connection, cache, resultSet);
        searchResult.addData(searchResultEntry);
      }

    } catch (SecurityException e) {
      throw new TransactException(14, e);
    } catch (IllegalArgumentException e) {
      throw new TransactException(14, e);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      close(resultSet);
      close(preparedStatement);
    }

    return searchResult;
  }

  /**
   * Uses the same joins and WHERE clause as the row query so the total matches the rows being
   * paged. count(*) yields one row, whose value is returned.
   */
  private Integer countNumUnknownVoucherRefsResult(final Connection connection, final Cache cache) throws TransactException {
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    try {
      cacheTablePosPayment = cache.getCacheTable(PosPayment.class.getName());
      cacheTableSalesInv = cache.getCacheTable(SalesInv.class.getName());

      String sql = "select count(*) " + " from " + cacheTablePosPayment.getTableName() + " pp ";
      sql += getJoins(cacheTablePosPayment, cacheTableSalesInv);
      sql += getWhereClause(cacheTablePosPayment, cacheTableSalesInv, filterColumns);

      preparedStatement = connection.prepareStatement(sql);
      preparedStatement = addQueryParamsToPreparedStatement(preparedStatement, cacheTablePosPayment, filterColumns);
      int numResults = 0;
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        numResults = resultSet.getInt(1);
      }
      close(preparedStatement);
      close(resultSet);
      return numResults;
    } catch (SQLException ex) {
      throw new TransactException(14, ex);
    } catch (SecurityException e) {
      throw new TransactException(14, e);
    } catch (NoSuchMethodException e) {
      throw new TransactException(14, e);
    } catch (IllegalArgumentException e) {
      throw new TransactException(14, e);
    } catch (IllegalAccessException e) {
      throw new TransactException(14, e);
    } catch (InvocationTargetException e) {
      throw new TransactException(14, e);
    } finally {
      close(resultSet);
      close(preparedStatement);
    }
  }

  /**
   * The inner join keeps only payments whose invoice exists for the same tenant and POS. The self
   * left join looks for a later payment on the same tenant and POS whose cancel-for drawer,
   * session and payment ids point at this payment; addWhere then keeps rows where none was found.
   */
  private String getJoins(final CacheTable cacheTablePosPayment, final CacheTable cacheTableSalesInv) {
    String join;
    join = " join " + cacheTableSalesInv.getTableName() + " si "
        + " on pp.tenant_no = si.tenant_no and pp.pos_cd = si.pos_cd and pp.SALES_INV_ID = si.SALES_INV_ID"
        + " left outer join " + cacheTablePosPayment.getTableName() + "  pp_delete on  "
        + " pp.TENANT_NO = pp_delete.TENANT_NO and pp.DRAWER_NO = pp_delete.CANCEL_FOR_DRAWER_NO"
        + " and pp.POS_CD = pp_delete.POS_CD "
        + " and pp.POS_SESSION_ID = pp_delete.CANCEL_FOR_POS_SESSION_ID "
        + " and pp.POS_PAYMENT_ID = pp_delete.CANCEL_FOR_POS_PAYMENT_ID" 
        + " and pp_delete.payment_ts > pp.payment_ts";
    return join;
  }

  /**
   * Emits "pp.<column> = ?" for each PosPayment cache column whose field name is a filterColumns
   * key, joined by AND, in the cache map's iteration order. It then appends addWhere if that is
   * longer than three characters. The binding method walks the same map in the same order, which
   * keeps placeholders and values aligned.
   */
  private String getWhereClause(final CacheTable cacheTablePosPayment, final CacheTable cacheTableSalesInv,
      HashMap<String, Object> filterColumns) {
    String where = " where ";
    String pref = " ";
    if (filterColumns != null && filterColumns.size() > 0) {
      for (String column : cacheTablePosPayment.getCacheTableColumns().keySet()) {
        CacheTableColumn ctc = cacheTablePosPayment.getCacheTableColumns().get(column);
        if (filterColumns.containsKey(ctc.getFieldName())) {
          where += pref + "pp." + ctc.getColumnName() + " = ? ";
          pref = " AND ";
        }
      }
    }
    if (addWhere != null && addWhere.length() > 3) {
      where += addWhere;
    }
    return where;
  }

  /**
   * Returns the open result set; the caller closes it and its statement. On SQLException the SQL
   * text is printed to stderr before wrapping.
   */
  private ResultSet getUnknownVoucherRefsResult(final Connection connection, final Cache cache,
      PreparedStatement preparedStatement, ResultSet resultSet) throws TransactException {
    String sql = createUnknownVoucherRefsSQL(cacheTablePosPayment, cacheTableSalesInv, filterColumns);
    try {
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement = addQueryParamsToPreparedStatement(preparedStatement, cacheTablePosPayment, filterColumns);
      resultSet = preparedStatement.executeQuery();

      return resultSet;
    } catch (SQLException ex) {
      System.err.println("Error executing sql: " + sql + "\t\r" + ex.getMessage());
      throw new TransactException(14, ex);
    } catch (SecurityException e) {
      throw new TransactException(14, e);
    } catch (NoSuchMethodException e) {
      throw new TransactException(14, e);
    } catch (IllegalArgumentException e) {
      throw new TransactException(14, e);
    } catch (IllegalAccessException e) {
      throw new TransactException(14, e);
    } catch (InvocationTargetException e) {
      throw new TransactException(14, e);
    }
  }

  /**
   * getSearchResultEntry reads this select list by position, so adding or moving a column here
   * must be mirrored there. VOUCHER_STATE is the constant 3 for every row. Rows come newest first,
   * and the paging offsets count against that order.
   */
  private String createUnknownVoucherRefsSQL(final CacheTable cacheTablePosPayment,
      final CacheTable cacheTableSalesInv, HashMap<String, Object> filterColumns) throws TransactException {
    String sql = "SELECT pp.TENANT_NO\t,pp.pos_cd\t,pp.PAYMENT_TS\t,pp.DRAWER_NO\t,pp.POS_SESSION_ID\t,pp.POS_PAYMENT_ID\t"
        + ",pp.SALES_INV_ID\t,si.SALES_INV_CD AS USED_SALES_INV_CD "
        + "  ,si.CUSTOMER_FIRST_NM\t,si.CUSTOMER_CONTACT_NM\t,si.EMPLOYEE_NO\t,si.EMPLOYEE_NM\t,3  as VOUCHER_STATE "
        + "\t,pp.PAYMENT_REF " + "\t,pp.PAYMENT  FROM " + cacheTablePosPayment.getTableName() + " pp "
        + getJoins(cacheTablePosPayment, cacheTableSalesInv);
    sql += getWhereClause(cacheTablePosPayment, cacheTableSalesInv, filterColumns);
    sql += " ORDER BY pp.payment_ts DESC";
    return sql;
  }

  /**
   * Binds from position 1, first the equality values, each stored on a SalesVoucher that the cache
   * column then binds from. It then binds the addWhere values if the fragment contains a ?.
   */
  private PreparedStatement addQueryParamsToPreparedStatement(PreparedStatement preparedStatement,
      final CacheTable cacheTablePosPayment, HashMap<String, Object> filterColumns) throws SecurityException,
      NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SQLException {
    int qp = 1;
    if (filterColumns != null && filterColumns.size() > 0) {
      SalesVoucher filterObject = new SalesVoucher();
      for (String column : cacheTablePosPayment.getCacheTableColumns().keySet()) {
        CacheTableColumn ctc = cacheTablePosPayment.getCacheTableColumns().get(column);
        if (filterColumns.containsKey(ctc.getFieldName())) {
          ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
          ctc.setStatement(preparedStatement, qp++, filterObject);
        }
      }
    }
    if (addWhere != null && addWhere.indexOf("?") > -1) {
      qp = addPSParameter(preparedStatement, qp);
    }
    return preparedStatement;
  }

  /**
   * Binds in the order the conditions were appended and wraps each word in % for a substring
   * match, so foo becomes %foo%. Returns the next free position.
   */
  private int addPSParameter(PreparedStatement ps, int pos) throws SQLException {
    if (dateFromFilter != null) {
      ps.setTimestamp(pos++, new Timestamp(dateFromFilter.getTime()));
    }
    if (dateToFilter != null) {
      ps.setTimestamp(pos++, new Timestamp(dateToFilter.getTime()));
    }
    if (filterValues != null && filterValues.size() > 0) {
      for (String q : filterValues) {
        ps.setString(pos++, "%" + q + "%");
      }
    } else {
      return pos;
    }
    return pos;
  }

  /**
   * Reads the fifteen select columns by position. getInt and getDouble give 0 for SQL NULL, and a
   * null timestamp leaves the use date unset. On SQLException the trace is printed and the entry
   * is still returned, without data if the failure came before setData.
   */
  private SearchResultEntry getSearchResultEntry(final Connection connection, final Cache cache, ResultSet resultSet)
      throws TransactException {
    SearchResultEntry sre = new SearchResultEntry();
    int columnPosition = 1;
    try {
      JSSalesVoucherUse jsSVU = new JSSalesVoucherUse();
      jsSVU.setTenantNo(resultSet.getInt(columnPosition++));
      jsSVU.setPosCd(resultSet.getString(columnPosition++));
      java.sql.Timestamp ts = resultSet.getTimestamp(columnPosition++);
      if (ts != null) {
        jsSVU.setSalesVoucherUseTs(new Date(ts.getTime()));
      }
      jsSVU.setUsedDrawerNo(resultSet.getInt(columnPosition++));
      jsSVU.setUsedPosSessionId(resultSet.getInt(columnPosition++));
      jsSVU.setUsedPosPaymentId(resultSet.getInt(columnPosition++));
      jsSVU.setUsedSalesInvId(resultSet.getInt(columnPosition++));
      jsSVU.setUsedSalesInvCd(resultSet.getString(columnPosition++));
      jsSVU.setCustomerFirstNm(resultSet.getString(columnPosition++));
      jsSVU.setCustomerContactNm(resultSet.getString(columnPosition++));
      jsSVU.setEmployeeNo(resultSet.getInt(columnPosition++));
      jsSVU.setEmployeeNm(resultSet.getString(columnPosition++));
      jsSVU.setVoucherState(resultSet.getInt(columnPosition++));
      jsSVU.setPaymentRef(resultSet.getString(columnPosition++));
      jsSVU.setVoucherValueFromPayment(resultSet.getDouble(columnPosition++));
      jsSVU.doubleToString();

      sre.setDisplayValue(jsSVU.getPaymentRef());
      sre.setData(jsSVU);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return sre;
  }

  /**
   * & is replaced first so the ampersands of the entities added afterwards are not escaped again,
   * e.g. a<b&c becomes a&lt;b&amp;c. Null passes through unchanged.
   */
  private static String escapeXml(String s) {
    if (s == null) {
      return null;
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;");
  }

  /**
   * Close failures are swallowed so that cleanup in a finally block does not replace an exception
   * already on its way out.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  /**
   * Swallows close failures for the same reason as the statement overload.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

  /**
   * Writes the whole string built by createXml in one call.
   */
  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter,
      LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    xmlPrintWriter.print(this.createXml(response, parameters));
  }
}
