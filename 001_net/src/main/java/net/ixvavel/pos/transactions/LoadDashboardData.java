/*
 * Builds a per-employee revenue dashboard. execute copies tenant, company, department, business
 * unit and POS from the responder and the employee number and admin flag from the session. It then
 * hands the object to the responder's agent and sends back whatever result comes out. executeSQL
 * checks the dashboard permission and reads the department currency. It loads employees whose
 * contract overlaps the fromDate–toDate window and joins them with consulting or operating
 * revenues, chosen by employeeType. Each matched employee becomes one JSDashboardData carrying
 * targets, actuals and a display name, while running sums and the largest combined revenue are
 * kept on the result; every element then gets the same axis maximum, a power of ten derived from
 * that largest value.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.Employee;
import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.db.transactions.TGetEmployeePermissions;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.reportsnew.model.MainReports3;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSDashboardData;
import net.mibetix.pos.beans.JSDashboardResult;

public class LoadDashboardData extends TRead implements IJsonTransaction {

  
  /**
   * Only copied back into the result; the employee and revenue queries use fromDate and toDate
   * instead.
   */
  private Date date;
  /**
   * A value of 1 selects consulting revenues and any other value selects operating ones; null
   * makes execute clear dataOk, so executeSQL returns zero sums and no elements, and the intValue
   * call below is never reached with null.
   */
  private Integer employeeType;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer tenantNo;

  private Boolean isPlanet;
  private String sessionHash;
  private String posCd;
  /**
   * Reset to true at the start of every execute, so a previous request that lacked employeeType
   * cannot block the next one.
   */
  private boolean dataOk = true;
  /**
   * When true, the permission lookup is skipped and the dashboard right is granted outright.
   */
  private boolean isAdmin = false;
  private Integer employeeNo;
  /**
   * Window bounds for the contract query and the revenue reports; loadEmployees2 calls getTime on
   * both, and a null there ends in its catch block with an empty employee map.
   */
  private Date fromDate;
  private Date toDate;

  private static final long serialVersionUID = 1L;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public void execute(Session session, IResponder response) throws Exception {
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));
    
    // Each missing number defaults to 0, and these values go unchanged into the permission,
    // currency, employee and report queries.
    tenantNo = response.getIntProperty("tenant-no", 0);
    dataOk = true;
    companyNo = response.getIntProperty("company-no", 0);
    departmentNo = response.getIntProperty("department-no", 0);
    businessunitNo = response.getIntProperty("businessunit-no", 0);
    posCd = response.getProperty("pos-cd");
    employeeNo = session.getEmployeeId();
    // Admin is decided only by the login name matching the literal "mibetix"; a null login name
    // throws here.
    isAdmin = session.getLoginNm().equals("mibetix");

    // employeeType is required
    if (this.employeeType == null) {
      dataOk = false;
    }

    // The cast expects the agent to hand back the JSDashboardResult that executeSQL builds.
    JSDashboardResult result = (JSDashboardResult) response
        .executeAgent(this);

    response.respond(result);
  }

  public Serializable executeSQL(Connection connection, Cache cache)
      throws TransactException {

    JSDashboardResult result = new JSDashboardResult();

    // Sums start at 0.0 so the additions below start from a number, and a request without the
    // right still reports zeros.
    result.setSum1(0.0);
    result.setSum2(0.0);

    // Largest services-plus-products total among the listed employees; it stays 0 when none are
    // listed, which makes the axis maximum 1.
    Double maxValue = 0.0;

    LinkedHashMap<String, Integer> employeePermissions = null;
    // Stays false for a non-admin with no employee number or with neither dashboard permission,
    // and then the result gets zero sums and no elements.
    boolean hasDashboardRight = false;

    if (!isAdmin) { // ACHTUNG UNGLEICH!!!!

      // create list with all employee permissions;
      if (this.employeeNo != null) {
        // load approval rights
        employeePermissions = this.loadEmployeeRights(connection, cache,
            this.employeeNo);
        // Either key alone grants the right; the Integer mapped to the key is not looked at.
        if (hasPermission(employeePermissions, "P_DASHBOARD_1")
            || hasPermission(employeePermissions,
                "P_DASHBOARD_ALL"))
          hasDashboardRight = true;
      }

    } else
    	hasDashboardRight = true;

    // get department currency
    if (dataOk && hasDashboardRight) {
      // A null currency, which is also what a failed read gives, only leaves the currency fields
      // unset; the dashboard is still built.
      Currency departmentCurrency = readDepartmentCurrency(connection, cache);
      if (departmentCurrency != null) {
        result.setCurrencyCd(departmentCurrency.getCurrencyCd());
        result.setCurrencyNm(departmentCurrency.getCurrencyNm());
        result.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
      }

      // load all employees (ec_from_date <= date and ec_to_date >= date)
      HashMap<Integer, REmployee> employees = loadEmployees2(cache, connection);

      HashMap<Integer, Revenues> revEmpMap;

      // für alle Mitarbeiter mit Zielvereinbarung den Consulting oder Operating revenue

      // Mitarbeiter Nr, operating employee / consulting employee revenue
      if (employeeType.intValue() == 1) {
        // The null argument reaches the report model as its userLoginNm.
        revEmpMap = loadConsultingEmployeeRevenues(cache, connection, null);
      } else // if declared otherwise - operating revenue will be loaded (and displayed)
        revEmpMap = loadOperatingEmployeeRevenues(cache, connection, null);

      // Keys come from a HashMap, so the order of elements in the result follows hash order, not
      // contract order.
      for (Integer employeeNo : employees.keySet()) {
        JSDashboardData ed = new JSDashboardData();
        REmployee empl = employees.get(employeeNo);
        // A non-empty nickname wins; otherwise the number and full name are joined with a space,
        // so employee 17 without a nickname is shown as 17 followed by a space and the name.
        String emplDisplayName = employeeNo + "";
        if (empl.getEmployee()
            .getEmployeeNickNm() != null && empl.getEmployee()
                .getEmployeeNickNm()
                .length() > 0)
          emplDisplayName = empl.getEmployee()
              .getEmployeeNickNm();
        else
          emplDisplayName = employeeNo + " " + empl.getEmployee()
              .getEmployeeNm();
        // Series 1 gets the service revenue target and series 2 the product revenue target from
        // the contract loaded with the employee.
        if (empl.getEmployeeContract() != null) {
          ed.setTarget1(empl.getEmployeeContract()
              .getTargetRevenueService());
          ed.setTarget2(empl.getEmployeeContract()
              .getTargetRevenueProduct());
        }
        ed.setDataDisplayNm(emplDisplayName);

        if (revEmpMap != null) {
          // Only employees with an entry in the revenue map are added to the result; the zeros set
          // in the else branch stay on an element that is never added.
          if (revEmpMap.containsKey(employeeNo)) {
            Revenues rev = revEmpMap.get(employeeNo);
            if (rev != null) {
              ed.setActual1(rev.getNonStockable());
              ed.setActual2(rev.getStockable());
              // Example: nonStockable 1200 and stockable 800 give 2000, which becomes maxValue if
              // no earlier employee had more.
              if (rev.getNonStockable() + rev.getStockable() > maxValue)
                maxValue = rev.getNonStockable() + rev.getStockable();

              if (ed.getActual1() == null)
                ed.setActual1(0.0);
              if (ed.getActual2() == null)
                ed.setActual2(0.0);
              // actual1 (services) adds to sum1 and actual2 (products) to sum2, and sumBoth is
              // recomputed after each employee so it always equals sum1 + sum2.
              result.setSum1(result.getSum1() + ed.getActual1());
              result.setSum2(result.getSum2() + ed.getActual2());
              result.setSumBoth(result.getSum1() + result.getSum2());
              // icon

              ed.setIcon();
              ed.doubleToString();
              result.addDashboardElement(ed);
            }
          } else {
            ed.setActual1(0d);
            ed.setActual2(0d);
          }

        }

      }

    }

    // Runs even when no right was granted; with no elements there is nothing to scale.
    this.addDashboardDataMaximumScale(result, maxValue);

    result.setDate(date);
    result.setEmployeeType(employeeType);
    result.doubleToString();
    return result;
  }

  /**
   * True only when the map is non-null, non-empty and contains the key, so a null map from
   * loadEmployeeRights counts as no permission.
   */
  private Boolean hasPermission(
      LinkedHashMap<String, Integer> availablePermissions,
      String permissionKey) {
    if (availablePermissions != null && availablePermissions.size() > 0) {
      if (availablePermissions.containsKey(permissionKey))
        return new Boolean(true);
    }
    return new Boolean(false);
  }

  /**
   * Runs TGetEmployeePermissions for this employee in the request's company, POS and tenant and
   * casts its result to a map keyed by permission name.
   */
  private LinkedHashMap<String, Integer> loadEmployeeRights(Connection connection,
      Cache cache, Integer employeeNo) throws TransactException {

    TGetEmployeePermissions permissions = new TGetEmployeePermissions();
    permissions.setEmployeeNo(employeeNo);
    permissions.setCompanyNo(this.companyNo);
    permissions.setPosCd(posCd);
    permissions.setTenantNo(tenantNo);

    permissions.executeSQL(connection, cache);
    LinkedHashMap<String, Integer> availablePermissions = (LinkedHashMap<String, Integer>) permissions.executeSQL(connection, cache);

    return availablePermissions;
  }

  /**
   * Gives every element the same maximum so all bars share one axis; for example, a maxValue of
   * 4500 yields 10000.
   */
  private void addDashboardDataMaximumScale(JSDashboardResult result,
      Double maxValue) {

    Double maxScaledValue = getAxisScaleValue(maxValue, 1).doubleValue();
    if (result.getDashboardElements() != null) {
      for (JSDashboardData dashboardData : result.getDashboardElements())
        dashboardData.setMaximumScaledValue(maxScaledValue);
    }
  }

  /**
   * Multiplies y by 10 until value / y is at most 1 and returns that y. Trace for 4500 starting at
   * 1: 4500, 450, 45, 4.5, then 0.45, so 10000 is returned. An exact 1000 stops at 1000; zero or
   * negative values return the start y at once, and NaN fails both tests and reaches the last
   * return.
   */
  private static Integer getAxisScaleValue(Double value, Integer y) {

    double checkValue = value / y.intValue();

    if (checkValue <= 1) {
      return y;
    } else if (checkValue > 1) {
      return getAxisScaleValue(value, y.intValue() * 10); // recursive
    }
    return y;
  }

  /**
   * Reads the currency of the request's tenant, company and department; a null result or a
   * TransactException, which is printed, yields null.
   */
  private Currency readDepartmentCurrency(Connection c, Cache cache) {

    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(this.tenantNo);
    tr.setCompanyNo(this.companyNo);
    tr.setDepartmentNo(this.departmentNo);
    try {
      Object r = tr.executeSQL(c, cache);
      if (r == null)
        return null;
      return (Currency) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  /**
   * Per-employee accumulator whose totals start at 0, so amounts from several POS keys can be
   * added onto them.
   */
  private class Revenues {

    private double stockable = 0;
    private double nonStockable = 0;

    public double getStockable() {
      return stockable;
    }

    public void setStockable(double stockable) {
      this.stockable = stockable;
    }

    public double getNonStockable() {
      return nonStockable;
    }

    public void setNonStockable(double nonStockable) {
      this.nonStockable = nonStockable;
    }

  }

  /**
   * Services gross price goes to nonStockable (actual1), products gross price to stockable
   * (actual2). If an employee appears under several POS keys, the amounts of all POS are added
   * up. Errors are printed and whatever was collected so far is
   * returned.
   */
  private HashMap<Integer, Revenues> loadOperatingEmployeeRevenues(Cache cache,
      Connection c, String userLoginNm) {

    HashMap<Integer, Revenues> employeeRevenueMap = new HashMap<Integer, LoadDashboardData.Revenues>();
    try {
      MainReports3 report = new MainReports3();

      TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData;

      MainReports3.ReportModel m = report.createModel(c, this.posCd, this.fromDate,
          this.toDate, userLoginNm, tenantNo, null, "operatingEmployee", null, null, null);
      posEmployeeSalesInvsData = m.getEmps();
      for (String poskey : posEmployeeSalesInvsData.keySet()) {
        TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData
            .get(poskey);

        for (Integer emplKey : posSalesInvData.keySet()) {
          MainReports3.Employee e = posSalesInvData.get(emplKey);

          Revenues rev = employeeRevenueMap.get(emplKey);
          // The first POS that lists this employee creates the accumulator; later POS keys add
          // onto the same instance, and the put below stores it on that first pass.
          if (rev == null)
            rev = new Revenues();
          rev.setNonStockable(rev.getNonStockable() + e.getK().getTotalServicesGrossPrice());
          rev.setStockable(rev.getStockable() + e.getK().getTotalProductsGrossPrice());

          employeeRevenueMap.put(emplKey, rev);
        }

      }
      return employeeRevenueMap;

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return employeeRevenueMap;
  }

  /**
   * Mirrors the operating aggregation on the consulting employee report: per employee, services
   * gross price is summed into nonStockable and products gross price into stockable over all POS
   * keys, so services of 100 and 50 at two POS give 150. A failure is printed and the map built so
   * far is returned.
   */
  private HashMap<Integer, Revenues> loadConsultingEmployeeRevenues(Cache cache,
      Connection c, String userLoginNm) {

    HashMap<Integer, Revenues> employeeRevenueMap = new HashMap<Integer, LoadDashboardData.Revenues>();
    try {

      MainReports3 report = new MainReports3();

      TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData;

      MainReports3.ReportModel m = report.createModel(c, this.posCd, this.fromDate,
          this.toDate, userLoginNm, tenantNo, null, "consultingEmployee", null, null, null);
      posEmployeeSalesInvsData = m.getEmps();
      for (String poskey : posEmployeeSalesInvsData.keySet()) {
        TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData
            .get(poskey);

        for (Integer emplKey : posSalesInvData.keySet()) {
          MainReports3.Employee e = posSalesInvData.get(emplKey);

          Revenues rev = employeeRevenueMap.get(emplKey);
          if (rev == null)
            rev = new Revenues();
          rev.setNonStockable(rev.getNonStockable() + e.getK().getTotalServicesGrossPrice());
          rev.setStockable(rev.getStockable() + e.getK().getTotalProductsGrossPrice());

          employeeRevenueMap.put(emplKey, rev);
        }

      }
      return employeeRevenueMap;

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return employeeRevenueMap;
  }

  /**
   * Pairs an employee with the one contract that loadEmployees2 keeps for it.
   */
  private class REmployee {

    private Employee employee;
    private EmployeeContract employeeContract;

    public REmployee(Employee employee) {
      super();
      this.employee = employee;
    }

    public Employee getEmployee() {
      return employee;
    }

    public EmployeeContract getEmployeeContract() {
      return employeeContract;
    }

    public void setEmployeeContract(EmployeeContract employeeContract) {
      this.employeeContract = employeeContract;
    }

  }

  /**
   * Loads the employees of the request's tenant, company, department and business unit whose
   * contract overlaps the window, leaving out those flagged unselectable. Errors are printed and
   * the map built so far is returned; the result set and statement are closed either way.
   */
  private HashMap<Integer, REmployee> loadEmployees2(Cache cache, Connection c) {
    HashMap<Integer, REmployee> employeeMap = new HashMap<Integer, REmployee>();

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ctEmp = cache.getCacheTable(Employee.class.getName());
      CacheTable ctEmpContract = cache
          .getCacheTable(EmployeeContract.class.getName());

      String sql = "SELECT  " + ctEmpContract.getColumnList("ec") + ", "
          + ctEmp.getColumnList("e");
      sql += " FROM employee_contracts ec ";
      sql += "   join EMPLOYEES e ";
      sql += "  ON e.TENANT_NO = ec.TENANT_NO AND e.COMPANY_NO = ec.COMPANY_NO AND e.EMPLOYEE_NO = ec.EMPLOYEE_NO ";
      // The three date parameters are bound as toDate, toDate, fromDate: a contract must start no
      // later than toDate and end no earlier than fromDate, and an open valid_to counts as toDate,
      // so a contract that started before the window with no end date matches.
      sql += "  WHERE cast (ec.VALID_FROM as DATE) <= cast(? as DATE) AND coalesce( cast (ec.valid_to AS DATE),cast(? AS DATE  )) >= cast(? as DATE) ";

      sql += "and ec.TENANT_NO = ? ";
      sql += "and ec.company_no= ? ";
      sql += "and ec.department_no= ? ";
      sql += "and ec.businessunit_no= ? ";

      // A null unselectable counts as 0, so only rows with a non-zero flag are left out.
      sql += "and coalesce(e.unselectable,0) = 0 ";

      // Earliest contract first: together with the check below, each employee keeps the matching
      // contract with the lowest valid_from.
      sql += "  ORDER BY ec.valid_from ";

      ps = c.prepareStatement(sql);
      int qp = 1;

      ps.setDate(qp++, new java.sql.Date(this.toDate.getTime()));
      ps.setDate(qp++, new java.sql.Date(this.toDate.getTime()));
      ps.setDate(qp++, new java.sql.Date(this.fromDate.getTime()));

      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.departmentNo);
      ps.setInt(qp++, this.businessunitNo);

      r = ps.executeQuery();
      int pos = 1;
      while (r.next()) {
        pos = 1;

        EmployeeContract emplContract = new EmployeeContract();
        // Contract columns are read first and employee columns from the position getResult
        // returns, matching the order of the SELECT list.
        pos = ctEmpContract.getResult(emplContract, r, pos);

        Employee employee = new Employee();
        pos = ctEmp.getResult(employee, r, pos);

        REmployee ed = employeeMap.get(employee.getEmployeeNo());
        // Later rows for an employee already in the map are skipped.
        if (ed == null) {
          ed = new REmployee(employee);
          ed.setEmployeeContract(emplContract);
          employeeMap.put(employee.getEmployeeNo(), ed);
        }
      }

      return employeeMap;

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      this.close(r);
      this.close(ps);
    }

    return employeeMap;

  }

  public Integer getEmployeeType() {
    return this.employeeType;
  }

  public void setEmployeeType(Integer employeeType) {
    this.employeeType = employeeType;
  }

  public java.util.Date getDate() {
    return this.date;
  }

  public void setDate(java.util.Date date) {
    this.date = date;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  /**
   * Null-safe; an SQLException on close is swallowed, so the cleanup in finally cannot replace the
   * method's result.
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
   * Same null-safe close for result sets, ignoring SQLException.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

}
