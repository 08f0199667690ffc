/*
 * Produces a sales-development report as XML for one point of sale. printXml checks the request
 * parameters, opens a database connection, has SalesInvEmployeeProfessionReport build a model and
 * then writes an employee list, one block of per-period rows and one total row. When a date
 * frequency is given, getFrequenceTimeRanges first cuts the day span into named periods that the
 * model fills. printXml sets the isbio field before any row is written, and rowDataToXml reads it
 * to choose which service figures to emit.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.reporting.bv.BetriebsvergleichSqls;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.SalesInvEmployeeProfessionReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * Fields other than the constants are overwritten on every printXml call, so two calls running at
 * once on one instance would share them.
 */
public class Umsatzentwicklung implements IReportTransaction {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    boolean isPlanet;
    private String employeeMode;
    private Integer tenantNo;
    private String userLoginNm;
    /**
     * False until printXml asks BetriebsvergleichSqls for the tenant and organisation filters;
     * rowDataToXml then switches to the LaBio service getters.
     */
    boolean isbio          = false;

    /**
     * Compared with equals in getDateAsFrequenceNm, so matching is case-sensitive; any other value
     * puts the whole range into one unnamed period.
     */
    static final String DATE_FREQUENCE_MONTH     = "Month";
    static final String DATE_FREQUENCE_TERTIAL   = "Tertial";
    static final String DATE_FREQUENCE_YEAR      = "Year";
    static final String DATE_FREQUENCE_HALFYEAR  = "HalfYear";
    static final String DATE_FREQUENCE_QUARTER   = "Quarter";

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> pm) throws TransactException {
        return null;
    }


    @Override
    public void printXml(IResponder response, XMLPrintWriter out, LinkedHashMap<String, Object> pm) throws TransactException, IOException {
        Date fromDate = null;
        Date toDate = null;
        String posCd = (String) pm.get("@POS_CD");
        // A missing is-planet property falls back to false.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
        userLoginNm = (String) pm.get("@USER_LOGIN_NM");
        // A missing tenant-no property falls back to tenant 1.
        tenantNo = (Integer) response.getIntProperty("tenant-no", 1);

        // @DATE is mandatory and must already be a Date; every parameter error here uses code 14.
        if (pm.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        }
        else if (!(pm.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        }

        // @TODATE is optional, but when present it must also be a Date.
        if (pm.get("@TODATE") != null && !(pm.get("@TODATE") instanceof Date)) {
            throw new TransactException(14, "TODATE not of Type Date");
        }

        // Both bounds are normalised the same way by DateUtils.stripTime before they are used as
        // the day range.
        fromDate = DateUtils.stripTime((Date) pm.get("@DATE"));
        // Without @TODATE the report covers the single day given in @DATE.
        if (pm.get("@TODATE") == null) {
            toDate = fromDate;
        }
        else {
            toDate = DateUtils.stripTime((Date) pm.get("@TODATE"));
        }
        // These filters may be null and are passed on to the model as they are.
        Integer professionNo             = (Integer) pm.get("@PROFESSION_NO");
        Integer companyNo                = (Integer) pm.get("@COMPANY_NO");
        Integer departmentNo             = (Integer) pm.get("@DEPARTMENT_NO");
        Integer businessunitNo           = (Integer) pm.get("@BUSINESSUNIT_NO");

        // Only the presence of the key is checked; a present key with a null value passes and
        // leaves employeeMode null.
        if (pm.containsKey("@EMPLOYEE_MODE")) {
            employeeMode = (String) pm.get("@EMPLOYEE_MODE");
            Integer employeeNo              = (Integer) pm.get("@EMPLOYEE_NO");
            // Defaults to salon, in which printRow writes only the salon totals instead of one row
            // per employee.
            String  salonEmployeeViewMode   = "salon";
            if ((String) pm.get("@SALON_EMPLOYEE_VIEW_MODE") != null) {
                salonEmployeeViewMode       = (String) pm.get("@SALON_EMPLOYEE_VIEW_MODE");
            }
            // May be null; then no periods are built and the model receives null time ranges.
            String dateFrequency     = (String) pm.get("@DATE_FREQUENCY");

            Connection c = null;

            try {
                // The connection is closed in the finally block on every path once it has been
                // opened.
                c = response.openConnection();

                // Must run before any row is printed, because rowDataToXml reads isbio to pick the
                // service figures.
                isbio = BetriebsvergleichSqls.isBiosthethique(c, tenantNo, companyNo, departmentNo, businessunitNo);


                LinkedHashMap<String, FrequenceTimeRanges> timeRanges = null;
                if (dateFrequency != null) {
                    timeRanges = getFrequenceTimeRanges(fromDate, toDate, dateFrequency);
                }
                
                SalesInvEmployeeProfessionReport ceipr = new SalesInvEmployeeProfessionReport();
                // The model supplies employees, per-period data and business-unit totals, each
                // keyed by the point of sale code.
                SalesInvEmployeeProfessionReport.ReportModel reportModel =  ceipr.createModel(c, posCd, fromDate, toDate, userLoginNm, tenantNo, null, employeeMode, null, employeeNo, timeRanges, professionNo);
                
                out.println("<employeeList>");
                printEmployeeList(out, posCd, reportModel.getEmps());
                out.println("</employeeList>");
                // The whole-range employee map is passed as allEmps so every period lists
                // employees in the same order as the employee list.
                printFrequences(out, posCd, reportModel.getFrequenzDaten(), salonEmployeeViewMode, reportModel.getEmps());
                out.println("<sumRevenue>");
                // The total row carries no label; it is skipped when the model has no
                // business-unit entry for posCd, leaving an empty sumRevenue element.
                if( reportModel.getBus() != null &&  reportModel.getBus().get(posCd) != null ){
                    // Here emps is the whole-range map and allEmps is null, so employees are
                    // iterated from emps itself.
                    printRow(out, null,  posCd, reportModel.getBus().get(posCd),reportModel.getEmps(), salonEmployeeViewMode, null);
                }
                out.println("</sumRevenue>");
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            catch (SQLException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            catch (NamingException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            finally {
                // A failure while closing is only printed, so it neither replaces an exception
                // already thrown nor discards output already written.
                if (c != null) {
                    try {
                        c.close();
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            // A request without the @EMPLOYEE_MODE key is rejected before any connection is opened
            // or output written.
            throw new TransactException(14, "no employeeMode");
        }
    }

    /**
     * Writes one row per employee of posCd with number and name; the TreeMap yields ascending
     * employee numbers, and nothing is written when the map or the point of sale entry is missing.
     */
    private void printEmployeeList(XMLPrintWriter out, String posCd, TreeMap<String, TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>> emps) throws IOException {
        if (emps != null && emps.get(posCd) != null) {
            // alle
            TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> allEmployees = emps.get(posCd);

            if(allEmployees != null){
                for (Integer employeeNo : allEmployees.keySet()) {
                    out.println("<row>");
        
                    out.println("<employee_no>" + employeeNo.intValue() + "</employee_no>");
                    // quoteString is applied to the name so that free text can be placed inside
                    // the element.
                    out.println("<employee_nm>" + XMLPrintWriter.quoteString(allEmployees.get(employeeNo).getName()) + "</employee_nm>");
        
                    out.println("</row>");
                }
            }
        }
    }
    
    /**
     * In salon mode writes a single row from the saloon figures; otherwise writes one row per
     * employee that has figures in emps, in the key order of allEmps for posCd if present, else of
     * emps. Example: allEmps holds 3, 5, 8 and emps holds 5, 8, so rows are written for 5 then 8
     * and employee 3 gets none.
     */
    private void printRow(XMLPrintWriter out, String label, String posCd, SalesInvEmployeeProfessionReport.Saloon saloon, TreeMap<String, TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>>emps, String salonEmployeeViewMode, TreeMap<String, TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>>allEmps)throws IOException {
        if ("salon".equals(salonEmployeeViewMode)) {
            if (saloon != null && saloon.getK() != null) {
                rowDataToXml(out, label, null, saloon.getK());
            }
        }
        else {
            if (emps != null && emps.get(posCd) != null) {

                // alle
                TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> allEmployees = emps.get(posCd);
                // The fuller map only decides the order; the figures still come from emps.
                if(allEmps != null && allEmps.get(posCd) != null){
                    allEmployees = allEmps.get(posCd);
                }
                
                // von den berechnenten, die die berichtet werden will
                TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> employees = emps.get(posCd);
                if(employees != null){
                    for (Integer employeeNo : allEmployees.keySet()) {
                        // Employees without figures in this slice are left out instead of getting
                        // a row.
                        if (employees.get(employeeNo) != null) {
                            rowDataToXml(out, label, employeeNo, employees.get(employeeNo).getK());
                        }
                    }
                }

            }else{
                // kein user hat umsatz gemacht, ganze liste wird gerannt, aber ohne wert
                if(allEmps != null){
                    TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> employees = allEmps.get(posCd);
                    if(employees != null){
                        for (Integer employeeNo : employees.keySet()) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes one row group per period through printRow, labelled with the period name; the Date
     * keys of the TreeMap give chronological order, and a null map omits the whole timeRevenue
     * element.
     */
    private void printFrequences(XMLPrintWriter out, String posCd, TreeMap<java.util.Date, SalesInvEmployeeProfessionReport.Frequences> freqs, String salonEmployeeViewMode, TreeMap<String, TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>>allEmps) throws IOException {
        
        if(freqs != null){
            out.println("<timeRevenue>");
            for(Date dt :  freqs.keySet()){
                
                SalesInvEmployeeProfessionReport.Frequences frequence = freqs.get(dt);
                
                // getData holds the salon figures for the period and getEmps the per-employee
                // figures for that period only.
                printRow(out, frequence.getFreqTimeRange().getName(), posCd, frequence.getData(), frequence.getEmps(), salonEmployeeViewMode,allEmps );
            }
            out.println("</timeRevenue>");
        }
    }

    /**
     * Writes one row per employee of posCd straight from emps, in ascending employee number, with
     * no reordering by a fuller list; in salon mode it writes nothing.
     */
    private void printEmployees(XMLPrintWriter out, String label, String posCd, TreeMap<String, TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>> emps, String salonEmployeeViewMode) throws IOException {
        if ("salon".equals(salonEmployeeViewMode)) {
            return;
        }

        if (emps != null && emps.get(posCd) != null) {
            // von den berechnenten, die die berichtet werden will, alle die einen umsatz hatten und gefiltert wurden
            TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> employees = emps.get(posCd);

            if(employees != null){
                for (Integer employeeNo : employees.keySet()) {
                    rowDataToXml(out, label, employeeNo, employees.get(employeeNo).getK());
                }
            }
        }
    }


    /**
     * Writes one row element of figures from stat, which must not be null since its getters are
     * called directly; label and employee_no are included only when non-null.
     */
    private void rowDataToXml(XMLPrintWriter out, String label, Integer employeeNo, SalesInvFigures stat) throws IOException {
        out.println("<row>");

        if (label != null) {
            out.println("<label>" + XMLPrintWriter.quoteString(label) + "</label>");
        }

        if (employeeNo != null) {
            out.println("<employee_no>" + employeeNo.intValue() + "</employee_no>");
        }

        out.println("<r_amountcustomer>" + stat.getCntCustomer() + "</r_amountcustomer>");
        out.println("<r_amountgoup1>" + stat.getCntCG1() + "</r_amountgoup1>");
        out.println("<r_amountgoup2>" + stat.getCntCG2() + "</r_amountgoup2>");
        out.println("<r_amountgoup3>" + stat.getCntCG3() + "</r_amountgoup3>");


        out.println("<r_total_g1_services>" + stat.getTotalCG1ServicesGrossPrice() + "</r_total_g1_services>");
        out.println("<r_total_g2_services>" + stat.getTotalCG2ServicesGrossPrice() + "</r_total_g2_services>");
        out.println("<r_total_g3_services>" + stat.getTotalCG3ServicesGrossPrice() + "</r_total_g3_services>");

        out.println("<r_total_g1>" + stat.getTotalCG1GrossPrice() + "</r_total_g1>");
        out.println("<r_total_g2>" + stat.getTotalCG2GrossPrice() + "</r_total_g2>");
        out.println("<r_total_g3>" + stat.getTotalCG3GrossPrice() + "</r_total_g3>");

        out.println("<r_total>" + stat.getTotalGrossPrice() + "</r_total>");
        out.println("<r_total_services>" + stat.getTotalServicesGrossPrice() + "</r_total_services>");
        out.println("<r_total_products>" + stat.getTotalProductsGrossPrice() + "</r_total_products>");
        out.println("<r_total_per_day>" + stat.getTotalGrossPricePerDay() + "</r_total_per_day>");


        // The element names stay the same in both branches; only the source of the service count
        // and service-per-customer and per-group ratios changes.
        if (isbio) {
            out.println("<r_count_services>" + stat.getCntDlLaBio() + "</r_count_services>");
            out.println("<r_services_per_cus>" + stat.getServicesLaBioPerCustomer() + "</r_services_per_cus>");

            out.println("<r_services_per_g1>" + stat.getServicesCG1LaBioPerCG1() + "</r_services_per_g1>");
            out.println("<r_services_per_g2>" + stat.getServicesCG2LaBioPerCG2() + "</r_services_per_g2>");
            out.println("<r_services_per_g3>" + stat.getServicesCG3LaBioPerCG3() + "</r_services_per_g3>");
        }
        else {
            out.println("<r_count_services>" + stat.getCntDl() + "</r_count_services>");
            out.println("<r_services_per_cus>" + stat.getServicePerCustomer() + "</r_services_per_cus>");

            out.println("<r_services_per_g1>" + stat.getServicePerCG1() + "</r_services_per_g1>");
            out.println("<r_services_per_g2>" + stat.getServicePerCG2() + "</r_services_per_g2>");
            out.println("<r_services_per_g3>" + stat.getServicePerCG3() + "</r_services_per_g3>");
        }

        out.println("<r_customer_per_day>" + stat.getCustomerPerDay() + "</r_customer_per_day>");

        
        out.println("<r_total_per_cus>" + stat.getTotalGrossPricePerCustomer() + "</r_total_per_cus>");
        out.println("<r_total_product_per_cus>" + stat.getTotalProductsGrossPricePerCustomer() + "</r_total_product_per_cus>");
        out.println("<r_total_service_per_cus>" + stat.getTotalServicesGrossPricePerCustomer() + "</r_total_service_per_cus>");
        out.println("<r_total_per_g1>" + stat.getTotalGrossPricePerCG1() + "</r_total_per_g1>");
        out.println("<r_total_per_g2>" + stat.getTotalGrossPricePerCG2() + "</r_total_per_g2>");
        out.println("<r_total_per_g3>" + stat.getTotalGrossPricePerCG3() + "</r_total_per_g3>");

        // Products per day is computed here, and a day count of zero leaves it at 0 instead of
        // dividing by zero. Example: 12 products over 4 days gives 3.0.
        double val = 0;
        if (stat.getCntDay() != 0) {
            val = stat.getAmountProducts() / Double.valueOf(Integer.valueOf(stat.getCntDay()).doubleValue());
        }
        
        // Same guard per customer: 12 products for 0 customers gives 0.0, for 4 customers gives
        // 3.0.
        double val2 = 0;
        if (stat.getCntCustomer() != 0) {
            val2 = stat.getAmountProducts() / Double.valueOf(Integer.valueOf(stat.getCntCustomer()).doubleValue());
        }
        
        // The doubles are printed through string concatenation, so whole values appear as 3.0
        // rather than 3.
        out.println("<r_amount_products_per_day>" + val + "</r_amount_products_per_day>");
        out.println("<r_amount_products>" + stat.getAmountProducts() + "</r_amount_products>");
        out.println("<r_amount_products_per_cus>" + val2 + "</r_amount_products_per_cus>");
        
        out.println("<r_cnt_dt>" + stat.getCntDay() + "</r_cnt_dt>");

        out.println("</row>");
    }
    
    
    /**
     * Writes a row with the same label and employee_no handling as rowDataToXml and zero for its
     * counts, totals and ratios; it has no product-amount elements.
     */
    private void emptyRowDataToXml(XMLPrintWriter out, String label, Integer employeeNo) throws IOException {
        out.println("<row>");
        
        if (label != null) {
            out.println("<label>" + XMLPrintWriter.quoteString(label) + "</label>");
        }
        
        if (employeeNo != null) {
            out.println("<employee_no>" + employeeNo.intValue() + "</employee_no>");
        }
        
        out.println("<r_amountcustomer>0</r_amountcustomer>");
        out.println("<r_amountgoup1>0</r_amountgoup1>");
        out.println("<r_amountgoup2>0</r_amountgoup2>");
        out.println("<r_amountgoup3>0</r_amountgoup3>");
        
        out.println("<r_total_g1_services>0</r_total_g1_services>");
        out.println("<r_total_g2_services>0</r_total_g2_services>");
        out.println("<r_total_g3_services>0</r_total_g3_services>");
        
        out.println("<r_total_g1>0</r_total_g1>");
        out.println("<r_total_g2>0</r_total_g2>");
        out.println("<r_total_g3>0</r_total_g3>");
        
        out.println("<r_total>0</r_total>");
        out.println("<r_total_services>0</r_total_services>");
        out.println("<r_total_products>0</r_total_products>");
        
        out.println("<r_total_per_day>0</r_total_per_day>");
        out.println("<r_count_services>0</r_count_services>");
        out.println("<r_customer_per_day>0</r_customer_per_day>");
        out.println("<r_total_per_cus>0</r_total_per_cus>");
        out.println("<r_services_per_cus>0</r_services_per_cus>");
        out.println("<r_total_product_per_cus>0</r_total_product_per_cus>");
        out.println("<r_total_service_per_cus>0</r_total_service_per_cus>");
        out.println("<r_services_per_g1>0</r_services_per_g1>");
        out.println("<r_services_per_g2>0</r_services_per_g2>");
        out.println("<r_services_per_g3>0</r_services_per_g3>");
        out.println("<r_total_per_g1>0</r_total_per_g1>");
        out.println("<r_total_per_g2>0</r_total_per_g2>");
        out.println("<r_total_per_g3>0</r_total_per_g3>");
    

        
        out.println("<r_cnt_dt>0</r_cnt_dt>");
        
        out.println("</row>");
    }


    /**
     * Walks the range one day at a time, inclusive of both ends, and groups days by the name
     * getDateAsFrequenceNm gives them; each group starts on the first day seen and ends on the
     * last. The LinkedHashMap keeps the groups in the order first met. Example with Quarter over a
     * range from mid-February to mid-April: one Q1 group ending on the last day of March, then a
     * Q2 group starting on the first of April. A start after the end yields an empty map.
     */
    private LinkedHashMap<String, FrequenceTimeRanges> getFrequenceTimeRanges(Date fromDt, Date toDt, String dateFrequency) {
        LinkedHashMap<String, FrequenceTimeRanges> timeRanges = new LinkedHashMap<String, FrequenceTimeRanges> ();
        Date runDt = fromDt;
        while (!runDt.after(toDt)) {
            String name = getDateAsFrequenceNm(runDt, dateFrequency);
            FrequenceTimeRanges ftr = timeRanges.get(name);
            if (ftr == null) {
                ftr = new FrequenceTimeRanges(name, runDt, runDt);
                timeRanges.put(name, ftr);
            }
            // Moved forward on every day, so the group ends on the last day that carried its name.
            ftr.setToDt(runDt);
            // One calendar day per step, so the loop runs once for each day of the range.
            runDt = DateUtils.addDays(runDt, 1);
        }
        return timeRanges;
    }


    /**
     * Builds the grouping key for one day. Any frequency other than Month, Year, HalfYear, Quarter
     * or Tertial leaves the name empty, so every day in the range falls into a single group.
     */
    private String getDateAsFrequenceNm(Date dt, String dateFrequency) {
        String name = "";
        // Uses the default time zone and locale of the running system to split the date into
        // fields.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int year  = cal.get(Calendar.YEAR);
        // Calendar months start at zero, so the +1 gives 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;

        if (dateFrequency.equals(DATE_FREQUENCE_MONTH)) {
            // Pads to two digits, so March gives 03 before the year.
            if (month < 10) {
                name += "0";
            }
            name += month + "/" + year;
        }
        else if (dateFrequency.equals(DATE_FREQUENCE_YEAR)) {
            name += year;
        }
        else if (dateFrequency.equals(DATE_FREQUENCE_HALFYEAR)) {
            // Rounds month divided by 6 upwards through truncation: month 6 gives 11/6, about
            // 1.83, so 1; month 7 gives 2.
            int val = (int) ((month + (float) 5.0) / (float) 6.0);
            name += "H" + val + "/" + year;
        }
        else if (dateFrequency.equals(DATE_FREQUENCE_QUARTER)) {
            // Rounds month divided by 3 upwards: month 3 gives 5/3, so 1; month 4 gives 2; month
            // 12 gives 4.
            int val = (int) ((month + (float) 2.0) / (float) 3.0);
            name += "Q" + val + "/" + year;
        }
        else if (dateFrequency.equals(DATE_FREQUENCE_TERTIAL)) {
            // Rounds month divided by 4 upwards: month 4 gives 7/4, so 1; month 5 gives 2; month
            // 12 gives 3.
            int val = (int) ((month + (float) 3.0) / (float) 4.0);
            name += "T" + val + "/" + year;
        }
        return name;
    }
}
