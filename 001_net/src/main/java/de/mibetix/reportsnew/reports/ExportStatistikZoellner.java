/*
 * Exports per-employee sales statistics for one point of sale and a date range as XML. printXml
 * checks the request parameters, opens a database connection and hands it to getData. getData
 * builds an ExportStatistikReport model and writes three sections in turn: employee totals, totals
 * per report category, and totals per category and report group. All three sections walk the same
 * employee map, taken from the model for the requested POS code. printXml closes the connection
 * once writing ends, whether it succeeded or not.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.ExportStatistikReport;
import de.mibetix.reportsnew.model.ExportStatistikReport.Category;
import de.mibetix.reportsnew.model.ExportStatistikReport.Employee;
import de.mibetix.reportsnew.model.ExportStatistikReport.ReportGroup;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class ExportStatistikZoellner implements IReportTransaction {

    SimpleDateFormat sdf          = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Overwritten from the responder's is-planet property at the start of each printXml call, so
     * it holds the value of the most recent request.
     */
    boolean          isPlanet;

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // Returns null; the report is produced only by printXml streaming into the writer.
        return null;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {

        // Falls back to false when the responder has no is-planet property.
        isPlanet = response.getProperty("is-planet", new Boolean(false));
        Date fromDate;
        Date toDate;
        // @DATE is mandatory and must already be a java.util.Date; both problems are rejected with
        // code 14 before any connection is opened.
        if (parameters.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        }
        else if (!(parameters.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        }
        else {
            fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
        }
        if (parameters.get("@TODATE") == null) {
            // Without @TODATE the period ends on the start date, so the report covers a single
            // day.
            toDate = fromDate;
        }
        else if (!(parameters.get("@TODATE") instanceof Date)) {
            throw new TransactException(14, "TODATE not of Type Date");
        }
        else {
            toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
        }
        // @POS_CD is required because it selects the employee map read in getData; it is cast to
        // String without a type check.
        if (parameters.get("@POS_CD") == null) {
            throw new TransactException(14, "no POS_CD");
        }

        String posCd = (String) parameters.get("@POS_CD");
        // @EMPLOYEE_MODE is optional; a missing value reaches createModel as null.
        String employeeMode = (String) parameters.get("@EMPLOYEE_MODE");

        Connection c = null;
        try {

            try {
                c = response.openConnection();
                // The tenant number falls back to 1 when the property is not set.
                Integer tenantNo = response.getIntProperty("tenant-no", 1);
                // Connection, lookup and SQL failures below are passed on to the caller as code 14.
                getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, isPlanet, employeeMode);
            }
            catch (ClassNotFoundException e) {
                throw new TransactException(14, e);
            }
            catch (SQLException e) {
                throw new TransactException(14, e);
            }
            catch (NamingException e) {
                throw new TransactException(14, e);
            }
        }
        finally {
            // c stays null if openConnection failed, and then there is nothing to close.
            if (c != null) {
                try {
                    c.close();
                }
                catch (SQLException e) {
                    // A failure on close is only printed, so it never replaces an exception
                    // already leaving the try block.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the statistics model for the given POS and period and writes the employee sections.
     */
    private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String posCd, Date fromDt, Date toDt, boolean isPlanet, String employeeMode)
            throws TransactException {

        ExportStatistikReport report = new ExportStatistikReport();
        ExportStatistikReport.ReportModel m = report.createModel(c, posCd, fromDt, toDt, null, tenantNo, null, employeeMode, null);
        try {
            // The model groups employees by POS code and only the requested POS is exported; the
            // TreeMap keyed by employee number makes every section list employees in ascending
            // order.
            TreeMap<Integer, Employee> employeeData = m.getEmps().get(posCd);

            // The sections are written one after another into the same document, each wrapped in
            // an element named by the second argument; an IOException from any of them becomes
            // code 14.
            printEmployeeDLCntTotalData(xmlPrintWriter, "employeeDlCntTotal", employeeData);
            printEmployeeDLCntTotalPerCategoryData(xmlPrintWriter, "employeeDlCntPerCategory", employeeData);
            printEmployeeDLCntTotalPerCategoryGroupData(xmlPrintWriter,"employeeDlCntPerReportGroup", employeeData);

        }
        catch (IOException e) {
            throw new TransactException(14, e);
        }

    }

    /**
     * Writes one row of totals per employee.
     */
    private void printEmployeeDLCntTotalData(XMLPrintWriter xmlPrintWriter, String name, TreeMap<Integer, Employee> employeeData) throws IOException {
        // The opening and closing tags are written even when employeeData is empty, giving an
        // empty section rather than none.
        xmlPrintWriter.println("<" + name + ">");

        for (Integer employeeNo : employeeData.keySet()) {
            Employee e = employeeData.get(employeeNo);
            xmlPrintWriter.println("<row>");
            xmlPrintWriter.println("<r_employee_no>" + employeeNo + "</r_employee_no>");
            // All figures come from the employee's aggregate returned by getK and are printed in
            // their default string form, unquoted.
            xmlPrintWriter.println("<r_total_services>" + e.getK().getTotalServicesGrossPrice() + "</r_total_services>");
            xmlPrintWriter.println("<r_total_products>" + e.getK().getTotalProductsGrossPrice() + "</r_total_products>");
            xmlPrintWriter.println("<amount_products>" + e.getK().getAmountProducts() + "</amount_products>");
            // The three r_vk columns and the three customer-amount columns follow the model's
            // groups 1, 2 and 3, in that order.
            xmlPrintWriter.println("<r_vk_g1>" + e.getK().getTotalCG1ProductsGrossPrice() + "</r_vk_g1>");
            xmlPrintWriter.println("<r_vk_g2>" + e.getK().getTotalCG2ProductsGrossPrice() + "</r_vk_g2>");
            xmlPrintWriter.println("<r_vk_g3>" + e.getK().getTotalCG3ProductsGrossPrice() + "</r_vk_g3>");
            xmlPrintWriter.println("<d_customer_amount>" + e.getK().getCntCG1() + "</d_customer_amount>");
            xmlPrintWriter.println("<h_customer_amount>" + e.getK().getCntCG2() + "</h_customer_amount>");
            xmlPrintWriter.println("<k_customer_amount>" + e.getK().getCntCG3() + "</k_customer_amount>");
            xmlPrintWriter.println("</row>");
        }
        xmlPrintWriter.println("</" + name + ">");
    }
    
    /**
     * Writes one row per employee and report category.
     */
    private void printEmployeeDLCntTotalPerCategoryData(XMLPrintWriter xmlPrintWriter, String name, TreeMap<Integer, Employee> employeeData) throws IOException {
        xmlPrintWriter.println("<" + name + ">");

        for (Integer employeeNo : employeeData.keySet()) {
            Employee e = employeeData.get(employeeNo);
            // Example: an employee with categories A and B yields two rows here, each repeating
            // the employee number.
            for (String categoryCd : e.getCategories().keySet()) {
                Category cat = e.getCategories().get(categoryCd);
                xmlPrintWriter.println("<row>");
                xmlPrintWriter.println("<r_employee_no>" + employeeNo + "</r_employee_no>");
                // Category codes are passed through quoteString before being embedded, unlike the
                // numeric columns.
                xmlPrintWriter.println("<item_report_category_cd>" + XMLPrintWriter.quoteString(categoryCd) + "</item_report_category_cd>");
                xmlPrintWriter.println("<r_total_services>" + cat.getK().getTotalServicesGrossPrice() + "</r_total_services>");
                xmlPrintWriter.println("<r_total_products>" + cat.getK().getTotalProductsGrossPrice() + "</r_total_products>");
                // cnt_sales_invs is filled from the category's customer count.
                xmlPrintWriter.println("<cnt_sales_invs>" + cat.getK().getCntCustomer() + "</cnt_sales_invs>");
                xmlPrintWriter.println("</row>");
            }
        }
        xmlPrintWriter.println("</" + name + ">");
    }

    /**
     * Writes one row per employee, report category and report group.
     */
    private void printEmployeeDLCntTotalPerCategoryGroupData(XMLPrintWriter xmlPrintWriter, String name, TreeMap<Integer, Employee> employeeData) throws IOException {
        xmlPrintWriter.println("<" + name + ">");

        for (Integer employeeNo : employeeData.keySet()) {
            Employee e = employeeData.get(employeeNo);
            // Employees without a category map, and categories without a report-group map, add no
            // rows here.
            if (e.getCategories()!=null){
                for (String categoryCd : e.getCategories().keySet()) {
                    Category cat = e.getCategories().get(categoryCd);
                    if (cat.getReportGroups() != null){
                        // Continuing the example, if A has three report groups and B has two, this
                        // section gets five rows for that employee.
                        for (String reportCd : cat.getReportGroups().keySet()) {
                            ReportGroup rg = cat.getReportGroups().get(reportCd);
                            xmlPrintWriter.println("<row>");
                            xmlPrintWriter.println("<r_employee_no>" + employeeNo + "</r_employee_no>");
                            xmlPrintWriter.println("<item_report_category_cd>" + XMLPrintWriter.quoteString(categoryCd) + "</item_report_category_cd>");
                            xmlPrintWriter.println("<item_report_group_cd>" + XMLPrintWriter.quoteString(reportCd) + "</item_report_group_cd>");
                            // The service item count per report group comes first, followed by the
                            // same totals and customer count as in the category section.
                            xmlPrintWriter.println("<amountitemsperreportgroup_service>" + rg.getK().getCntDl() + "</amountitemsperreportgroup_service>");
                            xmlPrintWriter.println("<r_total_services>" + rg.getK().getTotalServicesGrossPrice() + "</r_total_services>");
                            xmlPrintWriter.println("<r_total_products>" + rg.getK().getTotalProductsGrossPrice() + "</r_total_products>");
                            xmlPrintWriter.println("<cnt_sales_invs>" + rg.getK().getCntCustomer() + "</cnt_sales_invs>");
                            xmlPrintWriter.println("</row>");
                        }
                    }
                }
            }
        }
        // This closing tag ends the last of the three sections written by getData.
        xmlPrintWriter.println("</" + name + ">");
    }

}
