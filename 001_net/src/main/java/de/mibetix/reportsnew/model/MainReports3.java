/*
 * Builds a revenue report for a period, per employee, per point of sale and in total, by loading
 * database rows into an in-memory ReportModel. createModel runs a fixed order of queries. First
 * come the discount-handling flag, the point-of-sale to business-unit map and the item category
 * map. Then it loads invoice headers, their discount payments, operating employees per position
 * and finally the positions. Each finished invoice is passed to processSi, which splits every
 * position's gross across employees through handleSip and adds the same row to the employee, the
 * business unit and the model figures. Employee names, work factors and counts are attached
 * afterwards, and the figures of every level are combined.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;
import de.mibetix.reportsnew.cus.SalesInvFigures;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

import net.taldatec.util.DateUtils;

/**
 * Outer class holding running totals that every ReportModel built from this instance adds to. The
 * inner model and query classes reach these totals directly, and createModel never resets them, so
 * a second createModel call on the same instance keeps adding to the earlier sums.
 */
public class MainReports3 extends ReportBase implements Serializable {

    /**
     * Sum of invoice gross added by addSI, with type 2 invoices already negated by SIQuery.
     */
    double            gross       = 0;
    /**
     * Gross that handleSip has handled: employee shares booked through addEMPl, plus whole
     * positions that no employee mode assigns to anyone.
     */
    double            grossp      = 0;
    /**
     * Sum of position gross over every invoice passed to processSi, before any discount factor is
     * applied.
     */
    double            sipGross    = 0;
    /**
     * Sum of all discounts added by addSIDiscount, over every point of sale.
     */
    double            gdiscount   = 0;

    /**
     * with companyNo businessUnitNo ....
     */
    public class Saloon implements Serializable {

        String         posCd, buName;
        /**
         * addPosBuMap fills buName and these numbers; a Saloon created by addEMPl for a point of
         * sale missing from the business-unit map keeps them null.
         */
        Integer        companyNo, departmentNo, businessunitNo;
        /**
         * Set by createModel to the number of employees with figures at this point of sale; the WF
         * count includes only those whose workfactor is above zero.
         */
        int countEmployees;
        int countEmplyoeesWF;
        /**
         * Receives every employee share booked at this point of sale, so it holds the same rows as
         * all of its employees together.
         */
        SalesInvFigures k = new SalesInvFigures();

        /**
         * gibt die werte weiter into K
         */
        private void addValues(final Integer siNo, final Date ts, final int sityype, final int cusgroupno,
                final int stockable, final String laBioItemCd, final double amount, final double empPart) {
            // The timestamp is cut to its day before it is stored, so all rows of one day share
            // one date key.
            k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
        }

        public String getPosCd() {
            return posCd;
        }

        public String getBuName() {
            return buName;
        }

        public Integer getCompanyNo() {
            return companyNo;
        }

        public Integer getDepartmentNo() {
            return departmentNo;
        }

        public Integer getBusinessunitNo() {
            return businessunitNo;
        }

        public int getCountEmployees() {
            return countEmployees;
        }

        public int getCountEmplyoeesWF() {
            return countEmplyoeesWF;
        }

        public SalesInvFigures getK() {
            return k;
        }
        
        
    }

    /**
     * 
     * to find out itemreportgroup by items
     * 
     */
    class Company implements Serializable {
        TreeMap<Integer, Department> departments;
        TreeSet<String>              posCds;
    }

    /**
     * Maps item code to category and report group for one department, filled by
     * addItemCategoryReportGroupMap and read by getLaBioItemGroup.
     */
    class Department implements Serializable {
        HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap;

    }

    /**
     * One employee's figures at one point of sale; an employee who works at two points of sale
     * gets two separate Employee objects.
     */
    public class Employee implements Serializable {
        Integer              no;
        String               name;
        /**
         * Stays 0 until addEmployee sets 1.0 and EmployeeWorkfactorQuery overwrites it. An
         * employee found in neither query keeps 0, so createModel does not count them among
         * employees with a work factor.
         */
        double               workfactor;
        /**
         * Null when no overlapping contract is found or the contract has no planned hours.
         */
        Double planedWorkingHours;
        SalesInvFigures      k = new SalesInvFigures();

        private void addValues(final Integer siNo, final Date ts, final int sityype, final int cusgroupno,
                final int stockable, final String laBioItemCd, final double amount, final double empPart) {
            // Same row as the business-unit call in addEMPl, so employee and business-unit figures
            // stay in step.
            k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
        }

        public SalesInvFigures getK() {
            return k;
        }

        public String getName() {
            return name;
        }

        public double getWorkfactor() {
            return workfactor;
        }

        public Double getPlanedWorkingHours() {
            return planedWorkingHours;
        }
        
        
        
        
    }

    /**
     * 
     * Buchungssatz enthält SIPs
     * 
     */
    class SI implements Serializable {
        /**
         * Invoice time read by SIQuery; its day is the date key of every row booked from this
         * invoice.
         */
        Date              ts;
        double            gross;
        int               cusgroupno;
        double            discount;
        /**
         * SIQuery replaces the default 1 with the invoice type, which the query coalesces to 1
         * when it is NULL.
         */
        int               sityype        = 1;
        /**
         * Keyed by position number and filled only by addOPE with operating employees. The
         * positions with prices come separately from SIPQuery, and processSi matches the two by
         * position number.
         */
        TreeMap<Integer, SIP> sips   = new TreeMap<Integer, SIP>();

        public void addSIP(Integer posNo, SIP sip) {
            sips.put(posNo, sip);
        }
    }

