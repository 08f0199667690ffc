/*
 * Builds a sales comparison between a base date range and a compare date range for one tenant and
 * POS, and writes it as XML. printXml first reads request parameters into fields through
 * setParemeter. It then runs SQL for per-period rows and range totals of both ranges, plus a
 * second set of queries (the Bio methods) that count service items per invoice after merging
 * repeated items. compareMaps and compareBioMaps add zero-valued periods so that the base and
 * compare maps share the same keys, and the results are then printed section by section. Every
 * query builder reads fields set by setParemeter, so setParemeter must run before any of them.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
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
 * Holds per-request state: the parameters and SQL fragments from setParemeter, then the query
 * results that printXml writes out. A second printXml call on the same instance overwrites all of
 * these fields.
 */
public class PeriodComparisonSalesDevelopment implements IReportTransaction {
	
	static final String DATE_FREQUENCE_QUARTER = "Quarter";
	static final String DATE_FREQUENCE_TERTIAL = "Tertial";
	static final String DATE_FREQUENCE_HALFYEAR = "HalfYear";
	
	static final String OPERATING_EMPLOYEE = "operatingEmployee";
	static final String EMPLOYEE = "consultingEmployee";
	/**
	 * SALON_MODE and EMPLOYEE_MODE go into salonEmployeeViewMode, and the two *_EMPLOYEE_MODE
	 * values go into employeeMode. Both pairs use the numbers 1 and 2, so each value only has
	 * meaning when compared with its own field.
	 */
	static final int SALON_MODE = 1;
	static final int EMPLOYEE_MODE = 2;
	static final int OPERATING_EMPLOYEE_MODE = 1;
	static final int CONSULTING_EMPLOYEE_MODE = 2;
	
	
	boolean isPlanet;
	/**
	 * SQL fragments for the chosen frequency, set in setParemeter. timeSelection adds year_value
	 * and a period number to the inner select, and timeGroup groups by the same expressions.
	 * timeLabel, timeSort and timeIdent become the first three output columns of both period
	 * queries.
	 */
	String timeLabel;
	String timeSort;
	String timeGroup;
	String timeIdent;
	String timeSelection;
	
	/**
	 * Per-period rows keyed by ident, for example "Q2", which carries no year. The TreeMap orders
	 * these keys as strings, and printXml writes them in that order.
	 */
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> baseValuesTime = new TreeMap<>();
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> compareValuesTime = new TreeMap<>();
	/**
	 * Range totals. The get*ValueSums methods return a zero-filled object when their query has no
	 * row, so printXml prints these without a null check.
	 */
	PeriodComparisonSalesDevelopmentPeriod baseValuesSum;
	PeriodComparisonSalesDevelopmentPeriod compareValuesSum;
	
	/**
	 * Same layout for the Bio queries, which count services per invoice after merging repeated
	 * items and members of one report group.
	 */
	TreeMap<String, BioCntPeriod> bioBaseValuesTime = new TreeMap<>();
	TreeMap<String, BioCntPeriod> bioCompareValuesTime = new TreeMap<>();
	BioCntPeriod bioBaseValuesSum;
	BioCntPeriod bioCompareValuesSum;
	
	
	/**
	 * Inclusive day ranges. d_from..d_to is the base range and d_fromCompare..d_toCompare is the
	 * compare range; each end date defaults to its start date.
	 */
	Date d_from;
	Date d_to;
	Date d_fromCompare;
	Date d_toCompare;
	
	/**
	 * Request parameters. employeeNo may be null, and the employee filters then compare the
	 * employee column with itself.
	 */
	String dateFrequency;
	Integer salonEmployeeViewMode;
	Integer employeeMode;
	Integer employeeNo;
	Integer tenantNo;
	String posCd;

