/*
 * Writes a short sales report as XML for one POS code over a date range. printXml checks the
 * request parameters, opens one connection and writes three sections: per-employee rows for the
 * range, the totals for the range, and the totals for the same range one year earlier. Each
 * section builds a MainReports3 model, runs the tenant's business-unit query, copies the model's
 * figures into RowData objects and serialises them by reflection through RowData.toXml. printXml
 * fills the instance fields tenantNo, userLoginNm, employeeMode and isPlanet before any data
 * method runs. The data methods read this.userLoginNm, so calling them directly without printXml's
 * setup passes whatever value that field holds.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.MainReports3;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * Report transaction whose output is streamed by printXml rather than returned by createXml; its
 * non-constant fields hold per-request values that each printXml call overwrites.
 */
public class KurzberichtMA implements IReportTransaction {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    public static final int VIEW_MODE_SALON = 1;
    public static final int VIEW_MODE_EMPLOYEE = 2;

    /**
     * Taken from the "is-planet" response property, false when absent, and handed on to both data
     * methods.
     */
    boolean isPlanet;

    private String employeeMode;
    /**
     * Taken from the "tenant-no" property with 1 as default; it selects the model's data and is
     * bound into the business-unit query.
     */
    private Integer tenantNo;
    private String userLoginNm;

