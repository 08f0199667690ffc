/*
 * Builds an XML ranking of salons (points of sale). For each salon it gives revenue, customer
 * counts and per-day figures for a main period and, when both compare dates are given, for a
 * comparison period. printXml checks the request parameters and stores the employee mode and login
 * in fields that the SQL builders read, so it must run before them. getData runs a salon-level
 * query for each period into one insertion-ordered map keyed by pos_cd, then adds
 * work-factor-weighted per-employee averages from two further queries before printing. The three
 * sales queries limit rows to the tenant, to business units reachable through the login's user
 * groups, and to the optional business-unit filter.
 */
package de.mibetix.pos.reporting.bv;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.tools.DoubleUtils;

/**
 * Rankingliste der Salons (Business Units) mit Vergleichszeitraum
 *
 */
public class HitlistBvSalon implements IReportTransaction {

  SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

  public static final int VIEW_MODE_SALON = 1;
  public static final int VIEW_MODE_EMPLOYEE = 2;

  boolean isPlanet;
  /**
   * Per-request mode string read by every SQL builder. "operatingEmployee" joins the work records
   * and multiplies amounts by operating_employee_factor. "consultingEmployee" keeps the
   * invoice-position employee and drops positions without one. printXml rejects a missing value,
   * and the builders call equals on it, so it must be set before any SQL is built.
   */
  private String employeeMode;
  private int viewMode;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String userLoginNm;

