/*
 * Builds an XML comparison report of sales figures for one point of sale over a date range, as
 * totals and split into periods of a chosen frequency (month, quarter, tertial, half year or
 * year). printXml checks the request parameters, opens a connection, picks salon or
 * single-employee mode and passes control to getData. getData builds the BVReport model and writes
 * three blocks in a fixed order: p1 with totals for the whole range, freqData with one labelled
 * row per period, then the available periods read through BetriebsvergleichSqls. The day-based
 * period map from getFrequenceTimeRanges goes both into the model and into the per-period SQL
 * loops. The isPlanet field is set on every printXml call and selects the SQL dialect, so one
 * instance carries state between its calls.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.reporting.bv.BetriebsvergleichSqls;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.BVReport;
import de.mibetix.reportsnew.model.BVReport.BVModelData;
import de.mibetix.reportsnew.model.BVReport.Category;
import de.mibetix.reportsnew.model.BVReport.Employee;
import de.mibetix.reportsnew.model.BVReport.Frequences;
import de.mibetix.reportsnew.model.BVReport.ReportGroup;
import de.mibetix.reportsnew.model.BVReport.ReportModel;
import de.mibetix.reportsnew.model.BVReport.Saloon;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class BetriebsvergleichFrequenz implements IReportTransaction
{
   /**
    * Frequency values are compared with case-sensitive equals; getData treats null as Month, and
    * any other unknown value leaves the SQL fragments empty and gives every day the period name
    * "".
    */
   final static String DATE_FREQUENCE_MONTH = "Month";
   final static String DATE_FREQUENCE_TERTIAL = "Tertial";
   final static String DATE_FREQUENCE_YEAR = "Year";
   final static String DATE_FREQUENCE_HALFYEAR = "HalfYear";
   final static String DATE_FREQUENCE_QUARTER = "Quarter";
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
   /**
    * Read from the responder property "is-planet" (default false) at the start of each printXml
    * call, then handed on to BetriebsvergleichSqls and to the SQL string concatenator.
    */
   boolean isPlanet;


   /**
    * Writes nothing and returns null; the report is written only through printXml.
    */
   public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException
   {
      return null;
   }


   public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException
   {
      isPlanet = response.getProperty("is-planet", (Boolean) false);

      // The null check and the type check are kept apart so the caller gets a distinct message for
      // each case.
      if (parameters.get("@DATE") == null)
      {
         throw new TransactException(14, "no DATE");
      }
      else
      {
         if (!(parameters.get("@DATE") instanceof Date))
         {
            throw new TransactException(14, "DATE not of Type Date");
         }
      }

      // Times are stripped so that the day loop in getFrequenceTimeRanges steps from midnight to
      // midnight and the inclusive end check compares whole days.
      Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

      Date toDate;
      if (parameters.get("@TODATE") == null)
      {
         toDate = fromDate;
      }
      else
      {
         // A present @TODATE of the wrong type is rejected rather than ignored; a missing one
         // falls back to the start date.
         if (!(parameters.get("@TODATE") instanceof Date))
         {
            throw new TransactException(14, "TODATE not of Type Date");
         }
         toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
      }

      // Only null is checked here; a non-String value would fail at the String cast below with a
      // ClassCastException instead of error 14.
      if (parameters.get("@POS_CD") == null)
         throw new TransactException(14, "no POS_CD");

      String userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
      String posCd = (String) parameters.get("@POS_CD");
      // May be null; getData then uses DATE_FREQUENCE_MONTH.
      String dateFrequency = (String) parameters.get("@DATE_FREQUENCY");
      // May be null; in both employee modes the per-employee lookups are then skipped and the
      // employee sections stay empty.
      Integer employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
      String salonEmployeeViewMode = "salon";
      if ((String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE") != null)
      {
         salonEmployeeViewMode = (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
      }

      // 0 = salon, 1 = operating employee (AMA), 2 = consulting employee (LMA)
      int modus = BetriebsvergleichSqls.MODUS_SALON;
      // Only view mode "employee" (any case) switches mode. For example, "employee" with
      // "consultingEmployee" gives MODUS_BERATEND, while "employee" with a missing or unknown
      // @EMPLOYEE_MODE stays MODUS_SALON.
      if ("employee".equalsIgnoreCase(salonEmployeeViewMode))
      {
         String employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
         if ("operatingEmployee".equalsIgnoreCase(employeeMode))
         {
            modus = BetriebsvergleichSqls.MODUS_AUSFUEHREND;
         }
         else if ("consultingEmployee".equalsIgnoreCase(employeeMode))
         {
            modus = BetriebsvergleichSqls.MODUS_BERATEND;
         }
      }
      // From here on the login name is null, so createModel is always called with a null login
      // name, whatever @USER_LOGIN_NM held.
      userLoginNm = null;

      // The connection is opened here and always closed in the finally block. SQL, naming and
      // class-loading errors reach the caller as error code 14.
      Connection c = null;
      try
      {
         c = response.openConnection();
         // Tenant number defaults to 1 when the responder has no "tenant-no" property.
         Integer tenantNo = response.getIntProperty("tenant-no", 1);
         Integer companyNo = (Integer) parameters.get("@COMPANY_NO");
         Integer departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
         Integer bussinessUnitNo = (Integer) parameters.get("@BUSINESSUNIT_NO");
         // Decides for the whole report whether the service counts come from the LaBio getters or
         // the plain ones; the XML tag names are the same in both cases.
         boolean isBio = BetriebsvergleichSqls.isBiosthethique(c, tenantNo, companyNo, departmentNo, bussinessUnitNo);

         getData(xmlPrintWriter, c, tenantNo, userLoginNm, posCd, fromDate, toDate, dateFrequency, isPlanet, isBio, modus, employeeNo);
      }
      catch (ClassNotFoundException e)
      {
         throw new TransactException(14, e);
      }
      catch (SQLException e)
      {
         throw new TransactException(14, e);
      }
      catch (NamingException e)
      {
         throw new TransactException(14, e);
      }
      finally
      {
         // A failure on close is only printed, so it cannot replace an exception already thrown
         // from the try block.
         if (c != null)
         {
            try
            {
               c.close();
            }
            catch (SQLException e)
            {
               e.printStackTrace();
            }
         }
      }

   }


   /**
    * Writes the whole report body for one point of sale. SQL fragments for the chosen frequency
    * are built first, then the model is created, and after that p1, freqData and frequences are
    * written in that order. In salon mode the salon figures are used; in the two employee modes,
    * the figures of employeeNo under the matching employee map.
    */
   @SuppressWarnings("unused")
   private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String userLoginNm, String posCd, Date fromDt, Date toDt, String dateFrequency, boolean isPlanet, boolean isBio, int modus, Integer employeeNo)
         throws TransactException
   {
      if (dateFrequency == null)
      {
         dateFrequency = BetriebsvergleichFrequenz.DATE_FREQUENCE_MONTH;
      }
      // Created per call with the dialect flag, so every query and concatenator below uses the
      // same dialect.
      BetriebsvergleichSqls betriebsvergleichSqls = new BetriebsvergleichSqls(isPlanet);

      String timeLabel;
      String timeSort;
      String timeGroup;
      String timeGroupAgg;
      String timeSelection;

      System.err.println("dateFrequency: " + dateFrequency);

      // Empty defaults stay in place for an unknown frequency and are passed on as they are to
      // readAvailableFrequences.
      timeLabel = "";
      timeSort = "";
      timeGroup = "";
      timeGroupAgg = "";
      timeSelection = "";

      // SQL fragments for grouping the available periods by the chosen frequency
      if (dateFrequency.equals(DATE_FREQUENCE_MONTH))
      {
         // Produces the same label as getDateAsFrequenceNm: months below 10 get a leading zero, so
         // month 3 of 2020 becomes "03/2020" and month 11 becomes "11/2020".
         timeLabel = "case when month_value < 10 then '0' " + betriebsvergleichSqls.getDBConcatenator(isPlanet)
               + " cast((month_value) as " + "CHAR(1)) "
               + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' " + betriebsvergleichSqls.getDBConcatenator(
                     isPlanet)
               + " cast((year_value) as CHAR(4)) " + "else cast((month_value) as CHAR(2)) "
               + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' " + betriebsvergleichSqls.getDBConcatenator(
                     isPlanet)
               + " cast((year_value) as " + "CHAR(4)) end";
         // Sort key that orders periods by year, then month; for example 2020 and 3 give 20200000
         // + 300 = 20200300.
         timeSort = "(year_value * 10000 + month_value * 100)";
         timeSelection = "Year(h.sales_inv_ts) year_value, month(h.sales_inv_ts) month_value";
         timeGroup = "Year(h.sales_inv_ts) , month(h.sales_inv_ts)";
         timeGroupAgg = "year_value,month_value";
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_HALFYEAR))
      {
         timeLabel = "'H' " + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(halfyear_value as CHAR(1)) "
               + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' " + betriebsvergleichSqls.getDBConcatenator(
                     isPlanet)
               + " cast(year_value as CHAR(4))";
         // Example: second half of 2020 sorts as 2020*10 + 2 = 20202, after 20201.
         timeSort = "(year_value*10 + halfyear_value)";
         // Same formula as the Java side: month 6 gives (6+5)/6 = 1 and month 7 gives (7+5)/6 = 2,
         // so months 1–6 form half 1.
         timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value";
         timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
         timeGroupAgg = "year_value,halfyear_value";
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_QUARTER))
      {
         timeLabel = "'Q' " + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(quarter_value as CHAR(1)) "
               + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' " + betriebsvergleichSqls.getDBConcatenator(
                     isPlanet)
               + " cast(year_value as CHAR(4))";
         // Example: Q3 of 2021 gives 20213, which sorts after every quarter of 2020.
         timeSort = "(year_value*10 + quarter_value)";
         // Month 5 gives (5+2)/3 = 2 and month 3 gives (3+2)/3 = 1, which matches the quarter
         // numbering in getDateAsFrequenceNm.
         timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value";
         timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
         timeGroupAgg = "year_value,quarter_value";
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_TERTIAL))
      {
         timeLabel = "'T' " + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " cast(tertial_value as CHAR(1)) "
               + betriebsvergleichSqls.getDBConcatenator(isPlanet) + " '/' " + betriebsvergleichSqls.getDBConcatenator(
                     isPlanet)
               + " cast(year_value as CHAR(4))";
         timeSort = "(year_value*10 + tertial_value)";
         // Splits the year into three four-month periods: month 8 gives (8+3)/4 = 2 and month 9
         // gives (9+3)/4 = 3.
         timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value";
         timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
         timeGroupAgg = "year_value,tertial_value";
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_YEAR))
      {
         // The label is just the four-digit year, the same as the name getDateAsFrequenceNm
         // returns for Year.
         timeLabel = "cast(year_value as CHAR(4))";
         timeSort = "(year_value)";
         timeSelection = "Year(h.sales_inv_ts) year_value";
         timeGroup = "Year(h.sales_inv_ts)";
         timeGroupAgg = "year_value";
      }

      BVReport report = new BVReport();
      // Built before the model because createModel takes it as input; the same map, in
      // chronological insertion order, later drives the customer-visit and work-factor loops, with
      // its keys as period labels.
      LinkedHashMap<String, FrequenceTimeRanges> timeRanges = getFrequenceTimeRanges(fromDt, toDt, dateFrequency);
      // The model covers the full range for the total figures and, through frequenzDaten, one
      // entry per period for the freqData block.
      ReportModel m = report.createModel(c, posCd, fromDt, toDt, userLoginNm, tenantNo, null, null, null, employeeNo, timeRanges);

      try
      {
         BVModelData bvData = m.getReportData();
         // When the point of sale has no entry, sif and categories stay null and every helper
         // below writes its element with no figures.
         Saloon globalData = bvData.getBus().get(posCd);
         SalesInvFigures sif = null;
         HashMap<String, Category> categories = null;
         if (globalData != null)
         {
            if (globalData.getK() != null)
               sif = globalData.getK();
            if (globalData.getCategories() != null)
               categories = globalData.getCategories();
         }
         xmlPrintWriter.print("<p1>");

         // Salon mode writes the salon totals, the category and report-group breakdowns, and both
         // employee-group blocks taken from the same Saloon.
         if (modus == BetriebsvergleichSqls.MODUS_SALON)
         {
            printCategoryData(xmlPrintWriter, "categoryData", categories);
            printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
            printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
            printGlobalData(xmlPrintWriter, "globalData", sif, isBio);
            printLmaAmaGlobalData(xmlPrintWriter, "ama-data", globalData);
            printLmaAmaGlobalData(xmlPrintWriter, "lma-data", globalData);

            // readCustomerVisits is given the element name here, while the employee variant is
            // wrapped in customerVisits tags by this code.
            if (modus == BetriebsvergleichSqls.MODUS_SALON)
               betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, fromDt, toDt, null);
            else
            {
               xmlPrintWriter.print("<customerVisits>");
               betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, modus, employeeNo, null);
               xmlPrintWriter.print("</customerVisits>");

            }
         }
         else
         {
            // Reset so that, in employee modes, salon totals read above are never written; only
            // the selected employee's figures can fill these sections.
            sif = null;
            categories = null;

            if (bvData != null)
            {
               // Operating mode looks in the AMA map and consulting mode in the LMA map, first by
               // point of sale, then by employee number; a missing step leaves the sections empty.
               if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND)
               {
                  if(bvData.getAmaEmployees().get(posCd) != null) {
                     Employee emplData = bvData.getAmaEmployees().get(posCd).get(employeeNo);
                     if (emplData != null)
                     {
                        if (emplData.getK() != null)
                           sif = emplData.getK();
                        if (emplData.getCategories() != null)
                           categories = emplData.getCategories();
                     }
                  }
               }
               else
               {
                  if(bvData.getLmaEmployees().get(posCd) != null) {
                     Employee emplData = bvData.getLmaEmployees().get(posCd).get(employeeNo);
                     if (emplData != null)
                     {
                        if (emplData.getK() != null)
                           sif = emplData.getK();
                        if (emplData.getCategories() != null)
                           categories = emplData.getCategories();
                     }
                  }
               }

               printCategoryData(xmlPrintWriter, "categoryData", categories);
               printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
               printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
               printGlobalData(xmlPrintWriter, "globalData", sif, isBio);

               // Only the block that fits the mode is written, with both employee counts set to 1
               // for this single employee's figures.
               if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND)
                  printLmaOrAmaGlobalData(xmlPrintWriter, "ama-data", sif, 1, 1);
               else
                  printLmaOrAmaGlobalData(xmlPrintWriter, "lma-data", sif, 1, 1);

               xmlPrintWriter.print("<customerVisits>");
               betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, modus, employeeNo, null);
               xmlPrintWriter.print("</customerVisits>");


            }
         }

         xmlPrintWriter.print("</p1>");



         // Inside freqData the order is fixed: model period data first, then customer visits per
         // period, then the work-factor blocks that apply to the mode.
         xmlPrintWriter.print("<freqData>");
         printModelFrequentData(xmlPrintWriter, m.getFrequenzDaten(), posCd, modus, employeeNo, isBio);

         xmlPrintWriter.println("<customerVisits>");
         // One query per period, in the order the periods first occur in the date range; the
         // period name is passed as the key for each result.
         for (String key : timeRanges.keySet())
         {
            FrequenceTimeRanges timeRange = timeRanges.get(key);
            if (modus == BetriebsvergleichSqls.MODUS_SALON)
               betriebsvergleichSqls.readCustomerVisitsData(xmlPrintWriter, c, tenantNo, posCd, timeRange.getFromDt(), timeRange.getToDt(), key);
            else
               betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, timeRange.getFromDt(), timeRange.getToDt(), modus, employeeNo, key);

         }
         xmlPrintWriter.println("</customerVisits>");

         // AMA work factors belong to salon mode and operating mode; the LMA block below belongs
         // to salon mode and consulting mode, so salon mode writes both blocks.
         if (modus == BetriebsvergleichSqls.MODUS_SALON || modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND)
         {
            xmlPrintWriter.println("<employeeWorkFactorAMA>");
            for (String key : timeRanges.keySet())
            {
               FrequenceTimeRanges timeRange = timeRanges.get(key);
               betriebsvergleichSqls.readAMAEmployeeWorkingFactorData(xmlPrintWriter, c, tenantNo, posCd, timeRange.getFromDt(), timeRange.getToDt(), modus, employeeNo, key);
            }
            xmlPrintWriter.println("</employeeWorkFactorAMA>");
         }

         if (modus == BetriebsvergleichSqls.MODUS_SALON || modus == BetriebsvergleichSqls.MODUS_BERATEND)
         {
            xmlPrintWriter.println("<employeeWorkFactorLMA>");
            for (String key : timeRanges.keySet())
            {
               FrequenceTimeRanges timeRange = timeRanges.get(key);
               betriebsvergleichSqls.readLMAEmployeeWorkingFactorData(xmlPrintWriter, c, tenantNo, posCd, timeRange.getFromDt(), timeRange.getToDt(), modus, employeeNo, key);
            }
            xmlPrintWriter.println("</employeeWorkFactorLMA>");
         }
         xmlPrintWriter.print("</freqData>");

         // The list of available periods is worked out by SQL over the full range, using the
         // fragments chosen at the start; with an unknown frequency these fragments are empty
         // strings.
         betriebsvergleichSqls.readAvailableFrequences(xmlPrintWriter, c, "frequences", tenantNo, posCd, fromDt, toDt, timeLabel, timeSort, timeGroup, timeSelection, timeGroupAgg);
      }
      catch (IOException e)
      {
         // Write failures from the XML writer are passed on with the same error code 14 as the
         // other failures.
         throw new TransactException(14, e);
      }
   }

   /**
    * Writes the six per-period sections in a fixed order. Any exception is printed and then
    * dropped, so sections after the failing one are left out while getData goes on with the rest
    * of freqData.
    */
   private void printModelFrequentData(XMLPrintWriter xmlPrintWriter, TreeMap<Date, Frequences> frequenzDaten, String posCd, int modus, Integer employeeNo, boolean isBio) throws IOException
   {
      try
      {
         System.err.println("printModelFrequentData");
         printCategoryFreqData(xmlPrintWriter, posCd, "categoryData", frequenzDaten, modus, employeeNo);
         printStruktureDlFreqData(xmlPrintWriter, posCd, "serviceStructure_dl", frequenzDaten, modus, employeeNo, isBio);
         printStruktureDlFreqData(xmlPrintWriter, posCd, "serviceStructure_withcustomergroup_dl", frequenzDaten, modus, employeeNo, isBio);
         printGlobalDataFreqData(xmlPrintWriter, posCd, "globalData", frequenzDaten, modus, employeeNo, isBio);
         printLmaAmaFreqData(xmlPrintWriter, posCd, "ama-data", frequenzDaten, modus, employeeNo);
         printLmaAmaFreqData(xmlPrintWriter, posCd, "lma-data", frequenzDaten, modus, employeeNo);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Groups every day from fromDt to toDt into named periods of the given frequency.
    */
   private LinkedHashMap<String, FrequenceTimeRanges> getFrequenceTimeRanges(Date fromDt, Date toDt, String dateFrequency)
   {
      // A LinkedHashMap keeps the periods in the order of their first day, which is chronological
      // because the loop moves forward one day at a time.
      LinkedHashMap<String, FrequenceTimeRanges> timeRanges = new LinkedHashMap<>();
      String name;

      // Both ends are inclusive; if toDt is before fromDt the loop does not run and the map is
      // empty. Example: 15 Jan to 10 Apr 2020 by Quarter gives "Q1/2020" from 15 Jan to 31 Mar and
      // "Q2/2020" from 1 Apr to 10 Apr.
      for (Date runDt = fromDt; !runDt.after(toDt); runDt = DateUtils.addDays(runDt, 1))
      {
         name = getDateAsFrequenceNm(runDt, dateFrequency);
         FrequenceTimeRanges ftr = timeRanges.get(name);
         if (ftr == null)
         {
            ftr = new FrequenceTimeRanges(name, runDt, runDt);
            timeRanges.put(name, ftr);
         }
         // Each new day pushes the end of its period forward, so the last day seen inside a period
         // becomes its end date, including a shortened final period.
         ftr.setToDt(runDt);
      }
      return timeRanges;
   }

   /**
    * Builds the period name of a date, e.g. "03/2020", "H1/2020", "Q2/2020" or "T3/2020".
    */
   private String getDateAsFrequenceNm(Date dt, String dateFrequency)
   {
      String name = "";
      // Uses the default time zone and calendar, so the year and month come from local time.
      Calendar c1 = Calendar.getInstance();
      int val;
      c1.setTime(dt);
      int year = c1.get(Calendar.YEAR);
      // Calendar.MONTH counts from 0, so 1 is added to get the month numbers 1–12 used by the
      // formulas below.
      final int month = c1.get(Calendar.MONTH) + 1;

      if (dateFrequency.equals(DATE_FREQUENCE_MONTH))
      {
         if (month < 10)
            name += "0";
         name += month + "/" + year;
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_HALFYEAR))
      {
         val = (month + 5) / 6;
         name += "H" + val + "/" + year;
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_QUARTER))
      {
         val = (month + 2) / 3;
         name += "Q" + val + "/" + year;
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_TERTIAL))
      {
         val = (month + 3) / 4;
         name += "T" + val + "/" + year;
      }
      else if (dateFrequency.equals(DATE_FREQUENCE_YEAR))
      {
         name += year;
      }
      return name;
   }

   /**
    * Writes one row per category for every model period that has data for this point of sale, in
    * TreeMap date order. Each row is labelled with the period name. Salon mode uses the salon
    * categories; employee modes use only the selected employee's categories and write no rows when
    * employeeNo is null or has no entry.
    */
   private void printCategoryFreqData(XMLPrintWriter xmlPrintWriter, String posCd, String name, TreeMap<Date, Frequences> frequences, int modus, Integer employeeNo) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      for (Date dt : frequences.keySet())
      {
         Frequences freq = frequences.get(dt);

         if (freq.getData() != null && freq.getData().getBus() != null && freq.getData().getBus().get(posCd) != null)
         {
            HashMap<String, Category> categories = freq.getData().getBus().get(posCd).getCategories();

            // Clearing first means an employee mode with no matching employee data falls through
            // to no rows instead of showing salon categories.
            if (modus != BetriebsvergleichSqls.MODUS_SALON)
               categories = null;
            if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND && employeeNo != null)
            {
               if (freq.getData().getAmaEmployees() != null && freq.getData().getAmaEmployees().get(posCd) != null && freq.getData().getAmaEmployees().get(posCd).get(employeeNo) != null)
                  categories = freq.getData().getAmaEmployees().get(posCd).get(employeeNo).getCategories();
            }
            else
            {
               if (modus == BetriebsvergleichSqls.MODUS_BERATEND && employeeNo != null)
                  if (freq.getData().getLmaEmployees() != null && freq.getData().getLmaEmployees().get(posCd) != null && freq.getData().getLmaEmployees().get(posCd).get(employeeNo) != null)
                     categories = freq.getData().getLmaEmployees().get(posCd).get(employeeNo).getCategories();
            }

            if (categories != null)
            {

               for (String catCd : categories.keySet())
               {
                  xmlPrintWriter.println("<row>");
                  Category cat = categories.get(catCd);
                  xmlPrintWriter.println(
                        "<label>" + XMLPrintWriter.quoteString(freq.getFreqTimeRange().getName()) +
                        "</label>");
                  categoryToXml(xmlPrintWriter, catCd, cat);
                  xmlPrintWriter.println("</row>");
               }
            }
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * Writes the category code and three figures from the category's SalesInvFigures; getK() has to
    * be non-null for every category passed in.
    */
   private void categoryToXml(XMLPrintWriter xmlPrintWriter, String catCd, Category cat) throws IOException
   {
      xmlPrintWriter.println(
            "<item_report_category_cd>" + XMLPrintWriter.quoteString(catCd) +
            "</item_report_category_cd>");
      xmlPrintWriter.println(
            "<amount_customer>" + cat.getK().getCntCustomer() +
            "</amount_customer>");
      xmlPrintWriter.println(
            "<r_total_services>" + cat.getK().getTotalServicesGrossPrice() +
            "</r_total_services>");
      xmlPrintWriter.println(
            "<r_total_products>" + cat.getK().getTotalProductsGrossPrice() +
            "</r_total_products>");
   }

   /**
    * Totals version without labels; a null map still writes the empty wrapper element so the XML
    * layout stays the same.
    */
   private void printCategoryData(XMLPrintWriter xmlPrintWriter, String name, HashMap<String, Category> categories) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      if (categories != null)
      {
         for (String catCd : categories.keySet())
         {
            xmlPrintWriter.println("<row>");
            Category cat = categories.get(catCd);
            categoryToXml(xmlPrintWriter, catCd, cat);
            xmlPrintWriter.println("</row>");
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * Unlike the category sections, this writes a labelled row for every period that has salon
    * data, even when no figures are found; such a row then holds only the label.
    */
   private void printGlobalDataFreqData(XMLPrintWriter xmlPrintWriter, String posCd, String name, TreeMap<Date, Frequences> frequences, int modus, Integer employeeNo, boolean isBio) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      for (Date dt : frequences.keySet())
      {
         Frequences freq = frequences.get(dt);

         if (freq.getData() != null && freq.getData().getBus() != null && freq.getData().getBus().get(posCd) != null)
         {
            SalesInvFigures k = freq.getData().getBus().get(posCd).getK();

            if (modus != BetriebsvergleichSqls.MODUS_SALON)
               k = null;
            if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND && employeeNo != null)
            {
               if (freq.getData().getAmaEmployees() != null && freq.getData().getAmaEmployees().get(posCd) != null && freq.getData().getAmaEmployees().get(posCd).get(employeeNo) != null)
                  k = freq.getData().getAmaEmployees().get(posCd).get(employeeNo).getK();
            }
            else
            {
               if (modus == BetriebsvergleichSqls.MODUS_BERATEND && employeeNo != null)
                  if (freq.getData().getLmaEmployees() != null && freq.getData().getLmaEmployees().get(posCd) != null && freq.getData().getLmaEmployees().get(posCd).get(employeeNo) != null)
                     k = freq.getData().getLmaEmployees().get(posCd).get(employeeNo).getK();
            }

            xmlPrintWriter.println("<row>");
            xmlPrintWriter.println("<label>" + XMLPrintWriter.quoteString(freq.getFreqTimeRange().getName()) +
                  "</label>");
            globalDataToXml(xmlPrintWriter, k, isBio);
            xmlPrintWriter.println("</row>");
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * Writes nothing for null figures. isBio only changes which four service-count getters fill
    * r_cnt_dl to r_cnt_dl_cg3; the tags are the same in both cases.
    */
   private void globalDataToXml(XMLPrintWriter xmlPrintWriter, SalesInvFigures k, boolean isBio)
         throws IOException
   {
      if (k != null)
      {
         xmlPrintWriter.println("<cnt_working_days>" +
               k.getCntDay() + "</cnt_working_days>");
         xmlPrintWriter.println("<amount_customer>" +
               k.getCntCustomer() + "</amount_customer>");
         xmlPrintWriter.println("<r_amount_group1>" +
               k.getCntCG1() + "</r_amount_group1>");
         xmlPrintWriter.println("<r_amount_group2>" +
               k.getCntCG2() + "</r_amount_group2>");
         xmlPrintWriter.println("<r_amount_group3>" +
               k.getCntCG3() + "</r_amount_group3>");

         if (isBio)
         {
            xmlPrintWriter.println("<r_cnt_dl>" +
                  k.getCntDlLaBio() + "</r_cnt_dl>");
            xmlPrintWriter.println("<r_cnt_dl_cg1>" +
                  k.getCntDlCG1LaBio() + "</r_cnt_dl_cg1>");
            xmlPrintWriter.println("<r_cnt_dl_cg2>" +
                  k.getCntDlCG2LaBio() + "</r_cnt_dl_cg2>");
            xmlPrintWriter.println("<r_cnt_dl_cg3>" +
                  k.getCntDlCG3LaBio() + "</r_cnt_dl_cg3>");
         }
         else
         {
            xmlPrintWriter.println("<r_cnt_dl>" +
                  k.getCntDl() + "</r_cnt_dl>");
            xmlPrintWriter.println("<r_cnt_dl_cg1>" +
                  k.getCntDlCG1() + "</r_cnt_dl_cg1>");
            xmlPrintWriter.println("<r_cnt_dl_cg2>" +
                  k.getCntDlCG2() + "</r_cnt_dl_cg2>");
            xmlPrintWriter.println("<r_cnt_dl_cg3>" +
                  k.getCntDlCG3() + "</r_cnt_dl_cg3>");
         }
      }
   }

   /**
    * Totals version: always exactly one unlabelled row, which is empty when k is null.
    */
   private void printGlobalData(XMLPrintWriter xmlPrintWriter, String name, SalesInvFigures k, boolean isBio) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      xmlPrintWriter.println("<row>");
      globalDataToXml(xmlPrintWriter, k, isBio);
      xmlPrintWriter.println("</row>");
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * The two counts are written as given; k must be non-null, and both callers check this before
    * calling.
    */
   private void lmaAmaDataToXml(XMLPrintWriter xmlPrintWriter, SalesInvFigures k, Integer cntEmp, Integer cntEmplWf) throws IOException
   {
      xmlPrintWriter.println("<r_cnt_employee>" +
            cntEmp + "</r_cnt_employee>");
      xmlPrintWriter.println("<r_cnt_employee_wf>" +
            cntEmplWf + "</r_cnt_employee_wf>");
      xmlPrintWriter.println("<r_cnt_dt>" +
            k.getCntDay() + "</r_cnt_dt>");
      xmlPrintWriter.println("<r_amount_group1>" +
            k.getCntCG1() + "</r_amount_group1>");
      xmlPrintWriter.println("<r_amount_group2>" +
            k.getCntCG2() + "</r_amount_group2>");
      xmlPrintWriter.println("<r_amount_group3>" +
            k.getCntCG3() + "</r_amount_group3>");
      xmlPrintWriter.println("<r_amount_customer>" +
            k.getCntCustomer() + "</r_amount_customer>");
   }

   /**
    * Always writes one row, which is empty when there are no figures.
    */
   private void printLmaOrAmaGlobalData(XMLPrintWriter xmlPrintWriter, String name, SalesInvFigures sif, Integer cntEmp, Integer cntEmplWf) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      xmlPrintWriter.println("<row>");
      if (sif != null)
         lmaAmaDataToXml(xmlPrintWriter, sif, cntEmp, cntEmplWf);
      xmlPrintWriter.println("</row>");
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * The section name prefix picks the figures: "ama…" uses operating data and "lma…" uses
    * consulting data. In salon mode the counts and figures come from the salon entry. In an
    * employee mode the counts are 1, and figures are filled only when the prefix matches the mode,
    * so in operating mode the lma-data rows stay empty. A row element is written for every period
    * with salon data, but a label only when there are figures.
    */
   @SuppressWarnings("unused")
   private void printLmaAmaFreqData(XMLPrintWriter xmlPrintWriter, String posCd, String name, TreeMap<Date, Frequences> frequences, int modus, Integer employeeNo) throws IOException
   {
      System.err.println("printLmaAmaFreqData: " + modus);
      xmlPrintWriter.println("<" + name + ">");
      for (Date dt : frequences.keySet())
      {
         Frequences freq = frequences.get(dt);

         if (freq.getData() != null && freq.getData().getBus() != null && freq.getData().getBus().get(posCd) != null)
         {
            System.err.println("printLmaAmaFreqData: freq.data.bus.get(posCd) available");
            Integer cntEmp = 1;
            Integer cntEmplWf = 1;
            SalesInvFigures k = null;

            if (modus == BetriebsvergleichSqls.MODUS_SALON && name.startsWith("ama"))
            {
               cntEmp = freq.getData().getBus().get(posCd).getCountAmaEmployees();
               cntEmplWf = freq.getData().getBus().get(posCd).getCountAmaEmplyoeesWF();
               k = freq.getData().getBus().get(posCd).getAmaFigure();
            }
            else if (modus == BetriebsvergleichSqls.MODUS_SALON && name.startsWith("lma"))
            {
               k = freq.getData().getBus().get(posCd).getLmaFigure();
               cntEmp = freq.getData().getBus().get(posCd).getCountLmaEmplyoees();
               cntEmplWf = freq.getData().getBus().get(posCd).getCountLmaEmplyoeesWF();
            }
            // Employee modes discard the salon figures and counts read above, so only the employee
            // lookup below can fill k.
            if (modus != BetriebsvergleichSqls.MODUS_SALON)
            {
               k = null;
               cntEmp = 1;
               cntEmplWf = 1;
            }

            if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND && employeeNo != null && name.startsWith("ama"))
            {
               if (freq.getData().getAmaEmployees() != null && freq.getData().getAmaEmployees().get(posCd) != null && freq.getData().getAmaEmployees().get(posCd).get(employeeNo) != null)
                  k = freq.getData().getAmaEmployees().get(posCd).get(employeeNo).getK();
            }
            else
            {
               if (modus == BetriebsvergleichSqls.MODUS_BERATEND && employeeNo != null && name.startsWith("lma"))
               {
                  if (freq.getData().getLmaEmployees() != null && freq.getData().getLmaEmployees().get(posCd) != null && freq.getData().getLmaEmployees().get(posCd).get(employeeNo) != null)
                     k = freq.getData().getLmaEmployees().get(posCd).get(employeeNo).getK();
               }
            }
            xmlPrintWriter.println("<row>");
            if (k != null)
            {
               System.err.println("printLmaAmaFreqData: k is null " + modus + " - " + freq.getFreqTimeRange().getName() + " - " + k.getCntCustomer() + " " + cntEmp + " " + cntEmplWf);
               xmlPrintWriter.println(
                     "<label>" + XMLPrintWriter.quoteString(freq.getFreqTimeRange().getName()) +
                     "</label>");
               lmaAmaDataToXml(xmlPrintWriter, k, cntEmp, cntEmplWf);
            }
            else
            {
               System.err.println("printLmaAmaFreqData: k is null " + modus);
            }
            xmlPrintWriter.println("</row>");
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * With no salon data both counts stay 1 and an empty row is written. Any name that does not
    * start with "ama" is treated as LMA.
    */
   private void printLmaAmaGlobalData(XMLPrintWriter xmlPrintWriter, String name, Saloon globalData) throws IOException
   {
      Integer cntEmp = 1;
      Integer cntEmplWf = 1;
      SalesInvFigures sif;

      if (globalData == null)
      {
         sif = null;
      }
      else if (name.startsWith("ama"))
      {
         cntEmp = globalData.getCountAmaEmployees();
         cntEmplWf = globalData.getCountAmaEmplyoeesWF();
         sif = globalData.getAmaFigure();
      }
      else
      {
         sif = globalData.getLmaFigure();
         cntEmp = globalData.getCountLmaEmplyoees();
         cntEmplWf = globalData.getCountLmaEmplyoeesWF();
      }
      printLmaOrAmaGlobalData(xmlPrintWriter, name, sif, cntEmp, cntEmplWf);

   }

   /**
    * Per-period service structure: salon mode uses the salon categories, and employee modes use
    * only the selected employee's categories. Each category writes one labelled row per report
    * group, and periods without salon data for this point of sale are skipped.
    */
   @SuppressWarnings("unused")
   private void printStruktureDlFreqData(XMLPrintWriter xmlPrintWriter, String posCd, String name, TreeMap<Date, Frequences> frequences, int modus, Integer employeeNo, boolean isBio) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      for (Date dt : frequences.keySet())
      {
         Frequences freq = frequences.get(dt);

         if (freq.getData() != null && freq.getData().getBus() != null && freq.getData().getBus().get(posCd) != null)
         {
            HashMap<String, Category> categories = freq.getData().getBus().get(posCd).getCategories();

            if (modus != BetriebsvergleichSqls.MODUS_SALON)
               categories = null;
            if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND && employeeNo != null)
            {
               if (freq.getData().getAmaEmployees() != null && freq.getData().getAmaEmployees().get(posCd) != null && freq.getData().getAmaEmployees().get(posCd).get(employeeNo) != null)
                  categories = freq.getData().getAmaEmployees().get(posCd).get(employeeNo).getCategories();
            }
            else
            {
               if (modus == BetriebsvergleichSqls.MODUS_BERATEND && employeeNo != null)
                  if (freq.getData().getLmaEmployees() != null && freq.getData().getLmaEmployees().get(posCd) != null && freq.getData().getLmaEmployees().get(posCd).get(employeeNo) != null)
                     categories = freq.getData().getLmaEmployees().get(posCd).get(employeeNo).getCategories();
            }

            if (categories != null)
            {
               System.err.println("catetegory is not null");
               for (String catCd : categories.keySet())
               {
                  Category cat = categories.get(catCd);
                  printStruktureDlToXml(xmlPrintWriter, catCd, cat, isBio, freq.getFreqTimeRange().getName());
               }
            }
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * Totals version of the service structure: it calls the row writer with a null period name, so
    * no label elements are written.
    */
   private void printStruktureDl(XMLPrintWriter xmlPrintWriter, String name, HashMap<String, Category> categories, boolean isBio) throws IOException
   {
      xmlPrintWriter.println("<" + name + ">");
      if (categories != null)
      {
         for (String catCd : categories.keySet())
         {
            Category cat = categories.get(catCd);
            printStruktureDlToXml(xmlPrintWriter, catCd, cat, isBio, null);
         }
      }
      xmlPrintWriter.println("</" + name + ">");
   }

   /**
    * Writes one row per report group of the category; the label is only written when freqNm is set.
    */
   private void printStruktureDlToXml(XMLPrintWriter xmlPrintWriter, String catCd, Category cat, boolean isBio, String freqNm) throws IOException
   {
      // Categories without report groups write no rows at all, not even an empty one.
      if (cat.getReportGroups() != null)
      {
         for (String repGroupCd : cat.getReportGroups().keySet())
         {
            ReportGroup rg = cat.getReportGroups().get(repGroupCd);
            // Every report group needs non-null figures, because getK() is dereferenced here
            // before anything is written.
            System.err.println("repGroupCd " + repGroupCd + "  " + rg.getK().getCntDlLaBio());
            xmlPrintWriter.println("<row>");

            if (freqNm != null)
            {
               xmlPrintWriter.println(
                     "<label>" + XMLPrintWriter.quoteString(freqNm) +
                     "</label>");
            }

            xmlPrintWriter.println(
                  "<item_report_category_cd>" + XMLPrintWriter.quoteString(catCd) +
                  "</item_report_category_cd>");
            xmlPrintWriter.println(
                  "<item_report_group_cd>" + XMLPrintWriter.quoteString(repGroupCd) +
                  "</item_report_group_cd>");
            xmlPrintWriter.println(
                  "<item_report_group_nm>" + XMLPrintWriter.quoteString(rg.getName()) +
                  "</item_report_group_nm>");

            // The same Bio switch as in globalDataToXml, applied to the group-level counts with
            // the cnt_dl tags.
            if (isBio)
            {
               xmlPrintWriter.println("<cnt_dl>" +
                     rg.getK().getCntDlLaBio() + "</cnt_dl>");
               xmlPrintWriter.println("<cnt_dl_g1>" +
                     rg.getK().getCntDlCG1LaBio() + "</cnt_dl_g1>");
               xmlPrintWriter.println("<cnt_dl_g2>" +
                     rg.getK().getCntDlCG2LaBio() + "</cnt_dl_g2>");
               xmlPrintWriter.println("<cnt_dl_g3>" +
                     rg.getK().getCntDlCG3LaBio() + "</cnt_dl_g3>");
            }
            else
            {
               xmlPrintWriter.println("<cnt_dl>" +
                     rg.getK().getCntDl() + "</cnt_dl>");
               xmlPrintWriter.println("<cnt_dl_g1>" +
                     rg.getK().getCntDlCG1() + "</cnt_dl_g1>");
               xmlPrintWriter.println("<cnt_dl_g2>" +
                     rg.getK().getCntDlCG2() + "</cnt_dl_g2>");
               xmlPrintWriter.println("<cnt_dl_g3>" +
                     rg.getK().getCntDlCG3() + "</cnt_dl_g3>");
            }
            xmlPrintWriter.println("</row>");
         }
      }
   }
}