    public KurzberichtMA() {
        super();
    }

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> params) throws TransactException {
        // Always returns null; callers get this report's content only through printXml.
        return null;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> params)
            throws TransactException, IOException {

        Date fromDate = null;
        Date toDate = null;

        // Not validated here; whatever value or null arrives is used as the key into the model's
        // maps.
        String posCd = (String) params.get("@POS_CD");

        // The default is boxed so getProperty can return it when the property is missing;
        // booleanValue then unboxes the result.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
        this.userLoginNm = (String) params.get("@USER_LOGIN_NM");
        this.tenantNo = response.getIntProperty("tenant-no", 1);


        // @DATE is mandatory and must already be a java.util.Date; every check and wrapped failure
        // in this class uses error code 14.
        if (params.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        } else if (!(params.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        }

        // @TODATE is optional, but when present it must also be a Date, otherwise the request is
        // rejected before any database work.
        if (params.get("@TODATE") != null && !(params.get("@TODATE") instanceof Date)) {
            throw new TransactException(14, "TODATE not of Type Date");
        }

        // Both range bounds go through DateUtils.stripTime, so the start and end are treated
        // alike.
        fromDate = DateUtils.stripTime((Date) params.get("@DATE"));

        // without an end date the report covers the start date only
        if (params.get("@TODATE") == null) {
            toDate = fromDate;
        } else {
            toDate = DateUtils.stripTime((Date) params.get("@TODATE"));
        }


        // containsKey only tests presence, so a key mapped to null passes this check and leaves
        // employeeMode null.
        if (params.containsKey("@EMPLOYEE_MODE")) {
            this.employeeMode = (String) params.get("@EMPLOYEE_MODE");
        } else {
            throw new TransactException(14, "no employeeMode");
        }


        Connection connection = null;

        try {

            // A single connection serves all three sections and is closed in the finally block
            // below.
            connection = response.openConnection();


            // The section order is fixed: employee rows, then periodSum, then comparePeriodSum,
            // each wrapping a data element written by the called method.
            xmlPrintWriter.println("<employee>");
            getDataEmployee(xmlPrintWriter, connection, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDate, toDate, this.isPlanet, null);
            xmlPrintWriter.println("</employee>");


            // The comparison range is the requested range shifted back one year in the system
            // default zone; minusYears clamps invalid days, so a leap-day bound becomes the last
            // day of February.
            LocalDateTime ldtFrom = LocalDateTime.ofInstant(fromDate.toInstant(), ZoneId.systemDefault());
            ldtFrom = ldtFrom.minusYears(1L);
            Date fromDateCompare = Date.from(ldtFrom.atZone(ZoneId.systemDefault()).toInstant());

            LocalDateTime ldtTo = LocalDateTime.ofInstant(toDate.toInstant(), ZoneId.systemDefault());
            ldtTo = ldtTo.minusYears(1L);
            Date toDateCompare = Date.from(ldtTo.atZone(ZoneId.systemDefault()).toInstant());

            xmlPrintWriter.println("<periodSum>");
            // periodSum uses the requested range, so it and comparePeriodSum differ only in the
            // dates handed to getDataSum.
            getDataSum(xmlPrintWriter, connection, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDate, toDate, this.isPlanet, null);
            xmlPrintWriter.println("</periodSum>");

            xmlPrintWriter.println("<comparePeriodSum>");
            getDataSum(xmlPrintWriter, connection, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDateCompare, toDateCompare, this.isPlanet, null);
            xmlPrintWriter.println("</comparePeriodSum>");

        } catch (ClassNotFoundException cnfe) {
            throw new TransactException(14, cnfe);
        } catch (SQLException eSql) {
            throw new TransactException(14, eSql);
        } catch (NamingException eNmg) {
            throw new TransactException(14, eNmg);
        } finally {
            // A failure on close is printed and not rethrown, so it cannot replace an exception
            // already leaving the try block.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException eSql) {
                    eSql.printStackTrace();
                }
            }
        }
    }


    /**
     * Binds the tenant number as the only parameter of getSqlBusinessunits; the counter keeps the
     * binding order in line with the placeholders.
     */
    private void setPreparedStatementParamsBusinessunits(PreparedStatement ps, Integer tenantNo) throws SQLException {
        int paramIndex = 1;

        ps.setInt(paramIndex++, tenantNo);
    }

    /**
     * Builds the report model for the given range and writes one row per employee of posCd, sorted
     * by total, inside a data element. Any exception is printed and rethrown as a TransactException.
     */
    public void getDataEmployee(
            XMLPrintWriter xmlPrintWriter,
            Connection connection,
            Integer tenantNo,
            String posCd,
            String userLogin,
            String employeeMode,
            Date fromDt,
            Date toDt,
            boolean isPlanet,
            Object cdbuFilter) throws TransactException {

        // The model gets the connection, posCd, the range, the instance login, the tenant and the
        // employee mode; the remaining arguments are passed as null.
        MainReports3 report = new MainReports3();
        MainReports3.ReportModel model = report.createModel(
                connection,
                posCd, // pos
                fromDt,
                toDt,
                this.userLoginNm,
                tenantNo,
                null,
                employeeMode,
                null,
                null,
                null);

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Loads the business units of the tenant so the rows can be matched against posCd.
            String sql = getSqlBusinessunits();
            ps = connection.prepareStatement(sql);
            setPreparedStatementParamsBusinessunits(ps, tenantNo);
            rs = ps.executeQuery();

            // The resulting map has one entry per pos_cd value; it goes to createRowDataEmployee
            // together with the model's employees.
            HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit(rs);
            // The statement and result set are closed as soon as they are read; the finally block
            // calls close on them again.
            SqlUtils.close(rs);
            SqlUtils.close(ps);


            // Only the employees stored under posCd in model.getEmps() become rows.
            List<RowData> resultList = createRowDataEmployee(model.getEmps(), posBusinessunitDataData, posCd);

            xmlPrintWriter.println("<data>");
            writeResultListToOutput(xmlPrintWriter, resultList);
            xmlPrintWriter.println("</data>");


        } catch (Exception eSql) {
            eSql.printStackTrace();
            throw new TransactException(14, eSql);
        } finally {
            SqlUtils.close(rs);
            SqlUtils.close(ps);
        }
    }

    /**
     * Follows the same steps as getDataEmployee for the given range but writes at most one total
     * row for posCd, taken from model.getBus(); printXml calls it twice, for the requested and for
     * the year-earlier range.
     */
    public void getDataSum(
            XMLPrintWriter xmlPrintWriter,
            Connection connection,
            Integer tenantNo,
            String posCd,
            String userLogin,
            String employeeMode,
            Date fromDt,
            Date toDt,
            boolean isPlanet,
            Object cdbuFilter) throws TransactException {

        MainReports3 report = new MainReports3();
        MainReports3.ReportModel model = report.createModel(
                connection,
                posCd, // pos
                fromDt,
                toDt,
                this.userLoginNm,
                tenantNo,
                null,
                employeeMode,
                null,
                null,
                null);

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = getSqlBusinessunits();
            ps = connection.prepareStatement(sql);
            setPreparedStatementParamsBusinessunits(ps, tenantNo);
            rs = ps.executeQuery();

            // The same tenant query is run and read here as in getDataEmployee.
            handleResultBusinessunit(rs);
            SqlUtils.close(rs);
            SqlUtils.close(ps);

            // An empty list yields an empty data element, for example when posCd has no entry in
            // the model for the range.
            List<RowData> resultList = createRowDataSum(model.getBus(), posCd);

            xmlPrintWriter.println("<data>");
            writeResultListToOutput(xmlPrintWriter, resultList);
            xmlPrintWriter.println("</data>");


        } catch (Exception eSql) {
            eSql.printStackTrace();
            throw new TransactException(14, eSql);
        } finally {
            SqlUtils.close(rs);
            SqlUtils.close(ps);
        }
    }


    /**
     * Turns each employee under posCd into a RowData in the TreeMap's ascending employee-number
     * order, then reorders the list by total, largest first.
     */
    private List<RowData> createRowDataEmployee(
            TreeMap<String, TreeMap<Integer, MainReports3.Employee>> employeeData,
            HashMap<String, BusinessunitData> posBusinessunitDataData,
            String posCd) {
        List<RowData> sortedResults = new ArrayList<>();

        // A posCd without employee data, e.g. a period without sales, gives no rows.
        TreeMap<Integer, MainReports3.Employee> posSalesInvData = employeeData.getOrDefault(posCd, new TreeMap<>());

        for (Integer emplKey : posSalesInvData.keySet()) {

            // emplKey comes from the map's own key set, so the lookup always finds an entry.
            MainReports3.Employee employee = posSalesInvData.get(emplKey);
            BusinessunitData buData = posBusinessunitDataData.get(posCd);


            // The constructor is positional with many Double arguments, so this argument order
            // must match RowData's parameter list exactly; swapping two of them still compiles.
            RowData resultRowData = new RowData(
                    emplKey,
                    employee.getName(),
                    employee.getK().getCntCustomer(),
                    employee.getK().getCntCG1(),
                    employee.getK().getCntCG2(),
                    employee.getK().getCntCG3(),

                    employee.getK().getTotalCG1ServicesGrossPrice(),
                    employee.getK().getTotalCG2ServicesGrossPrice(),
                    employee.getK().getTotalCG3ServicesGrossPrice(),

                    employee.getK().getTotalCG1ProductsGrossPrice(),
                    employee.getK().getTotalCG2ProductsGrossPrice(),
                    employee.getK().getTotalCG3ProductsGrossPrice(),

                    employee.getK().getTotalCG1GrossPrice(),
                    employee.getK().getTotalCG2GrossPrice(),
                    employee.getK().getTotalCG3GrossPrice(),

                    employee.getK().getTotalGrossPrice(), // total
                    employee.getK().getTotalServicesGrossPrice(), // total_services
                    employee.getK().getTotalProductsGrossPrice(), // total_products

                    employee.getK().getTotalGrossPricePerDay(),
                    employee.getK().getTotalServicesGrossPricePerDay(),
                    employee.getK().getTotalProductsGrossPricePerDay(),

                    employee.getK().getCustomerPerDay(),
                    employee.getK().getTotalGrossPricePerCustomer(),
                    employee.getK().getTotalServicesGrossPricePerCustomer(),
                    employee.getK().getTotalProductsGrossPricePerCustomer(),

                    employee.getK().getCntDay(), // r_cnt_dt
                    employee.getPlanedWorkingHours());


            sortedResults.add(resultRowData);
        }

        // sort result by total
        Collections.sort(sortedResults, new Comparator<RowData>() {

            // Orders rows by r_total descending and puts null rows first; for totals 120.0, 80.5
            // and 300.0 the result is 300.0, 120.0, 80.5.
            @Override
            public int compare(RowData o1, RowData o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                // r_total is unboxed, so every non-null row must carry a non-null total.
                double valueBase = o1.r_total.doubleValue();
                double valueCompare = o2.r_total.doubleValue();

                // With plain comparisons a NaN total is neither greater nor smaller, so it
                // compares equal to every row.
                if (valueBase > valueCompare) {
                    return -1;
                }
                if (valueBase < valueCompare) {
                    return 1;
                }

                // Collections.sort is stable, so employees with equal totals keep their ascending
                // employee-number order.
                return 0;
            }
        });

        return sortedResults;
    }

    /**
     * Returns at most one row, so the sort below never reorders anything.
     */
    private List<RowData> createRowDataSum(TreeMap<String, MainReports3.Saloon> bus, String posCd) {
        // Holds the single total row of posCd or stays empty.
        List<RowData> sortedResults = new ArrayList<>();

        // A posCd missing from the model gives no row.
        MainReports3.Saloon saloon = bus.get(posCd);
        if (saloon == null) {
            return sortedResults;
        }

        // Employee number, name and planned hours are null, so toXml writes those three elements
        // empty for sum rows.
        RowData resultRowData = new RowData(
                null, // r_employee_no
                null, // r_employee_nm
                saloon.getK().getCntCustomer(),
                saloon.getK().getCntCG1(),
                saloon.getK().getCntCG2(),
                saloon.getK().getCntCG3(),

                saloon.getK().getTotalCG1ServicesGrossPrice(),
                saloon.getK().getTotalCG2ServicesGrossPrice(),
                saloon.getK().getTotalCG3ServicesGrossPrice(),

                saloon.getK().getTotalCG1ProductsGrossPrice(),
                saloon.getK().getTotalCG2ProductsGrossPrice(),
                saloon.getK().getTotalCG3ProductsGrossPrice(),

                saloon.getK().getTotalCG1GrossPrice(),
                saloon.getK().getTotalCG2GrossPrice(),
                saloon.getK().getTotalCG3GrossPrice(),

                saloon.getK().getTotalGrossPrice(), // total
                saloon.getK().getTotalServicesGrossPrice(), // total_services
                saloon.getK().getTotalProductsGrossPrice(), // total_products

                saloon.getK().getTotalGrossPricePerDay(),
                saloon.getK().getTotalServicesGrossPricePerDay(),
                saloon.getK().getTotalProductsGrossPricePerDay(),

                saloon.getK().getCustomerPerDay(),
                saloon.getK().getTotalGrossPricePerCustomer(),
                saloon.getK().getTotalServicesGrossPricePerCustomer(),
                saloon.getK().getTotalProductsGrossPricePerCustomer(),

                saloon.getK().getCntDay(), // r_cnt_dt
                null);


        sortedResults.add(resultRowData);

        // sort result by total
        Collections.sort(sortedResults, new Comparator<RowData>() {

            // Same descending-by-total rule as in createRowDataEmployee.
            @Override
            public int compare(RowData o1, RowData o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                double valueBase = o1.r_total.doubleValue();
                double valueCompare = o2.r_total.doubleValue();

                if (valueBase > valueCompare) {
                    return -1;
                }
                if (valueBase < valueCompare) {
                    return 1;
                }

                return 0;
            }
        });

        return sortedResults;
    }


    /**
     * One row of the businessunits table, stored under its pos code.
     */
    private class BusinessunitData {
        Integer companyNo;
        Integer departmentNo;
        Integer businessunitNo;
        String posCd;
    }

    /**
     * Builds a map from pos_cd to its business-unit numbers; a pos_cd that occurs twice keeps the
     * values of the last row read.
     */
    private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet rs) throws SQLException {

        HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<>();
        while (rs.next()) {
            String posCd = rs.getString("pos_cd");
            String key = posCd;

            // The object is put into the map before its fields are set; the map holds the same
            // reference, so the later assignments are visible through it.
            BusinessunitData resultRowData = new BusinessunitData();

            posBusinessunitData.put(key, resultRowData);

            resultRowData.posCd = posCd;

            // getInt returns 0 for SQL NULL, so a missing number shows up as 0 rather than null.
            resultRowData.companyNo = rs.getInt("company_no");
            resultRowData.departmentNo = rs.getInt("department_no");
            resultRowData.businessunitNo = rs.getInt("businessunit_no");

        }

        return posBusinessunitData;
    }

    /**
     * Selects the business units of one tenant and aliases pos_cd_hint to pos_cd, the column name
     * handleResultBusinessunit reads.
     */
    private String getSqlBusinessunits() {
        String sql = "\t\tSELECT  \r\n";
        sql += " company_no company_no ";
        sql += " ,department_no department_no ";
        sql += " ,businessunit_no businessunit_no ";
        sql += " ,pos_cd_hint pos_cd ";
        sql += " FROM businessunits ";
        sql += " WHERE tenant_no = ? ";
        return sql;
    }


    /**
     * Wraps the element string of one RowData in a row element, one per line.
     */
    private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
        xmlPrintWriter.println("<row>");
        xmlPrintWriter.println(rowData.toXml());
        xmlPrintWriter.println("</row>");
    }


    /**
     * Rows are written in list order, so the sorting done by the create methods decides the XML
     * order.
     */
    private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, List<RowData> resultList) throws IOException {
        for (RowData row : resultList) {
            printDataRow(xmlPrintWriter, row);
        }
    }


    /**
     * Flat holder for one report line; toXml turns each of its declared fields into an element
     * named after the field, so renaming a field changes the XML.
     */
    private class RowData {
        Integer r_employee_no;
        String r_employee_nm;

        Integer r_amount_customer;
        Integer r_amount_group1, r_amount_group2, r_amount_group3;

        Double r_total_g1_services, r_total_g2_services, r_total_g3_services;

        Double r_total_g1_products, r_total_g2_products, r_total_g3_products;

        Double r_total_g1, r_total_g2, r_total_g3;

        Double r_total, r_total_services, r_total_products;
        /**
         * Per-day and per-customer figures are copied as given by the model; this class computes
         * none of them.
         */
        Double r_total_per_day, r_total_services_per_day, r_total_product_per_day, r_amount_customer_per_day, r_total_per_customer, r_total_services_per_customer, r_total_product_per_customer;

        /**
         * Taken from getCntDay, the day count the model reports for the row.
         */
        Integer r_cnt_dt;

        /**
         * Filled from getPlanedWorkingHours for employee rows and left null for sum rows.
         */
        Double r_planed_week_working_hours;

        public RowData(
                Integer r_employee_no,
                String r_employee_nm,

                Integer r_amount_customer,
                Integer r_amount_group1,
                Integer r_amount_group2,
                Integer r_amount_group3,

                Double r_total_g1_services,
                Double r_total_g2_services,
                Double r_total_g3_services,

                Double r_total_g1_products,
                Double r_total_g2_products,
                Double r_total_g3_products,

                Double r_total_g1,
                Double r_total_g2,
                Double r_total_g3,

                Double r_total, // total
                Double r_total_services, // total_services
                Double r_total_products, // total_products

                Double r_total_per_day,
                Double r_total_services_per_day,
                Double r_total_product_per_day,

                Double r_amount_customer_per_day,
                Double r_total_per_customer,
                Double r_total_services_per_customer,
                Double r_total_product_per_customer,

                Integer r_cnt_dt, // r_cnt_dt
                Double r_planed_week_working_hours) {
            super();

            this.r_employee_no = r_employee_no;
            this.r_employee_nm = r_employee_nm;

            this.r_amount_customer = r_amount_customer;
            this.r_amount_group1 = r_amount_group1;
            this.r_amount_group2 = r_amount_group2;
            this.r_amount_group3 = r_amount_group3;


            this.r_total_g1_services = r_total_g1_services;
            this.r_total_g2_services = r_total_g2_services;
            this.r_total_g3_services = r_total_g3_services;

            this.r_total_g1_products = r_total_g1_products;
            this.r_total_g2_products = r_total_g2_products;
            this.r_total_g3_products = r_total_g3_products;

            this.r_total_g1 = r_total_g1;
            this.r_total_g2 = r_total_g2;
            this.r_total_g3 = r_total_g3;

            this.r_total = r_total;
            this.r_total_services = r_total_services;
            this.r_total_products = r_total_products;

            this.r_total_per_day = r_total_per_day;
            this.r_total_services_per_day = r_total_services_per_day;
            this.r_total_product_per_day = r_total_product_per_day;

            this.r_amount_customer_per_day = r_amount_customer_per_day;
            this.r_total_per_customer = r_total_per_customer;
            this.r_total_services_per_customer = r_total_services_per_customer;
            this.r_total_product_per_customer = r_total_product_per_customer;

            this.r_cnt_dt = r_cnt_dt;
            this.r_planed_week_working_hours = r_planed_week_working_hours;

        }

        // writes every declared field as an element, skipping the outer-instance reference
        public String toXml() {
            StringBuilder result = new StringBuilder();
            // getDeclaredFields returns fields in no guaranteed order, so the element order in
            // each row is not fixed by this code.
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (!field.getName().equals("this$0")) {
                    try {
                        result.append("<" + field.getName() + ">");
                        // A null field yields an empty element; otherwise the value is turned into
                        // text with String.valueOf and escaped with XMLPrintWriter.quoteString.
                        if (field.get(this) != null) {
                            result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
                        }
                        result.append("</" + field.getName() + ">");
                    } catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return result.toString();
        }
    }
}