    /**
     * hält verweis auf mitarbeiter
     */
    class SIP implements Serializable {
        /**
         * Position gross and amount are negated by SIPQuery for type 2 invoices.
         */
        double             gross;
        Integer            consultingEmployeeNo;
        Integer            consultingProfessionNo;
        int                stockable = 0;
        String             itemCd;
        double             amount;
        /**
         * One entry per work record row in arrival order; duplicates are kept, so an employee with
         * two work records on a position receives two shares.
         */
        ArrayList<Integer> operatingEmployeeNo;
        /**
         * Stays null unless a profession filter is set and at least one work record of this
         * position matches it.
         */
        ArrayList<Integer> professionMatchOperatingEmployeeNo = null;
    }

    /**
     * category and report group of an item
     * 
     */
    class CategoryReportGroup implements Serializable {
        String categoryCd;

        String reportGroupCd;
    }
    
    
    /**
     * Raw data model of the report
     */
    public class ReportModel implements Serializable {
        Date                             from;
        Date                             to;
        /**
         * "operatingEmployee" splits positions across work-record employees, and
         * "consultingEmployee" books them to the position's employee. Any other value, null
         * included, books no employee figures and only adds gross to grossp.
         */
        String                           employeeMode;
        /**
         * Employee filter checked in addEMPl, addEmployee and addEmployeeWorkfactor; null accepts
         * every employee.
         */
        Integer                          employeeNo;
        /**
         * Profession filter applied in addOPE and handleSip; null disables it.
         */
        Integer                          professionNo;
        /**
         * Set by DiscountHandlingQuery before any invoice is processed; processSi reads it to
         * choose the discount factor.
         */
        boolean                          reduceRevByDiscount = false;

        /**
         * pos_cd , sales_inv_id -> SI
         */
        TreeMap<String, TreeMap<Integer, SI>> sis         = new TreeMap<String, TreeMap<Integer, SI>>();
        /**
         * Model-wide figures that receive each row added to any employee.
         */
        SalesInvFigures                  k           = new SalesInvFigures();
        /**
         * pos_cd , employeeno
         */
        TreeMap<String, TreeMap<Integer, Employee>> emps        = new TreeMap<String, TreeMap<Integer, Employee>>();
        /**
         * pos_cd , bus
         */
        TreeMap<String, Saloon> bus = new TreeMap<String, Saloon>();
        
        /**
         * COmpany No to company
         */
        TreeMap<Integer, Company> companies = new TreeMap<Integer, Company>(); 

        /**
         * @param posCd
         * @param siNo
         * @param si
         */
        private void addSI(String posCd, Integer siNo, SI si) {

            // The inner map for a point of sale is created on its first invoice. A repeated
            // invoice number replaces the stored SI, but its gross is still added to the outer
            // total again.
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            if (sisal == null) {
                sisal = new TreeMap<Integer, SI>();
                sis.put(posCd, sisal);
            }
            sisal.put(siNo, si);
            gross += si.gross;

        }

        
        /**
         * Counts the work record rows passed to addOPE.
         */
        int cnt = 0;
        /**
         * @param posCd
         * @param siNo
         * @param posNo
         * @param emplNo
         * @param professionNo
         */
        private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo, Integer professionNo) {
            // Requires the invoice to have been stored by SIQuery first; createModel runs that
            // query earlier with the same filters. An unknown point of sale or invoice would throw
            // a NullPointerException here.
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            SI si = sisal.get(siNo);
            SIP sip = si.sips.get(posNo);
            // A position with several work records reaches this method once per record; only the
            // first call creates the entry, and later calls append further employees.
            if (sip == null){
                sip = new SIP();
                si.sips.put(posNo, sip);
            }
            if (sip.operatingEmployeeNo == null){
                sip.operatingEmployeeNo = new ArrayList<Integer>();
            }
            
            if (emplNo == null){
                System.err.println("emplNo is NULL " + "##########################################");
            }
            sip.operatingEmployeeNo.add(emplNo);
            // An employee whose work-record profession equals the filter is listed a second time
            // in the matching list. handleSip books shares only to listed employees when the
            // filter is set.
            if (this.professionNo != null && this.professionNo.equals(professionNo)){
            	// Profinr passt
            	if (sip.professionMatchOperatingEmployeeNo == null){
            		sip.professionMatchOperatingEmployeeNo  = new ArrayList<Integer>();
            	}
            	sip.professionMatchOperatingEmployeeNo.add(emplNo);
            }
            cnt++;
        }

        /**
         * @param posCd
         * @param siNo
         * @param discount
         */
        private void addSIDiscount(String posCd, Integer siNo, double discount) {
            // Same precondition as addOPE: the invoice must already be stored. Several discount
            // payments on one invoice add up.
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            SI si = sisal.get(siNo);
            si.discount += discount;
            gdiscount += discount;
        }