  /**
   * Returns null; this report produces its output only by streaming into the writer in printXml.
   */
  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> params) throws TransactException {
    return null;
  }

  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> params) throws TransactException, IOException {

    // The property is read with a false default and passed on to getData together with the parsed
    // request values.
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));

    // @DATE is mandatory: a missing value and a value that is not a Date both raise code 14 before
    // any connection is opened.
    if (params.get("@DATE") == null) {
      throw new TransactException(14, "no DATE");
    }
    if (!(params.get("@DATE") instanceof Date)) {
      throw new TransactException(14, "DATE not of Type Date");
    }
    // The queries compare cast(sales_inv_ts as DATE) against cast(? as DATE) on both ends, so the
    // period is a closed range of whole days.
    Date fromDate = DateUtils.stripTime((Date) params.get("@DATE"));

    Date toDate = null;
    // Without @TODATE the report covers only the day of @DATE, because the lower and upper bounds
    // become the same date.
    if (params.get("@TODATE") == null) {
      toDate = fromDate;
    } else if (!(params.get("@TODATE") instanceof Date)) {
      throw new TransactException(14, "TODATE not of Type Date");
    } else {
      toDate = DateUtils.stripTime((Date) params.get("@TODATE"));
    }

    Date fromDatecompare = null;
    Date toDateCompare = null;

    // The comparison period is optional; getData runs the second pass only when both compare
    // bounds are non-null, so a single compare bound on its own has no effect.
    if (params.get("@DATE_COMPARE") != null) {
      fromDatecompare = DateUtils.stripTime((Date) params.get("@DATE_COMPARE"));
    }

    if (params.get("@TODATE_COMPARE") != null) {
      toDateCompare = DateUtils.stripTime((Date) params.get("@TODATE_COMPARE"));
    }

    String posCd = (String) params.get("@POS_CD");
    // A key that is present with a null value ends up the same as a missing key and is rejected
    // just below.
    if (params.containsKey("@EMPLOYEE_MODE")) {
      this.employeeMode = (String) params.get("@EMPLOYEE_MODE");
    } else {
      this.employeeMode = null;
    }

    if (employeeMode == null) {
      throw new TransactException(14, "no employeeMode");

    }

    userLoginNm = "-";
    if (params.containsKey("@USER_LOGIN_NM")) {
      this.userLoginNm = ((String) params.get("@USER_LOGIN_NM"));
    }

    // The filter stays untyped here; getFilterSql decides its meaning: null selects nothing, a
    // Vector of Vectors builds the condition, and any other object adds no filter condition.
    Object cdbuFilter = params.get("@BUSINESSUNIT_FILTER");

    viewMode = VIEW_MODE_SALON;

    if ("employee".equalsIgnoreCase((String) params.get("@SALON_EMPLOYEE_VIEW_MODE"))) {
      viewMode = VIEW_MODE_EMPLOYEE;
    }

    // One connection per call, closed in the finally block; a failure while closing is only
    // printed, so it does not replace the report's own result or exception.
    Connection c = null;
    try {
      c = response.openConnection();
      // Tenant number from the responder, 1 when the property is absent; it is bound into every
      // tenant placeholder of the queries.
      Integer tenantNo = response.getIntProperty("tenant-no", 1);

      getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, fromDatecompare, toDateCompare, this.isPlanet, cdbuFilter);

    } catch (ClassNotFoundException e) {
      // Each checked failure from opening the connection or querying is wrapped with the same code
      // 14 used for parameter errors.
      throw new TransactException(14, e);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } catch (NamingException e) {
      throw new TransactException(14, e);
    } finally {
      if (c != null) {
        try {
          c.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Pairs a SQL fragment with its parameters in placeholder order. setFilterParameter binds the
   * list in order, so fragment and list must come from the same getFilterSql call to stay aligned.
   */
  private class FilterSqlObject {
    String sql;
    Vector<JSReportParameter> parameter = new Vector<JSReportParameter>();
  }

  /**
   * 
   * Baut aus dem Businessunit-Filter (Vector von Vectoren mit JSReportParameter) eine OR-Verknüpfung von AND-Gruppen. <br>
   * Ohne Filter wird nichts selektiert.
   * 
   * @param tblPräfix
   * @param cdbuFilter
   * @return {@link FilterSqlObject}
   */
  private FilterSqlObject getFilterSql(String tblPräfix, Object cdbuFilter) {
    // Inner Vectors become AND groups joined by OR, each entry comparing the column named by the
    // parameter with a placeholder. Example with prefix h and [[company_no, department_no],
    // [company_no]]: " AND (  ( h.company_no = ?  AND h.department_no = ?  )   OR ( h.company_no =
    // ?  )  ) " with three parameters in that order.
    String sql = "";
    FilterSqlObject filterSql = new FilterSqlObject();
    // A null filter appends " AND 1 = 0 ", so every sales query returns no rows and the report is
    // empty.
    if (cdbuFilter == null) {
      sql = " AND  1 = 0 ";
    } else if (cdbuFilter instanceof java.util.Vector) {

      sql += " AND ( ";
      String sep1 = " ( ";
      // An empty Vector yields " AND (  1 = 0  ) ", which also selects nothing.
      if ((cdbuFilter != null) && (((Vector) cdbuFilter).size() > 0)) {
        for (Object listEntry : (Vector) cdbuFilter) {
          // sep2 opens the group for its first entry and turns into " AND " afterwards; comparing
          // it with sep1 after the loop shows whether the group received any entry.
          String sep2 = sep1;
          if (listEntry instanceof Vector) {
            for (Object entry : (Vector) listEntry) {
              if (entry instanceof JSReportParameter) {
                JSReportParameter filterElement = (JSReportParameter) entry;
                String columnNm = filterElement.getName();
                // Only identifier-shaped names are concatenated into the SQL, while values always
                // go through placeholders. A rejected name puts " 1 = 0 " in its slot and adds no
                // parameter, so that AND group matches nothing and the placeholder count stays
                // equal to the parameter count.
                if (columnNm != null && columnNm.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                  sql += sep2 + tblPräfix + "." + columnNm + " = ? ";
                  filterSql.parameter.add(filterElement);
                } else {
                  // kein gültiger Spaltenname: diese Gruppe liefert keine Treffer
                  System.err.println("getFilterSql - invalid column name");
                  sql += sep2 + " 1 = 0 ";
                }
                sep2 = " AND ";
              } else {
                System.err.println("getFilterSql - not supported class " + entry.getClass().getName());
              }
            }
            if (sep2.equals(sep1)) {
              // Group without a usable entry: it matches nothing but keeps the parentheses balanced.
              sql += sep2 + " 1 = 0 ";
            }
            sql += " ) ";
            // Every group after the first one that was written is joined with OR.
            sep1 = "  OR ( ";

          } else {
            // A list entry that is not a Vector is skipped and leaves sep1 unchanged, so the next
            // valid group still opens with " ( " if none came before.
            System.err.println("getFilterSql - not supported class " + listEntry.getClass().getName());
          }
        }
      } else {
        sql += " 1 = 0 ";
      }

      sql += " ) ";
    } else {
      // For any other non-null type sql stays empty: the queries get no business-unit condition
      // from the filter and no filter parameters are bound.
      System.err.println("getFilterSql a Vector object is required for list Filter: param  ");
    }
    filterSql.sql = sql;
    return filterSql;
  }

  /**
   * Fills a LinkedHashMap keyed by pos_cd in two stages, salon totals first and employee averages
   * second, each for the main period and then for the comparison period, and prints it. Order
   * matters: salon rows inserted first set the ranking order.
   */
  private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String posCd, Date fromDt, Date toDt, Date compareFrom,
      Date compareTo, boolean isPlanet, Object cdbuFilter) throws TransactException {

    LinkedHashMap<String, ResultRowData> resultList = new LinkedHashMap<String, HitlistBvSalon.ResultRowData>();
    PreparedStatement ps = null;
    ResultSet r = null;

    try {

      // "h" is the alias of sales_invs in all three sales queries, so the filter compares
      // sales_invs columns.
      FilterSqlObject filterSql = getFilterSql("h", cdbuFilter);

      // One filterSql serves every query and both periods; its parameters are bound again for each
      // execution rather than consumed.
      String sql = this.getSqlSaloon(filterSql);
      ps = c.prepareStatement(sql);
      this.setPreparedStatementParamsSaloon(ps, tenantNo, this.userLoginNm, fromDt, toDt, filterSql);
      r = ps.executeQuery();
      // The salon query sorts by r_total descending, and the LinkedHashMap keeps that insertion
      // order, so output follows the main-period ranking. Salons found only in the comparison pass
      // or the employee pass are appended at the end in the order they arrive.
      resultList = handleResultSaloon(r, resultList, false);
      r.close();

      if (compareFrom != null && compareTo != null) {
        // The same prepared SQL is reused for the comparison period; only the bound values change,
        // so the parameters are cleared and bound again in the same order.
        ps.clearParameters();
        this.setPreparedStatementParamsSaloon(ps, tenantNo, this.userLoginNm, compareFrom, compareTo, filterSql);
        r = ps.executeQuery();
        resultList = handleResultSaloon(r, resultList, true);
      }
      // The salon statement is closed before the employee step opens its own statements; the
      // finally block closes the same objects again.
      SqlUtils.close(r);
      SqlUtils.close(ps);

      // Employee
      LinkedHashMap<String, EmplyoeeRowData> employeeAggRowData = this.employeeData(c, tenantNo, posCd, fromDt, toDt, isPlanet, filterSql);
      // The employee pass writes only cntEmployee and totalPerMaPerDay into the period's RowData,
      // leaving the fields set by the salon query as they are.
      this.handleResultEmployeeAgg(employeeAggRowData, resultList, false);
      if (compareFrom != null && compareTo != null) {
        employeeAggRowData = this.employeeData(c, tenantNo, posCd, compareFrom, compareTo, isPlanet, filterSql);
        this.handleResultEmployeeAgg(employeeAggRowData, resultList, true);
      }

      this.writeResultListToOutput(xmlPrintWriter, resultList);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } catch (IOException e) {
      // An IOException while writing is printed and not rethrown, so the caller returns normally.
      e.printStackTrace();
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /**
   * Runs two queries for one period. The first gives sales per salon and employee, the second
   * gives the work factor per salon and employee. Both results are keyed by "pos_cd;employee_no"
   * and passed to createRowData, which folds them into one row per salon.
   */
  private LinkedHashMap<String, EmplyoeeRowData> employeeData(Connection c, Integer tenantNo, String posCd, Date fromDt, Date toDt, boolean isPlanet,
      FilterSqlObject filterSql) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    LinkedHashMap<String, EmplyoeeRowData> resultList = new LinkedHashMap<String, EmplyoeeRowData>();

    try {

      String sql = this.getSqlPosEmployeeSalesInvs(filterSql);
      ps = c.prepareStatement(sql);
      setPreparedStatementParamsPosEmployeeSalesInvs(ps, tenantNo, this.userLoginNm, fromDt, toDt, filterSql);
      r = ps.executeQuery();
      HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData = this.handleResultPosEmployeeSalesInvs(r);

      // The ps variable is reused for the second statement, so the first one is closed here; the
      // finally block only reaches the last statement.
      r.close();
      SqlUtils.close(ps);

      sql = this.getSqlPosEmployeeWorkfactor();
      ps = c.prepareStatement(sql);
      setPreparedStatementParamsPosEmployeeWorkfactor(ps, tenantNo, fromDt, toDt);
      r = ps.executeQuery();
      HashMap<String, PosEmployeeWorkfactorData> posEmployeeWorkfactorData = this.handleResultPosEmployeeWorkfactor(r);
      r.close();
      SqlUtils.close(ps);

      resultList = this.createRowData(posEmployeeSalesInvsData, posEmployeeWorkfactorData);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
    return resultList;
  }

  private LinkedHashMap<String, EmplyoeeRowData> createRowData(HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData,
      HashMap<String, PosEmployeeWorkfactorData> posEmployeeWorkfactorData) {
    for (String key : posEmployeeWorkfactorData.keySet()) {
      PosEmployeeWorkfactorData data = posEmployeeWorkfactorData.get(key);
    }
    LinkedHashMap<String, EmplyoeeRowData> resultList = new LinkedHashMap<String, HitlistBvSalon.EmplyoeeRowData>();
    // Groups the per-employee sales rows by salon. Example: salon A with E1 (totalPerDay 300,
    // factor 1.0) and E2 (totalPerDay 200, factor 0.5) gives a weighted totalPerDay of 300 + 100 =
    // 400; with two counted employees totalPerDayPerMa becomes 400 / 2 = 200.
    for (String key : posEmployeeSalesInvsData.keySet()) {
      PosEmployeeSalesInvsData posSalesInvData = posEmployeeSalesInvsData.get(key);
      String resultKey = posSalesInvData.posCd;
      EmplyoeeRowData rowData = resultList.get(resultKey);
      if (rowData == null) {
        rowData = new EmplyoeeRowData();
        rowData.posCd = posSalesInvData.posCd;
        resultList.put(resultKey, rowData);
      }
      // Both maps use the key "pos_cd;employee_no", so this lookup finds the employee's factor.
      // Without a match the factor is 0: the raw totals still add up, but the weighted per-day and
      // per-customer contributions are 0.
      PosEmployeeWorkfactorData workFactorData = posEmployeeWorkfactorData.get(posSalesInvData.key);
      double workfactor = 0d;
      if (workFactorData != null) {
        workfactor = workFactorData.workfactor;
      }
      rowData.addData(posSalesInvData, workfactor);

    }

    // Counts, per salon, the employees whose work factor is positive; this count is the divisor
    // for the per-employee averages.
    HashMap<String, Integer> cntEmployeesList = new HashMap<String, Integer>();

    for (String key : posEmployeeWorkfactorData.keySet()) {
      PosEmployeeWorkfactorData workFactorData = posEmployeeWorkfactorData.get(key);
      String aggKey = workFactorData.posCd;
      Integer counter = cntEmployeesList.get(aggKey);
      // value is the stored count plus one, but it is stored only when the factor is above 0.
      // Example: factors 1.0, 0 and 0.5 at salon A give a count of 2, because the zero-factor
      // employee neither counts nor advances the counter.
      int value = 0;
      if (counter != null) {
        value = counter;
      }
      value++;
      if (workFactorData.workfactor > 0) {
        cntEmployeesList.put(aggKey, new Integer(value));
      }
    }

    // A salon with sales but no counted employee gets 0, and createCombinedValues then leaves its
    // per-employee values at 0 instead of dividing.
    for (String key : resultList.keySet()) {
      EmplyoeeRowData rowData = resultList.get(key);
      int employeeCnt = 0;
      Integer empCnt = cntEmployeesList.get(key);
      if (empCnt != null) {
        employeeCnt = empCnt;
      }
      rowData.cntEmployees = employeeCnt;
      rowData.createCombinedValues();
    }

    return resultList;
  }

  /**
   * One entry per salon and employee group. getInt returns 0 for SQL NULL, so a missing employee
   * number produces the key "posCd;0".
   */
  private HashMap<String, PosEmployeeSalesInvsData> handleResultPosEmployeeSalesInvs(ResultSet r) throws SQLException {
    HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData = new HashMap<String, HitlistBvSalon.PosEmployeeSalesInvsData>();
    while (r.next()) {
      String posCd = r.getString("pos_cd");
      Integer employeeNo = new Integer(r.getInt("employee_no"));
      String key = posCd + ";" + employeeNo;
      PosEmployeeSalesInvsData resultRowData = new PosEmployeeSalesInvsData();
      posEmployeeSalesInvsData.put(key, resultRowData);
      resultRowData.posCd = posCd;
      resultRowData.employeeNo = employeeNo;
      resultRowData.key = key;
      // Net customer count: distinct invoices of type 1 (or without a type) minus distinct
      // invoices of type 2, which can go below zero.
      resultRowData.cntCustomer = r.getInt("type1AmountCustomer") - r.getInt("type2AmountCustomer");
      resultRowData.cntDays = r.getInt("r_cnt_dt");
      resultRowData.total = r.getDouble("r_total");
      resultRowData.totalServices = r.getDouble("r_total_services");
      resultRowData.totalProducts = r.getDouble("r_total_products");

      resultRowData.totalG1Services = r.getDouble("r_total_g1_services");
      resultRowData.totalG2Services = r.getDouble("r_total_g2_services");
      resultRowData.totalG3Services = r.getDouble("r_total_g3_services");

      // Called after all raw fields are set, because it derives the per-day and per-customer
      // values from them.
      resultRowData.createCombinedValues();

    }

    return posEmployeeSalesInvsData;
  }

  /**
   * Uses the same "pos_cd;employee_no" key format as the sales map, read from the r_employee_no
   * alias, so createRowData can match the two maps entry by entry.
   */
  private HashMap<String, PosEmployeeWorkfactorData> handleResultPosEmployeeWorkfactor(ResultSet r) throws SQLException {
    HashMap<String, PosEmployeeWorkfactorData> posEmployeeWorkfactorData = new HashMap<String, HitlistBvSalon.PosEmployeeWorkfactorData>();
    while (r.next()) {
      String posCd = r.getString("pos_cd");
      Integer employeeNo = new Integer(r.getInt("r_employee_no"));
      String key = posCd + ";" + employeeNo;
      PosEmployeeWorkfactorData resultRowData = new PosEmployeeWorkfactorData();
      posEmployeeWorkfactorData.put(key, resultRowData);

      resultRowData.posCd = posCd;
      resultRowData.employeeNo = employeeNo;
      resultRowData.key = key;
      resultRowData.workfactor = r.getDouble("workfactor");
    }

    return posEmployeeWorkfactorData;
  }

  /**
   * Binding order follows the placeholders of getSqlPosEmployeeSalesInvs: b.tenant_no, the member
   * tenant_no, login_nm, h.tenant_no, then the filter values (their fragment sits right after
   * h.tenant_no=?), then the inclusive date range.
   */
  private void setPreparedStatementParamsPosEmployeeSalesInvs(PreparedStatement ps, Integer tenantNo, String userLoginNm, Date from,
      Date to, FilterSqlObject filterSql) throws SQLException {
    int qp = 1;

    ps.setInt(qp++, tenantNo);

    ps.setInt(qp++, tenantNo);
    ps.setString(qp++, userLoginNm);
    ps.setInt(qp++, tenantNo);

    qp = this.setFilterParameter(ps, qp, filterSql);

    ps.setTimestamp(qp++, new Timestamp(from.getTime()));
    ps.setTimestamp(qp++, new Timestamp(to.getTime()));

  }

  /**
   * Placeholder order of getSqlPosEmployeeWorkfactor: the period end goes to valid_from <= ? and
   * the period start to valid_to >= ?, so a contract counts when it overlaps the period. Then come
   * e.tenant_no, h.tenant_no and the invoice date range.
   */
  private void setPreparedStatementParamsPosEmployeeWorkfactor(PreparedStatement ps, Integer tenantNo, Date from, Date to) throws SQLException {
    int qp = 1;
    ps.setTimestamp(qp++, new Timestamp(to.getTime()));
    ps.setTimestamp(qp++, new Timestamp(from.getTime()));
    ps.setInt(qp++, tenantNo);
    ps.setInt(qp++, tenantNo);
    ps.setTimestamp(qp++, new Timestamp(from.getTime()));
    ps.setTimestamp(qp++, new Timestamp(to.getTime()));

  }

  /**
   * Same layout as the per-employee sales binding, because getSqlSaloon has the same placeholders
   * in the same order.
   */
  private void setPreparedStatementParamsSaloon(PreparedStatement ps, Integer tenantNo, String userLoginNm, Date from, Date to,
      FilterSqlObject filterSql) throws SQLException {
    int qp = 1;

    ps.setInt(qp++, tenantNo);

    ps.setInt(qp++, tenantNo);
    ps.setString(qp++, userLoginNm);
    ps.setInt(qp++, tenantNo);

    qp = this.setFilterParameter(ps, qp, filterSql);

    ps.setTimestamp(qp++, new Timestamp(from.getTime()));
    ps.setTimestamp(qp++, new Timestamp(to.getTime()));

  }

  /**
   * Layout for getSqlEmployee: the four fixed values, the filter values and the date range, then
   * tenant, period end and period start for the contract subquery, then tenant, start and end for
   * the employee-count WHERE clause.
   */
  private void setPreparedStatementParams(PreparedStatement ps, Integer tenantNo, String userLoginNm, Date from, Date to,
      FilterSqlObject filterSql) throws SQLException {
    int qp = 1;

    ps.setInt(qp++, tenantNo);

    ps.setInt(qp++, tenantNo);
    ps.setString(qp++, userLoginNm);
    ps.setInt(qp++, tenantNo);

    qp = this.setFilterParameter(ps, qp, filterSql);

    ps.setTimestamp(qp++, new Timestamp(from.getTime()));
    ps.setTimestamp(qp++, new Timestamp(to.getTime()));
    ps.setInt(qp++, tenantNo);
    ps.setDate(qp++, new java.sql.Date(to.getTime()));
    ps.setDate(qp++, new java.sql.Date(from.getTime()));
    ps.setInt(qp++, tenantNo);
    ps.setDate(qp++, new java.sql.Date(from.getTime()));
    ps.setDate(qp++, new java.sql.Date(to.getTime()));

  }

  /**
   * Binds the filter values from index qp on, choosing the setter by the converted value's class
   * and falling back to setObject. It returns the next free index, e.g. starting at 5 with three
   * values it binds 5, 6, 7 and returns 8.
   */
  private int setFilterParameter(PreparedStatement ps, int qp, FilterSqlObject filterObject) throws SQLException {
    for (JSReportParameter jsReportParam : filterObject.parameter) {
      Object v = jsReportParam.getConvertedValue();
      if (v instanceof String) {
        ps.setString(qp++, (String) v);
      } else if (v instanceof Double) {
        ps.setDouble(qp++, (Double) v);
      } else if (v instanceof Integer) {
        ps.setInt(qp++, (Integer) v);
      } else {
        ps.setObject(qp++, v);
      }
    }
    return qp;
  }

  /**
   * Prints in map insertion order, which is the ranking order set in getData.
   */
  private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, ResultRowData> resultList) throws IOException {
    for (String key : resultList.keySet()) {
      ResultRowData row = resultList.get(key);
      this.printDataRow(xmlPrintWriter, row);
    }
  }

  /**
   * Each salon gets one salonData element with a data block and a dataCompare block. Both RowData
   * objects are created together with the entry, so a period without rows prints its zero
   * defaults.
   */
  private void printDataRow(XMLPrintWriter xmlPrintWriter, ResultRowData row) throws IOException {

    xmlPrintWriter.println("<salonData>");
    xmlPrintWriter.println("<pos_cd>" + row.posCd + "</pos_cd>");
    xmlPrintWriter.println("<tenant_no>" + row.tenantNo + "</tenant_no>");
    xmlPrintWriter.println("<company_no>" + row.companyNo + "</company_no>");
    xmlPrintWriter.println("<department_no>" + row.departmentNo + "</department_no>");

    xmlPrintWriter.println("<data>");
    this.printDataRow(xmlPrintWriter, row.rowData);
    xmlPrintWriter.println("</data>");
    xmlPrintWriter.println("<dataCompare>");
    this.printDataRow(xmlPrintWriter, row.rowDataCompare);
    xmlPrintWriter.println("</dataCompare>");
    xmlPrintWriter.println("</salonData>");

  }

  /**
   * Numbers are concatenated as text using Java's default conversion, so doubles appear as e.g.
   * 3.0 or, from 10^7 upward, in exponent form such as 1.0E7.
   */
  private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
    xmlPrintWriter.println("<amount_customer>" + rowData.amountCustomer + "</amount_customer>");
    xmlPrintWriter.println("<total>" + rowData.total + "</total>");
    xmlPrintWriter.println("<total_services>" + rowData.totalServices + "</total_services>");
    xmlPrintWriter.println("<total_products>" + rowData.totalProducts + "</total_products>");
    xmlPrintWriter.println("<total_per_day>" + rowData.totalPerDay + "</total_per_day>");
    xmlPrintWriter.println("<total_services_per_day>" + rowData.totalServicesPerDay + "</total_services_per_day>");
    xmlPrintWriter.println("<total_products_per_day>" + rowData.totalProductsPerDay + "</total_products_per_day>");
    xmlPrintWriter.println("<amount_customer_per_day>" + rowData.amountCustomerPerDay + "</amount_customer_per_day>");
    xmlPrintWriter.println("<total_per_customer>" + rowData.totalPerCustomer + "</total_per_customer>");
    xmlPrintWriter.println("<cnt_employee>" + rowData.cntEmployee + "</cnt_employee>");
    xmlPrintWriter.println("<total_per_ma_per_day>" + rowData.totalPerMaPerDay + "</total_per_ma_per_day>");

    xmlPrintWriter.println("<cnt_days>" + rowData.cntDays + "</cnt_days>");
  }

  /**
   * Maps each salon row into either rowData or rowDataCompare, depending on isCompare. A salon
   * seen for the first time creates the entry with both RowData objects, so the other period's
   * block always exists.
   */
  private LinkedHashMap<String, ResultRowData> handleResultSaloon(ResultSet r, LinkedHashMap<String, ResultRowData> resultList, boolean isCompare)
      throws SQLException {
    while (r.next()) {
      String posCd = r.getString("pos_cd");
      ResultRowData resultRowData = resultList.get(posCd);
      if (resultRowData == null) {
        resultRowData = new ResultRowData();
        resultList.put(posCd, resultRowData);
        resultRowData.tenantNo = r.getInt("tenant_no");
        resultRowData.posCd = posCd;
        resultRowData.rowData = new RowData();
        resultRowData.rowDataCompare = new RowData();
      }
      RowData rowData = resultRowData.rowData;
      if (isCompare) {
        rowData = resultRowData.rowDataCompare;
      }
      // getInt and getDouble return 0 for SQL NULL, so an empty aggregate shows up as 0 in the
      // output.
      rowData.amountCustomer = r.getInt("r_amount_customer");
      rowData.total = r.getDouble("r_total");
      rowData.totalServices = r.getDouble("r_total_services");
      rowData.totalProducts = r.getDouble("r_total_products");

      rowData.totalPerDay = r.getDouble("r_total_per_day");
      rowData.amountCustomerPerDay = r.getDouble("r_amount_customer_per_day");
      rowData.totalPerCustomer = r.getDouble("r_total_per_customer");

      rowData.cntDays = r.getDouble("r_cnt_dt");
      System.err.println("posCd: " + posCd + "  isCompare " + isCompare + " rowData.total : " + rowData.total);
    }
    return resultList;
  }

  /**
   * Copies each salon's employee count and per-employee daily revenue into the selected period. A
   * salon missing from the salon query is added here, with tenantNo left unset.
   */
  private LinkedHashMap<String, ResultRowData> handleResultEmployeeAgg(LinkedHashMap<String, EmplyoeeRowData> employeeAggRowData,
      LinkedHashMap<String, ResultRowData> resultList, boolean isCompare) throws SQLException {

    for (String key : employeeAggRowData.keySet()) {

      EmplyoeeRowData emplRowData = employeeAggRowData.get(key);

      String posCd = emplRowData.posCd;

      ResultRowData resultRowData = resultList.get(posCd);
      if (resultRowData == null) {
        resultRowData = new ResultRowData();
        resultList.put(posCd, resultRowData);
        resultRowData.posCd = posCd;
        resultRowData.rowData = new RowData();
        resultRowData.rowDataCompare = new RowData();
      }
      RowData rowData = resultRowData.rowData;
      if (isCompare) {
        rowData = resultRowData.rowDataCompare;
      }
      rowData.cntEmployee = emplRowData.cntEmployees;
      rowData.totalPerMaPerDay = emplRowData.totalPerDayPerMa;
      System.err.println("posCd: " + posCd + "  isCompare " + isCompare + " rowData.totalPerMaPerDay : " + rowData.totalPerMaPerDay);

    }

    return resultList;
  }

  /**
   * Accumulates one salon's employees for one period. compareTo orders ascending by
   * totalPerDayPerMa and treats equal values as equal.
   */
  private class EmplyoeeRowData implements Comparable<EmplyoeeRowData> {
    Integer companyNo;
    Integer departmentNo;
    String posCd;

    @Override
    public int compareTo(EmplyoeeRowData o) {
      if (this.totalPerDayPerMa > o.totalPerDayPerMa) {
        return 1;
      }

      if (this.totalPerDayPerMa < o.totalPerDayPerMa) {
        return -1;
      }
      return 0;
    }

    /**
     * Raw sums, added without weighting.
     */
    double total = 0;
    double totalServices = 0;
    double totalProducts = 0;
    double totalG1Services = 0;
    double totalG2Services = 0;
    double totalG3Services = 0;
    int cntEmployees;
    double totalPerCustomer = 0;
    /**
     * Sums of each employee's per-day and per-customer values, each multiplied by that employee's
     * work factor.
     */
    double cntCustomerPerDay = 0;
    double totalPerDay = 0;
    double totalServicesPerDay = 0;
    double totalProductsPerDay = 0;

    /**
     * Weighted sums divided by cntEmployees; they stay 0 until createCombinedValues runs with a
     * positive count.
     */
    double totalPerCustomerPerMa = 0;
    double cntCustomerPerDayPerMa = 0;
    double totalPerDayPerMa = 0;
    double totalServicesPerDayPerMa = 0;
    double totalProductsPerDayPerMa = 0;

    /**
     * cntEmployees must be assigned first; with 0 employees the division is skipped and the
     * per-employee fields keep 0.
     */
    public void createCombinedValues() {
      if (cntEmployees > 0) {
        double cntEmployeesAsDouble = Double.valueOf(cntEmployees);
        this.cntCustomerPerDayPerMa = DoubleUtils.divide(cntCustomerPerDay, cntEmployeesAsDouble, 100L);
        this.totalPerCustomerPerMa = DoubleUtils.divide(totalPerCustomer, cntEmployeesAsDouble, 100L);
        this.totalPerDayPerMa = DoubleUtils.divide(totalPerDay, cntEmployeesAsDouble, 100L);
        this.totalServicesPerDayPerMa = DoubleUtils.divide(totalServicesPerDay, cntEmployeesAsDouble, 100L);
        this.totalProductsPerDayPerMa = DoubleUtils.divide(totalProductsPerDay, cntEmployeesAsDouble, 100L);

      }

    }

    /**
     * Adds one employee's figures. Totals are added as they are, while per-day and per-customer
     * values are scaled by the work factor, e.g. totalPerDay 200 at factor 0.5 adds 100.
     */
    public void addData(PosEmployeeSalesInvsData posSalesInvData, double workfactor) {
      this.total += posSalesInvData.total;
      this.totalServices += posSalesInvData.totalServices;
      this.totalProducts += posSalesInvData.totalProducts;

      this.totalG1Services += posSalesInvData.totalG1Services;
      this.totalG2Services += posSalesInvData.totalG2Services;
      this.totalG3Services += posSalesInvData.totalG3Services;

      this.totalPerCustomer += DoubleUtils.multiply(posSalesInvData.totalPerCustomer, workfactor, 100L);
      this.cntCustomerPerDay += DoubleUtils.multiply(posSalesInvData.cntCustomerPerDay, workfactor, 100L);
      this.totalPerDay += DoubleUtils.multiply(posSalesInvData.totalPerDay, workfactor, 100L);
      this.totalServicesPerDay += DoubleUtils.multiply(posSalesInvData.totalServicesPerDay, workfactor, 100L);
      this.totalProductsPerDay += DoubleUtils.multiply(posSalesInvData.totalProductsPerDay, workfactor, 100L);

    }
  }

  /**
   * One employee's sales at one salon for one period, with the derived per-day and per-customer
   * values.
   */
  private class PosEmployeeSalesInvsData {
    String key;
    Integer employeeNo;
    String posCd;

    int cntCustomer = 0;
    double total = 0;
    double totalServices = 0;
    double totalProducts = 0;
    double totalG1Services = 0;
    double totalG2Services = 0;
    double totalG3Services = 0;

    int cntDays = 0;
    double totalPerCustomer = 0;
    double cntCustomerPerDay = 0;
    double totalPerDay = 0;
    double totalServicesPerDay = 0;
    double totalProductsPerDay = 0;

    /**
     * Example: total 900, cntDays 3, cntCustomer 12 gives totalPerDay 300, cntCustomerPerDay 4 and
     * totalPerCustomer 75. With cntDays 0 the per-day values stay 0.
     */
    public void createCombinedValues() {
      if (cntDays > 0) {
        double cntDayAsDouble = Double.valueOf(cntDays);
        this.cntCustomerPerDay = DoubleUtils.divide(Double.valueOf(cntCustomer), cntDayAsDouble, 100L);
        this.totalPerDay = DoubleUtils.divide(total, cntDayAsDouble, 100L);
        this.totalServicesPerDay = DoubleUtils.divide(totalServices, cntDayAsDouble, 100L);
        this.totalProductsPerDay = DoubleUtils.divide(totalProducts, cntDayAsDouble, 100L);
      }
      // Any non-zero customer count is used as divisor, including a negative net count, which
      // turns the sign of the per-customer value.
      if (cntCustomer > 0 || cntCustomer < 0) {
        this.totalPerCustomer = DoubleUtils.divide(total, Double.valueOf(cntCustomer), 100L);
      }
    }

  }

  /**
   * Highest work factor of one employee at one salon over contracts that overlap the period; a
   * contract without a factor counts as 1.0.
   */
  private class PosEmployeeWorkfactorData {
    String key;

    Integer employeeNo;
    String posCd;
    double workfactor = 0d;

  }

  /**
   * Output entry for one salon, holding the main period and the comparison period side by side.
   */
  private class ResultRowData {
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private String posCd;
    private RowData rowData;
    private RowData rowDataCompare;
  }

  /**
   * Figures of one salon for one period; all start at 0, so a period with no data prints zeros.
   */
  private class RowData {
    int amountCustomer = 0;
    double total = 0;
    double totalServices = 0;
    double totalProducts = 0;
    double totalPerDay = 0;
    double totalServicesPerDay = 0;
    double totalProductsPerDay = 0;
    double amountCustomerPerDay = 0;
    double totalPerCustomer = 0;
    double cntEmployee = 0;
    double cntDays = 0;
    double totalPerMaPerDay = 0;

  }

  /**
   * Builds a salon-level query. z_table sums each employee's sales per salon. r_table adds each
   * employee's revenue per active day into a salon total. cntETable counts the employees who have
   * a contract with a positive factor at that salon. The result divides that total by the count.
   */
  private String getSqlEmployee(FilterSqlObject filterSql) {
    String operatingFactor = "";
    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {

      operatingFactor = " * wr.operating_employee_factor";

    }
    String posTableNm = "p";
    String sql = "SELECT ";
    sql += "\tr_table.tenant_no tenant_no,";
    sql += "\tr_table.pos_cd pos_cd,";
    // The CASE returns 0 when no employee was counted, avoiding division by zero.
    sql += "\tCASE WHEN coalesce(cntETable.cntEmpl,0) = 0 THEN 0 ELSE (r_table.r_total_per_day /cast(cntETable.cntEmpl as float)) END r_total_per_ma_per_day,"
        + "\r\n";
    sql += "\tcoalesce(cntETable.cntEmpl,0) r_cnt_employee" + "\r\n";

    sql += " FROM ( ";
    sql += "   SELECT ";
    sql += "\tz_table.tenant_no tenant_no,";
    sql += "\tz_table.pos_cd pos_cd,";
    // Each employee's revenue divided by that employee's own count of distinct sales days, then
    // summed over the salon's employees.
    sql += "\tsum(CASE WHEN coalesce(z_table.r_cnt_dt,0) = 0 THEN 0.0 ELSE (z_table.r_total /cast(z_table.r_cnt_dt as float)) END)  r_total_per_day "
        + "\r\n";

    sql += " FROM ( ";
    sql += "\t\tSELECT  " + "\r\n";
    sql += posTableNm + ".tenant_no ," + "\r\n";
    sql += posTableNm + ".pos_cd pos_cd, " + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "wr.operating_employee_no, " + "\r\n";
    } else {
      sql += "p.employee_no, " + "\r\n";
    }

    sql += "\tCOUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt," + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "\tCOUNT (  DISTINCT (\twr.operating_employee_no)) r_cnt_employee, ";
    } else {
      sql += "\t\tCOUNT (  DISTINCT (p.employee_no)) r_cnt_employee, ";
    }

    // Customers are distinct invoice ids per invoice type; a NULL type counts as type 1.
    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type1AmountCustomer," + "\r\n";
    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type2AmountCustomer," + "\r\n";

    // Positions of type-2 invoices are subtracted. In operatingEmployee mode every amount is also
    // multiplied by the work record's operating_employee_factor.
    sql += "\tsum(case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end "
        + operatingFactor + ") r_total," + "\r\n";

    // Positions with stockable 0 or NULL count as services, those with stockable 1 as products.
    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_services," + "\r\n";
    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=1 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_products" + "\r\n";

    sql += "\tfrom sales_inv_positions p" + "\r\n";

    sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id " + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "\tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and  p.sales_inv_position_id = wr.sales_dln_position_id "
          + "\r\n";
    }

    // Business units reachable through the user groups of the login. The GROUP BY collapses a unit
    // that several groups grant, so the join does not repeat invoice positions.
    sql += "\tjoin (SELECT b.tenant_no " + "\r\n";
    sql += "\t         ,b.company_no " + "\r\n";
    sql += "\t       ,b.department_no " + "\r\n";
    sql += "\t       ,b.businessunit_no  " + "\r\n";
    sql += "\t        ,b.pos_cd_hint  " + "\r\n";

    sql += "\t       FROM user_group_businessunit ugb  " + "\r\n";
    sql += "\t       join businessunits b  " + "\r\n";
    sql += "\t         on ugb.tenant_no = b.tenant_no  " + "\r\n";
    sql += "\t        AND ugb.company_no = b.company_no " + "\r\n";
    sql += "\t        AND ugb.department_no = b.department_no " + "\r\n";
    sql += "\t         AND ugb.businessunit_no = b.businessunit_no " + "\r\n";

    sql += "\t        WHERE b.tenant_no=? " + "\r\n";
    sql += "\t            AND ugb.user_group_cd IN ( SELECT user_group_cd  " + "\r\n";
    sql += "\t                                         FROM user_group_members " + "\r\n";
    sql += "\t                                          WHERE tenant_no = ? " + "\r\n";
    sql += "\t                                           AND login_nm = ? ) " + "\r\n";

    sql += "    \t\t\t\t\tGROUP BY \tb.tenant_no" + "\r\n";

    sql += "                     \t\t\t\t,b.company_no" + "\r\n";
    sql += "    \t\t\t\t          \t\t,b.department_no" + "\r\n";
    sql += "    \t\t\t\t\t\t        ,b.businessunit_no" + "\r\n";
    sql += "    \t\t\t\t\t            ,b.pos_cd_hint " + "\r\n";

    sql += "\t   ) buFilter   " + "\r\n";

    // Invoices are matched to a business unit by pos_cd_hint equal to the invoice's pos_cd.
    sql += "\t    on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd "
        + "\r\n";

    sql += "\twhere h.tenant_no=?  ";
    // The filter fragment sits between h.tenant_no=? and the date range, which fixes where its
    // parameters are bound.
    sql += filterSql.sql;

    sql += " and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND cast (sales_inv_ts as DATE) <= cast (? as DATE) " + "\r\n";

    if (this.employeeMode.equals("consultingEmployee")) {
      sql += "\t\tAND p.employee_no is NOT NULL " + "\r\n";
    }

    sql += "\t\tGROUP BY " + posTableNm + ".tenant_no " + "\r\n";
    sql += "," + posTableNm + ".pos_cd " + "\r\n";
    if (this.employeeMode.equals("operatingEmployee")) {

      sql += ", wr.operating_employee_no " + "\r\n";

    } else {

      sql += ", p.employee_no " + "\r\n";
    }

    sql += " \t) z_table  " + "\r\n";
    sql += "\t\tGROUP BY z_table.tenant_no " + "\r\n";
    sql += "\t\t\t,z_table.pos_cd " + "\r\n";
    sql += " \t) r_table  " + "\r\n";
    // LEFT JOIN keeps salons without counted employees; their count becomes 0 through coalesce.
    sql += " \t LEFT JOIN ( " + "\r\n";

    sql += " \t\tSELECT avl_employees_wf.tenant_no tenant_no " + "\r\n";

    sql += " \t \t\t,avl_employees_wf.pos_cd pos_cd " + "\r\n";

    if (this.employeeMode.equals("consultingEmployee")) {
      sql += " \t\t\t,count (DISTINCT sd.employee_no) cntEmpl " + "\r\n";
      sql += " \t\tFROM sales_inv_positions sd " + "\r\n";
      sql += " \t\tjoin sales_invs h on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_inv_id = sd.sales_inv_id " + "\r\n";

    } else {
      sql += " \t\t\t,count (DISTINCT sd.operating_employee_no) cntEmpl " + "\r\n";

      sql += " \t\tfrom sales_inv_positions p " + "\r\n";
      sql += " \t\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id " + "\r\n";
      sql += " \t\tjoin sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id "
          + "\r\n ";
    }

    sql += " \t\t\tJOIN " + "\r\n";
    sql += " \t\t\t( " + "\r\n";
    // Per employee and salon, the highest contract work factor among contracts overlapping the
    // period, 1.0 where the factor is NULL.
    sql += " \t\t\tSELECT\te.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf " + "\r\n";
    sql += " \t\t\tFROM  " + "\r\n";
    sql += " \t\t\t\t\temployees e " + "\r\n";
    sql += " \t\t\tJOIN\temployee_contracts ec " + "\r\n";
    sql += " \t\t\t\ton\te.tenant_no  = ec.tenant_no " + "\r\n";
    sql += " \t\t\t\tAND e.company_no = ec.company_no " + "\r\n";
    sql += " \t\t\t\tAND e.employee_no = ec.employee_no " + "\r\n";
    sql += " \t\t\tJOIN\tbusinessunits b " + "\r\n";
    sql += " \t\t\ton\t\tb.tenant_no = ec.tenant_no " + "\r\n";
    sql += " \t\t\t\tAND b.company_no = ec.company_no " + "\r\n";
    sql += " \t\t\t\tAND b.department_no = ec.department_no " + "\r\n";
    sql += " \t\t\t\tAND b.businessunit_no = ec.businessunit_no " + "\r\n";
    sql += " \t\t\tWHERE  e.tenant_no = ? AND cast(ec.valid_from as DATE ) <= cast (? as DATE)     " + "\r\n";
    sql += " \t\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE)     " + "\r\n";
    sql += " \t\t\tGROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no " + "\r\n";
    sql += " \t\t\t) avl_employees_wf " + "\r\n";
    sql += " \t\t\ton\tsd.tenant_no = avl_employees_wf.tenant_no " + "\r\n";
    sql += " \t\t\tAND sd.pos_cd = avl_employees_wf.pos_cd " + "\r\n";
    if (this.employeeMode.equals("consultingEmployee")) {
      sql += " \t\tAND sd.employee_no = avl_employees_wf.employee_no " + "\r\n";
      sql += " \t\twhere h.tenant_no=? and cast (h.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast (? as DATE) "
          + "\r\n";
      sql += " \t\tand sd.employee_no IS NOT NULL " + "\r\n";
    } else {
      sql += " \t\twhere h.tenant_no=?  and cast (h.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast (? as DATE) "
          + "\r\n";
      sql += " \t\tAND sd.operating_employee_no = avl_employees_wf.employee_no " + "\r\n";
    }

    // Only employees with a positive factor are counted.
    sql += " \t\t\tAND  avl_employees_wf.workf > 0.0 " + "\r\n";

    sql += " \t\t\tGROUP BY avl_employees_wf.tenant_no  " + "\r\n";

    sql += " \t\t\t,avl_employees_wf.pos_cd " + "\r\n";

    sql += " \t) cntETable " + "\r\n";
    sql += " \ton r_table.pos_cd = cntETable.pos_cd " + "\r\n";

    return sql;
  }

  /**
   * Salon totals for one period, with net customers, revenue split into services and products,
   * per-day values and revenue per customer, sorted by total revenue descending.
   */
  private String getSqlSaloon(FilterSqlObject filterSql) {
    String operatingFactor = "";
    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {

      operatingFactor = " * wr.operating_employee_factor";

    }
    String posTableNm = "p";
    String sql = "SELECT ";
    sql += "\tr_table.tenant_no tenant_no,";
    sql += "\tr_table.pos_cd pos_cd,";
    sql += "\t(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amount_customer," + "\r\n";
    sql += "\tr_table.r_total r_total," + "\r\n";
    sql += "\tr_table.r_total_services r_total_services," + "\r\n";
    sql += "\tr_table.r_total_products r_total_products," + "\r\n";
    // Every group has at least one invoice date inside the range, so r_cnt_dt is at least 1 and
    // the division is defined.
    sql += "\t(r_table.r_total/r_table.r_cnt_dt) r_total_per_day," + "\r\n";
    sql += "\t((r_table.type1AmountCustomer - r_table.type2AmountCustomer)/cast(r_table.r_cnt_dt as float)) r_amount_customer_per_day," + "\r\n";
    // A net count of 0 gives 0. When both the net count and the total are negative, the total is
    // negated first, so the result stays negative, e.g. total -200 with count -4 gives -50 instead
    // of 50.
    sql += " \t(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total < 0 then -r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_per_customer, " + "\r\n";
    sql += "\tr_table.r_cnt_dt r_cnt_dt " + "\r\n";

    sql += ("FROM(");
    sql += "\t\tSELECT  " + "\r\n";
    sql += posTableNm + ".tenant_no ," + "\r\n";
    sql += posTableNm + ".pos_cd pos_cd, " + "\r\n";
    sql += "\tCOUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt," + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "\tCOUNT (  DISTINCT (\twr.operating_employee_no)) r_cnt_employee, ";
    } else {
      sql += "\t\tCOUNT (  DISTINCT (p.employee_no)) r_cnt_employee, ";
    }

    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type1AmountCustomer," + "\r\n";
    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type2AmountCustomer," + "\r\n";

    sql += "\tsum(case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end "
        + operatingFactor + ") r_total," + "\r\n";

    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_services," + "\r\n";
    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=1 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_products" + "\r\n";

    sql += "\tfrom sales_inv_positions p" + "\r\n";

    sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id " + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "\tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and  p.sales_inv_position_id = wr.sales_dln_position_id "
          + "\r\n";
    }

    sql += "\tjoin (SELECT b.tenant_no " + "\r\n";
    sql += "\t         ,b.company_no " + "\r\n";
    sql += "\t       ,b.department_no " + "\r\n";
    sql += "\t       ,b.businessunit_no  " + "\r\n";
    sql += "\t        ,b.pos_cd_hint  " + "\r\n";

    sql += "\t       FROM user_group_businessunit ugb  " + "\r\n";
    sql += "\t       join businessunits b  " + "\r\n";
    sql += "\t         on ugb.tenant_no = b.tenant_no  " + "\r\n";
    sql += "\t        AND ugb.company_no = b.company_no " + "\r\n";
    sql += "\t        AND ugb.department_no = b.department_no " + "\r\n";
    sql += "\t         AND ugb.businessunit_no = b.businessunit_no " + "\r\n";

    sql += "\t        WHERE b.tenant_no=? " + "\r\n";
    sql += "\t            AND ugb.user_group_cd IN ( SELECT user_group_cd  " + "\r\n";
    sql += "\t                                         FROM user_group_members " + "\r\n";
    sql += "\t                                          WHERE tenant_no = ? " + "\r\n";
    sql += "\t                                           AND login_nm = ? ) " + "\r\n";

    sql += "    \t\t\t\t\tGROUP BY \tb.tenant_no" + "\r\n";

    sql += "                     \t\t\t\t,b.company_no" + "\r\n";
    sql += "    \t\t\t\t          \t\t,b.department_no" + "\r\n";
    sql += "    \t\t\t\t\t\t        ,b.businessunit_no" + "\r\n";
    sql += "    \t\t\t\t\t            ,b.pos_cd_hint " + "\r\n";

    sql += "\t   ) buFilter   " + "\r\n";

    sql += "\t    on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd "
        + "\r\n";

    sql += "\twhere h.tenant_no=?  ";
    sql += filterSql.sql;
    sql += " and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND cast (sales_inv_ts as DATE) <= cast (? as DATE) " + "\r\n";
    if (this.employeeMode.equals("consultingEmployee")) {
      sql += "\t\tAND p.employee_no is NOT NULL " + "\r\n";
    }

    sql += "\t\tGROUP BY " + posTableNm + ".tenant_no " + "\r\n";
    sql += "," + posTableNm + ".pos_cd " + "\r\n";

    sql += " \t) r_table  " + "\r\n";

    sql += "  ORDER BY  r_table.r_total DESC " + "\r\n";
    return sql;
  }

  /**
   * Same sales aggregation as the salon query but grouped per employee, using the work-record
   * employee or the invoice-position employee depending on the mode, and with service revenue
   * split by customer group.
   */
  private String getSqlPosEmployeeSalesInvs(FilterSqlObject filterSql) {
    String operatingFactor = "";
    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {

      operatingFactor = " * wr.operating_employee_factor";

    }

    String posTableNm = "p";

    String sql = "";
    sql += "\t\tSELECT  " + "\r\n";

    sql += posTableNm + ".tenant_no tenant_no," + "\r\n";

    sql += posTableNm + ".pos_cd pos_cd, " + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "wr.operating_employee_no employee_no, " + "\r\n";
    } else {
      sql += "p.employee_no employee_no, " + "\r\n";
    }

    sql += "\tCOUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt," + "\r\n";

    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type1AmountCustomer," + "\r\n";
    sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN " + posTableNm + ".sales_inv_id" + "  ELSE NULL END ) ) type2AmountCustomer," + "\r\n";

    sql += "\tsum(case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end "
        + operatingFactor + ") r_total," + "\r\n";

    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_services," + "\r\n";
    sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=1 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_products," + "\r\n";

    // Service revenue for customer groups 1, 2 and 3; a NULL customer group counts as group 1.
    sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 1 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_g1_services," + "\r\n";

    sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 2 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_g2_services," + "\r\n";

    sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 3 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm
        + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end " + operatingFactor + ") r_total_g3_services" + "\r\n";

    sql += "\tfrom sales_inv_positions p" + "\r\n";

    sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id " + "\r\n";

    if (this.employeeMode.equals("operatingEmployee")) {
      sql += "\tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and  p.sales_inv_position_id = wr.sales_dln_position_id "
          + "\r\n";
    }

    sql += "\tjoin (SELECT b.tenant_no " + "\r\n";
    sql += "\t         ,b.company_no " + "\r\n";
    sql += "\t       ,b.department_no " + "\r\n";
    sql += "\t       ,b.businessunit_no  " + "\r\n";
    sql += "\t        ,b.pos_cd_hint  " + "\r\n";

    sql += "\t       FROM user_group_businessunit ugb  " + "\r\n";
    sql += "\t       join businessunits b  " + "\r\n";
    sql += "\t         on ugb.tenant_no = b.tenant_no  " + "\r\n";
    sql += "\t        AND ugb.company_no = b.company_no " + "\r\n";
    sql += "\t        AND ugb.department_no = b.department_no " + "\r\n";
    sql += "\t         AND ugb.businessunit_no = b.businessunit_no " + "\r\n";

    sql += "\t        WHERE b.tenant_no=? " + "\r\n";
    sql += "\t            AND ugb.user_group_cd IN ( SELECT user_group_cd  " + "\r\n";
    sql += "\t                                         FROM user_group_members " + "\r\n";
    sql += "\t                                          WHERE tenant_no = ? " + "\r\n";
    sql += "\t                                           AND login_nm = ? ) " + "\r\n";

    sql += "    \t\t\t\t\tGROUP BY \tb.tenant_no" + "\r\n";

    sql += "                     \t\t\t\t,b.company_no" + "\r\n";
    sql += "    \t\t\t\t          \t\t,b.department_no" + "\r\n";
    sql += "    \t\t\t\t\t\t        ,b.businessunit_no" + "\r\n";
    sql += "    \t\t\t\t\t            ,b.pos_cd_hint " + "\r\n";

    sql += "\t   ) buFilter   " + "\r\n";

    sql += "\t    on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd "
        + "\r\n";

    sql += "\twhere h.tenant_no=?  ";
    sql += filterSql.sql;
    sql += " and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND cast (sales_inv_ts as DATE) <= cast (? as DATE) " + "\r\n";
    if (this.employeeMode.equals("consultingEmployee")) {
      sql += "\t\tAND p.employee_no is NOT NULL " + "\r\n";
    }

    sql += "\t\tGROUP BY " + posTableNm + ".tenant_no " + "\r\n";
    sql += "\t\t\t," + posTableNm + ".pos_cd " + "\r\n";
    if (this.employeeMode.equals("operatingEmployee")) {

      sql += "\t\t, wr.operating_employee_no " + "\r\n";

    } else {

      sql += "\t\t, p.employee_no " + "\r\n";
    }
    return sql;
  }

  /**
   * Highest contract work factor for each employee with sales at a salon in the period. Unlike the
   * sales queries it has no user-group or business-unit condition, but createRowData only uses
   * counts for salons present in the sales result.
   */
  private String getSqlPosEmployeeWorkfactor() {
    String sql = "";

    sql += "SELECT \tavl_employees_wf.tenant_no tenant_no " + "\r\n";

    sql += ",avl_employees_wf.pos_cd pos_cd " + "\r\n";

    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
      sql += ",sd.operating_employee_no r_employee_no " + "\r\n";
    } else {

      sql += ", p.employee_no r_employee_no " + "\r\n";
    }

    sql += ",max(avl_employees_wf.workf) workfactor " + "\r\n";

    sql += "from sales_inv_positions p  " + "\r\n";

    sql += "join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id " + "\r\n";

    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
      sql += "join sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id "
          + "\r\n";
    }

    sql += "JOIN " + "\r\n";
    sql += "( " + "\r\n";
    sql += "\t\tSELECT\te.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf " + "\r\n";
    sql += "\t\tFROM  " + "\r\n";
    sql += "\t\t\t\temployees e " + "\r\n";
    sql += "\t\tJOIN\temployee_contracts ec " + "\r\n";
    sql += "\t\t\ton\te.tenant_no  = ec.tenant_no " + "\r\n";
    sql += "\t\t\tAND e.company_no = ec.company_no " + "\r\n";
    sql += "\t\t\tAND e.employee_no = ec.employee_no " + "\r\n";
    sql += "\t\tJOIN\tbusinessunits b " + "\r\n";
    sql += "\t\ton\t\tb.tenant_no = ec.tenant_no " + "\r\n";
    sql += "\t\t\tAND b.company_no = ec.company_no " + "\r\n";
    sql += "\t\t\tAND b.department_no = ec.department_no " + "\r\n";
    sql += "\t\t\tAND b.businessunit_no = ec.businessunit_no " + "\r\n";
    // Contract overlap test: starts no later than the period end and ends, or is still open today,
    // no earlier than the period start.
    sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) " + "\r\n";
    sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) " + "\r\n";
    sql += "\t\tAND   e.tenant_no=? "+ "\r\n";
    sql += "\t\tGROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no " + "\r\n";
    sql += ") avl_employees_wf " + "\r\n";
    // The join column follows the mode: work-record employee for operatingEmployee,
    // invoice-position employee for consultingEmployee.
    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
      sql += "on\tsd.tenant_no = avl_employees_wf.tenant_no " + "\r\n";
      sql += "AND sd.pos_cd = avl_employees_wf.pos_cd " + "\r\n";
      sql += "AND sd.operating_employee_no = avl_employees_wf.employee_no " + "\r\n";
    } else if (this.employeeMode.equals("consultingEmployee")) {
      sql += "on\tp.tenant_no = avl_employees_wf.tenant_no " + "\r\n";
      sql += "AND p.pos_cd = avl_employees_wf.pos_cd " + "\r\n";
      sql += "AND p.employee_no = avl_employees_wf.employee_no " + "\r\n";
    }

    sql += "where h.tenant_no=?"
        + " and cast (h.sales_inv_ts as DATE) >= cast (? as DATE)" +
        " AND  cast (h.sales_inv_ts as DATE) <= cast (? as DATE) "+ "\r\n";

    if (this.employeeMode.equals("consultingEmployee")) {
      sql += "\t\tAND p.employee_no is NOT NULL " + "\r\n";
    }

    sql += "GROUP BY\tavl_employees_wf.tenant_no  " + "\r\n";
    sql += "\t\t\t,avl_employees_wf.pos_cd " + "\r\n";

    // The GROUP BY uses the same employee column as the select list, giving one factor per salon
    // and employee.
    if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {

      sql += "\t\t\t,sd.operating_employee_no  " + "\r\n";

    } else if (this.employeeMode.equals("consultingEmployee")) {
      sql += "\t\t\t,p.employee_no  " + "\r\n";
    }

    return sql;
  }

}
