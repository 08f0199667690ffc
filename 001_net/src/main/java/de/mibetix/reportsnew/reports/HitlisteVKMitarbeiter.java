/*
 * Builds an XML ranking of employees' sales for a date range and for the same range one year
 * earlier. printXml checks the request parameters and stores per-request settings in fields. It
 * then opens one connection that both getData calls share. Each getData call asks MainReports3 for
 * per-employee key figures and loads a map from pos code to business unit from the businessunits
 * table. It joins the two into RowData rows, sorts them in descending order and writes each row as
 * XML. The employeeView field, set in printXml, decides which figure the sort uses.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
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

public class HitlisteVKMitarbeiter implements IReportTransaction {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    public static final int VIEW_MODE_SALON = 1;
    public static final int VIEW_MODE_EMPLOYEE = 2;

    /**
     * Request state: these fields are set at the start of each printXml call and read later by
     * getData and createRowData2, so they hold meaningful values only during that call.
     */
    boolean isPlanet;
    private String employeeMode;

    private Integer tenantNo;

    private String userLoginNm;
    private boolean employeeView;

    /**
     * Only the streaming printXml produces output; this variant returns null.
     */
    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> params) throws TransactException {
        return null;
    }

    /**
     * Output is <period><data>rows</data></period>, followed by a <comparePeriod> block with the
     * same layout for the prior-year range.
     */
    @Override
    public void printXml(IResponder response, XMLPrintWriter w, LinkedHashMap<String, Object> params) throws TransactException, IOException {
        Date startDt = null;
        Date endDt = null;
        String posCd = (String) params.get("@POS_CD");

        Object cdbuFilter = params.get("@BUSINESSUNIT_FILTER");
        // Defaults apply when the responder lacks these properties: is-planet is false and
        // tenant-no is 1.
        isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.userLoginNm = (String) params.get("@USER_LOGIN_NM");
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.employeeView = false;


        // @DATE is mandatory and must be a Date; both failures raise error code 14 before any
        // connection is opened.
        if (params.get("@DATE") == null) throw new TransactException(14, "no DATE");
        if (!(params.get("@DATE") instanceof Date)) throw new TransactException(14, "DATE not of Type Date");
        if (params.get("@TODATE") == null) {
            endDt = startDt;
        } else {
            if (!(params.get("@TODATE") instanceof Date)) throw new TransactException(14, "TODATE not of Type Date");
        }
        startDt = DateUtils.stripTime((Date) params.get("@DATE"));
        // The times are stripped from both ends of the range; without @TODATE the range collapses
        // to the single day of @DATE.
        endDt = params.get("@TODATE") == null ? startDt : DateUtils.stripTime((Date) params.get("@TODATE"));


        boolean contains = params.containsKey("@EMPLOYEE_MODE");
        if (contains) {
            this.employeeMode = (String) params.get("@EMPLOYEE_MODE");


            if (params.containsKey("@EMPLOYEE_VIEW")) {
                // A present @EMPLOYEE_VIEW must hold a Boolean, because the cast unboxes it; when
                // it is absent the field keeps the false set above.
                this.employeeView = (boolean) params.get("@EMPLOYEE_VIEW");
            }


            Connection c = null;

            try {
                // One connection serves both the current and the comparison query and is closed in
                // finally; a failure while closing is only printed, not rethrown.
                c = response.openConnection();
                w.println("<period>");
                this.getData(w, c, this.tenantNo, posCd, this.userLoginNm, employeeMode, startDt, endDt, this.isPlanet, cdbuFilter);
                w.println("</period>");


                // same period one year earlier
                LocalDateTime ldtFrom = LocalDateTime.ofInstant(startDt.toInstant(), ZoneId.systemDefault());
                // minusYears keeps the month and day and clamps invalid dates, so 2024-02-29
                // becomes 2023-02-28 while 2024-03-01 becomes 2023-03-01.
                ldtFrom = ldtFrom.minusYears(1);
                Date fromDateCompare = Date.from(ldtFrom.atZone(ZoneId.systemDefault()).toInstant());
                LocalDateTime ldtTo = LocalDateTime.ofInstant(endDt.toInstant(), ZoneId.systemDefault());
                ldtTo = ldtTo.minusYears(1);
                Date toDateCompare = Date.from(ldtTo.atZone(ZoneId.systemDefault()).toInstant());

                w.println("<comparePeriod>");
                this.getData(w, c, this.tenantNo, posCd, this.userLoginNm, employeeMode, fromDateCompare, toDateCompare, this.isPlanet, cdbuFilter);
                w.println("</comparePeriod>");

            } catch (ClassNotFoundException e) {
                // Checked database and lookup failures are rethrown as IOException, the type
                // printXml declares.
                throw new IOException(e);
            } catch (SQLException e) {
                throw new IOException(e);

            } catch (NamingException e) {
                throw new IOException(e);


            } finally {
                if (c != null) try {
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // A request without @EMPLOYEE_MODE fails with code 14 only after the date checks have
            // passed.
            throw new TransactException(14, "no employeeMode");
        }
    }

    private void setPreparedStatementParamsBusinessunits(PreparedStatement ps,
                                                         Integer tenantNo) throws SQLException {
        int qp = 1;


        // The businessunits query has exactly one placeholder, tenant_no; tenantNo is unboxed
        // here, so a null would throw a NullPointerException.
        ps.setInt(qp++, tenantNo);
    }

    /**
     * Writes one <data> block for fromDt..toDt. The login given to createModel comes from the
     * userLoginNm field set by printXml, so printXml must run first. Any failure inside the try,
     * including write errors, becomes TransactException code 14.
     */
    public void getData(XMLPrintWriter w, Connection con,
                        Integer tenant_no, String pos_cd,
                        String userLogin,
                        String employeeMode,
                        java.util.Date fromDt,
                        java.util.Date toDt,
                        boolean isPlanet,
                        Object cdbuFilter) throws TransactException {

        // The filter built from cdbuFilter goes only into the model; the businessunits lookup
        // below is limited by tenant alone.
        FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);


        MainReports3 m = new MainReports3();

        MainReports3.ReportModel model = m.createModel(con, pos_cd, fromDt, toDt,
                userLoginNm,
                tenant_no,
                null,
                employeeMode,
                filterSqlObject,
                null, null);

        //write data
        PreparedStatement ps = null;
        ResultSet r = null;
        try {


            String sql = this.getSqlBusinessunits();

            ps = con.prepareStatement(sql);
            this.setPreparedStatementParamsBusinessunits(ps, tenant_no);
            r = ps.executeQuery();
            HashMap<String, BusinessunitData> posBusinessunitDataData = this.handleResultBusinessunit(r);


            // The cursor and statement are closed as soon as the map is built; the finally block
            // covers the paths where an exception arrives earlier.
            SqlUtils.close(r);
            SqlUtils.close(ps);

            List<RowData> resultList = this.createRowData2(model.getEmps(), posBusinessunitDataData);

            w.println("<data>");
            this.writeResultListToOutput(w, resultList);
            w.println("</data>");


        } catch (Exception e) {
            throw new TransactException(14, e);


        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

    }

    /**
     * Flattens the model's employees, keyed by pos code and then employee number, into one row per
     * employee. Each row gets the company, department and business-unit numbers looked up by the
     * same pos code.
     */
    private List<RowData> createRowData2(TreeMap<String, TreeMap<Integer, MainReports3.Employee>> allWhiteData, //data
                                         HashMap<String, BusinessunitData> posBusinessunitDataData //mapping to print data
    ) {

        List<RowData> sortedResults = new ArrayList<RowData>();
        for (String poskey : allWhiteData.keySet()) {
            TreeMap<Integer, MainReports3.Employee> posSalesInvData = allWhiteData.get(poskey);
            for (Integer emplKey : posSalesInvData.keySet()) {
                MainReports3.Employee employee = posSalesInvData.get(emplKey);
                BusinessunitData buData = posBusinessunitDataData.get(poskey);
                // A pos code missing from the businessunits map still yields a row, with null
                // company, department and business-unit numbers.
                if (buData == null) buData = new BusinessunitData();
                sortedResults.add(
                        new RowData(poskey,
                                buData.companyNo,
                                buData.departmentNo,
                                buData.businessunitNo,
                                emplKey,
                                employee.getName(),
                                employee.getK().getCntDay(),
                                employee.getK().getTotalGrossPricePerDay(),
                                employee.getK().getTotalProductsGrossPricePerDay(),
                                employee.getK().getCustomerPerDay(),
                                employee.getK().getTotalGrossPricePerCustomer(),
                                employee.getPlanedWorkingHours(),
                                employee.getK().getTotalProductsGrossPrice()
                        )
                );
            }
        }

        // r_total_product_per_day => Umsatz Produkte pro Tag
        // sorted descending: employee view by product sales, otherwise by product sales per day
        if (employeeView == true) {
            // Collections.sort is stable, so employees with equal totals stay in the TreeMap order
            // of pos code, then employee number. Example: totals 120, 80 and 120 in that insertion
            // order sort to the first 120, then the second 120, then 80.
            Collections.sort(sortedResults, new Comparator<RowData>() {
                @Override
                public int compare(RowData o1, RowData o2) {
                    if (o1 == null && o2 == null) {
                        return 0;
                    }
                    // Null rows would sort first; the rows built above are never null.
                    if (o1 == null) {
                        return -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }
                    // The Double fields are unboxed here, so a null figure would throw during
                    // sorting.
                    double valueBase = o1.r_total_products;
                    double valueCompare = o2.r_total_products;
                    if (valueBase > valueCompare) {
                        return -1;
                    }
                    if (valueBase < valueCompare) {
                        return 1;
                    }
                    return 0;
                }
            });
        } else {
            Collections.sort(sortedResults, new Comparator<RowData>() {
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
                    // This uses the same descending order as above, but on product sales per day
                    // instead of total product sales.
                    double valueBase = o1.r_total_product_per_day;
                    double valueCompare = o2.r_total_product_per_day;
                    if (valueBase > valueCompare) {
                        return -1;
                    }
                    if (valueBase < valueCompare) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        return sortedResults;
    }

    /**
     * Holds the business-unit numbers for one pos code, filled from a businessunits row or left
     * null when no row matched.
     */
    private class BusinessunitData {
        Integer companyNo;
        Integer departmentNo;
        Integer businessunitNo;
        String posCd;
    }


    /**
     * Maps each pos code to its row; if two rows share a pos code, the later one replaces the
     * earlier. getInt yields 0 for SQL NULL numbers, so numbers read here are never null.
     */
    private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException {
        HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();

        BusinessunitData resultRowData = null;


        while (r.next()) {
            String posCd = r.getString("pos_cd");
            String key = posCd;

            resultRowData = new BusinessunitData();
            posBusinessunitData.put(key, resultRowData);

            resultRowData.posCd = posCd;
            resultRowData.companyNo = r.getInt("company_no");
            resultRowData.departmentNo = r.getInt("department_no");
            resultRowData.businessunitNo = r.getInt("businessunit_no");
        }

        return posBusinessunitData;
    }


    private String getSqlBusinessunits() {
        String sql = "";


        sql += "\t\tSELECT  \r\n";

        sql += " company_no company_no ";
        sql += " ,department_no department_no ";
        sql += " ,businessunit_no businessunit_no ";
        // pos_cd_hint is aliased to pos_cd because handleResultBusinessunit reads the column by
        // that name and uses it as the join key to the model's pos codes.
        sql += " ,pos_cd_hint pos_cd ";
        sql += " FROM businessunits ";
        sql += " WHERE tenant_no = ? ";

        return sql;
    }


    /**
     * Each row's fields are wrapped in one <row> element.
     */
    private void printDataRow(XMLPrintWriter w, RowData rowData) throws IOException {
        w.println("<row>");
        w.println(rowData.toXml());
        w.println("</row>");
    }

    private void writeResultListToOutput(XMLPrintWriter w, List<RowData> resultList) throws IOException {
        for (RowData row : resultList) {
            this.printDataRow(w, row);

        }
    }

    /**
     * One output row; toXml turns each field name into an XML element name, so renaming a field
     * changes the output format.
     */
    private class RowData {
        String r_pos_cd;
        Integer r_company_no;
        Integer r_department_no;
        Integer r_businessunit_no;
        Integer r_employee_no;
        String r_employee_nm;
        Integer r_cnt_dt;
        Double r_total_per_day;
        Double r_total_product_per_day;
        Double r_amount_customer_per_day;
        Double r_total_per_customer;
        /**
         * Filled from the employee's planned working hours.
         */
        Double r_planed_week_working_hours;
        Double r_total_products;


        public RowData(String r_pos_cd, Integer r_company_no, Integer r_department_no, Integer r_businessunit_no,
                       Integer r_employee_no, String r_employee_nm, Integer r_cnt_dt, Double r_total_per_day, Double r_total_product_per_day,
                       Double r_amount_customer_per_day, Double r_total_per_customer, Double r_planed_week_working_hours,
                       Double r_total_products) {
            this.r_pos_cd = r_pos_cd;
            this.r_company_no = r_company_no;
            this.r_department_no = r_department_no;
            this.r_businessunit_no = r_businessunit_no;
            this.r_employee_no = r_employee_no;
            this.r_employee_nm = r_employee_nm;
            this.r_cnt_dt = r_cnt_dt;
            this.r_total_per_day = r_total_per_day;
            this.r_total_product_per_day = r_total_product_per_day;
            this.r_amount_customer_per_day = r_amount_customer_per_day;
            this.r_total_per_customer = r_total_per_customer;
            this.r_planed_week_working_hours = r_planed_week_working_hours;
            this.r_total_products = r_total_products;
        }

        public String toXml() {
            StringBuilder result = new StringBuilder();
            // getDeclaredFields returns fields in no order the language specifies, so the element
            // order follows what the JVM supplies.
            for (Field field : this.getClass().getDeclaredFields()) {
                // skip the synthetic reference to the enclosing instance
                if (!field.getName().equals("this$0")) {
                    try {
                        result.append("<" + field.getName() + ">");
                        // Values are appended by their string form, so a null Double is written as
                        // the text "null"; the values are XML escaped.
                        result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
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