        /**
         * Distributes the positions of a sales invoice to the employees and removes the invoice afterwards.
         * 
         * @param posCd
         * @param siNo
         * @param sips
         */
        private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
            // Called by SIPQuery once per invoice with that invoice's positions. The matching SI,
            // with its discount and operating employees, must already be in sis.
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            SI si = sisal.get(siNo);
            double siGross = 0;
            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                siGross += sip.gross;
                sipGross  += sip.gross;
            }
            // Gross left after the invoice discount, which is the amount the factor scales
            // positions to.
            double toDistribute = siGross - si.discount;
            double factor = 1;
            // The factor stays 1 for a zero discount, a zero siGross or when the property
            // REDUCE_REV_BY_DISCOUNT is off, so the full position gross is distributed.
            if ((si.discount < 0 || si.discount > 0) && reduceRevByDiscount && siGross != 0) {
                // Example: positions 60 and 40 give siGross 100. With a discount of 10 the factor
                // is 0.9, so the 40 position distributes 36. A discount of -10 from an incoming
                // payment gives a factor of 1.1 instead.
                factor = toDistribute/siGross;
            }


            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                // Copies the operating employees stored by addOPE onto the position object from
                // SIPQuery. A position without work records keeps null lists and is not booked in
                // operating mode.
                SIP sipO = si.sips.get(sipKey);
                if (sipO != null){
                    sip.operatingEmployeeNo = sipO.operatingEmployeeNo;
                    sip.professionMatchOperatingEmployeeNo = sipO.professionMatchOperatingEmployeeNo;
                }
                
                handleSip(posCd, siNo, si, factor, sip, employeeMode);
            
            }
            
            // Dropping the processed invoice keeps the model small. Afterwards sis only holds
            // invoices for which SIPQuery returned no positions.
            sisal.remove(siNo);
        }

        /**
         * 
         * @param employeMode
         */
        private void handleSip(final String posCd, final Integer siNo, final SI si, final double factor, final SIP sip,
                final String employeMode) {
            // Only the operating mode uses cntEmpl; the default of 1 has no effect in the other
            // branches.
            int cntEmpl = 1;
            if ("operatingEmployee".equals(employeMode)) {
                cntEmpl = 0;
                if (sip.operatingEmployeeNo != null) {
                    cntEmpl = sip.operatingEmployeeNo.size();
                }
            }
            // The key combines the invoice number with the item's group. For example, invoice 42
            // with category C and group G gives "42;C;G", and an unmapped item X gives "42;X".
            String laBioItemCd = siNo + ";" + getLaBioItemGroup(posCd, sip.itemCd);
            // verteilen
            double toDistributeOpPos = sip.gross * factor;
            

            if ("operatingEmployee".equals(employeMode) ){
                if (cntEmpl  > 0) {

                    // Example: gross 10.00 over three employees gives part 3.333…, rounded to
                    // 3.33. BigDecimal(double) keeps the exact binary value of the double, so
                    // halves that the double stores slightly low round down.
                    double part = toDistributeOpPos / Integer.valueOf(cntEmpl).doubleValue();
                    BigDecimal b = new BigDecimal(part);
                    b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                    part = b.doubleValue();
                    
                    // The amount is split evenly and rounded in the same way. Unlike the gross, it
                    // gets no remainder correction, so each employee, the last included, records
                    // the same rounded amount.
                    double amount = sip.amount / cntEmpl;
                    b = new BigDecimal(amount);
                    b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                    amount = b.doubleValue();                    
                    

                    // Every employee but the last gets the rounded part. The remainder is reduced
                    // even when the profession filter skips an employee, so a skipped share is
                    // booked nowhere.
                    for (int i=0; i<cntEmpl -1; i++){
                        double empPart = part;
                        // Filterprofnr
                        if (professionNo == null || 
                        		(sip.professionMatchOperatingEmployeeNo != null &&
                        		sip.professionMatchOperatingEmployeeNo.contains(sip.operatingEmployeeNo.get(i)))){ 
                            addEMPl(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(i), si.sityype, si.cusgroupno, sip.stockable,  laBioItemCd, amount, empPart);
                        }
                        toDistributeOpPos -= empPart;
                    }
                    // the last employee gets the rounding remainder
                    double empPart = toDistributeOpPos;
                    
                    // Filterprofnr
                    if (professionNo != null 
                    		&& ( sip.professionMatchOperatingEmployeeNo == null || 
                    				!sip.professionMatchOperatingEmployeeNo.contains(sip.operatingEmployeeNo.get(cntEmpl - 1)))){ 
                   		// Keine passende Profession! -> ignorieren
                    } else {
                    // normal verarbeiten
                    	addEMPl(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(cntEmpl - 1), si.sityype, si.cusgroupno, sip.stockable,  laBioItemCd, amount, empPart);
                    }
                    // Returning here keeps distributed gross out of the final branch. Employee
                    // shares reach grossp only through addEMPl. An operating position with no
                    // employees falls through this if without any booking.
                    return;
                }
            } else if ("consultingEmployee".equals(employeMode) && sip.consultingEmployeeNo != null) {
                	// Filterprofnr
                    if (professionNo == null || // Kein Filter
                    		professionNo.equals(sip.consultingProfessionNo)) { // Profession gleich
                        // The whole scaled position gross and amount go to the single employee
                        // stored on the position, if the profession filter allows.
                        addEMPl(posCd, siNo, si.ts, sip.consultingEmployeeNo, si.sityype, si.cusgroupno, sip.stockable,
                                laBioItemCd, sip.amount, toDistributeOpPos);
                    }
            } else {
                // Reached for other modes and for consulting positions without an employee. The
                // gross only adds to the total and lands in no figures.
                grossp += toDistributeOpPos;
            }
        }

        /**
         * @param posCd
         * @param itemCd
         * @return "categoryCd;reportGroupCd" of the item, or the item code if none is mapped
         */
        private String getLaBioItemGroup(final String posCd, final String itemCd) {
            // Follows point of sale to Saloon, then to company and department, then to the item's
            // mapping. Any missing link falls back to the plain item code. A diagnostic is printed
            // only when the business-unit map or the Saloon is missing.
            if (bus != null) {
                Saloon bu = bus.get(posCd);
                if (bu != null) {
                    if (companies != null && bu.companyNo != null) {
                        Company comp = companies.get(bu.companyNo);
                        if (comp != null) {
                            if (comp.departments != null) {
                                Department dep = comp.departments.get(bu.departmentNo);
                                if (dep != null) {
                                    if (dep.itemCategoryReportGroupMap != null) {
                                        CategoryReportGroup catRepG = dep.itemCategoryReportGroupMap.get(itemCd);
                                        if (catRepG != null) {
                                            return catRepG.categoryCd + ";" + catRepG.reportGroupCd;
                                        }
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
            return itemCd;
        }

        /**
         * @param posCd
         * @param siNo
         * @param employeeNo
         * @param empPart
         */
        private void addEMPl(String posCd, Integer siNo, Date ts, Integer employeeNo, final int sityype, final int cusgroupno, final int stockable,final String laBioItemCd, final double amount, final double empPart) {
            // Null employees and employees rejected by the employee filter are dropped entirely,
            // so they also add nothing to grossp.
            if (employeeNo != null ){
            // Filter
                if (this.employeeNo == null || employeeNo.equals(this.employeeNo)){
            
                    TreeMap<Integer, Employee> empList = emps.get(posCd);
                    if (empList == null) {
                        empList = new TreeMap<Integer, Employee>();
                        emps.put(posCd, empList);
                    }
        
                    Employee emp = empList.get(employeeNo);
                    if (emp == null) {
                        emp = new Employee();
                        empList.put(employeeNo, emp);
                    }

                    emp.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
                    
                    // A point of sale missing from the business-unit map still gets a Saloon, but
                    // without a name or numbers.
                    Saloon bu = bus.get(posCd);
                    if (bu == null){
                        bu = new Saloon();
                        bus.put(posCd, bu);
                    }
                    

                    // The same share goes to employee, business unit and model, so the three
                    // levels see identical rows.
                    bu.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
                    k.addRowData(sityype, stockable, cusgroupno, empPart,  siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
                    // Gesamtstand umbuchen

                    grossp += empPart;
                }
            }
        }


        /**
         * @param compNo
         * @param employeeNo
         * @param emplNm
         */
        private void addEmployee(final Integer compNo, final Integer employeeNo, final String emplNm) {
            // Only names employees that addEMPl already created, across every point of sale of the
            // employee's company. Employees with no booked share are not added. The 1.0 is a
            // default that EmployeeWorkfactorQuery, which runs later, can overwrite.
            if (companies != null){
                Company comp = companies.get(compNo);
                if (comp != null){
                    if (comp.posCds != null){
                        for (String posCd : comp.posCds) {
                            TreeMap<Integer, Employee> empList = emps.get(posCd);
                            if (employeeNo != null){
                                // Filter
                                if (this.employeeNo == null || employeeNo.equals(this.employeeNo)){
                                    if (empList != null){
                                        Employee emp = empList.get(employeeNo);
                                        if (emp != null){
                                            emp.name = emplNm;
                                            emp.workfactor = 1.0;
                                        }
                                    }
                                }
                            }
                        }
        
                    }
                }
            }
        }



        /**
         * @param employeeNo
         * @param workingFactor
         */
        private void addEmployeeWorkfactor(String posCd, final Integer employeeNo, final double workingFactor, final Double planedWorkingHours) {
            // The point of sale comes from the contract's business unit, so a work factor only
            // reaches employees with figures at that same point of sale. Calling this after
            // addEmployee keeps the contract value instead of the 1.0 default.
            TreeMap<Integer, Employee> empList = emps.get(posCd);
            if (employeeNo != null){
                // Filter
                if (this.employeeNo == null || employeeNo.equals(this.employeeNo)){
                    if (empList != null){
                        Employee emp = empList.get(employeeNo);
                        if (emp != null){
                            emp.workfactor = workingFactor;
                            emp.planedWorkingHours = planedWorkingHours;
                        }
                    }
                }
            }
                
        }

        /**
         * @param compNo
         * @param depNo
         * @param catCd
         * @param catRepCd
         * @param itemCd
         */
        private void addItemCategoryReportGroupMap(Integer compNo, Integer depNo, String catCd, String catRepCd, String itemCd) {

            // Companies created here get no posCds set. PosBuMapQuery therefore has to run first;
            // otherwise addPosBuMap would later find the company and add to a null set.
            Company com = companies.get(compNo);
            if (com == null){
                com = new Company();
                companies.put(compNo, com);
            }
            if (com.departments == null){
                com.departments = new TreeMap<Integer, MainReports3.Department>();
            }
            Department dep = com.departments.get(depNo);
            if (dep == null){
                dep = new Department();
                com.departments.put(depNo, dep);
            }
            
            CategoryReportGroup catRepGroup = new CategoryReportGroup();
            catRepGroup.categoryCd = catCd;
            catRepGroup.reportGroupCd = catRepCd;
            if (dep.itemCategoryReportGroupMap == null){
                dep.itemCategoryReportGroupMap = new HashMap<String, MainReports3.CategoryReportGroup>();
            }
            // A repeated item code in one department keeps the mapping of the last row read.
            dep.itemCategoryReportGroupMap.put(itemCd, catRepGroup);
        }

        /**
         * @param compNo
         * @param depNo
         * @param buNo
         * @param buNm
         * @param buPosCd
         */
        private void addPosBuMap(Integer compNo,  Integer depNo, Integer buNo, String buNm, String buPosCd) {
            // Several business units sharing one pos_cd_hint overwrite each other's name and
            // numbers, and the last row read wins. The point of sale is still added to each row's
            // company.
            Saloon bu = bus.get(buPosCd);
            if (bu == null){
                bu = new Saloon();
                bus.put(buPosCd, bu);
            }
            bu.buName = buNm;
            bu.companyNo = compNo;
            bu.departmentNo = depNo;
            bu.businessunitNo = buNo;
            
            if (companies == null){
                companies = new TreeMap<Integer, MainReports3.Company>();
            }
            Company comp = companies.get(compNo);
            if (comp == null){
                comp = new Company();
                comp.posCds = new TreeSet<String>();
                companies.put(compNo, comp);
            }
            comp.posCds.add(buPosCd);
        }

        /**
         * @param employeeMode
         */
        public void setEmployeeMode(String employeeMode) {
            this.employeeMode = employeeMode;
        }

        public TreeMap<String, TreeMap<Integer, Employee>> getEmps(){
            return emps;
        }
        
        public SalesInvFigures getK() {
            return k;
        }
        
        public TreeMap<String, Saloon> getBus(){
            return bus;
        }
        
    }

    /**
     * Loads invoice headers in the period into the model, one addSI call per row.
     */
    private class SIQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private Date        fromDt;
        private Date        toDt;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private Integer     companyNo;

        private FilterSqlObject filterSql;

        public SIQuery(ReportModel m, final String posCd, final Date from, final Date to, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {

            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            sql = "\t\tSELECT  \r\n";

            // processResult reads these columns by position, so their order must match the getter
            // calls.
            sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";

            sql += "\tfrom sales_invs h \r\n";
            // With a login name, only invoices of business units linked to one of the user's
            // groups are kept, matched through department and pos_cd_hint.
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                // A null company number turns coalesce into a comparison of the column with
                // itself, so every company passes.
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";

            if (posCd != null) {
                sql += "  \t\tAND h.pos_cd = ? ";
            }

            // From and to are midnight values, and the upper bound is to plus one day. The whole
            // last day is therefore included, along with rows stamped exactly at the following
            // midnight.
            sql += " \t\tAND h.sales_inv_ts  >=  ?  AND h.sales_inv_ts  <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, ?)} ";

            if (filterSql != null) {
                // The filter fragment is appended as given; its placeholders are bound last,
                // starting from the index reached here.
                sql += filterSql.getSql();
            }

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {
            SI si = new SI();

            int pos = 1;

            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type = r.getInt(pos++);

            si.ts = new Date(r.getTimestamp(pos++).getTime());
            // Type 2 invoices are stored negated, so 25.00 becomes -25.00 and reduces every total
            // they reach.
            si.gross = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
            si.cusgroupno = r.getInt(pos++);
            // getInt returns 0 for SQL NULL, so a missing customer group is booked as group 1.
            if (si.cusgroupno == 0)
                si.cusgroupno = 1;

            si.sityype = type;

            m.addSI(posCd, siNo, si);

        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            // Parameters are bound in the order the placeholders appear: the four for the user
            // filter, then tenant, point of sale, the two dates and the filter's own.
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);

            if (posCd != null) {
                ps.setString(qp++, posCd);
            }

            ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));

            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }

        }

        /**
         * Nothing is left to finish, because every row is stored as soon as it is read.
         */
        @Override
        public void process() {
            
        }

    }

    /**
     * Reads invoice positions sorted by invoice and hands each complete invoice to processSi, so
     * distribution happens while rows stream in.
     */
    private class SIPQuery implements IQuery {

        private ReportModel           m;
        private String                sql;

        private Date                  fromDt;
        private Date                  toDt;
        private String                userLoginNm;
        private String                posCd;
        private Integer               tenantNo;
        private Integer               companyNo;

        private FilterSqlObject       filterSql;
        /**
         * Positions of the invoice currently being collected, with its key kept in the two fields
         * below; all three persist between processResult calls.
         */
        private TreeMap<Integer, SIP> sips         = null;
        private Integer               currentSiNo  = null;
        private String                currentPosCd = null;

        public SIPQuery(ReportModel m, final String posCd, final Date from, final Date to, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            sql = "\t\tSELECT  \r\n";

            sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd ,p.profession_no";

            sql += " from sales_inv_positions p\r\n";

            sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";

            if (posCd != null) {
                sql += "  \t\tAND h.pos_cd = ? ";
            }

            sql += " \t\tAND h.sales_inv_ts  >=  ?  AND h.sales_inv_ts  <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, ?)} ";

            if (filterSql != null) {
                sql += filterSql.getSql();
            }
            
            // The sort is required because an invoice counts as complete when the next row has a
            // different key. Unsorted rows would split one invoice into several processSi calls.
            sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            SIP sip = new SIP();
            int pos = 1;

            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type = r.getInt(pos++);

            Integer sipNo = r.getInt(pos++);

            // Gross and amount are negated for type 2, like the invoice header in SIQuery.
            sip.gross = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
            sip.stockable = r.getInt(pos++);
            sip.amount = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);

            // getObject is checked first because getInt would turn NULL into 0. A null employee
            // lets handleSip skip consulting booking.
            if (r.getObject(pos) != null)
                sip.consultingEmployeeNo = new Integer(r.getInt(pos));
            pos++;

            sip.itemCd = r.getString(pos++);

            if (r.getObject(pos) != null)
                sip.consultingProfessionNo = new Integer(r.getInt(pos));
            pos++;

            // The first row creates the collection map; later invoices get a fresh map when the
            // previous one is flushed.
            if (currentPosCd == null) {
                sips = new TreeMap<Integer, SIP>();
            }

            // rows are ordered by invoice; a new invoice flushes the positions of the previous one
            if ((currentPosCd != null && !posCd.equals(currentPosCd))
                    || (currentSiNo != null && siNo.intValue() != currentSiNo.intValue())) {

                // The invoice flushed here is the previous one, taken from currentPosCd and
                // currentSiNo, which still hold the earlier row's key.
                m.processSi(currentPosCd, currentSiNo, sips);
               
                // new
                sips = new TreeMap<Integer, SIP>();
                sips.put(sipNo, sip);

            } else {
                sips.put(sipNo, sip);
            }

            // Remembers this row's key so the next row can tell whether a new invoice starts.
            currentPosCd = posCd;
            currentSiNo = siNo;


        }

        /**
         * Flushes the last invoice, which no following row triggered. If no rows were read, sips
         * is still null and nothing happens.
         */
        public void process() {
            if (sips != null && sips.size() > 0) {
                m.processSi(currentPosCd, currentSiNo, sips);
            }
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);

            if (posCd != null) {
                ps.setString(qp++, posCd);
            }

            ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));

            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }

        }

    }

    /**
     * Reads operating employees per invoice position from the work records of the invoice's
     * delivery note, one addOPE call per record.
     */
    private class OPEQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private Date        fromDt;
        private Date        toDt;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private Integer     companyNo;

        private FilterSqlObject filterSql;

        public OPEQuery(ReportModel m, final String posCd, final Date from, final Date to, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            sql = "\t\tSELECT  \r\n";

            sql += "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO,  wr.operating_profession_no  ";

            sql += "\tfrom sales_inv_positions p\r\n";

            sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
            // Work records are joined by the invoice's delivery note and by a delivery-note
            // position id equal to the invoice position id.
            sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";

            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";

            if (posCd != null) {
                sql += "  \t\tAND h.pos_cd = ? ";
            }

            sql += " \t\tAND h.sales_inv_ts  >=  ?  AND h.sales_inv_ts  <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, ?)} ";

            if (filterSql != null) {
                sql += filterSql.getSql();
            }

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            Integer sipNo = r.getInt(pos++);
            // getInt yields 0 for SQL NULL, so a record without an employee or profession passes
            // 0, not null.
            Integer emplNo = r.getInt(pos++);
            Integer profNo = r.getInt(pos++);

            m.addOPE(posCd, siNo, sipNo, emplNo, profNo);

        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);

            if (posCd != null) {
                ps.setString(qp++, posCd);
            }

            ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));

            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }
        }

        @Override
        public void process() {
            
        }
    }

    /**
     * Loads the item to category and report-group mapping of the whole tenant, without a period,
     * limited by the user's groups at department level when a login is given.
     */
    private class ItemCategoryMapQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private Integer     companyNo;

        private FilterSqlObject filterSql;

        public ItemCategoryMapQuery(ReportModel m, final String posCd, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {

            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            // Columns are read by position in processResult, so this order must be kept.
            sql = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,  irgm.item_cd ";
            sql += "\tFROM item_report_group_members\tirgm\t";
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t   ) buFilter   \r\n";
                // This join filters only on company and department, because the mapping table has
                // no business unit.
                sql += "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
            }

            sql += "\twhere ";
            sql += " \t\tirgm.tenant_no = ? ";

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            String catCd = r.getString(pos++);
            String catRepCd = r.getString(pos++);
            String itemCd = r.getString(pos++);

            // Each row adds or replaces one item mapping in its company and department.
            m.addItemCategoryReportGroupMap(compNo, depNo, catCd, catRepCd, itemCd);
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);

        }

        @Override
        public void process() {
            
        }

    }

    /**
     * Bezieht posCd auf Businessunits
     */
    private class PosBuMapQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private Integer     companyNo;

        private FilterSqlObject filterSql;

        public PosBuMapQuery(ReportModel m, final String posCd, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            // Rows map business units to points of sale through pos_cd_hint; processResult reads
            // these columns in this order.
            sql = "\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";
            sql += "\tFROM businessunits\th\t";
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t    \t\t\t,b.businessunit_no \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            if (filterSql != null) {
                sql += filterSql.getSql();
            }
        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            Integer buNo = r.getInt(pos++);
            String buNm = r.getString(pos++);
            String buPosCd = r.getString(pos++);
            // Business units without a point-of-sale hint are skipped, since no invoice could be
            // attributed to them.
            if (buPosCd != null) {
                m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd);
            }
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);
            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }
        }

        @Override
        public void process() {
            
        }

    }

    /**
     * Liest, ob der Umsatz um Rabatte reduziert wird (REDUCE_REV_BY_DISCOUNT)
     */
    private class DiscountHandlingQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private Integer     companyNo;

        private FilterSqlObject filterSql;

        public DiscountHandlingQuery(ReportModel m, final String posCd, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            // count(*) always returns exactly one row, so processResult runs once and always sets
            // the flag.
            sql = "\tSELECT count(*)  ";
            sql += "\tFROM businessunit_properties\th\t";
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t    \t\t\t,b.businessunit_no \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            // Only properties with value '1' are counted.
            sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
            sql += " \tAND\th.property_value = '1' ";
            if (filterSql != null) {
                sql += filterSql.getSql();
            }
        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            int cnt = r.getInt(pos++);
            // One matching property row anywhere in scope turns discount reduction on for the
            // whole model, not only for that business unit.
            if (cnt > 0) {
                m.reduceRevByDiscount = true;
            } else {
                m.reduceRevByDiscount = false;
            }

        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }

            ps.setInt(qp++, tenantNo);
            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }
        }

        @Override
        public void process() {
            
        }

    }

    /**
     * Reads discount-like payments of the invoices in the period and adds them to their invoice
     * and to the global discount total.
     */
    private class DiscountQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private Date        fromDt;
        private Date        toDt;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private FilterSqlObject filterSql;
        private Integer     companyNo;

        public DiscountQuery(ReportModel m, final String posCd, final Date from, final Date to, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            sql = "\t\tSELECT  \r\n";

            sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment,p.payment_type ,p.sales_credit_points  ";

            sql += "\tfrom pos_payments p\r\n";

            sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";

            if (this.posCd != null) {
                sql += "\t\tAND h.pos_cd = ? ";
            }

            sql += "\t\tAND h.sales_inv_ts  >=  ?  AND h.sales_inv_ts  <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, ?)}  ";
            // Only these three payment types count as discounts.
            sql += " \t\tAND p.payment_type in ( 6,12,10) ";

            if (filterSql != null) {
                sql += filterSql.getSql();
            }

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);

            int direction = r.getInt(pos++);

            // Incoming payments are negated. For example, an incoming 5.00 adds -5.00 to the
            // invoice discount and so raises the factor in processSi.
            double discount = (direction == PosPayment.IN) ? -r.getDouble(pos++) : r.getDouble(pos++);
            int type = r.getInt(pos++);
            int creditPoints = r.getInt(pos++);
            // An incoming sales credit voucher counts only when it carries credit points; every
            // other listed payment always counts.
            if (type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN){ //Credit Points
                if (creditPoints != 0){
                    m.addSIDiscount(posCd, siNo, discount);
                }
            } else {
                m.addSIDiscount(posCd, siNo, discount);
            }
        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
            int qp = 1;
            if (userLoginNm != null) {
                ps.setInt(qp++, tenantNo);
                ps.setObject(qp++, companyNo);
                ps.setInt(qp++, tenantNo);
                ps.setString(qp++, userLoginNm);
            }
            ps.setInt(qp++, tenantNo);

            if (posCd != null) {
                ps.setString(qp++, posCd);
            }

            ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));

            if (filterSql != null) {
                qp = filterSql.setFilterParameter(ps, qp);
            }
        }

        @Override
        public void process() {
            
        }

    }

    /**
     * Runs the report by hand with fixed connection settings, period, point of sale and login. It
     * prints the serialized size of the model and an XML block per point of sale with its
     * employees.
     */
    public void call() {
        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet";
        String user = "sa";
        String pwd = "<password>";
        Connection connection = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String employeeMode = "operatingEmployee";


        String userLoginNm = null;
        userLoginNm = "mibetix";
        String posCd = "0";
        Integer tenantNo = new Integer(1);
        Date fromDt = null;
        Date toDt = null;
        try {
            fromDt = sdf.parse("2020-08-01");
            toDt = sdf.parse("2020-09-01");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Integer companyNo = null;

        FilterSqlObject filterSql = null;
        try {
            connection = getConnection(driver, url, user, pwd);
            ReportModel m = createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode,
                    filterSql, null, null);

            // ReportModel is a non-static inner class, so writing it also writes the enclosing
            // MainReports3 instance and its totals.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oout = new ObjectOutputStream(bout);
            oout.writeObject(m);
            oout.flush();
            bout.flush();
            System.err.println(bout.toByteArray().length);
            
            for (String posCdKey : m.bus.keySet()) {
                Saloon s = m.bus.get(posCdKey);
                System.err.println("############s.k.customerSIType1.size()" + s.k.customerSIType1.size());
                System.err.println("############s.k.customerSIType2.size()" + s.k.customerSIType2.size());

                System.err.println("<pos>");
                System.err.println("<posCd>" + posCdKey + "</posCd>");
                System.err.println(s.k.toXml());
                // Points of sale whose invoices booked no employee rows have no entry in emps and
                // print only their own figures.
                if (m.emps.get(posCdKey) != null){
                for (Integer empKey : m.emps.get(posCdKey).keySet()) {
                    Employee e = m.emps.get(posCdKey).get(empKey);
                    System.err.println("<employee>");
                    System.err.println("<employee_no>" + empKey+ "</employee_no>");
                    System.err.println("<employee_nm>" + e.name + "</employee_nm>");
                    System.err.println(e.k.toXml());
                    System.err.println("</employee>");
                }
                }
                System.err.println("</pos>");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        finally {
            // The connection is closed in finally, so it is also released when building the model
            // fails.
            closeConnection(connection);
        }

    }

    /**
     * The query order is load-bearing. The discount flag must be set before positions are
     * processed, and both maps must exist before getLaBioItemGroup runs. Headers, discounts and
     * work records must be stored before SIPQuery distributes positions, and employees must exist
     * before names and work factors are attached.
     */
    public ReportModel createModel(Connection connection, String posCd, Date fromDt, Date toDt, String userLoginNm,
            Integer tenantNo, Integer companyNo, String employeeMode, FilterSqlObject filterSql, Integer employeeNo, Integer profNo) {
        ReportModel m = new ReportModel();
        m.setEmployeeMode(employeeMode);

        m.employeeNo = employeeNo;
        m.professionNo = profNo;

        // Cutting both dates to midnight gives the day-based window used by the period queries.
        fromDt = DateUtils.stripTime(fromDt);
        toDt = DateUtils.stripTime(toDt);

        System.err.println("DiscountHandlingQuery");
        super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
        
        System.err.println("BuQuery");
        // This must precede ItemCategoryMapQuery, so that companies are created with their
        // point-of-sale sets.
        super.readTable(connection, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
        System.err.println("CategoryReportGroupQuery");
        super.readTable(connection, new ItemCategoryMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));

        System.err.println("SIQuery");
        super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
        System.err.println("DiscountQuery");
        super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));

        // read and store si position
        if ("operatingEmployee".equals(employeeMode)) {
            System.err.println("OPEQuery");
            super.readTable(connection, new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
        }
        System.err.println("SIPQuery");
        super.readTable(connection, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));

        // Names and work factors are loaded whenever any mode is set, even though only the two
        // known modes create employees.
        if (employeeMode != null) {
            System.err.println("Employee");
            super.readTable(connection, new EmployeeQuery(m, tenantNo));
            System.err.println("EmployeeWorkfactor");
            super.readTable(connection, new EmployeeWorkfactorQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql));

        }

        
        for (String posCdKey : m.bus.keySet()) {
            Saloon s = m.bus.get(posCdKey);
            s.countEmployees = 0;
            int cntEmplWf = 0;
            if (m.emps.get(posCdKey) != null){
                s.countEmployees = m.emps.get(posCdKey).size();
                for (Integer empKey : m.emps.get(posCdKey).keySet()) {
                    Employee e = m.emps.get(posCdKey).get(empKey);
                    // Each employee's figures are combined with that employee's work factor, which
                    // is 0 for an employee found by no work-factor or name query.
                    e.k.combineFigures(e.workfactor);
                     if (e.workfactor > 0){
                         cntEmplWf ++;
                     }
                }
            }
            s.countEmplyoeesWF = cntEmplWf;
            // Business-unit and model figures are combined with factor 1.0 after the employee
            // loop.
            s.k.combineFigures(1.0);
        }

        m.k.combineFigures(1.0);
        return m;

    }

    /**
     * Reads every employee of the tenant, without user or point-of-sale filtering, and attaches
     * names to those the model already holds.
     */
    private class EmployeeQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private Integer     tenantNo;

        public EmployeeQuery(ReportModel m, final Integer tenantNo) {
            this.m = m;
            this.tenantNo = tenantNo;

            sql = "";
            sql += "\t\tSELECT company_no,\temployee_no, employee_nm ";
            sql += "\t\tFROM  \r\n";
            sql += "\t\t\t\temployees e \r\n";
            sql += "\t\tWHERE   e.tenant_no=? \r\n";

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            Integer companyNo = r.getInt(pos++);
            Integer employeeNo = r.getInt(pos++);
            String employeeNm = r.getString(pos++);


            m.addEmployee(companyNo, employeeNo, employeeNm);

        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {

            int qp = 1;
            ps.setInt(qp++, tenantNo);
        }

        @Override
        public void process() {
            
        }

    }


    /**
     * Reads each employee's work factor and planned weekly hours for every point of sale where
     * they hold a contract overlapping the period.
     */
    private class EmployeeWorkfactorQuery implements IQuery {

        private ReportModel m;
        private String      sql;
        private Date        fromDt;
        private Date        toDt;
        private String      userLoginNm;
        private String      posCd;
        private Integer     tenantNo;
        private FilterSqlObject filterSql;
        private Integer     companyNo;
        private String      employeeMode;

        public EmployeeWorkfactorQuery(ReportModel m, final String posCd, final Date from, final Date to,
                final String userLoginNm, final Integer tenantNo, final Integer companyNo,
                final String employeeMode, final FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            this.employeeMode = employeeMode;

            sql = "";
            // Several overlapping contracts at one point of sale collapse into one row holding the
            // largest work factor and the largest planned hours. A NULL work factor counts as 1.0.
            sql += "\t\tSELECT\t b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf, max(planed_week_working_hours) planed_week_working_hours  \r\n";
            sql += "\t\tFROM  \r\n";
            sql += "\t\t\t\temployees e \r\n";
            sql += "\t\tJOIN\temployee_contracts ec \r\n";
            sql += "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n";
            sql += "\t\t\tAND e.company_no = ec.company_no \r\n";
            sql += "\t\t\tAND e.employee_no = ec.employee_no \r\n";
            sql += "\t\tJOIN\tbusinessunits b \r\n";
            sql += "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n";
            sql += "\t\t\tAND b.company_no = ec.company_no \r\n";
            sql += "\t\t\tAND b.department_no = ec.department_no \r\n";
            sql += "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n";
            // Casting to DATE compares by day only. A contract without an end date counts as valid
            // up to the current date.
            sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";
            sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n";
            sql += "\t\tAND   e.tenant_no=? \r\n";
            sql += "\t\tGROUP BY e.tenant_no , e.company_no,b.pos_cd_hint, e.employee_no \r\n";

        }

        public String getSql() {
            return sql;
        }

        public void processResult(ResultSet r) throws SQLException {

            int pos = 1;

            String posCd = r.getString(pos++);
            
            Integer employeeNo = r.getInt(pos++);
            double workingFactor = 1.0;
            Double planedWorkingHours = null;
            // The 1.0 fallback matches the addEmployee default. The query's coalesce already
            // replaces a NULL factor, so this only guards a NULL result.
            if (r.getObject(pos) != null)
                workingFactor = r.getDouble(pos);
            pos++;
            
            if (r.getObject(pos) != null)
                planedWorkingHours = r.getDouble(pos);
            pos++;

            m.addEmployeeWorkfactor(posCd, employeeNo, workingFactor, planedWorkingHours);

        }

        public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {

            int qp = 1;
            // contracts overlapping the period: valid_from <= to and valid_to >= from
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
            ps.setInt(qp++, tenantNo);
        }

        @Override
        public void process() {
            
        }

    }

    /**
     * Runs call() on a new instance.
     */
    public static void main(String[] args) {
        MainReports3 mr = new MainReports3();
        mr.call();

    }
}
