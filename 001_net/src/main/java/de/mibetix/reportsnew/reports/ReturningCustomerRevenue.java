/*
 * Builds an XML report that sets each customer's revenue in one date range against a comparison
 * range, either for the whole salon or split by employee. printXml opens a connection from the
 * responder and hands it to printContactRevenue. That method reads and checks the parameters,
 * widens the query window to span both ranges, and dispatches to printSalonData or
 * printEmployeeData. Each of those builds a model from its report class and prints one row element
 * per customer. The employee path wraps its rows in reportData and then appends an employeeList
 * through writerEmployeeList.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.CustomerEmployeeRevenueReport;
import de.mibetix.reportsnew.model.CustomerRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class ReturningCustomerRevenue implements IReportTransaction {

  /**
   * Produces no string; callers get this report's output only through printXml.
   */
  public String createXml(IResponder responder, LinkedHashMap<String, Object> param) throws TransactException {
    return null;
  }

  /**
   * Errors from opening the connection or building the report are passed on to the caller as code
   * 14. The connection is always closed if it was opened.
   */
  public void printXml(IResponder response, XMLPrintWriter sb, LinkedHashMap<String, Object> parameters) throws TransactException,
    IOException {
    // Starts as null so the finally block can tell whether openConnection succeeded before trying
    // to close it.
    Connection c = null;
    try {
      c = response.openConnection();
      printContactRevenue(response, c, sb, parameters);
    }
    catch (ClassNotFoundException e1) {
      throw new TransactException(14, e1);
    }
    catch (SQLException e) {
      throw new TransactException(14, e);
    }
    catch (NamingException e) {
      throw new TransactException(14, e);
    }
    finally {
      if (c != null) {
        try {
          c.close();
        }
        catch (SQLException e) {
          // A failure on close is printed and swallowed, so it cannot replace an exception already
          // thrown from the try block or turn a finished report into an error.
          e.printStackTrace();
        }
      }
    }

  }

  public void printContactRevenue(IResponder response, Connection c, XMLPrintWriter sb, LinkedHashMap<String, Object> parameters)
    throws TransactException,
    SQLException,
    IOException {
    Integer tenantNo = null;
    Date dateTime = null;
    Date dateTimeTill = null;
    String posCd = null;
    Integer customerGroupNo = null;
    Boolean showTaxRate = false;
    // The is-planet property decides where the POS code comes from: the pos-cd property when
    // false, otherwise the @POS_CD parameter, which must be present and a String.
    boolean isPlanet = response.getProperty("is-planet", false);

    tenantNo = response.getIntProperty("tenant-no", 1);
    // positionscode aus properties bzw. parameters
    if (!isPlanet) {
      posCd = response.getProperty("pos-cd");
    } else {
      if (parameters.get("@POS_CD") == null) {
        throw new TransactException(14, "no POS_CD");
      }
      if (!(parameters.get("@POS_CD") instanceof String)) {
        throw new TransactException(14, "POS_CD not of Type String");
      }
      posCd = (String)parameters.get("@POS_CD");
    }
    // Datum von
    if (parameters.get("@DATE") != null) {
      if (!(parameters.get("@DATE") instanceof Date)) {
        throw new TransactException(14, "DATE not of Type Date");
      }
      dateTime = DateUtils.stripTime((Date)parameters.get("@DATE"));
    } else {
      throw new TransactException(14, "no DATE");
    }
    // Datum bis etc..
    if (parameters.get("@TODATE") != null) {
      if (!(parameters.get("@TODATE") instanceof Date)) {
        throw new TransactException(14, "TODATE not of Type Date");
      }
      dateTimeTill = DateUtils.stripTime((Date)parameters.get("@TODATE"));
    } else {
      throw new TransactException(14, "no TODATE");
    }
    // Unlike @DATE and @TODATE, the comparison range is read without presence or type checks; it
    // is passed to the models as the second time range.
    Date dateTimeCompare = DateUtils.stripTime((Date) parameters.get("@DATE_COMPARE"));
    Date dateTillTimeCompare = DateUtils.stripTime((Date) parameters.get("@TODATE_COMPARE"));
    
    if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
      if (!(parameters.get("@CUSTOMER_GROUP_NO") instanceof Integer)) {
        throw new TransactException(14, "CUSTOMER_GROUP_NO not of Type Integer");
      }
      customerGroupNo = (Integer)parameters.get("@CUSTOMER_GROUP_NO");
    }
    
    
    Integer employeeNo = (Integer)parameters.get("@EMPLOYEE_NO");
    Integer professionNo = (Integer)parameters.get("@PROFESSION_NO");
    String employeeMode = null;
    // @EMPLOYEE_MODE is required even for the salon view, which does not pass it on; an absent or
    // null value ends the report with code 14.
    if (parameters.containsKey("@EMPLOYEE_MODE")) {
      employeeMode = (String)parameters.get("@EMPLOYEE_MODE");
    }
    if (employeeMode == null) {
      throw new TransactException(14, "no employeeMode");
    }
    // Any value other than exactly "salon" selects the employee view, and that value is handed to
    // the employee model as reportView.
    String salonEmployeeViewMode = "salon";
    if ((String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE") != null){  
      salonEmployeeViewMode = (String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
    }
    
    // minFrom and maxTo span both ranges, earliest start to latest end, so one model query covers
    // them. For example, with a range of March 1 to 31 and a comparison of February 1 to 28,
    // minFrom becomes February 1 and maxTo March 31.
    Date minFrom = dateTime;
    if(minFrom.after(dateTimeCompare)){
      minFrom = dateTimeCompare;
    }
    Date maxTo = dateTimeTill;
    if(maxTo.before(dateTillTimeCompare)){
      maxTo = dateTillTimeCompare;
    }
    
    if ("salon".equals(salonEmployeeViewMode)){
      printSalonData(sb, c, posCd, minFrom, maxTo, dateTime, dateTimeTill, dateTimeCompare, dateTillTimeCompare, tenantNo);
    } else {
      printEmployeeData(sb, c, posCd, minFrom, maxTo, dateTime, dateTimeTill, dateTimeCompare, dateTillTimeCompare, tenantNo, employeeNo, employeeMode, salonEmployeeViewMode);
    }
    
  }
  
  private void printSalonData(XMLPrintWriter sb, Connection c, String posCd, Date fromDt,
      Date toDt, Date timeRange1FromDt, Date timeRange1ToDt, Date timeRange2FromDt,
      Date timeRange2ToDt, Integer tenantNo) throws IOException {
    CustomerRevenueReport report = new CustomerRevenueReport();
    CustomerRevenueReport.ReportModel model = report.createModel(c, posCd, fromDt, toDt, timeRange1FromDt, timeRange1ToDt, timeRange2FromDt, timeRange2ToDt, null, tenantNo, null, null);
    // Rows follow the key order of the model's customer map, and each row carries both range
    // totals side by side.
    for(Integer cusNo : model.getCustomerData().keySet()){
      CustomerRevenueReport.CustomerData cd = model.getCustomerData().get(cusNo);
      
      sb.println("<row>");
      sb.println("<r_customer_no>" + cusNo + "</r_customer_no>");
      sb.println("<r_total_t1>" + cd.getTotal_t1() + "</r_total_t1>");
      sb.println("<r_total_t2>" + cd.getTotal_t2() + "</r_total_t2>");
      sb.println("</row>");
    }
  }
  
  private void printEmployeeData(XMLPrintWriter sb, Connection c, String posCd, Date fromDt,
      Date toDt, Date timeRange1FromDt, Date timeRange1ToDt, Date timeRange2FromDt,
      Date timeRange2ToDt, Integer tenantNo, Integer emplNo, String employeeMode, String reportView) throws IOException {
    CustomerEmployeeRevenueReport report = new CustomerEmployeeRevenueReport();
    CustomerEmployeeRevenueReport.ReportModel model = report.createModel(c, posCd, fromDt, toDt, timeRange1FromDt, timeRange1ToDt, timeRange2FromDt, timeRange2ToDt, null, tenantNo, null, employeeMode, null, emplNo, reportView);
    
  // When the model holds no employees for this POS code, the method returns before writing
  // anything, so neither reportData nor employeeList appears.
  if(model.getEmps().get(posCd) == null){
    return;
  }
  sb.println("<reportData>");  
  TreeMap<Integer,CustomerEmployeeRevenueReport.Employee> employeeList = model.getEmps().get(posCd);
  // Both levels are TreeMaps, so employees come out in ascending employee number and, within each,
  // customers in ascending customer number.
  for(Integer emplKey : model.getEmps().get(posCd).keySet()){
    
    TreeMap<Integer, CustomerEmployeeRevenueReport.CustomerData> customerDataList = model.getEmps().get(posCd).get(emplKey).getCustomerData();
    for(Integer cusKey : customerDataList.keySet()){
      CustomerEmployeeRevenueReport.CustomerData cd = customerDataList.get(cusKey);
      
      // Customer keys whose value is null are skipped rather than printed as an empty row.
      if(cd != null){
        sb.println("<row>");
        sb.println("<r_employee_no>" + emplKey + "</r_employee_no>");
        sb.println("<r_customer_no>" + cusKey + "</r_customer_no>");
        sb.println("<r_total_t1>" + cd.getTotal_t1() + "</r_total_t1>");
        sb.println("<r_total_t2>" + cd.getTotal_t2() + "</r_total_t2>");
        sb.println("</row>");
      }
    }  
  }
  sb.println("</reportData>");
  
  // The employee list is written after reportData closes, so each name appears once per employee
  // instead of once per row.
  writerEmployeeList(sb, employeeList);
  }
  
 private void writerEmployeeList(XMLPrintWriter sb, TreeMap<Integer,CustomerEmployeeRevenueReport.Employee> employeeList) throws IOException{
   sb.println("<employeeList>");
   for(Integer emplKey : employeeList.keySet()){
     CustomerEmployeeRevenueReport.Employee e = employeeList.get(emplKey);
     sb.println("<row>");
     sb.println("<r_employee_no>" + emplKey + "</r_employee_no>");
     // Only the name goes through quoteString; the numbers in the other elements are concatenated
     // in as they are.
     sb.println("<r_employee_nm>" + XMLPrintWriter.quoteString(e.getName())+ "</r_employee_nm>");
     sb.println("</row>");
   }
   sb.println("</employeeList>");
 }
}
