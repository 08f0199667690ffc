/*
 * Produces an item revenue report as XML, either per business unit ("salon" view) or per employee.
 * printXml validates the request parameters, stores the tenant, employee mode and login name in
 * fields, opens a connection and calls getData2. getData2 builds an ItemRevenueReport model and
 * loads the tenant's businessunits rows to map each POS code to a company and department. It then
 * merges the model's items into rows keyed by company, department, optional employee and item
 * code, and sorts them by amount, highest first. It writes the rows inside <reportData> and, for
 * the "employee" view only, an <employeeList>. getData2 passes the userLoginNm field to the model,
 * not its own userLogin argument, so it relies on printXml having set that field first.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.model.ItemRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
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

public class Dienstleistungsverkauf implements IReportTransaction {

    /**
     * Formats r_max_dt in printDataRow; the instance is kept in a field and reused for every row.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    public static final int VIEW_MODE_SALON = 1;
    public static final int VIEW_MODE_EMPLOYEE = 2;

    /**
     * Set from the is-planet property on each printXml call; a missing property counts as false.
     */
    boolean isPlanet;

    private String employeeMode;
    private Integer tenantNo;
    private String userLoginNm;

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        return null;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
            throws TransactException, IOException {
        // The is-planet value read here also decides below whether the login name is kept.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));

        Date fromDate = null;
        Date toDate = null;

        if (parameters.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        } else if (!(parameters.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        } else {
            fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

            // Unlike @DATE, @TODATE is optional; when absent the range is the single day of
            // fromDate.
            if (parameters.get("@TODATE") == null) {
                toDate = fromDate;
            } else if (!(parameters.get("@TODATE") instanceof Date)) {
                throw new TransactException(14, "TODATE not of Type Date");
            } else {
                toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
            }

            Integer employeeNo = null;
            String posCd = null;
            // Both values are cast without a type check, so a value of another type fails with
            // ClassCastException rather than code 14. A missing @POS_CD leaves posCd null, which
            // getData2 rejects.
            employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
            posCd = (String) parameters.get("@POS_CD");

            // @EMPLOYEE_MODE is required. A key that is present but holds null is rejected the
            // same way as a missing key.
            if (parameters.containsKey("@EMPLOYEE_MODE")) {
                employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
            } else {
                employeeMode = null;
            }
            if(null == employeeMode) {
                throw new TransactException(14, "no employeeMode");
            }
            
            // The login name defaults to "-" when not given, and is dropped to null outside planet
            // mode.
            userLoginNm = "-";
            if(parameters.containsKey("@USER_LOGIN_NM")) {
                userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
            }
            
            // Defaults to "salon". createRowData2 treats any other value as the employee view, but
            // the <employeeList> section is written only for exactly "employee".
            String salonEmployeeViewMode = "salon";
            if(null != (String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE")) {
                salonEmployeeViewMode = (String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
            }
            
            if(!isPlanet){
                userLoginNm = null;
            }
            {
                Connection c = null;
                try {
                    c = response.openConnection();
                    this.tenantNo = response.getIntProperty("tenant-no", 1);
                    // cdbuFilter is passed as null and stockable as false. A request without
                    // @POS_CD therefore fails the check at the top of getData2, and the finally
                    // block below still closes the connection.
                    this.getData2(xmlPrintWriter, c, this.tenantNo, posCd, userLoginNm, employeeMode, fromDate, toDate, isPlanet, null,
                            salonEmployeeViewMode, false, employeeNo);

                } catch (ClassNotFoundException e) {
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

        }
    }

    /**
     * Writes the whole report body for one connection. The model is built before the try, and the
     * businessunits lookup and all XML output happen inside it.
     */
    public void getData2(XMLPrintWriter xmlPrintWriter, Connection connection, 
            Integer tenantNo, String posCd, String userLogin, String employeeMode, Date fromDt, Date toDt,
            boolean isPlanet, Object cdbuFilter, String salonEmployeeViewMode, boolean stockable, Integer employeeNo) throws TransactException {
        // At least one of posCd and cdbuFilter must be non-null; otherwise code 14 is thrown
        // before anything is queried.
        if (posCd == null && cdbuFilter == null)
            throw new TransactException(14, "Missing posCd or cdbuFilter");

        FilterSqlObject filterSqlObject = null;
        ItemRevenueReport report = new ItemRevenueReport();
        ItemRevenueReport.ReportModel m = report.createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, null, employeeMode,
                filterSqlObject, employeeNo, stockable, salonEmployeeViewMode);
        

        PreparedStatement ps = null;
        ResultSet r = null;
        // Any exception after the model is built, including output errors, is passed on as a
        // TransactException, so the XML may be cut off mid-element.
        try {

            // Loads every businessunits row of the tenant, not only those of posCd, so that each
            // POS code in the model can be resolved to its company and department.
            String sql = getSqlBusinessunits();

            ps = connection.prepareStatement(sql);
            this.setPreparedStatementParamsBusinessunits(ps, tenantNo);
            r = ps.executeQuery();
            HashMap<String, BusinessunitData> posBusinessunitDataData = this.handleResultBusinessunit(r);

            // The lookup result and statement are released as soon as the map is built. The
            // finally block closes them on the paths where an exception came first.
            SqlUtils.close(r);
            SqlUtils.close(ps);
            
            // The rows are fully built and sorted before the opening <reportData> tag is printed.
            List<RowData> resultList = createRowData2(m, posBusinessunitDataData, salonEmployeeViewMode);
            
            xmlPrintWriter.println("<reportData>");
            writeResultListToOutput(xmlPrintWriter, resultList);
            xmlPrintWriter.println("</reportData>");
            
            if("employee".equals(salonEmployeeViewMode)){
                xmlPrintWriter.println("<employeeList>");
                writerEmployeeList(xmlPrintWriter, m, posBusinessunitDataData);
                xmlPrintWriter.println("</employeeList>");
            }

        } catch (Exception e) {
            throw new TransactException(14, e);
        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Writes one <row> per employee per POS code. An employee listed under two POS codes appears
     * twice, each time with that POS code's company number.
     */
    private void writerEmployeeList(XMLPrintWriter xmlPrintWriter, ItemRevenueReport.ReportModel m,
            HashMap<String, BusinessunitData> posBusinessunitDataData) throws IOException {
        for (String poskey : m.getEmps().keySet()) {
            // A POS code in the model without a businessunits row for this tenant gets empty
            // business unit numbers.
            BusinessunitData buData = posBusinessunitDataData.getOrDefault(poskey, new BusinessunitData());
            TreeMap<Integer, ItemRevenueReport.Employee> employeeList = m.getEmps().get(poskey);
            for (Integer emplKey : employeeList.keySet()) {
                ItemRevenueReport.Employee e = employeeList.get(emplKey);
                xmlPrintWriter.println("<row>");
                xmlPrintWriter.println("<r_company_no>" + buData.companyNo + "</r_company_no>");
                xmlPrintWriter.println("<r_employee_no>" + emplKey + "</r_employee_no>");
                xmlPrintWriter.println("<r_employee_nm>" + XMLPrintWriter.quoteString(e.getName()) + "</r_employee_nm>");
                xmlPrintWriter.println("</row>");
                
            }
        }
    }

    /**
     * Merges the model's item figures into report rows. The "salon" view uses the key
     * company;department;item. Any other view uses company;department;employee;item and skips
     * employees whose item map is null. Example: POS codes A and B both map to company 1,
     * department 2, and both sold item X for amounts 10 and 5. Both feed key "1;2;X", giving one
     * row with amount 15 and the later of the two max dates. POS codes without a businessunits row
     * all merge under "null;null;…".
     */
    private List<RowData> createRowData2(ItemRevenueReport.ReportModel m,
            HashMap<String, BusinessunitData> posBusinessunitDataData, String reportView) {

        LinkedHashMap<String, RowData> resultList = new LinkedHashMap<String, RowData>();
        List<RowData> sortedResults  = new ArrayList<RowData>();

        if ("salon".equals(reportView)) {
            for (String poskey : m.getBus().keySet()) {
                BusinessunitData buData = posBusinessunitDataData.getOrDefault(poskey, new BusinessunitData());
                ItemRevenueReport.Saloon s = m.getBus().get(poskey);
                
                for (String itemCd : s.getItems().keySet()) {
                    ItemRevenueReport.Item item = s.getItems().get(itemCd);
                    
                    String key = buData.companyNo + ";" + buData.departmentNo + ";" + itemCd ;
                    RowData rowData = resultList.get(key);
                    if(null == rowData){
                        rowData = new RowData();
                        rowData.itemCd = itemCd;
                        rowData.companyNo = buData.companyNo;
                        rowData.departmentNo = buData.departmentNo;
                        resultList.put(key, rowData);
                    }
                    
                    rowData.addData(item);
                }
            }
            
        } else {
            for (String poskey : m.getEmps().keySet()) {
                BusinessunitData buData = posBusinessunitDataData.getOrDefault(poskey, new BusinessunitData());
                TreeMap<Integer, ItemRevenueReport.Employee> employeeList = m.getEmps().get(poskey);
                for (Integer emplKey : employeeList.keySet()) {
                    ItemRevenueReport.Employee e = employeeList.get(emplKey);
                    if(e.getItems() != null) {
                        for (String itemCd : e.getItems().keySet()) {
                            ItemRevenueReport.Item item = e.getItems().get(itemCd);
                            
                            String key = buData.companyNo + ";" + buData.departmentNo + ";" + emplKey + ";" + itemCd;
                            RowData rowData = resultList.get(key);
                            if(null == rowData){
                                rowData = new RowData();
                                rowData.itemCd = itemCd;
                                rowData.employeeNo = emplKey;
                                rowData.companyNo = buData.companyNo;
                                rowData.departmentNo = buData.departmentNo;
                                resultList.put(key, rowData);
                            }
                            System.err.println("added " + key);
                            
                            rowData.addData(item);
                        }
                    }
                }                
            }

        }
        
        // Copies the rows in first-seen key order; the sort below keeps that order for rows with
        // equal amounts.
        for (String key : resultList.keySet()) {
            RowData rowData = resultList.get(key);
            sortedResults.add(rowData);
        }
        
        // highest amount first
        Collections.sort(sortedResults, new Comparator<RowData>() {

            @Override
            public int compare(RowData o1, RowData o2) {
                if(o1 == null && o2 == null) return 0;
                if(o1 == null) return -1;
                if(o2 == null) return 1;
                if(o1.amount > o2.amount) return -1;
                if(o1.amount < o2.amount) return 1;
                
                return 0;
            }
        });
        
        return sortedResults;
    }

    /**
     * The businessunits query has a single placeholder, the tenant number.
     */
    private void setPreparedStatementParamsBusinessunits(PreparedStatement ps, Integer tenantNo)
            throws SQLException {
        int qp = 1;
        ps.setInt(qp++, tenantNo);
    }

    /**
     * r_employee_no is written only for rows built in the employee view. A row from an unmapped
     * POS code prints "null" for company and department. Amounts and totals print as Java doubles,
     * for example 15.0.
     */
    private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
        xmlPrintWriter.println("<row>");
        xmlPrintWriter.println("<r_company_no>" + rowData.companyNo + "</r_company_no>");
        xmlPrintWriter.println("<r_department_no>" + rowData.departmentNo + "</r_department_no>");
        if (rowData.employeeNo != null) {
            xmlPrintWriter.println("<r_employee_no>" + rowData.employeeNo + "</r_employee_no>");
        }
        xmlPrintWriter.println("<r_item_cd>" + XMLPrintWriter.quoteString(rowData.itemCd) + "</r_item_cd>");
        xmlPrintWriter.println("<r_max_dt>" + sdf.format(rowData.maxDt) + "</r_max_dt>");
        xmlPrintWriter.println("<r_total>" + rowData.total + "</r_total>");
        xmlPrintWriter.println("<r_amount>" + rowData.amount + "</r_amount>");
        xmlPrintWriter.println("</row>");
    }
    
    private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, List<RowData> resultList) throws IOException {
        for(RowData row: resultList) {
            printDataRow(xmlPrintWriter, row);
        }
    }

    /**
     * Builds a map from POS code to business unit data. If two rows share a POS code, the later
     * row replaces the earlier one. SQL NULL in the number columns reads as 0 through getInt, so a
     * mapped POS code never yields null numbers.
     */
    private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException {
        HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();

        while (r.next()) {
            String posCd = r.getString("pos_cd");
            String key = posCd;

            BusinessunitData resultRowData = new BusinessunitData();
            posBusinessunitData.put(key, resultRowData);

            resultRowData.posCd = posCd;
            resultRowData.companyNo = r.getInt("company_no");
            resultRowData.departmentNo = r.getInt("department_no");
            resultRowData.businessunitNo = r.getInt("businessunit_no");
        }

        return posBusinessunitData;
    }

    /**
     * Running sum for one report row; addData keeps the latest max date and adds the item's amount
     * and total.
     */
    private class RowData {

        String itemCd;
        Integer companyNo;
        Integer departmentNo;
        Integer employeeNo;
        double total = 0.0;
        double amount = 0.0;
        Date maxDt;

        public void addData(ItemRevenueReport.Item item) {
            // The first item always sets maxDt; later items replace it only when their date is
            // later.
            if(maxDt == null || maxDt.before(item.getMax_dt())){
                maxDt = item.getMax_dt();
            }
            this.amount += item.getR_amount();
            this.total += item.getR_total();
        }
    }

    /**
     * A fresh instance, with every field null, stands in for POS codes without a businessunits
     * row.
     */
    private class BusinessunitData {
        Integer companyNo;
        Integer departmentNo;
        Integer businessunitNo;
        String posCd;
    }

    private String getSqlBusinessunits() {
        String sql = "\t\tSELECT  \r\n";

        sql += " company_no company_no ";
        sql += " ,department_no department_no ";
        sql += " ,businessunit_no businessunit_no ";
        // pos_cd_hint is aliased to pos_cd because handleResultBusinessunit reads that column
        // name.
        sql += " ,pos_cd_hint pos_cd ";
        sql += " FROM businessunits ";
        sql += " WHERE tenant_no = ? ";

        return sql;
    }
}
