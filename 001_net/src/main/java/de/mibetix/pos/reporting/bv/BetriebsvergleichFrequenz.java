/*
 * Builds a business-comparison report as XML. printXml checks the request parameters, works out an
 * employee mode, opens a connection and hands everything to getData. getData first writes figures
 * for the whole date range inside p1. It then repeats the same reads grouped by month, quarter,
 * tertial, half year or year inside freqData, and finally writes the list of available periods.
 * Per-period customer visits and employee work factors are read in a Java loop over the day ranges
 * from getFrequenceTimeRanges, whose keys use the same label format as the SQL timeLabel. The
 * connection is opened and closed only in printXml; getData just uses it.
 */
package de.mibetix.pos.reporting.bv;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class BetriebsvergleichFrequenz implements IReportTransaction {

  /**
   * These five values are matched by exact, case-sensitive equals in getData and
   * getDateAsFrequenceNm. Any other value leaves all five SQL time fragments as empty strings and
   * makes every day's period name empty, so the whole range becomes one period.
   */
  static final String   DATE_FREQUENCE_MONTH    = "Month";
  static final String   DATE_FREQUENCE_TERTIAL  = "Tertial";
  static final String   DATE_FREQUENCE_YEAR     = "Year";
  static final String   DATE_FREQUENCE_HALFYEAR = "HalfYear";
  static final String   DATE_FREQUENCE_QUARTER  = "Quarter";

  SimpleDateFormat      sdf                     = new SimpleDateFormat("yyyy.MM.dd");

  /**
   * Set from the responder's is-planet property at the start of each printXml call, then passed to
   * BetriebsvergleichSqls and to its concatenator lookup.
   */
  boolean               isPlanet;

  @Override
  public String createXml(final IResponder response, final LinkedHashMap<String, Object> parameters) throws TransactException {
    return null;
  }

  @Override
  public void printXml(final IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));

    // A missing or non-Date @DATE fails with TransactException code 14; every validation failure
    // here uses that same code.
    if (parameters.get("@DATE") == null)
      throw new TransactException(14, "no DATE");
    if (!(parameters.get("@DATE") instanceof Date))
      throw new TransactException(14, "DATE not of Type Date");
    Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
    Date toDate = null;

    // Without @TODATE the report covers the single day of @DATE.
    if (parameters.get("@TODATE") == null)
      toDate = fromDate;
    else {
      if (!(parameters.get("@TODATE") instanceof Date))
        throw new TransactException(14, "TODATE not of Type Date");
      toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
    }

    if (parameters.get("@POS_CD") == null)
      throw new TransactException(14, "no POS_CD");
    // A non-String @POS_CD fails here with a ClassCastException, not a TransactException.
    String posCd = (String) parameters.get("@POS_CD");
    String dateFrequency = (String) parameters.get("@DATE_FREQUENCY");
    Integer employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
    String salonEmployeeViewMode = "salon";
    if (parameters.get("@SALON_EMPLOYEE_VIEW_MODE") != null)
      salonEmployeeViewMode = (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
    // modus is 0 for the salon view, 1 for operatingEmployee and 2 for consultingEmployee. Both
    // employee modes need the employee view mode (case-insensitive), and any other @EMPLOYEE_MODE
    // value leaves modus at 0.
    int modus = 0;
    if ("employee".equalsIgnoreCase(salonEmployeeViewMode)) {
      String employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
      if ("operatingEmployee".equalsIgnoreCase(employeeMode))
        modus = 1;
      else if ("consultingEmployee".equalsIgnoreCase(employeeMode))
        modus = 2;
    }
    Connection c = null;
    try {
      c = response.openConnection();
      // Defaults to tenant 1 when the responder has no tenant-no property.
      Integer tenantNo = response.getIntProperty("tenant-no", 1);

      // Decided from company, department and business unit, and used by the service-structure and
      // global-data reads.
      boolean isBio = BetriebsvergleichSqls.isBiosthethique(
          c, 
          tenantNo, 
          (Integer) parameters.get("@COMPANY_NO"), 
          (Integer) parameters.get("@DEPARTMENT_NO"), 
          (Integer) parameters.get("@BUSINESSUNIT_NO"));

      getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, dateFrequency, this.isPlanet, isBio, modus, employeeNo);
    } catch (ClassNotFoundException e) {
      throw new TransactException(14, e);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } catch (NamingException e) {
      throw new TransactException(14, e);
    } finally {
      // Closing in finally frees the connection even when getData throws. A failed close is only
      // printed, so it never replaces the exception already on its way out.
      if (c != null)
        try {
          c.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Writes three blocks in a fixed order: p1 with whole-range figures, freqData with per-period
   * figures, then the frequences list. Only IOException from the writer is converted here, to
   * TransactException code 14.
   */
  private void getData(final XMLPrintWriter xmlPrintWriter, final Connection c, final Integer tenantNo, final String posCd,
      final Date fromDt, final Date toDt, String dateFrequency, final boolean isPlanet, final boolean isBio, final int modus,
      final Integer employeeNo) throws TransactException {
    // A missing frequency falls back to monthly grouping.
    if (dateFrequency == null)
      dateFrequency = BetriebsvergleichFrequenz.DATE_FREQUENCE_MONTH;

    BetriebsvergleichSqls betriebsvergleichSqls = new BetriebsvergleichSqls(isPlanet);
    System.err.println(("dateFrequency: ").concat(dateFrequency));

    // These five SQL fragments are passed together to every grouped read. timeSelection defines
    // the year_value and period-value aliases. timeGroup groups by the same expressions.
    // timeGroupAgg, timeLabel and timeSort all refer to those aliases.
    String timeLabel = "";
    String timeSort = "";
    String timeGroup = "";
    String timeGroupAgg = "";
    String timeSelection = "";

    if (dateFrequency.equals(DATE_FREQUENCE_MONTH)) {
      // Builds the label with the operator from getDBConcatenator. For month 3 of 2024 it gives
      // '0' + '3' + '/' + '2024' = "03/2024". Months 10 to 12 are cast to CHAR(2) and get no zero
      // prefix.
      timeLabel = "case when month_value < 10 then '0' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast((month_value) as "
          + "CHAR(1)" + ") "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast((year_value) as "
          + "CHAR(4)" + ") " + "else cast((month_value) as "
          + "CHAR(2)" + ") "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast((year_value) as "
          + "CHAR(4)" + ") end";
      // Gives a numeric sort key that runs in time order, for example 2024 and 3 give 20240300.
      timeSort = "(year_value * 10000 + month_value * 100)";
      timeSelection = "Year(h.sales_inv_ts) year_value, month(h.sales_inv_ts) month_value";
      timeGroup = "Year(h.sales_inv_ts) , month(h.sales_inv_ts)";
      timeGroupAgg = "year_value,month_value";
    } else if (dateFrequency.equals(DATE_FREQUENCE_HALFYEAR)) {
      timeLabel = "'H' " + betriebsvergleichSqls.getDBConcatenator(isPlanet)
          + " cast(halfyear_value as " + "CHAR(1)" + ") "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(year_value as "
          + "CHAR(4)" + ")";
      // For 2024 H2 the sort key is 20242; this works because the period number is always a single
      // digit.
      timeSort = "(year_value*10 + halfyear_value)";
      // Relies on integer division, like getDateAsFrequenceNm: month 6 gives 11/6 = 1, and month 7
      // gives 12/6 = 2.
      timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value";
      timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
      timeGroupAgg = "year_value,halfyear_value";
    } else if (dateFrequency.equals(DATE_FREQUENCE_QUARTER)) {
      timeLabel = "'Q' " + betriebsvergleichSqls.getDBConcatenator(isPlanet)
          + " cast(quarter_value as " + "CHAR(1)" + ") "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(year_value as "
          + "CHAR(4)" + ")";
      timeSort = "(year_value*10 + quarter_value)";
      // Month 3 gives 5/3 = 1, and month 4 gives 6/3 = 2.
      timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value";
      timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
      timeGroupAgg = "year_value,quarter_value";
    } else if (dateFrequency.equals(BetriebsvergleichFrequenz.DATE_FREQUENCE_TERTIAL)) {
      timeLabel = "'T' " + betriebsvergleichSqls.getDBConcatenator(isPlanet)
          + " cast(tertial_value as " + "CHAR(1)" + ") "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' "
          + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(year_value as "
          + "CHAR(4)" + ")";
      timeSort = "(year_value*10 + tertial_value)";
      // Tertials are months 1–4, 5–8 and 9–12: month 5 gives 8/4 = 2, and month 9 gives 12/4 = 3.
      timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value";
      timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
      timeGroupAgg = "year_value,tertial_value";
    } else if (dateFrequency.equals(DATE_FREQUENCE_YEAR)) {
      timeLabel = "cast(year_value as " + "CHAR(4)" + ")";
      timeSort = "(year_value)";
      timeSelection = "Year(h.sales_inv_ts) year_value";
      timeGroup = "Year(h.sales_inv_ts)";
      timeGroupAgg = "year_value";
    }
    try {

      long start;
      long end;
      // In the p1 block every read gets null for all five time fragments, so it returns figures
      // for the whole range, not per period.
      xmlPrintWriter.print("<p1>");

      // The time each read takes is logged to standard error.
      start = System.currentTimeMillis();
      betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo,
          posCd, fromDt, toDt, false, isBio, modus, employeeNo, null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("serviceStructure_dl: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c,
          "serviceStructure_withcustomergroup_dl", tenantNo, posCd, fromDt, toDt, true, isBio, modus, employeeNo,
          null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("serviceStructure_withcustomergroup_dl: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, fromDt, toDt,
          modus, employeeNo, null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("categoryData: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, fromDt, toDt, isBio,
          modus, employeeNo, null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("globalData: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readAMAData(xmlPrintWriter, c, "ama-data", tenantNo, posCd, fromDt, toDt, modus,
          employeeNo, null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("ama-data: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readLMAData(xmlPrintWriter, c, "lma-data", tenantNo, posCd, fromDt, toDt, modus,
          employeeNo, null, null, null, null, null);
      end = System.currentTimeMillis();
      System.err.println(("lma-data: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      // readCustomerVisits receives the element name itself. The employee variant does not, so its
      // customerVisits wrapper is written here.
      if (modus == 0) {
        betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, fromDt,
            toDt, null);
      } else {
        xmlPrintWriter.print("<customerVisits>");
        betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt,
            modus, employeeNo, null);
        xmlPrintWriter.print("</customerVisits>");
      }
      end = System.currentTimeMillis();
      System.err.println(("customerVisits: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      // p1 must be closed before freqData opens, because the grouped reads below write into
      // freqData.
      xmlPrintWriter.print("</p1>");
      xmlPrintWriter.print("<freqData>");

      // The same reads as in p1, now with the time fragments, so each one returns one group per
      // period.
      betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo,
          posCd, fromDt, toDt, false, isBio, modus, employeeNo, timeLabel, timeSort, timeGroup, timeSelection,
          timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("serviceStructure_dl: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c,
          "serviceStructure_withcustomergroup_dl", tenantNo, posCd, fromDt, toDt, true, isBio, modus, employeeNo,
          timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("serviceStructure_withcustomergroup_dl: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, fromDt, toDt,
          modus, employeeNo, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("categoryData: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, fromDt, toDt, isBio,
          modus, employeeNo, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("globalData: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readAMAData(xmlPrintWriter, c, "ama-data", tenantNo, posCd, fromDt, toDt, modus,
          employeeNo, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("ama-data: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      betriebsvergleichSqls.readLMAData(xmlPrintWriter, c, "lma-data", tenantNo, posCd, fromDt, toDt, modus,
          employeeNo, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      end = System.currentTimeMillis();
      System.err.println(("lma-data: ").concat("" + (end - start)).concat("ms"));

      start = System.currentTimeMillis();
      // Customer visits and work factors are not grouped in SQL. Instead, each period's day range
      // is read separately, and its key is passed as the label.
      java.util.LinkedHashMap<String, FrequenceTimeRanges> timeRanges = this.getFrequenceTimeRanges(fromDt, toDt,
          dateFrequency);
      xmlPrintWriter.println("<customerVisits>");
      for (String key : timeRanges.keySet()) {
        FrequenceTimeRanges timeRange = timeRanges.get(key);
        // With modus 0 the salon-wide visit data is read; the employee modes filter by employeeNo.
        if (modus == 0) {
          betriebsvergleichSqls.readCustomerVisitsData(xmlPrintWriter, c, tenantNo, posCd, timeRange.fromDt,
              timeRange.toDt, key);
        } else {
          betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd,
              timeRange.fromDt, timeRange.toDt, modus, employeeNo, key);
        }
      }
      // start is not reset after this point, so the employeeWorkFactorAMA and
      // employeeWorkFactorLMA timings below count from the start of the customerVisits step.
      end = System.currentTimeMillis();
      System.err.println(("customerVisits: ").concat("" + (end - start)).concat("ms"));
      xmlPrintWriter.println("</customerVisits>");

      // AMA work factors are written for modus 0 and 1, and LMA for modus 0 and 2, so an employee
      // view gets only one of the two blocks.
      if (modus == 0 || modus == 1) {
        xmlPrintWriter.println("<employeeWorkFactorAMA>");
        for (String key : timeRanges.keySet()) {
          FrequenceTimeRanges timeRange = timeRanges.get(key);
          betriebsvergleichSqls.readAMAEmployeeWorkingFactorData(xmlPrintWriter, c, tenantNo, posCd,
              timeRange.fromDt, timeRange.toDt, modus, employeeNo, key);
        }
        end = System.currentTimeMillis();
        System.err.println(("employeeWorkFactorAMA: ").concat("" + (end - start)).concat("ms"));
        xmlPrintWriter.println("</employeeWorkFactorAMA>");
      }

      if (modus == 0 || modus == 2) {
        xmlPrintWriter.println("<employeeWorkFactorLMA>");
        for (String key : timeRanges.keySet()) {
          FrequenceTimeRanges timeRange = timeRanges.get(key);
          betriebsvergleichSqls.readLMAEmployeeWorkingFactorData(xmlPrintWriter, c, tenantNo, posCd,
              timeRange.fromDt, timeRange.toDt, modus, employeeNo, key);
        }
        end = System.currentTimeMillis();
        System.err.println(("employeeWorkFactorLMA: ").concat("" + (end - start)).concat("ms"));
        xmlPrintWriter.println("</employeeWorkFactorLMA>");
      }

      // frequences is written after freqData closes and uses the same fragments to list the
      // periods found in the range.
      xmlPrintWriter.print("</freqData>");
      betriebsvergleichSqls.readAvailableFrequences(xmlPrintWriter, c, "frequences", tenantNo, posCd, fromDt,
          toDt, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
    } catch (IOException e) {
      throw new TransactException(14, e);
    }
  }

  /**
   * Walks every day from fromDt to toDt inclusive and names it by period. Days with the same name
   * share one range, and the LinkedHashMap keeps the periods in the order met. For example, 30
   * March to 2 April 2024 by month gives "03/2024" (30–31 March) and "04/2024" (1–2 April). If
   * fromDt is after toDt the map is empty, and the callers then write empty wrapper elements.
   */
  private LinkedHashMap<String, FrequenceTimeRanges> getFrequenceTimeRanges(final Date fromDt, final Date toDt,
      final String dateFrequency) {
    java.util.LinkedHashMap<String, FrequenceTimeRanges> timeRanges = new java.util.LinkedHashMap<String, FrequenceTimeRanges>();
    for (java.util.Date runDt = fromDt; !runDt.after(toDt); runDt = DateUtils.addDays(runDt, 1)) {
      String name = this.getDateAsFrequenceNm(runDt, dateFrequency);
      FrequenceTimeRanges ftr = timeRanges.get(name);
      // The first day of a period sets fromDt. Every later day moves toDt forward, so the range
      // ends on the last day seen.
      if (ftr == null) {
        ftr = new FrequenceTimeRanges();
        ftr.fromDt = runDt;
        ftr.toDt = runDt;
        ftr.name = name;
        timeRanges.put(name, ftr);
      }
      ftr.toDt = runDt;
    }
    return timeRanges;
  }

  /**
   * Produces the same label format as the SQL timeLabel, so each loop key matches the period
   * labels of the grouped reads. Calendar.getInstance uses the default time zone.
   */
  private String getDateAsFrequenceNm(final Date dt, final String dateFrequency) {
    String name = "";
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dt);
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
    int month = calendar.get(Calendar.MONTH) + 1;
    int val = 0;
    if (dateFrequency.equals(DATE_FREQUENCE_MONTH)) {
      // Pads one-digit months: month 3 of 2024 gives "03/2024".
      if (month < 10) {
        name += "0";
      }
      name += month + "" + "/" + year;
    } else if (dateFrequency.equals(DATE_FREQUENCE_HALFYEAR)) {
      // Month 7 gives 12/6 = 2, so the name is "H2/2024".
      val = (month + 5) / 6;
      name += "H" + val + "/" + year;
    } else if (dateFrequency.equals(DATE_FREQUENCE_QUARTER)) {
      val = (month + 2) / 3;
      name += "Q" + val + "/" + year;
    } else if (dateFrequency.equals(BetriebsvergleichFrequenz.DATE_FREQUENCE_TERTIAL)) {
      val = (month + 3) / 4;
      name += "T" + val + "/" + year;
    } else if (dateFrequency.equals(DATE_FREQUENCE_YEAR)) {
      name += year;
    }
    return name;
  }

  /**
   * One period of the day loop. name is its map key, and fromDt and toDt are its first and last
   * day, both inclusive.
   */
  private class FrequenceTimeRanges {
    public String name;
    public Date   fromDt;
    public Date   toDt;
  }

}