	/**
	 * Returns null; this report is produced only through printXml.
	 */
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters)
			throws TransactException {
		return null;
	}

	/**
	 * Runs the whole report in this order: parameters, one connection, four sales queries, key
	 * alignment, four Bio queries, then the XML. The maps are aligned before printing, so the base
	 * and compare time sections list the same idents.
	 */
	public void printXml(IResponder response, XMLPrintWriter xmlPW,	LinkedHashMap<String, Object> parameters) 
			throws TransactException, IOException {

		// Must run before the connection opens. It sets the dates, modes and SQL fragments that
		// every query uses, and it throws TransactException for a missing or mistyped parameter
		// before anything is written.
		setParemeter(response, parameters);
		
		  Connection c = null;
		  
		  try { 
			  // This single connection is shared by all eight queries and is closed in the finally
			  // block.
			  c =response.openConnection();
			  
			  // The time maps are loaded first because compareMaps later changes these same map
			  // objects in place.
			  baseValuesTime = getBaseValueTimes(c);
			  compareValuesTime = getCompareValueTimes(c);
			  baseValuesSum = getBaseValueSums(c);
			  compareValuesSum = getCompareValueSums(c);
			  // Fills gaps so both maps end with the same key set. For example, base {Q1, Q2} and
			  // compare {Q2, Q3} both become {Q1, Q2, Q3}.
			  compareMaps(baseValuesTime, compareValuesTime, baseValuesSum,compareValuesSum);
			  
			  
			  // Progress messages go to standard error, not into the XML.
			  System.err.println("call BIO Base Times");
			  bioBaseValuesTime = getBioBaseValueTimes(c);
			  System.err.println("call BIO compare Times");
			  bioCompareValuesTime = getBioCompareValueTimes(c);
			  System.err.println("call BIOO Base Sums");
			  bioBaseValuesSum = getBioBaseValueSum(c);
			  System.err.println("call BIO Compare Sums");
			  bioCompareValuesSum = getBioCompareValueSum(c);
			  System.err.println("comprare Maps2");
			  // The same gap filling for the Bio maps, whose sections are printed after the sales
			  // sections.
			  compareBioMaps(bioBaseValuesTime, bioCompareValuesTime, bioBaseValuesSum, bioCompareValuesSum);
			  
			  // Output layout: <data> wraps four sales sections (baseTimes, compareTimes,
			  // baseSums, compareSums), followed by the four matching Bio sections. Each period
			  // element is written by its own printToXml.
			  xmlPW.println("<data>");
			  xmlPW.println("<baseTimes>");
			  // Iterates in TreeMap key order, so "Q1".."Q4" or "H1","H2" appear ascending by
			  // ident string, not by the sort column.
			  for(String label: baseValuesTime.keySet()) {
				  baseValuesTime.get(label).printToXml(xmlPW);
			  }
			  xmlPW.println("</baseTimes>");
			  xmlPW.println("<compareTimes>");
			  for(String label: compareValuesTime.keySet()) {
				  compareValuesTime.get(label).printToXml(xmlPW);
			  }
			  xmlPW.println("</compareTimes>");
			  xmlPW.println("<baseSums>");
			  // Sum periods carry no label, sort or ident, so printToXml omits those elements
			  // here.
			  baseValuesSum.printToXml(xmlPW);
			  xmlPW.println("</baseSums>");
			  
			  xmlPW.println("<compareSums>");
			  compareValuesSum.printToXml(xmlPW);
			  xmlPW.println("</compareSums>");
			  
			  // The Bio sections repeat the same four-part pattern with <bioCntPeriod> elements.
			  xmlPW.println("<bioBaseTimes>");
			  for(String label: bioBaseValuesTime.keySet()) {
				  bioBaseValuesTime.get(label).printToXml(xmlPW);
			  }
			  xmlPW.println("</bioBaseTimes>");
			  xmlPW.println("<bioCompareTimes>");
			  for(String label: bioCompareValuesTime.keySet()) {
				  bioCompareValuesTime.get(label).printToXml(xmlPW);
			  }
			  xmlPW.println("</bioCompareTimes>");
			  xmlPW.println("<bioBaseSums>");
			  bioBaseValuesSum.printToXml(xmlPW);
			  xmlPW.println("</bioBaseSums>");
			  
			  xmlPW.println("<bioCompareSums>");
			  bioCompareValuesSum.printToXml(xmlPW);
			  xmlPW.println("</bioCompareSums>");
			  xmlPW.println("</data>");
			  
		  } catch (ClassNotFoundException e) {
		    e.printStackTrace(); } 
		  catch (SQLException e) {
		    e.printStackTrace(); } 
		  catch (NamingException e) {
		    e.printStackTrace(); 
		  } finally 
		  {
		    // Running the close in finally releases the connection both on success and after each
		    // caught exception; a failing close is only printed.
		    if (c != null) {
		      try {
		        c.close(); 
		      } catch (SQLException e) {
		        e.printStackTrace(); } 
		      }
		    } 
	}
	
	/**
	 * Makes baseTime and compareTime hold the same idents by inserting zeroed BioCntPeriod
	 * entries. Both maps are changed in place, which is how the result reaches printXml.
	 */
	private void compareBioMaps(TreeMap<String, BioCntPeriod> baseTime, TreeMap<String, BioCntPeriod> compareTime,
			  BioCntPeriod baseSum, BioCntPeriod compareSum) {
		
		// The calendar supplies the year for the labels of filler entries: the year of
		// d_fromCompare for entries added to compareTime, the year of d_from for those added to
		// baseTime.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d_fromCompare);
		// An ident present only in the base range gets a zero entry in the compare map, with sort
		// and ident copied from the base entry.
		for(String key: baseTime.keySet()) {
			if(!compareTime.containsKey(key)) {
				BioCntPeriod period = new BioCntPeriod();
				// The label is built as ident/year. For example, a missing "T2" in a compare range
				// starting in year Y becomes "T2/Y", the same form that timeLabel produces in SQL.
				period.setLabel(baseTime.get(key).getIdent() + "/" + calendar.get(Calendar.YEAR));
				period.setSort(baseTime.get(key).getSort());
				period.setIdent(baseTime.get(key).getIdent());
				// Counts and ratios are set to zero explicitly; the cnt_dl_* fields keep their 0
				// defaults.
				period.setR_amountCustomer(0);
				period.setR_amountGoup1(0);
				period.setR_amountGoup2(0);
				period.setR_amountGoup3(0);
				period.setR_services_per_cus(0.0);
				period.setR_services_per_g1(0.0);
				period.setR_services_per_g2(0.0);
				period.setR_services_per_g3(0.0);
				compareTime.put(key, period);
			}
		}
		// Switches to the base year before filling in the other direction.
		calendar.setTime(d_from);
		// Runs over compareTime after the first loop has added to it. Every key added there
		// already exists in baseTime, so only idents found only in the compare range are copied
		// back.
		for(String key: compareTime.keySet()) {
			if(!baseTime.containsKey(key)) {
				BioCntPeriod period = new BioCntPeriod();
				period.setLabel(compareTime.get(key).getIdent() + "/" + calendar.get(Calendar.YEAR));
				period.setSort(compareTime.get(key).getSort());
				period.setIdent(compareTime.get(key).getIdent());
				period.setR_amountCustomer(0);
				period.setR_amountGoup1(0);
				period.setR_amountGoup2(0);
				period.setR_amountGoup3(0);
				period.setR_services_per_cus(0.0);
				period.setR_services_per_g1(0.0);
				period.setR_services_per_g2(0.0);
				period.setR_services_per_g3(0.0);
				baseTime.put(key, period);
			}
		}
		
		calendar.setTime(d_fromCompare);
		if(baseSum == null) {
			BioCntPeriod period = new BioCntPeriod();
			period.setR_amountCustomer(0);
			period.setR_amountGoup1(0);
			period.setR_amountGoup2(0);
			period.setR_amountGoup3(0);
			period.setR_services_per_cus(0.0);
			period.setR_services_per_g1(0.0);
			period.setR_services_per_g2(0.0);
			period.setR_services_per_g3(0.0);
			baseSum = period;
		}
		if(compareSum == null) {
			BioCntPeriod period = new BioCntPeriod();
			period.setR_amountCustomer(0);
			period.setR_amountGoup1(0);
			period.setR_amountGoup2(0);
			period.setR_amountGoup3(0);
			period.setR_services_per_cus(0.0);
			period.setR_services_per_g1(0.0);
			period.setR_services_per_g2(0.0);
			period.setR_services_per_g3(0.0);
			compareSum = period;
		}
		
	}
	
	
	/**
	 * Sales version of the gap filling. A period present in one range but missing in the other
	 * gets a zero-valued counterpart with the same ident and sort. Both TreeMaps are modified in
	 * place.
	 */
	void compareMaps(TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> baseTime, TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> compareTime,
			 PeriodComparisonSalesDevelopmentPeriod baseSum, PeriodComparisonSalesDevelopmentPeriod compareSum) {
		Calendar calendar = Calendar.getInstance();
		// Filler periods in compareTime are labelled with the year of d_fromCompare, so a
		// base-only "H2" becomes "H2/" followed by that year.
		calendar.setTime(d_fromCompare);
		// Only keys absent from compareTime are filled; existing compare periods are never
		// replaced.
		for(String key: baseTime.keySet()) {
			if(!compareTime.containsKey(key)) {
				PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
				period.setLabel(baseTime.get(key).getIdent() + "/" + calendar.get(Calendar.YEAR));
				period.setSort(baseTime.get(key).getSort());
				period.setIdent(baseTime.get(key).getIdent());
				period.setR_amountCustomer(0.0);
				period.setR_amountGoup1(0.0);
				period.setR_amountGoup2(0.0);
				period.setR_amountGoup3(0.0);
				period.setR_total_g1_services(0.0);
				period.setR_total_g2_services(0.0);
				period.setR_total_g3_services(0.0);
				period.setR_total_g1(0.0);
				period.setR_total_g2(0.0);
				period.setR_total_g3(0.0);
				period.setR_total(0.0);
				period.setR_total_services(0.0);
				period.setR_total_products(0.0);
				period.setR_total_per_day(0.0);
				period.setR_count_services(0.0);
				period.setR_total_per_cus(0.0);
				period.setR_services_per_cus(0.0);
				period.setR_total_product_per_cus(0.0);
				period.setR_total_service_per_cus(0.0);
				period.setR_services_per_g1(0.0);
				period.setR_services_per_g2(0.0);
				period.setR_services_per_g3(0.0);
				period.setR_total_per_g1(0.0);
				period.setR_total_per_g2(0.0);
				period.setR_total_per_g3(0.0);
				// cntDay 0 marks a period with no sales days. year stays at its 0 default, because
				// time periods never set it.
				period.setCntDay(0);
				compareTime.put(key, period);
			}
		}
		// Labels for periods added to baseTime take the year of d_from.
		calendar.setTime(d_from);
		// Keys added to compareTime by the first loop are already in baseTime, so this loop adds
		// only compare-only idents.
		for(String key: compareTime.keySet()) {
			if(!baseTime.containsKey(key)) {
				PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
				period.setLabel(compareTime.get(key).getIdent() + "/" + calendar.get(Calendar.YEAR));
				period.setSort(compareTime.get(key).getSort());
				period.setIdent(compareTime.get(key).getIdent());
				period.setR_amountCustomer(0.0);
				period.setR_amountGoup1(0.0);
				period.setR_amountGoup2(0.0);
				period.setR_amountGoup3(0.0);
				period.setR_total_g1_services(0.0);
				period.setR_total_g2_services(0.0);
				period.setR_total_g3_services(0.0);
				period.setR_total_g1(0.0);
				period.setR_total_g2(0.0);
				period.setR_total_g3(0.0);
				period.setR_total(0.0);
				period.setR_total_services(0.0);
				period.setR_total_products(0.0);
				period.setR_total_per_day(0.0);
				period.setR_count_services(0.0);
				period.setR_total_per_cus(0.0);
				period.setR_services_per_cus(0.0);
				period.setR_total_product_per_cus(0.0);
				period.setR_total_service_per_cus(0.0);
				period.setR_services_per_g1(0.0);
				period.setR_services_per_g2(0.0);
				period.setR_services_per_g3(0.0);
				period.setR_total_per_g1(0.0);
				period.setR_total_per_g2(0.0);
				period.setR_total_per_g3(0.0);
				period.setCntDay(0);
				baseTime.put(key, period);
			}
		}
		calendar.setTime(d_fromCompare);
		if(baseSum == null) {
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setR_amountCustomer(0.0);
			period.setR_amountGoup1(0.0);
			period.setR_amountGoup2(0.0);
			period.setR_amountGoup3(0.0);
			period.setR_total_g1_services(0.0);
			period.setR_total_g2_services(0.0);
			period.setR_total_g3_services(0.0);
			period.setR_total_g1(0.0);
			period.setR_total_g2(0.0);
			period.setR_total_g3(0.0);
			period.setR_total(0.0);
			period.setR_total_services(0.0);
			period.setR_total_products(0.0);
			period.setR_total_per_day(0.0);
			period.setR_count_services(0.0);
			period.setR_total_per_cus(0.0);
			period.setR_services_per_cus(0.0);
			period.setR_total_product_per_cus(0.0);
			period.setR_total_service_per_cus(0.0);
			period.setR_services_per_g1(0.0);
			period.setR_services_per_g2(0.0);
			period.setR_services_per_g3(0.0);
			period.setR_total_per_g1(0.0);
			period.setR_total_per_g2(0.0);
			period.setR_total_per_g3(0.0);
			period.setCntDay(0);
			baseSum = period;
		}
		if(compareSum == null) {
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setR_amountCustomer(0.0);
			period.setR_amountGoup1(0.0);
			period.setR_amountGoup2(0.0);
			period.setR_amountGoup3(0.0);
			period.setR_total_g1_services(0.0);
			period.setR_total_g2_services(0.0);
			period.setR_total_g3_services(0.0);
			period.setR_total_g1(0.0);
			period.setR_total_g2(0.0);
			period.setR_total_g3(0.0);
			period.setR_total(0.0);
			period.setR_total_services(0.0);
			period.setR_total_products(0.0);
			period.setR_total_per_day(0.0);
			period.setR_count_services(0.0);
			period.setR_total_per_cus(0.0);
			period.setR_services_per_cus(0.0);
			period.setR_total_product_per_cus(0.0);
			period.setR_total_service_per_cus(0.0);
			period.setR_services_per_g1(0.0);
			period.setR_services_per_g2(0.0);
			period.setR_services_per_g3(0.0);
			period.setR_total_per_g1(0.0);
			period.setR_total_per_g2(0.0);
			period.setR_total_per_g3(0.0);
			period.setCntDay(0);
			compareSum = period;
		}
	}
	
	/**
	 * Totals of the Bio counts over the base range. The SQL groups by tenant after filtering to
	 * one tenant, so it yields at most one row; with no row, the returned object keeps its zero
	 * defaults.
	 */
	BioCntPeriod getBioBaseValueSum(Connection c) throws SQLException {
		BioCntPeriod period = new BioCntPeriod();
		// The range and employee values are written into the SQL text instead of being bound, so a
		// plain Statement is used.
		String sql = getBioSumSQL(tenantNo,  posCd,  d_from,  d_to, employeeNo);
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		
		// Loops over a result of at most one row. If more rows came back, the last would win,
		// since each one overwrites the same object.
		while(result.next()) {
			int index = 1;
			// Columns are read by position and must match the select list of getBioSumSQL: four
			// signed service counts, four net invoice counts, then four ratios.
			period.setCnt_dl_bio(result.getInt(index++));
			period.setCnt_dl_g1_bio(result.getInt(index++));
			period.setCnt_dl_g2_bio(result.getInt(index++));
			period.setCnt_dl_g3_bio(result.getInt(index++));
			period.setR_amountCustomer(result.getInt(index++));
			period.setR_amountGoup1(result.getInt(index++));
			period.setR_amountGoup2(result.getInt(index++));
			period.setR_amountGoup3(result.getInt(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));	
		}
		
		return period;
	}
	
	/**
	 * Same as getBioBaseValueSum, but for d_fromCompare..d_toCompare.
	 */
	BioCntPeriod getBioCompareValueSum(Connection c) throws SQLException {
		BioCntPeriod period = new BioCntPeriod();
		String sql = getBioSumSQL(tenantNo,  posCd,  d_fromCompare,  d_toCompare, employeeNo);
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		
		while(result.next()) {
			int index = 1;
			period.setCnt_dl_bio(result.getInt(index++));
			period.setCnt_dl_g1_bio(result.getInt(index++));
			period.setCnt_dl_g2_bio(result.getInt(index++));
			period.setCnt_dl_g3_bio(result.getInt(index++));
			period.setR_amountCustomer(result.getInt(index++));
			period.setR_amountGoup1(result.getInt(index++));
			period.setR_amountGoup2(result.getInt(index++));
			period.setR_amountGoup3(result.getInt(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));	
		}
		
		return period;
	}
	
	/**
	 * Builds one BioCntPeriod per period row of the base range from getBioTimesSQL.
	 */
	TreeMap<String, BioCntPeriod> getBioBaseValueTimes(Connection c) throws SQLException {
		TreeMap<String, BioCntPeriod> resultMap = new TreeMap<>();
		String sql = getBioTimesSQL(tenantNo, posCd, d_from, d_to, employeeNo);
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		
		while(result.next()) {
			int index = 1;
			BioCntPeriod period = new BioCntPeriod();
			// Positions 1-3 are timeLabel, timeSort and timeIdent. The sort value is numeric in
			// SQL and read here as text; for example, year Y quarter 3 gives the text of Y*10+3.
			period.setLabel(result.getString(index++));
			period.setSort(result.getString(index++));
			period.setIdent(result.getString(index++));
			period.setCnt_dl_bio(result.getInt(index++));
			period.setCnt_dl_g1_bio(result.getInt(index++));
			period.setCnt_dl_g2_bio(result.getInt(index++));
			period.setCnt_dl_g3_bio(result.getInt(index++));
			period.setR_amountCustomer(result.getInt(index++));
			period.setR_amountGoup1(result.getInt(index++));
			period.setR_amountGoup2(result.getInt(index++));
			period.setR_amountGoup3(result.getInt(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			// Keyed by ident, which has no year. Rows arrive ordered by timeSort, so when a range
			// spans years, a later row with the same ident replaces the earlier one.
			resultMap.put(period.getIdent(), period);
		}
		
		return resultMap;
	}
	
	/**
	 * Compare-range counterpart of getBioBaseValueTimes, with the same column order and the same
	 * keying.
	 */
	TreeMap<String, BioCntPeriod> getBioCompareValueTimes(Connection c) throws SQLException {
		TreeMap<String, BioCntPeriod> resultMap = new TreeMap<>();
		String sql = getBioTimesSQL(tenantNo, posCd, d_fromCompare, d_toCompare, employeeNo);
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		
		while(result.next()) {
			int index = 1;
			BioCntPeriod period = new BioCntPeriod();
			period.setLabel(result.getString(index++));
			period.setSort(result.getString(index++));
			period.setIdent(result.getString(index++));
			period.setCnt_dl_bio(result.getInt(index++));
			period.setCnt_dl_g1_bio(result.getInt(index++));
			period.setCnt_dl_g2_bio(result.getInt(index++));
			period.setCnt_dl_g3_bio(result.getInt(index++));
			period.setR_amountCustomer(result.getInt(index++));
			period.setR_amountGoup1(result.getInt(index++));
			period.setR_amountGoup2(result.getInt(index++));
			period.setR_amountGoup3(result.getInt(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			resultMap.put(period.getIdent(), period);
		}
		
		return resultMap;
	}
	
	
	
	/**
	 * Runs getTimesSQL for the base range with bound parameters and turns each period row into a
	 * PeriodComparisonSalesDevelopmentPeriod keyed by ident. rawtypes is suppressed because of the
	 * raw TreeMap construction.
	 */
	@SuppressWarnings("rawtypes")
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> getBaseValueTimes(Connection c) 
			throws SQLException {
		TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> resultMap = new TreeMap();
		String sql = getTimesSQL();
		PreparedStatement ps = c.prepareStatement(sql);
		// The bind order follows the placeholders in getTimesSQL: tenant, POS code, from-date,
		// to-date, then the optional employee.
		int qp = 1;
		ps.setInt(qp++, tenantNo);
		ps.setString(qp++, posCd);
		// Dates are bound as Timestamps, and the SQL casts both sides to DATE, so the whole day of
		// d_to is included.
		ps.setTimestamp(qp++, new Timestamp(d_from.getTime()));
		ps.setTimestamp(qp++, new Timestamp(d_to.getTime()));
		// This must follow the same condition under which getTimesSQL appends the employee
		// placeholder. Otherwise the bind count and the placeholder count differ. A null
		// employeeNo is bound as SQL null.
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			ps.setObject(qp++, employeeNo, Types.INTEGER);
		}
		
		ResultSet result = ps.executeQuery();
		
		// Each row is one period of the chosen frequency, in timeSort order.
		while (result.next()) {
			int index = 1;
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setLabel(result.getString(index++));
			period.setSort(result.getString(index++));
			period.setIdent(result.getString(index++));
			// Reads by column position; this order must match the select list of getTimesSQL
			// exactly. Column 19 is the one the index++ below steps over.
			period.setR_amountCustomer(result.getDouble(index++));
			period.setR_amountGoup1(result.getDouble(index++));
			period.setR_amountGoup2(result.getDouble(index++));
			period.setR_amountGoup3(result.getDouble(index++));
			period.setR_total_g1_services(result.getDouble(index++));
			period.setR_total_g2_services(result.getDouble(index++));
			period.setR_total_g3_services(result.getDouble(index++));
			period.setR_total_g1(result.getDouble(index++));
			period.setR_total_g2(result.getDouble(index++));
			period.setR_total_g3(result.getDouble(index++));
			period.setR_total(result.getDouble(index++));
			period.setR_total_services(result.getDouble(index++));
			period.setR_total_products(result.getDouble(index++));
			period.setR_total_per_day(result.getDouble(index++));
			period.setR_count_services(result.getDouble(index++));
			// r_customer_per_day is selected but not kept
			index++;
			period.setR_total_per_cus(result.getDouble(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_total_product_per_cus(result.getDouble(index++));
			period.setR_total_service_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			period.setR_total_per_g1(result.getDouble(index++));
			period.setR_total_per_g2(result.getDouble(index++));
			period.setR_total_per_g3(result.getDouble(index++));
			// cntDay comes from r_cnt_dt, the number of distinct sales days in the period.
			period.setCntDay(result.getInt(index++));
			// A later row whose ident is already present replaces the stored period.
			resultMap.put(period.getIdent(), period);
		}
		
		return resultMap;
	}
	
	/**
	 * Compare-range counterpart of getBaseValueTimes; only the two bound dates differ.
	 */
	@SuppressWarnings("rawtypes")
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> getCompareValueTimes(Connection c) 
			throws SQLException {
		TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> resultMap = new TreeMap();
		String sql = getTimesSQL();
		PreparedStatement ps = c.prepareStatement(sql);
		int qp = 1;
		ps.setInt(qp++, tenantNo);
		ps.setString(qp++, posCd);
		ps.setTimestamp(qp++, new Timestamp(d_fromCompare.getTime()));
		ps.setTimestamp(qp++, new Timestamp(d_toCompare.getTime()));
		// Same condition as the one that guards the employee placeholder in getTimesSQL.
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			ps.setObject(qp++, employeeNo, Types.INTEGER);
		}
		
		ResultSet result = ps.executeQuery();
		
		while (result.next()) {
			int index = 1;
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setLabel(result.getString(index++));
			period.setSort(result.getString(index++));
			period.setIdent(result.getString(index++));
			period.setR_amountCustomer(result.getDouble(index++));
			period.setR_amountGoup1(result.getDouble(index++));
			period.setR_amountGoup2(result.getDouble(index++));
			period.setR_amountGoup3(result.getDouble(index++));
			period.setR_total_g1_services(result.getDouble(index++));
			period.setR_total_g2_services(result.getDouble(index++));
			period.setR_total_g3_services(result.getDouble(index++));
			period.setR_total_g1(result.getDouble(index++));
			period.setR_total_g2(result.getDouble(index++));
			period.setR_total_g3(result.getDouble(index++));
			period.setR_total(result.getDouble(index++));
			period.setR_total_services(result.getDouble(index++));
			period.setR_total_products(result.getDouble(index++));
			period.setR_total_per_day(result.getDouble(index++));
			period.setR_count_services(result.getDouble(index++));
			// r_customer_per_day is selected but not kept
			index++;
			period.setR_total_per_cus(result.getDouble(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_total_product_per_cus(result.getDouble(index++));
			period.setR_total_service_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			period.setR_total_per_g1(result.getDouble(index++));
			period.setR_total_per_g2(result.getDouble(index++));
			period.setR_total_per_g3(result.getDouble(index++));
			period.setCntDay(result.getInt(index++));
			resultMap.put(period.getIdent(), period);
		}
		
		return resultMap;
	}
	
	
	/**
	 * Totals for the base range from getSumSQL, stamped with the year of d_to.
	 */
	PeriodComparisonSalesDevelopmentPeriod getBaseValueSums(Connection c) 
			throws SQLException {
		// The year comes from the range end, so a range running from late in year Y into early Y+1
		// reports Y+1.
		Calendar calc = Calendar.getInstance();
		calc.setTime(d_to);
		int year = calc.get(Calendar.YEAR);
		String sql = getSumSQL();
		PreparedStatement ps = c.prepareStatement(sql);
		int qp = 1;
		ps.setInt(qp++, tenantNo);
		ps.setString(qp++, posCd);
		ps.setTimestamp(qp++, new Timestamp(d_from.getTime()));
		ps.setTimestamp(qp++, new Timestamp(d_to.getTime()));
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			ps.setObject(qp++, employeeNo, Types.INTEGER);
		}
		// Default result when the query returns no row: all zeros and year 0, because setYear runs
		// only inside the if.
		PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
		ResultSet result = ps.executeQuery();
		
		// getSumSQL groups by tenant and POS, and the WHERE fixes both, so at most one row is
		// expected and only the first is read.
		if (result.next()) {
			int index = 1;
			// A fresh object replaces the default before it is filled.
			period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setYear(year);
			period.setR_amountCustomer(result.getDouble(index++));
			period.setR_amountGoup1(result.getDouble(index++));
			period.setR_amountGoup2(result.getDouble(index++));
			period.setR_amountGoup3(result.getDouble(index++));
			period.setR_total_g1_services(result.getDouble(index++));
			period.setR_total_g2_services(result.getDouble(index++));
			period.setR_total_g3_services(result.getDouble(index++));
			period.setR_total_g1(result.getDouble(index++));
			period.setR_total_g2(result.getDouble(index++));
			period.setR_total_g3(result.getDouble(index++));
			period.setR_total(result.getDouble(index++));
			period.setR_total_services(result.getDouble(index++));
			period.setR_total_products(result.getDouble(index++));
			period.setR_total_per_day(result.getDouble(index++));
			period.setR_count_services(result.getDouble(index++));
			// The sum query selects no per-customer total columns, so r_total_per_cus,
			// r_total_product_per_cus and r_total_service_per_cus stay 0.0 in sum periods.
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			period.setR_total_per_g1(result.getDouble(index++));
			period.setR_total_per_g2(result.getDouble(index++));
			period.setR_total_per_g3(result.getDouble(index++));
			// Column 23 is r_cnt_dt; the trailing r_cnt_employee column is not read.
			period.setCntDay(result.getInt(index++));
			return period;
		}
		
		return period;
	}
	
	/**
	 * Compare-range counterpart of getBaseValueSums; its year comes from d_toCompare.
	 */
	PeriodComparisonSalesDevelopmentPeriod getCompareValueSums(Connection c) 
			throws SQLException {
		Calendar calc = Calendar.getInstance();
		calc.setTime(d_toCompare);
		int year = calc.get(Calendar.YEAR);
		String sql = getSumSQL();
		PreparedStatement ps = c.prepareStatement(sql);
		int qp = 1;
		ps.setInt(qp++, tenantNo);
		ps.setString(qp++, posCd);
		ps.setTimestamp(qp++, new Timestamp(d_fromCompare.getTime()));
		ps.setTimestamp(qp++, new Timestamp(d_toCompare.getTime()));
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			ps.setObject(qp++, employeeNo, Types.INTEGER);
		}
		PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
		ResultSet result = ps.executeQuery();
		
		if (result.next()) {
			int index = 1;
			period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setR_amountCustomer(result.getDouble(index++));
			period.setR_amountGoup1(result.getDouble(index++));
			period.setR_amountGoup2(result.getDouble(index++));
			period.setR_amountGoup3(result.getDouble(index++));
			period.setR_total_g1_services(result.getDouble(index++));
			period.setR_total_g2_services(result.getDouble(index++));
			period.setR_total_g3_services(result.getDouble(index++));
			period.setR_total_g1(result.getDouble(index++));
			period.setR_total_g2(result.getDouble(index++));
			period.setR_total_g3(result.getDouble(index++));
			period.setR_total(result.getDouble(index++));
			period.setR_total_services(result.getDouble(index++));
			period.setR_total_products(result.getDouble(index++));
			period.setR_total_per_day(result.getDouble(index++));
			period.setR_count_services(result.getDouble(index++));
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			period.setR_total_per_g1(result.getDouble(index++));
			period.setR_total_per_g2(result.getDouble(index++));
			period.setR_total_per_g3(result.getDouble(index++));
			period.setCntDay(result.getInt(index++));
			// Here the year is set after the columns are read, and in getBaseValueSums before; the
			// order does not change the result.
			period.setYear(year);
			return period;
		}
		
		return period;
	}
	
	/**
	 * Builds the range-total query. The inner select aggregates invoice positions, joined to their
	 * invoice and to their work records, for one tenant, POS and date range. The outer select
	 * derives net counts and ratios from those aggregates. Placeholders are tenant, POS, from and
	 * to, plus one employee value in employee mode only.
	 */
	String getSumSQL() {
		// Net customer counts subtract distinct type-2 invoices from distinct type-1 invoices,
		// with a null type counted as 1; for example, 10 and 2 give 8. Money sums negate type-2
		// prices and multiply each price by the work record's operating_employee_factor, so a
		// 50.00 position with two work records of factor 0.5 adds 25.00 twice. Positions whose
		// stockable flag is 0 or null count as services, and those with 1 count as products.
		String sql = "" +
			"SELECT\r\n" + 
			"			(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amountCustomer,\r\n" + 
			"			(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amountGoup1,\r\n" + 
			"			(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amountGoup2,\r\n" + 
			"			(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amountGoup3,\r\n" + 
			"			r_table.r_total_g1_services r_total_g1_services,\r\n" + 
			"			r_table.r_total_g2_services r_total_g2_services,\r\n" + 
			"			r_table.r_total_g3_services r_total_g3_services,\r\n" + 
			"			r_table.r_total_g1 r_total_g1,\r\n" + 
			"			r_table.r_total_g2 r_total_g2,\r\n" + 
			"			r_table.r_total_g3 r_total_g3,\r\n" + 
			"			r_table.r_total r_total,\r\n" + 
			"			r_table.r_total_services r_total_services,\r\n" + 
			"			r_table.r_total_products r_total_products,\r\n" + 
			"			(r_table.r_total/r_table.r_cnt_dt) r_total_per_day,\r\n" + 
			"			r_table.r_posCntDL as r_count_services,\r\n" + 
			"			(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_posCntDL < 0 then -r_table.r_posCntDL/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_posCntDL/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_services_per_cus,\r\n" + 
			"\r\n" + 
			"			(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.r_posCntDL_G1 < 0 then -r_table.r_posCntDL_G1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.r_posCntDL_G1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_services_per_g1,\r\n" + 
			"			(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.r_posCntDL_G2 < 0 then -r_table.r_posCntDL_G2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.r_posCntDL_G2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_services_per_g2,\r\n" + 
			"			(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.r_posCntDL_G3 < 0 then -r_table.r_posCntDL_G3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.r_posCntDL_G3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_services_per_g3,\r\n" + 
			"\r\n" + 
			"			(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.r_total_g1 < 0 then -r_table.r_total_g1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.r_total_g1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_total_per_g1,\r\n" + 
			"			(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.r_total_g2 < 0 then -r_table.r_total_g2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.r_total_g2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_total_per_g2,\r\n" + 
			"			(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.r_total_g3 < 0 then -r_table.r_total_g3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.r_total_g3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_total_per_g3,\r\n" + 
			"\r\n" + 
			"			r_table.r_cnt_dt r_cnt_dt,\r\n" + 
			"			r_table.r_cnt_employee r_cnt_employee\r\n" + 
			"			FROM(\r\n" + 
			"			select\r\n" + 
			"							p.tenant_no ,\r\n" + 
			"							p.pos_cd,\r\n" + 
			"							COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) 	r_cnt_dt,\r\n" + 
			"							COUNT (  DISTINCT    wr.operating_employee_no  ) r_cnt_employee,\r\n" + 
			"							COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN p.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer,\r\n" + 
			"							COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN p.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup1,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup2,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type1AmountGoup3,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup1,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup2,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type2AmountGoup3,\r\n" + 
			"						\r\n" + 
			"							sum(case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end * wr.operating_employee_factor) r_total,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_services,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=1 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_products,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 1 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g1_services,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 2 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g2_services,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 3 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g3_services,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g1,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g2,\r\n" + 
			"							sum(case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g3,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end * wr.operating_employee_factor) r_posCntDL,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G1,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G2,\r\n" + 
			"							sum(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G3\r\n" + 
			"			\r\n" + 
			"			from 		sales_inv_positions p\r\n" + 
			"			left join 	sales_invs h \r\n" + 
			"				on 		h.tenant_no = p.tenant_no \r\n" + 
			"					and h.pos_cd = p.pos_cd \r\n" + 
			"					and h.sales_inv_id = p.sales_inv_id\r\n" + 
			"			left join 	customer_roles cr \r\n" + 
			"				on 		cr.tenant_no = h.tenant_no \r\n" + 
			"					and h.CUSTOMER_NO = cr.CONTACT_NO\r\n"
			+ " join 		sales_dln_pos_work_records wr  on 		p.tenant_no = wr.tenant_no and	p.pos_cd = wr.pos_cd and p.sales_dln_id = wr.sales_dln_id  and p.sales_inv_position_id = wr.sales_dln_position_id "+				
			"			where 		h.tenant_no=? " + 
			"				and		h.pos_cd=? " + 
			"				and 	cast (sales_inv_ts as DATE) >= cast (? as DATE) "
			+ "AND  cast (sales_inv_ts as DATE) <= cast (? as DATE) " +
					"";
		// The employee filter is appended only in employee mode. Its single placeholder is why the
		// getters bind employeeNo under the same condition.
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			if (employeeMode == OPERATING_EMPLOYEE_MODE) {
				// coalesce(?, column) turns a null employeeNo into column = column, which keeps
				// every row whose operating_employee_no is not null.
				sql += " AND wr.operating_employee_no = coalesce(?,wr.operating_employee_no) ";
			} else if (employeeMode == CONSULTING_EMPLOYEE_MODE) {
				// The consulting variant filters on the position's employee_no in the same way.
				sql += " AND p.employee_no = coalesce(?,p.employee_no ) ";
			}
		}
		
		// Grouping by tenant and POS, both fixed by the WHERE, collapses the whole range into one
		// row.
		sql += "			GROUP BY p.tenant_no , p.pos_cd " + 
			"			) r_table"; 
		return sql;
	}
	
	
	/**
	 * Builds the per-period query. It works like getSumSQL, but adds the frequency fragments from
	 * setParemeter, groups by period and orders by timeSort. It also selects customers per day and
	 * three per-customer totals that the sum query lacks.
	 */
	String getTimesSQL() {
		// Per-customer ratios return 0 when the net count is 0; otherwise they divide by the net
		// count cast to float, so 12 services over 4 customers give 3.0. When both the net count
		// and the numerator are negative, the numerator is negated first, so -6 over -3 yields
		// -2.0. r_total_per_day divides r_total by the number of distinct sales days, so 900 over
		// 3 days gives 300.
		String sql = 
			"SELECT\r\n" + 
			timeLabel + "," + timeSort + "," + timeIdent + "," +
			"			(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amountCustomer,\r\n" + 
			"			(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amountGoup1,\r\n" + 
			"			(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amountGoup2,\r\n" + 
			"			(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amountGoup3,\r\n" + 
			"			r_table.r_total_g1_services r_total_g1_services,\r\n" + 
			"			r_table.r_total_g2_services r_total_g2_services,\r\n" + 
			"			r_table.r_total_g3_services r_total_g3_services,\r\n" + 
			"			r_table.r_total_g1 r_total_g1,\r\n" + 
			"			r_table.r_total_g2 r_total_g2,\r\n" + 
			"			r_table.r_total_g3 r_total_g3,\r\n" + 
			"			r_table.r_total r_total,\r\n" + 
			"			r_table.r_total_services r_total_services,\r\n" + 
			"			r_table.r_total_products r_total_products,\r\n" + 
			"			(r_table.r_total/r_table.r_cnt_dt) r_total_per_day,\r\n" + 
			"			r_table.r_posCntDL as r_count_services,\r\n" + 
			"			(cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float)/ cast(r_table.r_cnt_dt as float)) r_customer_per_day,\r\n" +
			"			(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total < 0 then -r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_per_cus,\r\n" + 
			"			(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_posCntDL < 0 then -r_table.r_posCntDL/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_posCntDL/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_services_per_cus,\r\n" + 
			"			(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total_products < 0 then -r_table.r_total_products/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total_products/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_product_per_cus,\r\n" + 
			"			(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total_services < 0 then -r_table.r_total_services/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total_services/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_service_per_cus,\r\n" + 
			"			(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.r_posCntDL_G1 < 0 then -r_table.r_posCntDL_G1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.r_posCntDL_G1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_services_per_g1,\r\n" + 
			"			(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.r_posCntDL_G2 < 0 then -r_table.r_posCntDL_G2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.r_posCntDL_G2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_services_per_g2,\r\n" + 
			"			(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.r_posCntDL_G3 < 0 then -r_table.r_posCntDL_G3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.r_posCntDL_G3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_services_per_g3,\r\n" + 
			"			(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.r_total_g1 < 0 then -r_table.r_total_g1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.r_total_g1/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_total_per_g1,\r\n" + 
			"			(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.r_total_g2 < 0 then -r_table.r_total_g2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.r_total_g2/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_total_per_g2,\r\n" + 
			"			(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.r_total_g3 < 0 then -r_table.r_total_g3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.r_total_g3/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_total_per_g3,\r\n" + 
			"			r_table.r_cnt_dt r_cnt_dt\r\n" + 
			"			FROM(\r\n" + 
			"					select\r\n" + 
			timeSelection + ","+
			"							COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) 	r_cnt_dt,\r\n" + 
			
			"							COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN p.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer,\r\n" + 
			"							COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN p.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup1,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup2,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type1AmountGoup3,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup1,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup2,\r\n" + 
			"							COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type2AmountGoup3,\r\n" + 
			"							SUM(case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end * wr.operating_employee_factor) r_total,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_services,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=1 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_products,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 1 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g1_services,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 2 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g2_services,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 3 and coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g3_services,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g1,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g2,\r\n" + 
			"							SUM(case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -p.position_gross_price else p.position_gross_price end else 0 end * wr.operating_employee_factor) r_total_g3,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end * wr.operating_employee_factor) r_posCntDL,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G1,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G2,\r\n" + 
			"							SUM(case when coalesce(p.stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end * wr.operating_employee_factor) r_posCntDL_G3\r\n" + 
			"				from 		sales_inv_positions p\r\n" + 
			"				left join 	sales_invs h \r\n" + 
			"					on 		h.tenant_no = p.tenant_no \r\n" + 
			"						and h.pos_cd =	p.pos_cd \r\n" + 
			"						and h.sales_inv_id = p.sales_inv_id\r\n" + 
			"				left join 	customer_roles cr \r\n" + 
			"					on 		cr.tenant_no = h.tenant_no \r\n" + 
			"						and	h.CUSTOMER_NO = cr.CONTACT_NO\r\n"
			+ " join 		sales_dln_pos_work_records wr" +				
			" on 		p.tenant_no = wr.tenant_no" + 
			" and	p.pos_cd = wr.pos_cd"+
			" and p.sales_dln_id = wr.sales_dln_id "+
			" and p.sales_inv_position_id = wr.sales_dln_position_id ";
		// The WHERE conditions on h drop positions that found no invoice row in the left join, and
		// both range ends are compared as dates.
		sql += "		where 		h.tenant_no=? \r\n" + 
			"						and h.pos_cd=? \r\n" + 
			"						and cast (sales_inv_ts as DATE) >= cast (? as DATE) "
			+ "AND  cast (sales_inv_ts as DATE) <= cast (? as DATE) \r\n";
		// The same employee filter as in getSumSQL. Its placeholder comes after the four fixed
		// ones, which matches the bind order in the getters.
		if (salonEmployeeViewMode == EMPLOYEE_MODE) {
			if (employeeMode == OPERATING_EMPLOYEE_MODE) {
				sql += " AND wr.operating_employee_no = coalesce(?,wr.operating_employee_no )";
				
			} else if (employeeMode == CONSULTING_EMPLOYEE_MODE) {
				sql += " AND p.employee_no = coalesce(?,p.employee_no )";
			}
		}
		
		// The group and order fragments name the same expressions as timeSelection, and rows come
		// back ascending by year*10 plus the period number.
		sql += " GROUP BY " + timeGroup + " ) r_table " +
				" order by " + timeSort;

		return sql;
	}
	

	/**
	 * Builds the per-period Bio query. The innermost select merges positions into one row per
	 * timestamp, invoice, customer group, item code or report group, invoice type and stockable
	 * flag. The middle select sums and counts those rows per period, and the outer select derives
	 * net counts and ratios. All values are written into the SQL text.
	 */
	String getBioTimesSQL(Integer tenant_no, String pos_cd, Date from_d, Date to_d, Integer employeeNo) {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below.
		cal.setTime(from_d);
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(to_d);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH) + 1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);			
		// There is no zero padding: month 3, day 7 of year Y gives "Y-3-7 00:00:00". The SQL casts
		// these strings to DATE.
		String from = year + "-" + month + "-" + day + " 00:00:00";
		String to = year2 + "-" + month2 + "-" + day2 + " 23:59:59";
		
		// An item in a report group is replaced by 'GOUPCD' plus the group code and counted as
		// non-stockable, so several items from one group on one invoice count once. For example, a
		// type-1 invoice with two positions of service A and one each of items B and C from group
		// G gives two rows, A and G, and adds 2 to cnt_dl_bio; a type-2 invoice subtracts instead.
		String sql = 
				"SELECT\r\n" + 
				timeLabel + "," + timeSort + "," + timeIdent + "," +
				"				  	r_table.cnt_dl_bio cnt_dl_bio\r\n" + 
				"				  	,r_table.cnt_dl_g1_bio cnt_dl_g1_bio\r\n" + 
				"					,r_table.cnt_dl_g2_bio cnt_dl_g2_bio\r\n" + 
				"					,r_table.cnt_dl_g3_bio cnt_dl_g3_bio\r\n" + 
				"					,(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amountCustomer\r\n" + 
				"					,(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amountGoup1\r\n" + 
				"					,(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amountGoup2\r\n" + 
				"					,(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amountGoup3\r\n" + 
				"					,(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.cnt_dl_bio < 0 then -r_table.cnt_dl_bio/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.cnt_dl_bio/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_services_per_cus\r\n" + 
				"					,(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.cnt_dl_g1_bio < 0 then -r_table.cnt_dl_g1_bio/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.cnt_dl_g1_bio/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_services_per_g1\r\n" + 
				"					,(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.cnt_dl_g2_bio < 0 then -r_table.cnt_dl_g2_bio/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.cnt_dl_g2_bio/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_services_per_g2\r\n" + 
				"					,(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.cnt_dl_g3_bio < 0 then -r_table.cnt_dl_g3_bio/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.cnt_dl_g3_bio/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_services_per_g3\r\n" + 
				"	FROM (" + 
				"					select\r\n" + 
				timeSelection + ","+
				"						sum(case when coalesce(h.stockable, 0)=0 then case when h.invType = 1 THEN 1 else -1 END ELSE 0 END) cnt_dl_bio\r\n" + 
				"						,sum(case when coalesce(h.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 1 then case when h.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g1_bio\r\n" + 
				"						,sum(case when coalesce(h.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 2 then case when h.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g2_bio\r\n" + 
				"						,sum(case when coalesce(h.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 3 then case when h.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g3_bio\r\n" + 
				"						,COUNT (  DISTINCT   (case WHEN coalesce(h.invType, 1) = 1 THEN h.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer\r\n" + 
				"						,COUNT (  DISTINCT   (case WHEN coalesce(h.invType, 1) = 2 THEN h.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN h.sales_inv_id  ELSE NULL END )) type1AmountGoup1\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN h.sales_inv_id  ELSE NULL END )) type1AmountGoup2\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN h.sales_inv_id  ELSE NULL END)) type1AmountGoup3\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN h.sales_inv_id  ELSE NULL END )) type2AmountGoup1\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN h.sales_inv_id  ELSE NULL END )) type2AmountGoup2\r\n" + 
				"						,COUNT (  DISTINCT (case WHEN coalesce(h.invType, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN h.sales_inv_id  ELSE NULL END)) type2AmountGoup3\r\n" + 
				"			FROM ( " +
				"						SELECT" +
				"									si.sales_inv_ts\r\n" + 
				"									,si.Sales_inv_id\r\n" + 
				"									,si.customer_group_no\r\n" + 
				"									,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD'  " + (isPlanet ? "+" : "||") + "  irgm.item_report_group_cd END itemCnt_cd\r\n" + 
				"									,coalesce(si.sales_inv_type, 1) invType\r\n" + 
				"									,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END stockable\r\n" +
				"						from 		sales_inv_positions p \r\n" + 
				"						join 		sales_invs si on si.tenant_no = p.tenant_no and si.pos_cd = p.pos_cd and si.sales_inv_id = p.sales_inv_id\r\n" + 
				"						join 		sales_dln_pos_work_records wr \r\n" +			
				"							on 		si.tenant_no = wr.tenant_no \r\n" + 
				"								and si.pos_cd = wr.pos_cd \r\n" + 
				"								and si.sales_dln_id = wr.sales_dln_id \r\n" +
				"								and p.sales_inv_position_id = wr.sales_dln_position_id \r\n" + 
				"						left join 	item_report_group_members irgm \r\n" + 
				"							on 		si.tenant_no = irgm.tenant_no \r\n" + 
				"								AND irgm.company_no = si.company_no \r\n" + 
				"								AND irgm.department_no = si.department_no \r\n" + 
				"								AND p.item_cd = irgm.item_cd\r\n" + 
				"						left join 	item_report_groups irg \r\n" + 
				"							on 		irg.tenant_no = irgm.tenant_no \r\n" + 
				"								AND irgm.company_no = irg.company_no \r\n" + 
				"								AND irgm.department_no = irg.department_no \r\n" + 
				"								AND irg.item_report_category_cd = irgm.item_report_category_cd \r\n" + 
				"								AND irg.item_report_group_cd = irgm.item_report_group_cd\r\n" + 
				"						where 		si.tenant_no="+tenant_no+" \r\n" + 
				"							and 	si.pos_cd='"+String.valueOf(pos_cd).replace("'", "''")+"'  \r\n" + 
				"							and 	cast (si.sales_inv_ts as DATE) >= cast ('"+from+"' as DATE) "
						+ "AND  cast (si.sales_inv_ts as DATE) <= cast ('"+to+"' as DATE) \r\n";
				// In this employee filter the same constant appears on both sides of coalesce.
				// employeeNo is concatenated into the text, so a null becomes the literal null,
				// and rows whose employee column is null still match.
				if (salonEmployeeViewMode == EMPLOYEE_MODE) {
					if (employeeMode == OPERATING_EMPLOYEE_MODE) {
						// Operating-employee variant, applied to the work record column.
						sql += "AND  coalesce( wr.operating_employee_no,-1222) = coalesce("+employeeNo+",coalesce( wr.operating_employee_no,-1222) )";
					} else if (employeeMode == CONSULTING_EMPLOYEE_MODE) {
						sql += " AND coalesce( p.employee_no,-1222) = coalesce("+employeeNo+",coalesce( p.employee_no,-1222) )";
					}
				}
				// This grouping is what merges repeated items per invoice. Its CASE expressions
				// must stay identical to those in the select list above.
				sql += "						GROUP BY 	si.sales_inv_ts\r\n" + 
						"									,si.sales_inv_id\r\n" + 
						"									,si.customer_group_no\r\n" + 
						"									,(CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' "+ (isPlanet? "+": "||") +" irgm.item_report_group_cd END)\r\n" + 
						"									,coalesce(si.sales_inv_type, 1)\r\n" + 
						"									,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END \r\n" + 
						"						) h";
				// The outer grouping and ordering use the same frequency fragments as getTimesSQL.
				sql += " GROUP BY " + timeGroup + " ) r_table " +
				" order by " + timeSort;
	
		
		
		return sql;
	}
	
	

	/**
	 * Range-total Bio query. It applies the same item merging as getBioTimesSQL without the period
	 * columns and groups by tenant, so one row results. The WHERE takes tenant and POS from the
	 * tenantNo and posCd fields, and the callers pass those same fields as tenant_no and pos_cd.
	 */
	String getBioSumSQL(Integer tenant_no, String pos_cd, Date from_d, Date to_d, Integer employeeNo) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(from_d);
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(to_d);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH) + 1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);
				
		// Date strings are built as in getBioTimesSQL, without zero padding.
		String from = year + "-" + month + "-" + day + " 00:00:00";
		String to = year2 + "-" + month2 + "-" + day2 + " 23:59:59";
		
		// Subquery t groups by tenant, invoice id, customer group, item-or-group code, invoice
		// type and stockable flag; the middle select then counts its rows.
		String sql = 
			"SELECT 			\r\n" + 
			"				  	r_table.cnt_dl_bio cnt_dl_bio\r\n" + 
			"				  	,r_table.cnt_dl_g1_bio cnt_dl_g1_bio\r\n" + 
			"					,r_table.cnt_dl_g2_bio cnt_dl_g2_bio\r\n" + 
			"					,r_table.cnt_dl_g3_bio cnt_dl_g3_bio\r\n" + 
			"					,(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amountCustomer\r\n" + 
			"					,(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amountGoup1\r\n" + 
			"					,(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amountGoup2\r\n" + 
			"					,(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amountGoup3\r\n" + 
			"					,(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.cnt_dl_bio < 0 then -r_table.cnt_dl_bio/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.cnt_dl_bio/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_services_per_cus\r\n" + 
			"\r\n" + 
			"					,(case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) = 0 then 0 else case when (r_table.type1AmountGoup1 - r_table.type2AmountGoup1) < 0 and r_table.cnt_dl_g1_bio < 0 then -r_table.cnt_dl_g1_bio/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) else  r_table.cnt_dl_g1_bio/cast((r_table.type1AmountGoup1 - r_table.type2AmountGoup1) as float) end end) r_services_per_g1\r\n" + 
			"					,(case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) = 0 then 0 else case when (r_table.type1AmountGoup2 - r_table.type2AmountGoup2) < 0 and r_table.cnt_dl_g2_bio < 0 then -r_table.cnt_dl_g2_bio/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) else  r_table.cnt_dl_g2_bio/cast((r_table.type1AmountGoup2 - r_table.type2AmountGoup2) as float) end end) r_services_per_g2\r\n" + 
			"					,(case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) = 0 then 0 else case when (r_table.type1AmountGoup3 - r_table.type2AmountGoup3) < 0 and r_table.cnt_dl_g3_bio < 0 then -r_table.cnt_dl_g3_bio/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) else  r_table.cnt_dl_g3_bio/cast((r_table.type1AmountGoup3 - r_table.type2AmountGoup3) as float) end end) r_services_per_g3\r\n" + 
			"\r\n" + 
			"FROM ( \r\n" + 
			"\r\n" + 
			"		SELECT 		\r\n" + 
			"					\r\n" + 
			"				   	sum(case when coalesce(t.stockable, 0)=0 then case when t.invType = 1 THEN 1 else -1 END ELSE 0 END) cnt_dl_bio\r\n" + 
			"					,sum(case when coalesce(t.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 1 then case when t.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g1_bio\r\n" + 
			"					,sum(case when coalesce(t.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 2 then case when t.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g2_bio\r\n" + 
			"					,sum(case when coalesce(t.stockable, 0)=0 then case when coalesce(customer_group_no ,1) = 3 then case when t.invType = 1 THEN 1 else -1 END ELSE 0 END ELSE 0 END) cnt_dl_g3_bio\r\n" + 
			"					,COUNT (  DISTINCT   (case WHEN coalesce(t.invType, 1) = 1 THEN t.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer\r\n" + 
			"					,COUNT (  DISTINCT   (case WHEN coalesce(t.invType, 1) = 2 THEN t.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 1 and coalesce(t.customer_group_no, 1) = 1 THEN t.sales_inv_id  ELSE NULL END )) type1AmountGoup1\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 1 and coalesce(t.customer_group_no, 1) = 2 THEN t.sales_inv_id  ELSE NULL END )) type1AmountGoup2\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 1 and coalesce(t.customer_group_no, 1) = 3 THEN t.sales_inv_id  ELSE NULL END)) type1AmountGoup3\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 2 and coalesce(t.customer_group_no, 1) = 1 THEN t.sales_inv_id  ELSE NULL END )) type2AmountGoup1\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 2 and coalesce(t.customer_group_no, 1) = 2 THEN t.sales_inv_id  ELSE NULL END )) type2AmountGoup2\r\n" + 
			"					,COUNT (  DISTINCT (case WHEN coalesce(t.invType, 1) = 2 and coalesce(t.customer_group_no, 1) = 3 THEN t.sales_inv_id  ELSE NULL END)) type2AmountGoup3\r\n" + 
			"FROM (\r\n" + 
			"			SELECT 		h.tenant_no tenant_no\r\n" + 
			"						,h.Sales_inv_id,\r\n" + 
			"					\r\n" + 
			"						h.customer_group_no,\r\n" + 
			"						CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD'  "+(isPlanet ? "+": "||")+"  irgm.item_report_group_cd END itemCnt_cd,\r\n" + 
			"						coalesce(h.sales_inv_type, 1) invType,\r\n" + 
			"						CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END stockable\r\n" + 
			"					\r\n" + 
			"			from 		sales_inv_positions p \r\n" + 
			"			join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id\r\n" + 
			"			join 		sales_dln_pos_work_records wr \r\n" +			
			"				on 		h.tenant_no = wr.tenant_no \r\n" + 
			"					and h.pos_cd = wr.pos_cd \r\n" + 
			"					and h.sales_dln_id = wr.sales_dln_id \r\n"+
			"					and p.sales_inv_position_id = wr.sales_dln_position_id \r\n" + 
			"			left join 	item_report_group_members irgm \r\n" + 
			"				on 		h.tenant_no = irgm.tenant_no \r\n" + 
			"					AND irgm.company_no = h.company_no \r\n" + 
			"					AND irgm.department_no = h.department_no \r\n" + 
			"					AND p.item_cd = irgm.item_cd\r\n" + 
			"			left join 	item_report_groups irg \r\n" + 
			"				on 		irg.tenant_no = irgm.tenant_no \r\n" + 
			"					AND irgm.company_no = irg.company_no \r\n" + 
			"					AND irgm.department_no = irg.department_no \r\n" + 
			"					AND irg.item_report_category_cd = irgm.item_report_category_cd \r\n" + 
			"					AND irg.item_report_group_cd = irgm.item_report_group_cd\r\n" + 
			"			\r\n" + 
			"			where 		h.tenant_no="+tenantNo+" \r\n" + 
			"				and 	h.pos_cd='"+String.valueOf(posCd).replace("'", "''")+"'  \r\n" + 
			"				\r\n" ;
			// Here the employee condition comes before the date range. Since all conditions are
			// joined by AND, their order does not change which rows are selected.
			if (salonEmployeeViewMode == EMPLOYEE_MODE) {
				if (employeeMode == OPERATING_EMPLOYEE_MODE) {
					sql += "AND  coalesce( wr.operating_employee_no,-1222) = coalesce("+employeeNo+",coalesce( wr.operating_employee_no,-1222) )";
				} else if (employeeMode == CONSULTING_EMPLOYEE_MODE) {
					sql += " AND coalesce( p.employee_no,-1222) = coalesce("+employeeNo+",coalesce( p.employee_no,-1222) )";
				}
			}
			// Both range ends are compared as dates, so the whole end day is included.
			sql += "				and 	cast (h.sales_inv_ts as DATE) >= cast ('"+from+"' as DATE) "
						+ "AND  cast (h.sales_inv_ts as DATE) <= cast ('"+to+"' as DATE) \r\n" + 
			"			\r\n" + 
			"			GROUP BY 	h.tenant_no \r\n" + 
			"						,h.sales_inv_id\r\n" + 
			"						,h.customer_group_no\r\n" +
			"						,(CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' "+(isPlanet ? "+": "||")+" irgm.item_report_group_cd END)\r\n" + 
			"						,coalesce(h.sales_inv_type, 1)\r\n" + 
			"						,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END \r\n" + 
			"			) t\r\n" + 
			"		GROUP BY t.tenant_no \r\n" + 
			"		\r\n" + 
			"	)r_table";
		
		return sql;
	}
	
	/**
	 * Setzt alle Paremater
	 * 
	 * @param parameters
	 * @throws TransactException
	 */
	
	void setParemeter(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
			
			// Reads and validates request parameters into fields and chooses the SQL fragments for
			// the date frequency. A missing or mistyped date parameter, or a missing @POS_CD,
			// throws TransactException with code 14.
			isPlanet = response.getProperty("is-planet", new Boolean(false));
			dateFrequency = (String) parameters.get("@DATE_FREQUENCY");
			// Cast without a type check; a null stays null, and the employee filters then compare
			// the column with itself.
			employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
			tenantNo = response.getIntProperty("tenant-no", 1);
			posCd = response.getProperty("pos-cd", "1");
			// Unless isPlanet is set, @POS_CD must be a String, and it replaces the value taken
			// from the pos-cd property.
			if(!isPlanet) {
				if (parameters.get("@POS_CD") == null) {
					throw new TransactException(14, "no POS_CD");
				}
				// The instanceof check comes before the cast, so a wrong type raises
				// TransactException rather than ClassCastException.
				if (!(parameters.get("@POS_CD") instanceof String)) {
					throw new TransactException(14,"POS_CD not of Type String");
				} 
				posCd = (String)parameters.get("@POS_CD");
			}
			
			// salonEmployeeViewMode is set only when this parameter is present: "employee" in any
			// letter case selects employee mode, and any other value selects salon mode.
			if (((String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE")) != null) {
				String salonmode = (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
				if ("employee".equalsIgnoreCase(salonmode)) {
					salonEmployeeViewMode = EMPLOYEE_MODE;
					// employeeMode is assigned only when @EMPLOYEE_MODE matches one of the two
					// names, ignoring case.
					String mode = (String) parameters.get("@EMPLOYEE_MODE");
					if (OPERATING_EMPLOYEE.equalsIgnoreCase(mode)) {
						employeeMode = OPERATING_EMPLOYEE_MODE;
					} else if (EMPLOYEE.equalsIgnoreCase(mode)) {
						employeeMode = CONSULTING_EMPLOYEE_MODE;
					}
				} else {
					// Salon mode adds no employee filter to any of the four SQL builders.
					this.salonEmployeeViewMode = SALON_MODE;
				}	
			} 
			// @DATE is required and must be a java.util.Date.
			if (parameters.get("@DATE") == null) {
				throw new TransactException(14, "no DATE");
			}
			if (!(parameters.get("@DATE") instanceof Date)) {
				throw new TransactException(14, "DATE not of Type Date");
			}
			// d_from is the @DATE value passed through DateUtils.stripTime.
			d_from = DateUtils.stripTime((Date) parameters.get("@DATE"));
			
			// Without @TODATE, the base range is the single day d_from.
			if (parameters.get("@TODATE") == null) {
				d_to = d_from;
			} else if (!(parameters.get("@TODATE") instanceof Date)) {
				throw new TransactException(14, "TODATE not of Type Date");
			} else {
				d_to = DateUtils.stripTime((Date) parameters.get("@TODATE"));
			}
			
			// The compare range follows the same rules: @DATE_COMPARE is required, and
			// @TODATE_COMPARE is optional and defaults to the compare start.
			if (parameters.get("@DATE_COMPARE") == null) {
				throw new TransactException(14, "no DATE_COMPARE");
			}
			if (!(parameters.get("@DATE_COMPARE") instanceof Date)) {
				throw new TransactException(14, "DATE_COMPARE not of Type Date");
			}
			d_fromCompare = DateUtils.stripTime((Date) parameters.get("@DATE_COMPARE"));
			
			if (parameters.get("@TODATE_COMPARE") == null) {
				d_toCompare = d_fromCompare;
			} else if (!(parameters.get("@TODATE_COMPARE") instanceof Date)) {
				throw new TransactException(14, "TODATE_COMPARE not of Type Date");
			} else {
				// A present @TODATE_COMPARE of the right type becomes the compare end after
				// stripTime.
				d_toCompare = DateUtils.stripTime((Date) parameters.get("@TODATE_COMPARE"));
			}

			// This check runs in every mode, so an isPlanet request also needs @POS_CD, even
			// though posCd then keeps the property value.
			if (parameters.get("@POS_CD") == null) {
				throw new TransactException(14, "no POS_CD");
			}
			// dateFrequency is dereferenced here, so @DATE_FREQUENCY must be present, and only the
			// three exact constant values set the fragments.
			if(dateFrequency.equals(DATE_FREQUENCE_HALFYEAR)) {
				// Half years: (month+5)/6 maps months 1-6 to 1 and months 7-12 to 2; for example,
				// month 7 gives 12/6 = 2. timeSort, year*10 + half, keeps years apart, and the
				// label reads like "H2/Y" for year Y.
				timeLabel = " 'H' "+(isPlanet ? "+": "||")+" cast(halfyear_value as CHAR(1)) "+(isPlanet ? "+": "||")+" '/' "+(isPlanet ? "+": "||")+" cast(year_value as CHAR(4))";
				timeSort = " (year_value*10 + halfyear_value)";
				timeSelection="Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value";
				timeGroup = " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
				timeIdent = " 'H' "+(isPlanet ? "+": "||")+" cast(halfyear_value as CHAR(1)) ";
			} else if(dateFrequency.equals(DATE_FREQUENCE_QUARTER)) {
				// Quarters: (month+2)/3; for example, month 5 gives 7/3 = 2. The label reads like
				// "Q2/Y" and the ident like "Q2".
				timeLabel = " 'Q' "+(isPlanet ? "+": "||")+" cast(quarter_value as CHAR(1)) "+(isPlanet ? "+": "||")+" '/' "+(isPlanet ? "+": "||")+" cast(year_value as CHAR(4))";
				timeSort = " (year_value*10 + quarter_value)";
				timeSelection = " Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value";
				timeGroup = " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
				timeIdent = " 'Q'"+(isPlanet ? "+": "||")+"cast(quarter_value as CHAR(1))";
			} else if(dateFrequency.equals(DATE_FREQUENCE_TERTIAL)) {
				// Tertials of four months: (month+3)/4; for example, month 8 gives 11/4 = 2 and
				// month 9 gives 3. The label reads like "T3/Y".
				timeLabel = " 'T' "+(isPlanet ? "+": "||")+" cast(tertial_value as CHAR(1)) "+(isPlanet ? "+": "||")+" '/' "+(isPlanet ? "+": "||")+" cast(year_value as CHAR(4))";
				timeSort = " (year_value*10 + tertial_value)";
				timeSelection = " Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value";
				timeGroup = " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
				timeIdent = " 'T' "+(isPlanet ? "+": "||")+" cast(tertial_value as CHAR(1)) ";
			}
		}
	
	/**
	 * One row of the sales queries, or a zero filler from compareMaps. Every number is boxed and
	 * starts at 0, and callers always pass primitives from ResultSet getters or literals, so
	 * printToXml can call toString on each field.
	 */
	class PeriodComparisonSalesDevelopmentPeriod {
		
		/**
		 * Set only for time periods; sum periods leave these null, and printToXml skips them.
		 */
		String label = null;
		String sort = null;
		String ident = null;
		Double r_amountCustomer = 0.0;
		Double r_amountGoup1 = 0.0;
		Double r_amountGoup2 = 0.0;
		Double r_amountGoup3 = 0.0;
		Double r_total_g1_services = 0.0;
		Double r_total_g2_services = 0.0;
		Double r_total_g3_services = 0.0;
		Double r_total_g1 = 0.0;
		Double r_total_g2 = 0.0;
		Double r_total_g3 = 0.0;
		Double r_total = 0.0;
		Double r_total_services = 0.0;
		Double r_total_products = 0.0;
		Double r_total_per_day = 0.0;
		Double r_count_services = 0.0;
		Double r_total_per_cus = 0.0;
		Double r_services_per_cus = 0.0;
		Double r_total_product_per_cus = 0.0;
		Double r_total_service_per_cus = 0.0;
		Double r_services_per_g1 = 0.0;
		Double r_services_per_g2 = 0.0;
		Double r_services_per_g3 = 0.0;
		Double r_total_per_g1 = 0.0;
		Double r_total_per_g2 = 0.0;
		Double r_total_per_g3 = 0.0;
		/**
		 * Number of distinct sales days; 0 in fillers.
		 */
		Integer cntDay = 0;
		/**
		 * Set only by the two sum methods, from the year of the range end; time periods keep 0.
		 */
		Integer year = 0;
		
		
		/**
		 * Writes one <periodComparisonSalesDevelopmentPeriod> element with a child element per
		 * field, putting each tag and each value on its own line. Values are written in their
		 * toString form, for example 3.0 for a Double.
		 */
		public void printToXml(XMLPrintWriter w) throws IOException {
			w.println("<periodComparisonSalesDevelopmentPeriod>");
			// The optional text fields are written only when set, which separates time periods
			// from sums in the output.
			if (label != null) {
				w.println("<label>");
				w.println(label);
				w.println("</label>");
			}
			
			if (sort != null) {
				w.println("<sort>");
				w.println(sort);
				w.println("</sort>");
			}
			if (ident != null) {
				w.println("<ident>");
				w.println(ident);
				w.println("</ident>");
			}
			w.println("<r_amountCustomer>");
			w.println(r_amountCustomer.toString());
			w.println("</r_amountCustomer>");
			w.println("<r_amountGoup1>");
			w.println(r_amountGoup1.toString());
			w.println("</r_amountGoup1>");
			w.println("<r_amountGoup2>");
			w.println(r_amountGoup2.toString());
			w.println("</r_amountGoup2>");
			w.println("<r_amountGoup3>");
			w.println(r_amountGoup3.toString());
			w.println("</r_amountGoup3>");
			w.println("<r_total_g1_services>");
			w.println(r_total_g1_services.toString());
			w.println("</r_total_g1_services>");
			w.println("<r_total_g2_services>");
			w.println(r_total_g2_services.toString());
			w.println("</r_total_g2_services>");
			w.println("<r_total_g3_services>");
			w.println(r_total_g3_services.toString());
			w.println("</r_total_g3_services>");
			w.println("<r_total_g1>");
			w.println(r_total_g1.toString());
			w.println("</r_total_g1>");
			w.println("<r_total_g2>");
			w.println(r_total_g2.toString());
			w.println("</r_total_g2>");
			w.println("<r_total_g3>");
			w.println(r_total_g3.toString());
			w.println("</r_total_g3>");
			w.println("<r_total>");
			w.println(r_total.toString());
			w.println("</r_total>");
			w.println("<r_total_services>");
			w.println(r_total_services.toString());
			w.println("</r_total_services>");
			w.println("<r_total_products>");
			w.println(r_total_products.toString());
			w.println("</r_total_products>");
			w.println("<r_total_per_day>");
			w.println(r_total_per_day.toString());
			w.println("</r_total_per_day>");
			w.println("<r_count_services>");
			w.println(r_count_services.toString());
			w.println("</r_count_services>");
			w.println("<r_total_per_cus>");
			w.println(r_total_per_cus.toString());
			w.println("</r_total_per_cus>");
			w.println("<r_services_per_cus>");
			w.println(r_services_per_cus.toString());
			w.println("</r_services_per_cus>");
			w.println("<r_total_product_per_cus>");
			w.println(r_total_product_per_cus.toString());
			w.println("</r_total_product_per_cus>");
			w.println("<r_total_service_per_cus>");
			w.println(r_total_service_per_cus.toString());
			w.println("</r_total_service_per_cus>");
			w.println("<r_services_per_g1>");
			w.println(r_services_per_g1.toString());
			w.println("</r_services_per_g1>");
			w.println("<r_services_per_g2>");
			w.println(r_services_per_g2.toString());
			w.println("</r_services_per_g2>");
			w.println("<r_services_per_g3>");
			w.println(r_services_per_g3.toString());
			w.println("</r_services_per_g3>");
			w.println("<r_total_per_g1>");
			w.println(r_total_per_g1.toString());
			w.println("</r_total_per_g1>");
			w.println("<r_total_per_g2>");
			w.println(r_total_per_g2.toString());
			w.println("</r_total_per_g2>");
			w.println("<r_total_per_g3>");
			w.println(r_total_per_g3.toString());
			w.println("</r_total_per_g3>");
			w.println("<cntDay>");
			w.println(cntDay.toString());
			w.println("</cntDay>");
			
			// year is written for every period, so time periods show 0.
			w.println("<year>");
			w.println(year.toString());
			w.println("</year>");
			
			
			w.println("</periodComparisonSalesDevelopmentPeriod>");
			
		}

		public Integer getYear() {
			return year;
		}

		public void setYear(Integer year) {
			this.year = year;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getIdent() {
			return ident;
		}

		public void setIdent(String ident) {
			this.ident = ident;
		}

		public Double getR_amountCustomer() {
			return r_amountCustomer;
		}

		public void setR_amountCustomer(Double r_amountCustomer) {
			this.r_amountCustomer = r_amountCustomer;
		}

		public Double getR_amountGoup1() {
			return r_amountGoup1;
		}

		public void setR_amountGoup1(Double r_amountGoup1) {
			this.r_amountGoup1 = r_amountGoup1;
		}

		public Double getR_amountGoup2() {
			return r_amountGoup2;
		}

		public void setR_amountGoup2(Double r_amountGoup2) {
			this.r_amountGoup2 = r_amountGoup2;
		}

		public Double getR_amountGoup3() {
			return r_amountGoup3;
		}

		public void setR_amountGoup3(Double r_amountGoup3) {
			this.r_amountGoup3 = r_amountGoup3;
		}

		public Double getR_total_g1_services() {
			return r_total_g1_services;
		}

		public void setR_total_g1_services(Double r_total_g1_services) {
			this.r_total_g1_services = r_total_g1_services;
		}

		public Double getR_total_g2_services() {
			return r_total_g2_services;
		}

		public void setR_total_g2_services(Double r_total_g2_services) {
			this.r_total_g2_services = r_total_g2_services;
		}

		public Double getR_total_g3_services() {
			return r_total_g3_services;
		}

		public void setR_total_g3_services(Double r_total_g3_services) {
			this.r_total_g3_services = r_total_g3_services;
		}

		public Double getR_total_g1() {
			return r_total_g1;
		}

		public void setR_total_g1(Double r_total_g1) {
			this.r_total_g1 = r_total_g1;
		}

		public Double getR_total_g2() {
			return r_total_g2;
		}

		public void setR_total_g2(Double r_total_g2) {
			this.r_total_g2 = r_total_g2;
		}

		public Double getR_total_g3() {
			return r_total_g3;
		}

		public void setR_total_g3(Double r_total_g3) {
			this.r_total_g3 = r_total_g3;
		}

		public Double getR_total() {
			return r_total;
		}

		public void setR_total(Double r_total) {
			this.r_total = r_total;
		}

		public Double getR_total_services() {
			return r_total_services;
		}

		public void setR_total_services(Double r_total_services) {
			this.r_total_services = r_total_services;
		}

		public Double getR_total_products() {
			return r_total_products;
		}

		public void setR_total_products(Double r_total_products) {
			this.r_total_products = r_total_products;
		}

		public Double getR_total_per_day() {
			return r_total_per_day;
		}

		public void setR_total_per_day(Double r_total_per_day) {
			this.r_total_per_day = r_total_per_day;
		}

		public Double getR_count_services() {
			return r_count_services;
		}

		public void setR_count_services(Double r_count_services) {
			this.r_count_services = r_count_services;
		}

		public Double getR_total_per_cus() {
			return r_total_per_cus;
		}

		public void setR_total_per_cus(Double r_total_per_cus) {
			this.r_total_per_cus = r_total_per_cus;
		}

		public Double getR_services_per_cus() {
			return r_services_per_cus;
		}

		public void setR_services_per_cus(Double r_services_per_cus) {
			this.r_services_per_cus = r_services_per_cus;
		}

		public Double getR_total_product_per_cus() {
			return r_total_product_per_cus;
		}

		public void setR_total_product_per_cus(Double r_total_product_per_cus) {
			this.r_total_product_per_cus = r_total_product_per_cus;
		}

		public Double getR_total_service_per_cus() {
			return r_total_service_per_cus;
		}

		public void setR_total_service_per_cus(Double r_total_service_per_cus) {
			this.r_total_service_per_cus = r_total_service_per_cus;
		}

		public Double getR_services_per_g1() {
			return r_services_per_g1;
		}

		public void setR_services_per_g1(Double r_services_per_g1) {
			this.r_services_per_g1 = r_services_per_g1;
		}

		public Double getR_services_per_g2() {
			return r_services_per_g2;
		}

		public void setR_services_per_g2(Double r_services_per_g2) {
			this.r_services_per_g2 = r_services_per_g2;
		}

		public Double getR_services_per_g3() {
			return r_services_per_g3;
		}

		public void setR_services_per_g3(Double r_services_per_g3) {
			this.r_services_per_g3 = r_services_per_g3;
		}

		public Double getR_total_per_g1() {
			return r_total_per_g1;
		}

		public void setR_total_per_g1(Double r_total_per_g1) {
			this.r_total_per_g1 = r_total_per_g1;
		}

		public Double getR_total_per_g2() {
			return r_total_per_g2;
		}

		public void setR_total_per_g2(Double r_total_per_g2) {
			this.r_total_per_g2 = r_total_per_g2;
		}

		public Double getR_total_per_g3() {
			return r_total_per_g3;
		}

		public void setR_total_per_g3(Double r_total_per_g3) {
			this.r_total_per_g3 = r_total_per_g3;
		}

		public Integer getCntDay() {
			return cntDay;
		}

		public void setCntDay(Integer cntDay) {
			this.cntDay = cntDay;
		}

	
		
	
	}

	/**
	 * One row of the Bio queries, or a zero filler from compareBioMaps. Counts are Integer and
	 * ratios are Double; there is no year or day count.
	 */
	class BioCntPeriod {
		
		String label = null;
		String ident = null;
		String sort = null;
		/**
		 * Signed counts of merged service rows: +1 for each row of a type-1 invoice and -1 for
		 * each row of any other type, in total and for customer groups 1 to 3.
		 */
		Integer cnt_dl_bio = 0;
		Integer cnt_dl_g1_bio = 0;
		Integer cnt_dl_g2_bio = 0;
		Integer cnt_dl_g3_bio = 0;
		/**
		 * Net invoice counts: distinct type-1 invoice ids minus distinct type-2 invoice ids.
		 */
		Integer r_amountCustomer = 0;
		Integer r_amountGoup1 = 0;
		Integer r_amountGoup2 = 0;
		Integer r_amountGoup3 = 0;
		/**
		 * Signed service count divided by the net invoice count, or 0 when that count is 0.
		 */
		Double r_services_per_cus = 0.0;
		Double r_services_per_g1 = 0.0;
		Double r_services_per_g2 = 0.0;
		Double r_services_per_g3 = 0.0;
		
		
		/**
		 * Writes one <bioCntPeriod> element. Label, sort and ident appear only when set, so sum
		 * periods omit them.
		 */
		public void printToXml(XMLPrintWriter w) throws IOException {
			w.println("<bioCntPeriod>");
			if (label != null) {
				w.println("<label>");
				w.println(label);
				w.println("</label>");
			}
			
			if (sort != null) {
				w.println("<sort>");
				w.println(sort);
				w.println("</sort>");
			}
			if (ident != null) {
				w.println("<ident>");
				w.println(ident);
				w.println("</ident>");
			}
			// Counts and ratios are always written, using their toString form.
			w.println("<cnt_dl_bio>");
			w.println(cnt_dl_bio.toString());
			w.println("</cnt_dl_bio>");
			w.println("<cnt_dl_g1_bio>");
			w.println(cnt_dl_g1_bio.toString());
			w.println("</cnt_dl_g1_bio>");
			w.println("<cnt_dl_g2_bio>");
			w.println(cnt_dl_g2_bio.toString());
			w.println("</cnt_dl_g2_bio>");
			w.println("<cnt_dl_g3_bio>");
			w.println(cnt_dl_g3_bio.toString());
			w.println("</cnt_dl_g3_bio>");
			w.println("<r_amountCustomer>");
			w.println(r_amountCustomer.toString());
			w.println("</r_amountCustomer>");
			w.println("<r_amountGoup1>");
			w.println(r_amountGoup1.toString());
			w.println("</r_amountGoup1>");
			w.println("<r_amountGoup2>");
			w.println(r_amountGoup2.toString());
			w.println("</r_amountGoup2>");
			w.println("<r_amountGoup3>");
			w.println(r_amountGoup3.toString());
			w.println("</r_amountGoup3>");
			w.println("<r_services_per_cus>");
			w.println(r_services_per_cus.toString());
			w.println("</r_services_per_cus>");
			w.println("<r_services_per_g1>");
			w.println(r_services_per_g1.toString());
			w.println("</r_services_per_g1>");
			w.println("<r_services_per_g2>");
			w.println(r_services_per_g2.toString());
			w.println("</r_services_per_g2>");
			w.println("<r_services_per_g3>");
			w.println(r_services_per_g3.toString());
			w.println("</r_services_per_g3>");
			
			w.println("</bioCntPeriod>");
			
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getIdent() {
			return ident;
		}

		public void setIdent(String ident) {
			this.ident = ident;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public Integer getCnt_dl_bio() {
			return cnt_dl_bio;
		}

		public void setCnt_dl_bio(Integer cnt_dl_bio) {
			this.cnt_dl_bio = cnt_dl_bio;
		}

		public Integer getCnt_dl_g1_bio() {
			return cnt_dl_g1_bio;
		}

		public void setCnt_dl_g1_bio(Integer cnt_dl_g1_bio) {
			this.cnt_dl_g1_bio = cnt_dl_g1_bio;
		}

		public Integer getCnt_dl_g2_bio() {
			return cnt_dl_g2_bio;
		}

		public void setCnt_dl_g2_bio(Integer cnt_dl_g2_bio) {
			this.cnt_dl_g2_bio = cnt_dl_g2_bio;
		}

		public Integer getCnt_dl_g3_bio() {
			return cnt_dl_g3_bio;
		}

		public void setCnt_dl_g3_bio(Integer cnt_dl_g3_bio) {
			this.cnt_dl_g3_bio = cnt_dl_g3_bio;
		}

		public Integer getR_amountCustomer() {
			return r_amountCustomer;
		}

		public void setR_amountCustomer(Integer r_amountCustomer) {
			this.r_amountCustomer = r_amountCustomer;
		}

		public Integer getR_amountGoup1() {
			return r_amountGoup1;
		}

		public void setR_amountGoup1(Integer r_amountGoup1) {
			this.r_amountGoup1 = r_amountGoup1;
		}

		public Integer getR_amountGoup2() {
			return r_amountGoup2;
		}

		public void setR_amountGoup2(Integer r_amountGoup2) {
			this.r_amountGoup2 = r_amountGoup2;
		}

		public Integer getR_amountGoup3() {
			return r_amountGoup3;
		}

		public void setR_amountGoup3(Integer r_amountGoup3) {
			this.r_amountGoup3 = r_amountGoup3;
		}

		public Double getR_services_per_cus() {
			return r_services_per_cus;
		}

		public void setR_services_per_cus(Double r_services_per_cus) {
			this.r_services_per_cus = r_services_per_cus;
		}

		public Double getR_services_per_g1() {
			return r_services_per_g1;
		}

		public void setR_services_per_g1(Double r_services_per_g1) {
			this.r_services_per_g1 = r_services_per_g1;
		}

		public Double getR_services_per_g2() {
			return r_services_per_g2;
		}

		public void setR_services_per_g2(Double r_services_per_g2) {
			this.r_services_per_g2 = r_services_per_g2;
		}

		public Double getR_services_per_g3() {
			return r_services_per_g3;
		}

		public void setR_services_per_g3(Double r_services_per_g3) {
			this.r_services_per_g3 = r_services_per_g3;
		}


		
		
	
	}
	
}
