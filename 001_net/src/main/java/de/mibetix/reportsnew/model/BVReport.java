/*
 * Builds a sales performance model from point-of-sale invoices, payments and employee contracts
 * read over JDBC, and prints it for a sample call. createModel runs eight IQuery objects through
 * ReportBase.readTable in a fixed order, and each query's processResult feeds rows into one shared
 * ReportModel. The lookups come first: the discount flag, the business units keyed by POS code,
 * and the item-to-category map. Invoices, discounts and operating-employee assignments are then
 * stored per invoice, and invoice positions are allocated to the business unit, to consulting
 * ("lma") and operating ("ama") employees, to categories and report groups, and to optional
 * time-range buckets. After all queries have run, combineData passes every collected
 * SalesInvFigures through combineFigures, weighting employee figures by the work factor loaded
 * last.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.reports.FrequenceTimeRanges;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.util.DateUtils;

/**
 * Report builder whose nested classes form the serializable result tree (ReportModel → BVModelData
 * → Saloon/Employee → Category → ReportGroup) and whose private IQuery classes supply the SQL and
 * row handlers that fill it; inner classes hold a reference to this instance, so it must itself be
 * Serializable.
 */
public class BVReport extends ReportBase implements Serializable {


    /**
     * Command-line entry that runs the sample report in call() against the connection settings
     * coded there.
     */
    public static void main(String[] args) {
        BVReport mr = new BVReport();
        mr.call();
    }

    /**
     * Sample run for the whole year 2020 with login-based unit filtering, all companies (companyNo
     * null), no extra SQL filter, no employee restriction and no time ranges; it serializes the
     * model and then dumps per-POS and per-employee figures as XML fragments to standard error.
     */
    public void call() {
        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet";
        String user = "sa";
        String pwd = "<password>";
        String employeeMode = "operatingEmployee";
        Connection c = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String userLoginNm = null;
        userLoginNm = "mibetix";
        String posCd = "0";
        Integer tenantNo = new Integer(1);
        Date fromDt = null;
        Date toDt = null;
        try {
            // Parse failures are only printed, leaving fromDt or toDt null; the date queries later
            // call getTime() on both values.
            fromDt = sdf.parse("2020-01-01");
            toDt = sdf.parse("2020-12-31");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Integer companyNo = null;
        FilterSqlObject filterSql = null;
        try {
            // The connection is closed in the finally block even when building or printing the
            // model throws.
            c = getConnection(driver, url, user, pwd);
            ReportModel m = createModel(c, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql, null, null);
            // Writing the model through ObjectOutputStream walks every reachable object, so a
            // non-Serializable field anywhere in the tree surfaces here as an exception; the bytes
            // themselves are not used further.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oout = new ObjectOutputStream(bout);
            oout.writeObject(m);
            oout.flush();
            bout.flush();
            // bus is a TreeMap, so POS codes print in ascending string order.
            for (String posCdKey : m.reportData.bus.keySet()) {
                Saloon s = m.reportData.bus.get(posCdKey);
                System.err.println("############s.k.customerSIType1.size()"+s.figures.customerSIType1.size());
                System.err.println("############s.k.customerSIType2.size()"+s.figures.customerSIType2.size());
                System.err.println("<pos>");
                System.err.println("<posCd>" + posCdKey + "</posCd>");
                System.err.println(s.figures.toXml());
                // emps holds the employees found by EmployeeQuery per POS code, not the lma/ama
                // maps that addSipData fills; a POS without contract rows prints no employee
                // block.
                if (m.emps.get(posCdKey) != null) {
                    for (Integer empKey : m.emps.get(posCdKey).keySet()) {
                        Employee e = m.emps.get(posCdKey).get(empKey);

                        System.err.println("<employee>");
                        System.err.println("<employee_no>" + empKey + "</employee_no>");
                        System.err.println("<employee_nm>" + e.name + "</employee_nm>");

                        System.err.println(e.figures.toXml());
                        System.err.println("</employee>");
                    }
                }
                System.err.println("</pos>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection(c);
        }
    }

    /**
     * Top level of the item lookup tree: departments keyed by department number, filled only by
     * addItemCategoryReportGroupMap.
     */
    class Company implements Serializable {
        TreeMap<Integer, Department> departments;
    }

    /**
     * Maps an item code to its category and report group inside one company department; a later
     * row for the same item code replaces the earlier one.
     */
    class Department implements Serializable {
        HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap;
    }

    /**
     * Business unit of one POS code: master data from PosBuMapQuery, unit-wide figures and
     * per-category figures from positions, separate consulting and operating totals, and employee
     * counts set by combineData.
     */
    public class Saloon implements Serializable {
        String posCd;
        String buName;
        Integer companyNo;
        Integer departmentNo;
        Integer businessunitNo;
        /**
         * The four counters are reset and recomputed in combineData; the plain counts are map
         * sizes, the WF counts include only employees whose work factor is above zero.
         */
        int countAmaEmployees;
        int countAmaEmplyoeesWF;
        int countLmaEmplyoeesWF;
        int countLmaEmplyoees;
        /**
         * Receive the consulting (lmaFigure) and operating (amaFigure) shares of every position at
         * this unit, fed with the unstripped timestamp, unlike figures and the categories.
         */
        SalesInvFigures lmaFigure = new SalesInvFigures();
        SalesInvFigures amaFigure = new SalesInvFigures();
        /**
         * Keyed by category code; a null category code from the mapping table becomes a null key,
         * which HashMap accepts.
         */
        HashMap<String, Category> categories = new HashMap<String, Category>();
        SalesInvFigures figures = new SalesInvFigures();

        /**
         * Adds one allocated position to the unit totals with the time stripped from ts, then to
         * the category's figures, creating the Category on first use; with no mapping for the item
         * only the unit totals change.
         */
        private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart,
                CategoryReportGroup categoryReportGroup) {
            // The constant 1.0 and the argument order here match every other addRowData call in
            // this file; keep them aligned if the signature changes.
            this.figures.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
            if (categoryReportGroup != null) {
                Category rg = this.categories.get(categoryReportGroup.categoryCd);
                if (rg == null) {
                    rg = new Category();
                    this.categories.put(categoryReportGroup.categoryCd, rg);
                }
                rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, categoryReportGroup);
            }
        }

        public String getPosCd() {
            return this.posCd;
        }

        public String getBuName() {
            return this.buName;
        }

        public Integer getCompanyNo() {
            return this.companyNo;
        }

        public Integer getDepartmentNo() {
            return this.departmentNo;
        }

        public Integer getBusinessunitNo() {
            return this.businessunitNo;
        }

        public int getCountAmaEmployees() {
            return this.countAmaEmployees;
        }

        public int getCountAmaEmplyoeesWF() {
            return this.countAmaEmplyoeesWF;
        }

        public int getCountLmaEmplyoeesWF() {
            return this.countLmaEmplyoeesWF;
        }

        public int getCountLmaEmplyoees() {
            return this.countLmaEmplyoees;
        }

        public SalesInvFigures getLmaFigure() {
            return this.lmaFigure;
        }

        public SalesInvFigures getAmaFigure() {
            return this.amaFigure;
        }

        public HashMap<String, Category> getCategories() {
            return this.categories;
        }

        /**
         * Exposes figures under the name getK, as Category, ReportGroup and Employee do, so
         * callers can treat all four levels alike.
         */
        public SalesInvFigures getK() {
            return this.figures;
        }
    }

    /**
     * One invoice header from SIQuery; it lives in ReportModel.sis until processSi consumes and
     * removes it.
     */
    class SI implements Serializable {
        Date ts;
        double gross;
        int cusgroupno;
        /**
         * Sum of all discount rows for this invoice, added by addSIDiscount; zero when
         * DiscountQuery returned none.
         */
        double discount;
        /**
         * Defaults to 1 and is overwritten with the queried type; SQL coalesces a missing type to
         * 1 as well.
         */
        int sityype = 1;
        /**
         * Keyed by position number; filled by addOPE with positions that carry only
         * operating-employee lists, not gross or item data.
         */
        TreeMap<Integer, SIP> sips = new TreeMap<Integer, SIP>();

        public void addSIP(Integer posNo, SIP sip) {
            this.sips.put(posNo, sip);
        }
    }

    /**
     * One invoice position; gross and amount are already negated for type-2 invoices by SIPQuery.
     */
    class SIP implements Serializable {
        double gross;
        /**
         * Taken from the position's employee_no column and stays null when that column is NULL, in
         * which case no consulting share is booked.
         */
        Integer consultingEmployeeNo;
        int stockable = 0;
        String itemCd;
        double amount;
        /**
         * Operating employees from work records, one entry per row, so an employee listed twice
         * receives two shares.
         */
        ArrayList<Integer> operatingEmployeeNo;
    }

    /**
     * Category and report-group codes and names for an item; for stockable positions handleSip
     * builds a synthetic one with category "-" and no group.
     */
    class CategoryReportGroup implements Serializable {
        String categoryCd;
        String categoryNm;
        String reportGroupCd;
        String reportGroupNm;
    }

    /**
     * Per-category figures below a Saloon or an Employee, with report groups nested beneath; each
     * owner keeps its own Category objects, so unit and employee figures never share state.
     */
    public class Category implements Serializable {
        String categoryCd;
        /**
         * Created lazily, so it stays null for categories that never saw a report group code;
         * readers must check for null.
         */
        HashMap<String, ReportGroup> reportGroups;
        SalesInvFigures figures = new SalesInvFigures();

        /**
         * Books the position in the category and, when the mapping carries a report group code, in
         * that group too; the group's name is taken from the first mapping that created it.
         */
        private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart,
                CategoryReportGroup categoryReportGroup) {
            this.figures.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
            if (categoryReportGroup != null) {
                if (categoryReportGroup.reportGroupCd != null) {
                    if (this.reportGroups == null) {
                        this.reportGroups = new HashMap<String, ReportGroup>();
                    }
                    ReportGroup rg = this.reportGroups.get(categoryReportGroup.reportGroupCd);
                    if (rg == null) {
                        rg = new ReportGroup();
                        rg.name = categoryReportGroup.reportGroupNm;
                        this.reportGroups.put(categoryReportGroup.reportGroupCd, rg);
                    }
                    rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
                }
            }
        }

        public String getCategoryCd() {
            return this.categoryCd;
        }

        public HashMap<String, ReportGroup> getReportGroups() {
            return this.reportGroups;
        }

        public SalesInvFigures getK() {
            return this.figures;
        }
    }

    /**
     * Leaf of the category tree holding figures for one report group; only name is assigned in
     * this file, the code lives in the parent map key.
     */
    public class ReportGroup implements Serializable {
        String name;
        String reportGroupCd;
        SalesInvFigures figures = new SalesInvFigures();

        /**
         * Same booking as the other levels, minus the mapping argument because nothing sits below
         * a report group.
         */
        private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart) {
            this.figures.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
        }

        public String getName() {
            return this.name;
        }

        public String getReportGroupCd() {
            return this.reportGroupCd;
        }

        public SalesInvFigures getK() {
            return this.figures;
        }
    }

    /**
     * One configured time range paired with its own BVModelData, so each range gets unit,
     * employee, category and group figures built exactly like the whole-period data.
     */
    public class Frequences implements Serializable {
        FrequenceTimeRanges freqTimeRange;
        BVModelData data;

        Frequences(FrequenceTimeRanges freqTimeRange) {
            this.freqTimeRange = freqTimeRange;
            this.data = new BVModelData();
        }

        public FrequenceTimeRanges getFreqTimeRange() {
            return this.freqTimeRange;
        }

        public BVModelData getData() {
            return this.data;
        }
    }

    /**
     * Aggregation container used both for the whole period (ReportModel.reportData) and for each
     * time range: units by POS code plus consulting and operating employees per POS code and
     * employee number.
     */
    public class BVModelData implements Serializable {
        TreeMap<String, Saloon> bus = new TreeMap<String, Saloon>();
        TreeMap<String, TreeMap<Integer, Employee>> amaEmployees = new TreeMap<String, TreeMap<Integer, Employee>>();
        TreeMap<String, TreeMap<Integer, Employee>> lmaEmployees = new TreeMap<String, TreeMap<Integer, Employee>>();

        /**
         * Routes one share of a position: lmaOrAma null books the full share on the unit and its
         * categories; "lma" or "ama" books it on that employee and on the unit's matching side
         * total.
         */
        private void addSipData(String lmaOrAma, String posCd, Integer siNo, Date ts, Integer employeeNo, int sityype, int cusgroupno, int stockable, String laBioItemCd,
                double amount, double empPart, CategoryReportGroup catRepG) {
            // The unit is created before any employee map, so every POS code present in
            // lmaEmployees or amaEmployees also exists in bus, which combineData relies on when it
            // iterates only bus.
            Saloon bu = this.bus.get(posCd);
            if (bu == null) {
                bu = new Saloon();
                this.bus.put(posCd, bu);
            }
            if (lmaOrAma != null) {
                // With a null employee number no employee entry is made, yet the unit's lma or ama
                // total below still receives the share.
                if (employeeNo != null && lmaOrAma != null) {
                    TreeMap<Integer, Employee> empList;
                    // Any value other than "lma" goes to the operating map here, whereas the unit
                    // totals below accept only the exact strings "lma" and "ama".
                    if ("lma".equals(lmaOrAma)) {
                        empList = this.lmaEmployees.get(posCd);
                        if (empList == null) {
                            empList = new TreeMap<Integer, Employee>();
                            this.lmaEmployees.put(posCd, empList);
                        }
                    } else {
                        empList = this.amaEmployees.get(posCd);
                        if (empList == null) {
                            empList = new TreeMap<Integer, Employee>();
                            this.amaEmployees.put(posCd, empList);
                        }
                    }
                    // Employee objects here are separate from those in ReportModel.emps; the name
                    // and work factor stay unset in this map and are looked up from emps in
                    // combineData.
                    Employee emp = empList.get(employeeNo);
                    if (emp == null) {
                        emp = new Employee();
                        empList.put(employeeNo, emp);
                    }
                    emp.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, catRepG);
                }
                if ("lma".equals(lmaOrAma)) {
                    bu.lmaFigure.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, ts, 1.0, laBioItemCd);
                } else if ("ama".equals(lmaOrAma)) {
                    bu.amaFigure.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, ts, 1.0, laBioItemCd);
                }
            } else {
                // Only this unit-wide path feeds Saloon.categories; consulting and operating
                // shares reach categories solely through each Employee.
                bu.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, catRepG);
            }
        }

        /**
         * Must run after every position has been added: for each unit it resets and recomputes the
         * employee counters and calls combineFigures on every figure set at every level, using the
         * employee's work factor for employee totals and 1.0 elsewhere.
         */
        private void combineData(ReportModel m) {
            for (String posCdKey : this.bus.keySet()) {
                Saloon s = this.bus.get(posCdKey);
                // Counters are reset first so a repeated call does not add to old values.
                s.countLmaEmplyoees = 0;
                s.countLmaEmplyoeesWF = 0;
                s.countAmaEmployees = 0;
                s.countAmaEmplyoeesWF = 0;
                // Reused for both sides: reset to zero after the consulting loop before the
                // operating loop counts.
                int cntEmplWf = 0;
                if (this.lmaEmployees.get(posCdKey) != null) {
                    s.countLmaEmplyoees = this.lmaEmployees.get(posCdKey).size();
                    for (Integer empKey : this.lmaEmployees.get(posCdKey).keySet()) {
                        Employee e = this.lmaEmployees.get(posCdKey).get(empKey);
                        // Employees missing from emps, such as those without a matching contract
                        // row, fall back to a factor of 1.0 and are counted below.
                        double workfactor = 1.0;
                        if (m.emps.get(posCdKey) != null) {
                            Employee emp = m.emps.get(posCdKey).get(empKey);
                            if (emp != null) {
                                workfactor = emp.workfactor;
                            }
                        }

                        e.figures.combineFigures(workfactor);
                        // An employee whose contract factor is 0.0 is still in countLmaEmplyoees
                        // but not in countLmaEmplyoeesWF; e.g. factors 1.0, 0.5 and 0.0 give
                        // counts 3 and 2.
                        if (workfactor > 0.0) {
                            cntEmplWf++;

                        }
                        // Category and report-group figures under an employee are combined with
                        // 1.0, not with the work factor.
                        if (e.categories != null) {
                            for (String catCd : e.categories.keySet()) {
                                Category cat = e.categories.get(catCd);
                                cat.figures.combineFigures(1.0);
                                if (cat.reportGroups != null) {
                                    for (String repGroupCd : cat.reportGroups.keySet()) {
                                        ReportGroup rp = cat.reportGroups.get(repGroupCd);
                                        rp.figures.combineFigures(1.0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Stored before the counter is reused for operating employees.
                s.countLmaEmplyoeesWF = cntEmplWf;
                cntEmplWf = 0;
                if (this.amaEmployees.get(posCdKey) != null) {
                    s.countAmaEmployees = this.amaEmployees.get(posCdKey).size();
                    for (Integer empKey : this.amaEmployees.get(posCdKey).keySet()) {
                        Employee e = this.amaEmployees.get(posCdKey).get(empKey);
                        double workfactor = 1.0;
                        if (m.emps.get(posCdKey) != null) {
                            Employee emp = m.emps.get(posCdKey).get(empKey);
                            if (emp != null) {
                                workfactor = emp.workfactor;
                            }
                        }
                        e.figures.combineFigures(workfactor);
                        // Same rule as the consulting side: only a factor above zero counts toward
                        // countAmaEmplyoeesWF.
                        if (workfactor > 0) {
                            cntEmplWf++;
                        }
                        if (e.categories != null) {
                            for (String catCd : e.categories.keySet()) {
                                Category cat = e.categories.get(catCd);
                                cat.figures.combineFigures(1.0);
                                if (cat.reportGroups != null) {
                                    for (String repGroupCd : cat.reportGroups.keySet()) {
                                        ReportGroup rp = cat.reportGroups.get(repGroupCd);
                                        rp.figures.combineFigures(1.0);
                                    }
                                }
                            }
                        }
                    }
                }
                s.countAmaEmplyoeesWF = cntEmplWf;
                // Unit totals, both side totals and unit categories are combined last with factor
                // 1.0, independent of any employee.
                s.figures.combineFigures(1.0);
                s.lmaFigure.combineFigures(1.0);
                s.amaFigure.combineFigures(1.0);
                for (String catCd : s.categories.keySet()) {
                    Category cat = s.categories.get(catCd);
                    cat.figures.combineFigures(1.0);
                    if (cat.reportGroups != null) {
                        for (String repGroupCd : cat.reportGroups.keySet()) {
                            ReportGroup rp = cat.reportGroups.get(repGroupCd);
                            rp.figures.combineFigures(1.0);
                        }
                    }
                }
            }
        }

        public TreeMap<String, Saloon> getBus() {
            return this.bus;
        }

        public TreeMap<String, TreeMap<Integer, Employee>> getAmaEmployees() {
            return this.amaEmployees;
        }

        public TreeMap<String, TreeMap<Integer, Employee>> getLmaEmployees() {
            return this.lmaEmployees;
        }
    }

    /**
     * An employee either as a contract record in ReportModel.emps or as a consulting or operating
     * target in BVModelData; only the former has name, work factor and planned hours set.
     */
    public class Employee implements Serializable {
        Integer no;
        String name;
        /**
         * Contract work factor, the maximum over the overlapping contracts, or 1.0 when none is
         * given; used as the weight in combineData.
         */
        double workfactor;
        /**
         * Stays null when no contract row gives planned weekly hours.
         */
        Double planedWorkingHours;
        SalesInvFigures figures = new SalesInvFigures();
        HashMap<String, Category> categories = new HashMap<String, Category>();

        /**
         * Books the share on the employee totals and on the employee's own category tree,
         * mirroring Saloon.addValues.
         */
        private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart,
                CategoryReportGroup categoryReportGroup) {
            this.figures.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
            if (categoryReportGroup != null) {
                Category rg = this.categories.get(categoryReportGroup.categoryCd);
                if (rg == null) {
                    rg = new Category();
                    this.categories.put(categoryReportGroup.categoryCd, rg);
                }
                rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, categoryReportGroup);
            }
        }

        public Integer getNo() {
            return this.no;
        }

        public String getName() {
            return this.name;
        }

        public double getWorkfactor() {
            return this.workfactor;
        }

        public Double getPlanedWorkingHours() {
            return this.planedWorkingHours;
        }

        public SalesInvFigures getK() {
            return this.figures;
        }

        public HashMap<String, Category> getCategories() {
            return this.categories;
        }
    }

    /**
     * Builds the full model; the query order matters because later row handlers read state that
     * earlier ones filled, and every query gets the same tenant, login, company and filter values.
     */
    public ReportModel createModel(Connection c, String posCd, Date fromDt, Date toDt, String userLoginNm, Integer tenantNo, Integer companyNo, String employeeMode,
            FilterSqlObject filterSql, Integer employeeNo, LinkedHashMap<String, FrequenceTimeRanges> timeRanges) {
        ReportModel m = new ReportModel();
        // Stored before any query runs so that processSi can pass it on to handleSip.
        m.setEmployeeMode(employeeMode);
        // When non-null, addSipData keeps only shares of this employee; EmployeeQuery is narrowed
        // to the same employee.
        m.employeeNo = employeeNo;
        // Time-range buckets must exist before positions arrive, since addSipData places each
        // share into a bucket as it is booked.
        m.addAvailableFrequences(timeRanges);

        System.err.println("DiscountHandlingQuery");
        // Runs first to set reduceRevByDiscount, which processSi reads for every invoice; it gets
        // no filter object.
        super.readTable(c, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo,null));
        System.err.println("BuQuery");
        // Units must be loaded before positions, because category lookup goes POS code → unit →
        // company and department.
        super.readTable(c, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo,filterSql));
        System.err.println("CategoryReportGroupQuery");
        // Fills the item map that getCategoryReportGroup reads while positions are allocated.
        super.readTable(c, new ItemCategoryMapQuery(m, posCd, userLoginNm, tenantNo, companyNo,filterSql));
        System.err.println("SIQuery");
        // Invoice headers must exist before discounts, work records and positions, because those
        // handlers look them up by POS code and invoice number.
        super.readTable(c, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo,filterSql));
        System.err.println("DiscountQuery");
        // Discounts are summed onto the invoices now so processSi sees the total when positions
        // arrive.
        super.readTable(c, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo,filterSql));
        System.err.println("OPEQuery");
        // Operating employees are attached to invoice positions before SIPQuery consumes each
        // invoice.
        super.readTable(c, new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo,filterSql,employeeNo));
        System.err.println("SIPQuery");
        // Allocates every invoice, removing each from sis as it goes.
        super.readTable(c, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo,filterSql));
        System.err.println("Employee");
        // Loaded last; its work factors are needed only by combineData below.
        super.readTable(c, new EmployeeQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode,filterSql,employeeNo));

        // The whole-period data is combined first, then each time range's own data with the same
        // employee work factors.
        m.reportData.combineData(m);
        if (m.frequenzDaten != null) {
            for (Date ts : m.frequenzDaten.keySet()) {
                Frequences freq = m.frequenzDaten.get(ts);
                freq.data.combineData(m);
            }
        }
        return m;
    }

    /**
     * Shared state for one report run: lookup maps, pending invoices, contract employees, the
     * discount flag, whole-period data and time-range data, plus the allocation logic the query
     * handlers call.
     */
    public class ReportModel implements Serializable {
        public ReportModel() {
            this.reportData = new BVModelData();
            this.frequenzDaten = new TreeMap<Date, Frequences>();
            this.companies = new TreeMap<Integer, Company>();
            // frequenzDaten is always created here, so the null checks on it elsewhere never skip
            // in models built by this constructor.
            this.cnt = 0;
        }

        Date from;
        Date to;
        String employeeMode;
        Integer employeeNo = null;

        /**
         * Set by DiscountHandlingQuery and applies to every invoice in the run, not per business
         * unit.
         */
        boolean reduceRevByDiscount = false;
        LinkedHashMap<String, FrequenceTimeRanges> timeRanges;
        /**
         * Pending invoices by POS code and invoice number, between SIQuery and the point where
         * processSi removes them.
         */
        TreeMap<String, TreeMap<Integer, SI>> sis = new TreeMap<String, TreeMap<Integer, SI>>();
        /**
         * Contract employees by POS code and employee number; used for work factors in
         * combineData.
         */
        TreeMap<String, TreeMap<Integer, Employee>> emps = new TreeMap<String, TreeMap<Integer, Employee>>();
        BVModelData reportData;
        /**
         * Keyed by each range's start date, so ranges are ordered and can be searched from the
         * latest start downward.
         */
        TreeMap<Date, Frequences> frequenzDaten;
        TreeMap<Integer, Company> companies;
        /**
         * Counts the work-record rows attached by addOPE.
         */
        int cnt;

        /**
         * Creates one Frequences bucket per range; a null map leaves frequenzDaten empty.
         */
        private void addAvailableFrequences(LinkedHashMap<String, FrequenceTimeRanges> timeRanges) {
            if (timeRanges!=null) {
                for (String timeRangeNm : timeRanges.keySet()) {
                    Frequences freq = new Frequences(timeRanges.get(timeRangeNm));
                    // Two ranges with the same start date share a key, and the later one in
                    // iteration order replaces the earlier.
                    this.frequenzDaten.put(timeRanges.get(timeRangeNm).getFromDt(), freq);
                }
            }
        }

        /**
         * Stores an invoice header; a second row with the same POS code and number replaces the
         * first.
         */
        private void addSI(String posCd, Integer siNo, SI si) {
            TreeMap<Integer, SI> sisal = this.sis.get(posCd);
            if (sisal == null) {
                sisal = new TreeMap<Integer, SI>();
                this.sis.put(posCd, sisal);
            }
            sisal.put(siNo, si);
        }

        /**
         * Attaches one operating employee to an invoice position, creating a placeholder SIP when
         * the position has not been seen; requires the invoice to be loaded by SIQuery first.
         */
        private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo) {
            TreeMap<Integer, SI> sisal = this.sis.get(posCd);
            SI si = sisal.get(siNo);
            SIP sip = si.sips.get(posNo);
            if (sip == null) {
                sip = new SIP();
                si.sips.put(posNo, sip);
            }
            if (sip.operatingEmployeeNo == null) {
                sip.operatingEmployeeNo = new ArrayList<Integer>();
            }
            if (emplNo == null) {
                System.err.println("emplNo is NULL ##########################################");
            }
            // Rows from OPEQuery come through getInt, so a NULL employee number arrives here as 0,
            // not null.
            sip.operatingEmployeeNo.add(emplNo);
            cnt++;
        }

        /**
         * Adds a discount amount to the invoice's running total; several payment rows for one
         * invoice accumulate.
         */
        private void addSIDiscount(String posCd, Integer siNo, double discount) {
            TreeMap<Integer, SI> sisal = this.sis.get(posCd);
            SI si = sisal.get(siNo);
            si.discount += discount;
        }

        /**
         * Allocates one invoice's positions: it sums position gross, derives a scaling factor from
         * the invoice discount, merges in the operating employees from addOPE and hands each
         * position to handleSip.
         */
        private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
            TreeMap<Integer, SI> sisal = this.sis.get(posCd);
            SI si = sisal.get(siNo);
            double siGross = 0.0;
            // The sum is over the positions delivered by SIPQuery, not over the invoice's header
            // gross.
            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                siGross += sip.gross;
            }
            double toDistribute = siGross - si.discount;
            double factor = 1.0;
            // The factor is applied only when the discount and the positions' gross are non-zero
            // and the business-unit property turned reduceRevByDiscount on. Otherwise the gross
            // stays undiscounted.
            if (true == (si.discount < 0 || si.discount > 0)) {
                if (reduceRevByDiscount == true && siGross != 0) {
                    // Example: positions summing to 100.00 with a discount total of 10.00 give
                    // toDistribute 90.00 and factor 0.9, so a position of 40.00 is booked as
                    // 36.00.
                    factor = toDistribute / siGross;
                }
            }
            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                // SIP objects from SIPQuery carry gross and item data, while the ones in si.sips
                // carry only the operating employees; copying the list joins the two by position
                // number.
                SIP sipO = si.sips.get(sipKey);
                if (sipO != null) {
                    sip.operatingEmployeeNo = sipO.operatingEmployeeNo;
                }
                handleSip(posCd, siNo, si, factor, sip, employeeMode);
            }
            // The invoice is dropped once allocated, so sis holds only invoices that had no
            // positions or are still in progress.
            sisal.remove(siNo);
        }

        /**
         * Books one position three ways: the full scaled gross on the unit, the full scaled gross
         * on the consulting employee, and an equal split across the operating employees; the
         * employeMode argument is not read in this method.
         */
        private void handleSip(String posCd, Integer siNo, SI si, double factor, SIP sip, String employeMode) {
            int cntEmpl = 1;
            cntEmpl = 0;
            if (sip.operatingEmployeeNo != null) {
                cntEmpl = sip.operatingEmployeeNo.size();
            }
            // Per-invoice item key, invoice number then the category/group key or the item code;
            // e.g. invoice 17 mapped to category A, group B gives "17;A;B", and an unmapped item X
            // gives "17;X".
            String laBioItemCd = siNo.intValue() + ";" + getLaBioItemGroup(posCd, sip.itemCd);
            // Null when the unit, company, department or item has no mapping, in which case no
            // category figures are booked for this position.
            CategoryReportGroup catRepG = getCategoryReportGroup(posCd, sip.itemCd);
            // Stockable positions always report under category "-" and never get a report group.
            if (sip.stockable == 1) {
                catRepG = new CategoryReportGroup();
                catRepG.categoryCd = "-";
                catRepG.reportGroupCd = null;
            }
            // The scaled gross of this position is the sum that the operating split below must add
            // up to.
            double toDistributeOpPos = sip.gross * factor;
            // The unit-level booking passes a null employee number, so with an employee
            // restriction in force addSipData filters it out.
            addSipData(null, posCd, siNo, si.ts, null, si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, sip.amount,toDistributeOpPos, catRepG);
            if (sip.consultingEmployeeNo != null) {
                addSipData("lma", posCd, siNo, si.ts, sip.consultingEmployeeNo, si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, sip.amount, toDistributeOpPos,catRepG);
            }
            if (cntEmpl > 0) {
                // Example: 10.00 over three employees gives 3.333..., rounded to 3.33; the first
                // two receive 3.33 each, and after subtracting 6.66 the last receives about 3.34,
                // so the shares sum to the full 10.00.
                double part = toDistributeOpPos / (Integer.valueOf(cntEmpl)).doubleValue();
                // The BigDecimal is built from the exact binary value of the double before
                // rounding half-up to two places.
                BigDecimal b = new BigDecimal(part);
                b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                part = b.doubleValue();
                // The quantity is split into one rounded share that every employee receives, the
                // last one included, e.g. amount 1 over three employees gives 0.33 each; unlike
                // the gross, no remainder is carried.
                double amount = sip.amount / cntEmpl;
                b = new BigDecimal(amount);
                b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                amount = b.doubleValue();
                // every operating employee but the last gets the rounded share, the last one gets the remainder
                for (int i = 0; i < cntEmpl - 1; i++) {
                    double empPart = part;
                    addSipData("ama", posCd, siNo, si.ts, sip.operatingEmployeeNo.get(i), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount,empPart, catRepG);
                    // Shrinks the open sum so the final employee receives exactly what is left
                    // after the rounded shares.
                    toDistributeOpPos -= empPart;
                }
                double empPart = toDistributeOpPos;
                addSipData("ama", posCd, siNo, si.ts, sip.operatingEmployeeNo.get(cntEmpl - 1), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount,empPart, catRepG);
            }
        }

        /**
         * Returns "category;reportGroup" for a mapped item, or the item code itself when
         * getCategoryReportGroup finds nothing.
         */
        private String getLaBioItemGroup(String posCd, String itemCd) {
            CategoryReportGroup catRepG = getCategoryReportGroup(posCd, itemCd);
            if (catRepG != null) {
                return catRepG.categoryCd + ";" + catRepG.reportGroupCd;
            }
            return itemCd;
        }

        /**
         * Walks POS code → unit → company → department → item code and returns null at the first
         * missing link, logging only a missing unit or a missing unit map.
         */
        private CategoryReportGroup getCategoryReportGroup(String posCd, String itemCd) {
            if (this.reportData.bus != null) {
                Saloon bu = this.reportData.bus.get(posCd);
                if (bu != null) {
                    if (this.companies != null && bu.companyNo != null) {
                        Company comp = this.companies.get(bu.companyNo);
                        if (comp != null) {
                            if (comp.departments != null) {
                                // The department key comes from the unit, so items are mapped per
                                // department of the unit that sold them.
                                Department dep = comp.departments.get(bu.departmentNo);
                                if (dep != null) {
                                    if (dep.itemCategoryReportGroupMap != null) {
                                        return dep.itemCategoryReportGroupMap.get(itemCd);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    System.err.println("no bu for posCd " + posCd);
                }
            } else {
                System.err.println("no bus data ");
            }
            return null;
        }

        /**
         * Applies the optional employee restriction, then books the share into the whole-period
         * data and into at most one time-range bucket.
         */
        private void addSipData(String lmaOrAma, String posCd, Integer siNo, Date ts, Integer employeeNo, int sityype, int cusgroupno, int stockable, String laBioItemCd,
                double amount, double empPart, CategoryReportGroup catRepG) {
            // With a restriction set, only calls whose employee number equals it pass; calls with
            // a null employee number, such as unit-level bookings, are dropped.
            if (this.employeeNo == null || this.employeeNo.equals(employeeNo)) {
                this.reportData.addSipData(lmaOrAma, posCd, siNo, ts, employeeNo, sityype, cusgroupno, stockable, laBioItemCd, amount,empPart, catRepG);
                if (this.frequenzDaten != null) {
                    Date freqBeginDt;
                    // the latest time range starting at or before ts receives the data
                    for ( Iterator iterator = frequenzDaten.descendingKeySet().iterator(); iterator.hasNext(); ) {
                        freqBeginDt = (Date) iterator.next();
                        // A timestamp earlier than every range start matches no key and reaches no
                        // bucket; the range's end date is not consulted here.
                        if (!ts.before(freqBeginDt)) {
                            Frequences frequData = this.frequenzDaten.get(freqBeginDt);
                            frequData.data.addSipData(lmaOrAma, posCd, siNo, ts, employeeNo, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, catRepG);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Registers a contract employee under a POS code; only the first row for a given POS code
         * and employee keeps its name, factor and hours, later rows are ignored.
         */
        private void addEmployee(String posCd, Integer employeeNo, String emplNm, double workingFactor, Double planedWorkingHours) {
            TreeMap<Integer, Employee> empList = this.emps.get(posCd);
            if (empList == null) {
                empList = new TreeMap<Integer, Employee>();
                this.emps.put(posCd, empList);
            }
            Employee emp = empList.get(employeeNo);
            if (emp == null) {
                emp = new Employee();
                empList.put(employeeNo, emp);
                emp.name = emplNm;
                emp.workfactor = workingFactor;
                emp.planedWorkingHours = planedWorkingHours;
            }
        }

        public void setEmployeeMode(String employeeMode) {
            this.employeeMode = employeeMode;
        }

        /**
         * Stores one item mapping under company and department, creating both levels on demand;
         * the category name is passed as null by ItemCategoryMapQuery.
         */
        private void addItemCategoryReportGroupMap(Integer compNo, Integer depNo, String catCd, String catRepCd, String itemCd, String categoryNm, String reportGroupNm) {
            Company com = this.companies.get(compNo);
            if (com == null) {
                com = new Company();
                this.companies.put(compNo, com);
            }
            if (com.departments == null) {
                com.departments = new TreeMap<Integer, Department>();
            }
            Department dep = com.departments.get(depNo);
            if (dep == null) {
                dep = new Department();
                com.departments.put(depNo, dep);
            }
            CategoryReportGroup catRepGroup = new CategoryReportGroup();
            catRepGroup.categoryCd = catCd;
            catRepGroup.reportGroupCd = catRepCd;
            catRepGroup.reportGroupNm = reportGroupNm;
            catRepGroup.categoryNm = categoryNm;
            if (dep.itemCategoryReportGroupMap == null) {
                dep.itemCategoryReportGroupMap = new HashMap<String, CategoryReportGroup>();
            }
            // The item code is the key, so the last row for an item within a department wins.
            dep.itemCategoryReportGroupMap.put(itemCd, catRepGroup);
        }

        /**
         * Creates or completes the unit for a POS code hint; rows with a null hint are only
         * logged, so units without a POS code never get company or department data.
         */
        private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
            if (buPosCd != null) {
                Saloon bu = this.reportData.bus.get(buPosCd);
                if (bu == null) {
                    bu = new Saloon();
                    this.reportData.bus.put(buPosCd, bu);
                }
                // When several units share one POS code hint, the values of the last row processed
                // stay in place.
                bu.buName = buNm;
                bu.companyNo = compNo;
                bu.departmentNo = depNo;
                bu.businessunitNo = buNo;
            } else {
                System.err.println("buPosCd is null");
            }
        }

        public TreeMap<String, TreeMap<Integer, Employee>> getEmps() {
            return this.emps;
        }

        public BVModelData getReportData() {
            return this.reportData;
        }

        public TreeMap<Date, Frequences> getFrequenzDaten() {
            return this.frequenzDaten;
        }
    }

    /**
     * Loads invoice headers within the date range, optionally narrowed to one POS code, to the
     * login's visible units and by the extra SQL filter, and stores each as an SI.
     */
    private class SIQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;

        public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.sql = "\t\tSELECT  \r\n";
            // Column order must match the positional reads in processResult: POS code, invoice id,
            // type, timestamp, gross, customer group.
            this.sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";
            this.sql += "\tfrom sales_invs h \r\n";
            // This join limits invoices to business units whose user groups include the given
            // login; its four placeholders are bound first in setPreparedStatementParams.
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no  \r\n";
                this.sql += "\t       ,b.pos_cd_hint  \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                // coalesce(?, b.company_no) compares the company with itself when the company
                // parameter is null, so all companies pass.
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\th.tenant_no = ? ";
            if (posCd != null) {
                this.sql += "  \t\tAND h.pos_cd = ? ";
            }
            // Both sides are cast to DATE, so the range covers whole days and includes both the
            // from and the to day.
            this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
            if (this.filterSql!=null) {
                // The filter text is appended last, so its placeholders follow the date
                // parameters.
                this.sql += this.filterSql.getSql();
            }
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Converts one row into an SI and registers it under its POS code and invoice number.
         */
        public void processResult(ResultSet r) throws SQLException {
            SI si = new SI();
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type = r.getInt(pos++);
            si.ts = new Date(r.getTimestamp(pos++).getTime());
            // The invoice's gross is negated for type 2, matching the sign flip that SIPQuery
            // applies to positions.
            si.gross = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);
            si.cusgroupno = r.getInt(pos++);
            // A customer group of 0, which getInt also returns for SQL NULL, is treated as group
            // 1.
            if (si.cusgroupno == 0) {
                si.cusgroupno = 1;
            }
            si.sityype = type;
            this.m.addSI(posCd, siNo, si);
        }

        /**
         * Header rows need no work after the result set ends.
         */
        public void process() {
        }

        /**
         * Parameter order mirrors the SQL text: login-filter parameters if a login is set, then
         * tenant, optional POS code, from date, to date and the filter's own parameters.
         */
        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql!=null) {
                // setFilterParameter receives the next free index and returns the index after its
                // own parameters.
                qp = this.filterSql.setFilterParameter(ps,qp);
            }
        }
    }

    /**
     * Streams invoice positions ordered by POS code, invoice and position, collecting the
     * positions of one invoice and handing each completed group to processSi.
     */
    private class SIPQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;
        /**
         * Grouping state across processResult calls: the positions collected so far and the POS
         * code and invoice they belong to.
         */
        private TreeMap<Integer, SIP> sips = null;
        private Integer currentSiNo = null;
        private String currentPosCd = null;

        public SIPQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.sql = "\t\tSELECT  \r\n";
            // Column order must match processResult: POS code, invoice id, type, position id,
            // gross, stockable, amount, consulting employee, item code.
            this.sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd ";
            this.sql += " from sales_inv_positions p\r\n";
            this.sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no  \r\n";
                this.sql += "\t       ,b.pos_cd_hint  \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\th.tenant_no = ? ";
            if (posCd != null) {
                this.sql += "  \t\tAND h.pos_cd = ? ";
            }
            this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";
            if (this.filterSql!=null) {
                this.sql += this.filterSql.getSql();
            }
            // processResult depends on this ordering; without it one invoice could be split into
            // several groups and processSi would fail on the second one after the first removed
            // the invoice.
            this.sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Builds a SIP from the row and either adds it to the open invoice group or, when POS code
         * or invoice number changes, allocates the finished group first and starts a new one.
         */
        public void processResult(ResultSet r) throws SQLException {
            SIP sip = new SIP();
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type = r.getInt(pos++);
            Integer sipNo = r.getInt(pos++);
            // Type-2 invoices have both gross and amount negated, so they reduce the totals they
            // are booked into.
            sip.gross = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);
            sip.stockable = r.getInt(pos++);
            sip.amount = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);

            // The column is checked for SQL NULL first because getInt would turn NULL into 0,
            // which would look like a real employee number.
            if (r.getObject(pos) != null) {
                sip.consultingEmployeeNo = new Integer(r.getInt(pos));
            }
            pos++;
            sip.itemCd = r.getString(pos++);
            // On the first row no group exists yet, so an empty map is created.
            if (this.currentPosCd == null) {
                this.sips = new TreeMap<Integer, BVReport.SIP>();
            }
            // rows are ordered by invoice, so a new invoice closes the collected positions of the previous one
            if ((this.currentPosCd != null && !posCd.equals(this.currentPosCd)) ||
                    (this.currentSiNo != null && siNo.intValue() != this.currentSiNo.intValue())) {
                // The finished group belongs to the previous row's POS code and invoice, still
                // held in the current fields until they are updated below.
                this.m.processSi(this.currentPosCd, this.currentSiNo, this.sips);
                this.sips = new TreeMap<Integer, BVReport.SIP>();
                this.sips.put(sipNo, sip);

            } else {
                this.sips.put(sipNo, sip);
            }
            this.currentPosCd = posCd;
            this.currentSiNo = siNo;
        }

        /**
         * Called after the last row, since the last invoice has no following row to trigger it; an
         * empty result leaves sips null and nothing happens.
         */
        public void process() {
            if (this.sips != null && this.sips.size() > 0) {
                this.m.processSi(this.currentPosCd, this.currentSiNo, this.sips);
            }
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql!=null) {
                qp = this.filterSql.setFilterParameter(ps,qp);
            }
        }
    }

    /**
     * Reads operating-employee work records for positions of invoices in range and attaches each
     * employee to its invoice position in the model.
     */
    private class OPEQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;
        private Integer employeeNo;

        public OPEQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql,Integer employeeNo) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.employeeNo=employeeNo;
            this.sql = "\t\tSELECT  \r\n";
            this.sql += "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO ";
            this.sql += "\tfrom sales_inv_positions p\r\n";
            this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
            // Work records join through the invoice's delivery-note id and match the position id
            // to the delivery-note position id.
            this.sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no  \r\n";
                this.sql += "\t       ,b.pos_cd_hint  \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\th.tenant_no = ? ";
            if (posCd != null) {
                this.sql += "  \t\tAND h.pos_cd = ? ";
            }
            this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
            if (this.filterSql!=null) {
                this.sql += this.filterSql.getSql();
            }
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Hands POS code, invoice, position and employee to addOPE, which requires the invoice to
         * have been stored by SIQuery.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            Integer sipNo = r.getInt(pos++);
            Integer emplNo = r.getInt(pos++);
            this.m.addOPE(posCd, siNo, sipNo, emplNo);
        }

        public void process() {
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql!=null) {
                qp = this.filterSql.setFilterParameter(ps,qp);
            }
        }
    }

    /**
     * Reads payment rows of selected payment types for invoices in range and adds their amounts to
     * the invoice discount totals.
     */
    private class DiscountQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private FilterSqlObject filterSql;
        private Integer companyNo;

        public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.sql = "\t\tSELECT  \r\n";
            this.sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,p.payment_type ,p.sales_credit_points  ";
            this.sql += "\tfrom pos_payments p\r\n";
            this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no  \r\n";
                this.sql += "\t       ,b.pos_cd_hint  \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\th.tenant_no = ? ";
            if (this.posCd != null) {
                this.sql += "\t\tAND h.pos_cd = ? ";
            }
            this.sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
            // Only these three payment types are treated as discounts.
            this.sql += " \t\tAND p.payment_type  in ( 6,12,10) ";
            if (this.filterSql!=null) {
                this.sql += this.filterSql.getSql();
            }
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Adds the row's payment as discount, negated for payments with direction PosPayment.IN; a
         * SALESCREDITVOUCHER payment in that direction counts only when it carries credit points.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int direction = r.getInt(pos++);
            // The payment column is read once, in either branch of the conditional, so the column
            // index stays consistent for the reads that follow.
            double discount = (direction == PosPayment.IN) ? -r.getDouble(pos++) : r.getDouble(pos++);
            int type = r.getInt(pos++);
            int creditPoints = r.getInt(pos++);
            if (type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN) {
                if (creditPoints != 0) {
                    this.m.addSIDiscount(posCd, siNo, discount);
                }
            } else {
                // Every payment that is not an inbound SALESCREDITVOUCHER is added regardless of
                // credit points.
                this.m.addSIDiscount(posCd, siNo, discount);
            }
        }

        public void process() {
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql!=null) {
                qp=this.filterSql.setFilterParameter(ps,qp);
            }
        }
    }

    /**
     * Loads the item-to-category and report-group mapping for the tenant, narrowed to departments
     * visible to the login when one is given.
     */
    private class ItemCategoryMapQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;

        public ItemCategoryMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.sql = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,irg.item_report_group_nm,  irgm.item_cd ";
            this.sql += "\tFROM item_report_group_members\tirgm\t";
            this.sql += "\tjoin item_report_groups\tirg\t";
            this.sql += "\ton \t\tirg.tenant_no = irgm.tenant_no AND irg.company_no = irgm.company_no AND irg.department_no = irgm.department_no AND irg.item_report_category_cd = irgm.item_report_category_cd AND irg.item_report_group_cd = irgm.item_report_group_cd\t";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
            }
            // The SQL selects rows by tenant and the optional login join only.
            this.sql += "\twhere ";
            this.sql += " \t\tirgm.tenant_no = ? ";
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Reads company, department, category, group code, group name and item in the selected
         * column order and stores them via addItemCategoryReportGroupMap.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            String catCd = r.getString(pos++);
            String catRepCd = r.getString(pos++);
            String catRepNm = r.getString(pos++);
            String itemCd = r.getString(pos++);
            this.m.addItemCategoryReportGroupMap(compNo, depNo, catCd, catRepCd, itemCd, null, catRepNm);
        }

        public void process() {
        }

        /**
         * Only the login-filter parameters and the tenant are bound, in the order they appear in
         * the SQL.
         */
        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
        }
    }

    /**
     * Loads all business units of the tenant, or only those visible to the login, with their POS
     * code hint as the key into the model.
     */
    private class PosBuMapQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;

        public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.sql = "\tSELECT bu.company_no, bu.department_no , bu.businessunit_no, bu.businessunit_nm, bu.pos_cd_hint ";
            this.sql += "\tFROM businessunits\tbu\t";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=bu.tenant_no and buFilter.company_no=bu.company_no and buFilter.department_no=bu.department_no and buFilter.businessunit_no=bu.businessunit_no  \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\tbu.tenant_no = ? ";
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * A NULL company, department or unit number arrives as 0 through getInt.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            Integer buNo = r.getInt(pos++);
            String buNm = r.getString(pos++);
            String buPosCd = r.getString(pos++);
            this.m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd);
        }

        public void process() {
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
        }
    }

    /**
     * Counts enabled discount-reduction properties among the tenant's units and sets the
     * model-wide reduceRevByDiscount flag from the count.
     */
    private class DiscountHandlingQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;

        public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo,FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            // count(*) always yields exactly one row, so processResult runs once and the flag is
            // set even when nothing matches.
            this.sql = "\tSELECT count(*)  ";
            this.sql += "\tFROM businessunit_properties\tbu\t";
            if (userLoginNm != null) {
                this.sql += "\tjoin (SELECT b.tenant_no \r\n";
                this.sql += "\t        ,b.company_no \r\n";
                this.sql += "\t        ,b.department_no \r\n";
                this.sql += "\t        ,b.businessunit_no \r\n";
                this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
                this.sql += "\t        join businessunits b  \r\n";
                this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
                this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
                this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                this.sql += "\t                                         FROM user_group_members \r\n";
                this.sql += "\t                                          WHERE tenant_no =? \r\n";
                this.sql += "\t                                          AND login_nm = ? ) \r\n";
                this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
                this.sql += "\t    \t\t    ,b.company_no \r\n";
                this.sql += "\t    \t\t\t,b.department_no \r\n";
                this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
                this.sql += "\t   ) buFilter   \r\n";
                this.sql += "\t   on buFilter.tenant_no=bu.tenant_no and buFilter.company_no=bu.company_no and buFilter.department_no=bu.department_no and buFilter.businessunit_no=bu.businessunit_no  \r\n";
            }
            this.sql += "\twhere ";
            this.sql += " \t\tbu.tenant_no = ? ";
            // The property must be named REDUCE_REV_BY_DISCOUNT and have the string value '1'; any
            // other value leaves it uncounted.
            this.sql += " \tAND\tbu.property = 'REDUCE_REV_BY_DISCOUNT' ";
            this.sql += " \tAND\tbu.property_value = '1' ";
            if (this.filterSql!=null) {
                this.sql += this.filterSql.getSql();
            }
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * A single matching unit is enough to switch discount scaling on for every invoice of the
         * run.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            int cnt = r.getInt(pos++);
            if (cnt > 0) {
                this.m.reduceRevByDiscount = true;
            } else {
                this.m.reduceRevByDiscount = false;
            }
        }

        public void process() {
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.filterSql!=null) {
                qp=this.filterSql.setFilterParameter(ps,qp);
            }
        }
    }

    /**
     * Loads employees whose contracts overlap the report period, grouped by the POS code hint of
     * the contract's business unit, with the highest work factor and planned weekly hours found.
     */
    private class EmployeeQuery implements IQuery {
        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        @SuppressWarnings("unused")
        private String posCd;
        private Integer tenantNo;
        private FilterSqlObject filterSql;
        private Integer companyNo;
        @SuppressWarnings("unused")
        private String employeeMode;
        private Integer employeeNo;

        public EmployeeQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, String employeeMode, FilterSqlObject filterSql, Integer employeeNo) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.employeeMode = employeeMode;
            this.employeeNo=employeeNo;
            this.sql = "";
            // coalesce sets a missing work factor to 1.0 before max, so one contract without a
            // factor makes the result at least 1.0.
            this.sql += "\t\tSELECT\tb.pos_cd_hint as pos_cd, e.employee_no,e.employee_nm, max(coalesce(ec.work_factor,1.0)) workf, max(planed_week_working_hours) planed_week_working_hours  \r\n";
            this.sql += "\t\tFROM  \r\n";
            this.sql += "\t\t\t\temployees e \r\n";
            this.sql += "\t\tJOIN\temployee_contracts ec \r\n";
            this.sql += "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n";
            this.sql += "\t\t\tAND e.company_no = ec.company_no \r\n";
            this.sql += "\t\t\tAND e.employee_no = ec.employee_no \r\n";
            this.sql += "\t\tJOIN\tbusinessunits b \r\n";
            this.sql += "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n";
            this.sql += "\t\t\tAND b.company_no = ec.company_no \r\n";
            this.sql += "\t\t\tAND b.department_no = ec.department_no \r\n";
            this.sql += "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n";
            // This and the next condition select contracts that overlap the period: starting on or
            // before the to date and ending on or after the from date, with an open end treated as
            // today.
            this.sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";
            this.sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n";
            this.sql += "\t\tAND   e.tenant_no=? \r\n";
            if (employeeNo!=null) {
                this.sql += "\t\tAND   e.employee_no=? \r\n";
            }
            // Grouping by POS code hint lets an employee with contracts at several units appear
            // once per unit.
            this.sql += "\t\tGROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no,employee_nm \r\n";
        }

        public String getSql() {
            return this.sql;
        }

        /**
         * Reads the row and registers the employee through addEmployee, defaulting the factor to 1
         * and the hours to null when the columns are NULL.
         */
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer employeeNo = r.getInt(pos++);
            String emplNm = r.getString(pos++);
            double workingFactor = 1;
            Double planedWorkingHours=null;
            if (r.getObject(pos) != null) {
                workingFactor = r.getDouble(pos);
            }
            pos++;
            if (r.getObject(pos) != null) {
                planedWorkingHours = r.getDouble(pos);
            }
            pos++;
            this.m.addEmployee(posCd, employeeNo, emplNm, workingFactor,planedWorkingHours);
        }

        public void process() {
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            // The to date is bound first because the first placeholder is the contract start
            // condition; the from date follows for the contract end condition.
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setInt(qp++, this.tenantNo);
            if (this.employeeNo!=null) {
                ps.setInt(qp++, this.employeeNo);
            }
        }
    }
}
