/*
 * Builds an XML sales comparison between a base date range and a comparison date range for one
 * POS, either for the whole salon or for one employee. printXml first lets setParemeter fill the
 * instance fields from the request and opens a connection. It then splits each range into month,
 * quarter, tertial or half-year periods and has SalesInvEmployeeProfessionReport build one model
 * per range. getValueTimes and getValueSum turn each model into
 * PeriodComparisonSalesDevelopmentPeriod rows keyed by period ident, compareMaps pads the two maps
 * to the same idents, and the rows are written as XML. The remaining methods build SQL from the
 * same fields and read its results into such rows or into BioCntPeriod rows.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.reporting.bv.BetriebsvergleichSqls;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.SalesInvEmployeeProfessionReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
 * Keeps the parameters and results of one request in plain instance fields. printXml refreshes
 * them through setParemeter before any query, and the SQL builders read the view mode, employee
 * mode, isPlanet flag and time fragments from these fields, so setParemeter has to run before any
 * of them.
 */
public class PeriodComparisonSalesDevelopment implements IReportTransaction {

	
	static final String DATE_FREQUENCE_MONTH = "Month";
	static final String DATE_FREQUENCE_QUARTER = "Quarter";
	static final String DATE_FREQUENCE_TERTIAL = "Tertial";
	static final String DATE_FREQUENCE_HALFYEAR = "HalfYear";
	static final String OPERATING_EMPLOYEE = "operatingEmployee";
	static final String EMPLOYEE = "consultingEmployee";
	
	/**
	 * Values of salonEmployeeViewMode: SALON_MODE takes POS-level figures from the model, while
	 * EMPLOYEE_MODE takes the figures of employeeNo and adds the employee condition to the built
	 * SQL.
	 */
	static final int SALON_MODE = 1;
	static final int EMPLOYEE_MODE = 2;  

	/**
	 * Values of employeeMode, read only in employee view: OPERATING_EMPLOYEE_MODE filters SQL on
	 * wr.operating_employee_no, CONSULTING_EMPLOYEE_MODE on p.employee_no.
	 */
	static final int OPERATING_EMPLOYEE_MODE = 1;
	static final int CONSULTING_EMPLOYEE_MODE = 2;
	
	
	/**
	 * Chooses the SQL string concatenation operator in every built query and time fragment: + when
	 * true, || otherwise.
	 */
	boolean isPlanet;
	/**
	 * SQL fragments for grouping by period, set by setParemeter for HalfYear, Quarter and Tertial
	 * only. timeSelection computes year_value and the period number in the inner query, and
	 * timeGroup repeats those expressions for GROUP BY. timeLabel and timeIdent build texts such
	 * as Q3 plus slash and year, or Q3 alone, and timeSort orders rows by year*10 plus the period
	 * number. Month leaves all five unchanged.
	 */
	String timeLabel;
	String timeSort;
	String timeGroup;
	String timeIdent;
	String timeSelection;
	
	/**
	 * Period rows of the base and comparison ranges, keyed by ident without year (for example Q2
	 * or 05), so the same period of the two ranges shares a key. TreeMap iterates keys in string
	 * order. Month idents are zero-padded, so 02 sorts before 10; unpadded, 2 would sort after 10.
	 */
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> baseValuesTime = new TreeMap<String, PeriodComparisonSalesDevelopmentPeriod>();
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> compareValuesTime = new TreeMap<String, PeriodComparisonSalesDevelopmentPeriod>();
	
	/**
	 * Totals over each whole range; printXml stamps them with the year of the range end.
	 */
	PeriodComparisonSalesDevelopmentPeriod baseValuesSum;
	PeriodComparisonSalesDevelopmentPeriod compareValuesSum;
	
	/**
	 * BioCntPeriod rows in the shape returned by getBioBaseValueTimes and getBioCompareValueTimes,
	 * keyed by ident like the maps above.
	 */
	TreeMap<String, BioCntPeriod> bioBaseValuesTime = new TreeMap<String, BioCntPeriod>();
	TreeMap<String, BioCntPeriod> bioCompareValuesTime = new TreeMap<String, BioCntPeriod>();

	BioCntPeriod bioBaseValuesSum;
	BioCntPeriod bioCompareValuesSum;
	
	Date d_from;
	Date d_to;
	Date d_fromCompare;
	Date d_toCompare;
	String dateFrequency;
	/**
	 * Integer wrappers, set by setParemeter only when the matching parameter is present and
	 * recognised. The int comparisons in printXml, getValueTimes, getValueSum and the SQL builders
	 * unbox them, so salonEmployeeViewMode must be non-null by then, and employeeMode too wherever
	 * employee view is active.
	 */
	Integer salonEmployeeViewMode;
	Integer employeeMode;
	
	/**
	 * May be null. The prepared SQL binds it inside coalesce(?, column), and the bio SQL
	 * concatenates it as the text null. In both cases a null employeeNo turns the employee
	 * condition into one that holds for every row whose employee column is set.
	 */
	Integer employeeNo;
	Integer tenantNo;
	String posCd;
	Integer companyNo;
	Integer departmentNo;
	Integer businessunitNo;
	/**
	 * Result of BetriebsvergleichSqls.isBiosthethique for the tenant, company, department and
	 * business unit. createRowData uses it to take the LaBio service count and ratios instead of
	 * the plain ones.
	 */
	boolean isbio;
	
	/**
	 * This report writes its output through printXml; this entry point returns null.
	 */
	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		
		return null;
	}

	
	/**
	 * Runs the whole report: reads parameters, loads base and comparison models over one
	 * connection, converts and pads them, then writes a data element holding baseTimes,
	 * compareTimes, baseSums and compareSums in that order. SQL, naming and class-loading failures
	 * surface as IOException with the original as cause. Parameter errors surface as
	 * TransactException before any connection is opened.
	 */
	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
			throws TransactException, IOException {
		// Must come first: every later step reads the fields it fills, and a rejected parameter
		// throws here before a connection exists.
		setParemeter(response, parameters);
		
		Connection c = null;
		try {
			// One connection serves the isBiosthethique check and both model builds; the finally
			// block closes it on every path once it was opened.
			c = response.openConnection();	
		
			// Computed before getValueTimes and getValueSum, because createRowData reads isbio to
			// choose between LaBio and plain service figures.
			isbio = BetriebsvergleichSqls.isBiosthethique(c, tenantNo, companyNo, departmentNo, businessunitNo);
			
				 
			LinkedHashMap<String, FrequenceTimeRanges> timeRanges = null;
	    	// With a frequency, the base range is split into named periods. For example, Quarter
	    	// over a range from mid month 2 to early month 5 gives a Q1 entry ending on the last
	    	// day of month 3 and a Q2 entry starting on the first day of month 4.
	    	if ( dateFrequency != null ) {
	    		timeRanges = getFrequenceTimeRanges ( d_from, d_to, dateFrequency );
	    	}
	    	String reportEmployeeMode = null;
	    	// In salon view reportEmployeeMode stays null. In employee view it becomes
	    	// operatingEmployee for OPERATING_EMPLOYEE_MODE and consultingEmployee for any other
	    	// value, and employeeMode must then be non-null because the comparison unboxes it.
	    	if ( salonEmployeeViewMode != SALON_MODE ) {
	    		reportEmployeeMode = (employeeMode == OPERATING_EMPLOYEE_MODE)?OPERATING_EMPLOYEE:EMPLOYEE;
	    	}
	    	SalesInvEmployeeProfessionReport report;
	    	SalesInvEmployeeProfessionReport.ReportModel m;
	    	report = new SalesInvEmployeeProfessionReport();
			// The base model is built for d_from to d_to with timeRanges as its periods, passing
			// along the POS, tenant, employee mode text and employee number read by setParemeter.
			m = report.createModel(c, posCd, d_from, d_to, null, tenantNo, null, reportEmployeeMode, null, employeeNo, timeRanges, null);
			

			// Period rows go into the field maps because compareMaps pads these same maps in place
			// before they are printed.
			this.baseValuesTime = this.getValueTimes(m);
			// The sum row carries the calendar year of the range end in the default time zone, so
			// a range that ends in a new year is stamped with that new year.
			Calendar calc = Calendar.getInstance();
			calc.setTime(d_to);
			int year = calc.get(Calendar.YEAR);
			
			// getValueSum never returns null, so setYear can be called without a check.
			this.baseValuesSum = getValueSum(m);
			this.baseValuesSum.setYear(year);
			LinkedHashMap<String, FrequenceTimeRanges> timeRangesCompare = null;
	    	// The comparison range is split with the same frequency, so its idents (Q1, Q2 and so
	    	// on) line up with the base idents for compareMaps.
	    	if ( dateFrequency != null ) {
	    		timeRangesCompare = getFrequenceTimeRanges ( d_fromCompare, d_toCompare, dateFrequency );
	    	}
	    	SalesInvEmployeeProfessionReport reportCompare;
	    	SalesInvEmployeeProfessionReport.ReportModel mCompare;
	    	reportCompare = new SalesInvEmployeeProfessionReport();
	    	// Same arguments as the base call except the comparison dates and timeRangesCompare.
	    	mCompare = reportCompare.createModel(c, posCd, d_fromCompare, d_toCompare, null, tenantNo, null, reportEmployeeMode, null, employeeNo, timeRangesCompare, null);

			// Comparison rows are built the same way as the base rows, with the same view mode,
			// employee and isbio choice.
			this.compareValuesTime = this.getValueTimes(mCompare);
			calc = Calendar.getInstance();
			calc.setTime(d_toCompare);
			year = calc.get(Calendar.YEAR);
			
			this.compareValuesSum = getValueSum(mCompare);
			this.compareValuesSum.setYear(year);
			// After this call both maps hold the same set of idents, so baseTimes and compareTimes
			// list matching periods in the same order; a period present on one side only gets a
			// zero row on the other.
			this.compareMaps(this.baseValuesTime, this.compareValuesTime
								,this.baseValuesSum, this.compareValuesSum);
			
			xmlPrintWriter.println("<data>");
			xmlPrintWriter.println("<baseTimes>");
			// Keys come out in ident string order, e.g. H1 before H2 or 01 before 12, not in the
			// order the model supplied its dates.
			for(String key : this.baseValuesTime.keySet()){
				PeriodComparisonSalesDevelopmentPeriod period = this.baseValuesTime.get(key);
				period.printToXml(xmlPrintWriter);	
			}
			xmlPrintWriter.println("</baseTimes>");
			xmlPrintWriter.println("<compareTimes>");
			// Same ident order as baseTimes, since compareMaps left both maps with equal key sets.
			for(String key : this.compareValuesTime.keySet()){
				PeriodComparisonSalesDevelopmentPeriod period = this.compareValuesTime.get(key);
				period.printToXml(xmlPrintWriter);	
			}
			xmlPrintWriter.println("</compareTimes>");
			xmlPrintWriter.println("<baseSums>");
			// The sums print without label, sort and ident, which getValueSum leaves null, but
			// with the year set above.
			this.baseValuesSum.printToXml(xmlPrintWriter);
			xmlPrintWriter.println("</baseSums>");
			xmlPrintWriter.println("<compareSums>");
			this.compareValuesSum.printToXml(xmlPrintWriter);
			xmlPrintWriter.println("</compareSums>");
			xmlPrintWriter.println("</data>");
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (SQLException e) {
			throw new IOException(e);
		} catch (NamingException e) {
			throw new IOException(e);
		} finally{
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Makes both period maps cover the union of their idents by inserting rows whose figures are
	 * all zero. Each loop walks one map and only inserts into the other, so no TreeMap is changed
	 * while it is being iterated, which would throw ConcurrentModificationException. Example: base
	 * holds Q1, Q2 and Q3, compare holds Q1, Q2 and Q4. The first loop adds Q3 to compare, the
	 * second adds Q4 to base, and Q3, now in both maps, is skipped by the second loop.
	 */
	void compareMaps(TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> baseTime, 
			TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> compareTime, 
			PeriodComparisonSalesDevelopmentPeriod baseSum, PeriodComparisonSalesDevelopmentPeriod compareSum){
		// The calendar supplies the year for padded labels: the comparison start year for rows
		// added to compareTime, and later the base start year for rows added to baseTime.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.d_fromCompare);
		
		for(String key : baseTime.keySet() ){
			
			if(compareTime.containsKey(key)){
				continue;
			}
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			// The label takes the form ident, slash, year, e.g. Q3 followed by the comparison
			// start year, since this side has no period of its own to name the row.
			period.setLabel(baseTime.get(key).getIdent()+"/"+calendar.get(Calendar.YEAR));
			// sort and ident are copied so the padded row keys and sorts like its counterpart;
			// only the label is rebuilt.
			period.setSort( baseTime.get(key).getSort() );
			period.setIdent( baseTime.get(key).getIdent());
			// Every figure, cntDay included, is set to zero, so the padded row prints zeros in
			// each element while year keeps its default 0.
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
			
			compareTime.put(key, period);
		}
		// Switches the label year to the base start for the reverse pass.
		calendar.setTime(this.d_from);
		for(String key : compareTime.keySet() ){
			
			if(baseTime.containsKey(key)){
				continue;
			}
			PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
			period.setLabel(compareTime.get(key).getIdent()+"/"+calendar.get(Calendar.YEAR));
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
		calendar.setTime(this.d_fromCompare);
		if(baseSum == null){
			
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
		if(compareSum == null){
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
	 * Runs getBioSumSQL over the base range and copies its result row into a BioCntPeriod. The
	 * where clause names one tenant and the outer level groups by tenant, so at most one row
	 * returns; with no matching sales the loop never runs and every figure keeps its 0 default.
	 */
	BioCntPeriod getBioBaseValueSum(Connection c) throws SQLException{
		BioCntPeriod period = new BioCntPeriod();
		
		String sql = this.getBioSumSQL(this.tenantNo, this.posCd, this.d_from, this.d_to, this.employeeNo);
		
		// The SQL text already contains all values, so a plain Statement runs it without binding
		// parameters.
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		while(result.next()){
			// Columns are read by position: four service counts, then four customer counts, then
			// four ratios, in the order of getBioSumSQL's select list, so the two must change
			// together. getInt and getDouble return 0 for SQL NULL.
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
	 * Same as getBioBaseValueSum, but over d_fromCompare to d_toCompare.
	 */
	BioCntPeriod getBioCompareValueSum(Connection c) throws SQLException{
		BioCntPeriod period = new BioCntPeriod();
		
		String sql = this.getBioSumSQL(this.tenantNo, this.posCd, this.d_fromCompare, this.d_toCompare, this.employeeNo);
		
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		while(result.next()){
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
	 * Runs getBioTimesSQL over the base range and returns one BioCntPeriod per result row, keyed
	 * by ident. The SQL is assembled from timeLabel, timeSort, timeIdent, timeSelection and
	 * timeGroup, so the frequency must be HalfYear, Quarter or Tertial. Rows arrive ordered by
	 * timeSort, but the TreeMap reorders them by ident, and when the range covers one period
	 * number in two years the later year's row replaces the earlier one.
	 */
	TreeMap<String, BioCntPeriod> getBioBaseValueTimes (Connection c) throws SQLException{
		 TreeMap<String, BioCntPeriod> resultMap = new TreeMap<String, BioCntPeriod>();
		String sql = this.getBioTimesSQL(this.tenantNo, this.posCd, this.d_from, this.d_to, this.employeeNo);
		
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		while(result.next()){
			// Label, sort and ident are the first three columns, followed by the same twelve
			// figures in the same order as in the sum query.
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
			
			resultMap.put(period.getIdent(),period);
		}
		return resultMap;
	}
	/**
	 * Comparison-range twin of getBioBaseValueTimes, reading the same fifteen columns.
	 */
	TreeMap<String, BioCntPeriod> getBioCompareValueTimes (Connection c) throws SQLException{
		TreeMap<String, BioCntPeriod> resultMap = new TreeMap<String, BioCntPeriod>();
		
		String sql = this.getBioTimesSQL(this.tenantNo, this.posCd, this.d_fromCompare, this.d_toCompare, this.employeeNo);
		
		Statement stm = c.createStatement();
		ResultSet result = stm.executeQuery(sql);
		while(result.next()){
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
	 * Converts the model's per-frequency data into rows keyed by the period's ident. Employee view
	 * walks getFrequenzDaten and takes, for each period, the entry of employeeNo under posCd in
	 * getEmps(); periods without that entry get no row, and compareMaps later fills them with
	 * zeros if the other range has them. Salon view takes each period's getData() instead.
	 */
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> getValueTimes(SalesInvEmployeeProfessionReport.ReportModel m) throws SQLException{
		TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> resultMap = new TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> ();
		if ( this.salonEmployeeViewMode == EMPLOYEE_MODE ) {
			for (Date dt : m.getFrequenzDaten().keySet() ) {
				SalesInvEmployeeProfessionReport.Frequences frequence = m.getFrequenzDaten().get(dt);
				// Each level of the nested lookup may be missing, and any missing level skips the
				// period.
				if ( m.getFrequenzDaten().get(dt).getEmps() != null ) {
					if ( m.getFrequenzDaten().get(dt).getEmps().get(posCd) != null ) {
						TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> sh = m.getFrequenzDaten().get(dt).getEmps().get(posCd);
						if ( sh != null ) {
							if ( sh.get(employeeNo) != null ) {
								
								// Label and ident come from the period's FreqTimeRange name and
								// ident; only the ident serves as map key, so periods of the two
								// ranges line up across years.
								PeriodComparisonSalesDevelopmentPeriod period = createRowData(frequence.getFreqTimeRange().getName(), frequence.getFreqTimeRange().getIdent(), sh.get(employeeNo).getK(),this.isbio);
								
								// put replaces any row already stored under the same ident, so a
								// range spanning two years keeps one row per ident.
								resultMap.put(period.getIdent(), period);
							}
						}
					}
				}
			}
			// Employee view returns here and never reaches the salon loop below.
			return resultMap;
		}
		for (Date dt : m.getFrequenzDaten().keySet() ) {
			SalesInvEmployeeProfessionReport.Frequences frequence = m.getFrequenzDaten().get(dt);
			// A period without salon data gets no row; compareMaps adds a zero row if the other
			// range has one.
			if ( m.getFrequenzDaten().get(dt).getData() != null ) {
				if ( m.getFrequenzDaten().get(dt).getData() != null ) {
					SalesInvEmployeeProfessionReport.Saloon s = m.getFrequenzDaten().get(dt).getData();
					PeriodComparisonSalesDevelopmentPeriod period = createRowData(frequence.getFreqTimeRange().getName(), frequence.getFreqTimeRange().getIdent(), s.getK(),this.isbio);
					resultMap.put(period.getIdent(), period);
				}
			}
		}
		
		return resultMap;
	}
	
	/**
	 * Builds the whole-range sum row from the model: in employee view the entry of employeeNo
	 * under posCd in getEmps(), otherwise the POS entry in getBus(). When the needed entry is
	 * absent it returns a fresh row with all figures 0 and null label and ident, never null
	 * itself, so printXml can stamp the year directly.
	 */
	PeriodComparisonSalesDevelopmentPeriod getValueSum(SalesInvEmployeeProfessionReport.ReportModel m) throws SQLException{
		if ( this.salonEmployeeViewMode == EMPLOYEE_MODE ) {
			if ( m.getEmps() != null) {
				if ( m.getEmps().get(posCd) != null ) {
					TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> sh = m.getEmps().get(posCd);
					if ( sh != null ) {
						if ( sh.get(employeeNo) != null ) {
							return createRowData(null, null, sh.get(employeeNo).getK(),this.isbio);
						}
					}
				}
			}
		} else {
			// Any view other than EMPLOYEE_MODE, including SALON_MODE, uses the POS-level entry.
			SalesInvEmployeeProfessionReport.Saloon s = m.getBus().get(posCd);
			if ( s != null) {
				return createRowData(null, null, s.getK(),this.isbio);
			}
		}
		
		return new PeriodComparisonSalesDevelopmentPeriod();
	}
	
	/**
	 * Copies one SalesInvFigures into a new row with the given label and ident. Counts arrive as
	 * int and are widened to double, e.g. 17 customers become 17.0. When isbio is set, the service
	 * count and the services-per-customer and per-group ratios come from the LaBio getters; all
	 * other figures are taken the same way in both cases. sort is never set, so these rows print
	 * no sort element.
	 */
	private PeriodComparisonSalesDevelopmentPeriod createRowData(String name, String ident, SalesInvFigures k, boolean isbio) {
		  
		PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
		period.setLabel(name); 
		period.setIdent(ident); 
		period.setR_amountCustomer( Integer.valueOf(k.getCntCustomer()).doubleValue());
		period.setR_amountGoup1( Integer.valueOf(k.getCntCG1()).doubleValue()); 
		period.setR_amountGoup2( Integer.valueOf(k.getCntCG2()).doubleValue()); 
		period.setR_amountGoup3(Integer.valueOf(k.getCntCG3()).doubleValue()); 
		period.setR_total_g1_services( k.getTotalCG1ServicesGrossPrice()); 
		period.setR_total_g2_services( k.getTotalCG2ServicesGrossPrice()); 
		period.setR_total_g3_services( k.getTotalCG3ServicesGrossPrice()); 
		period.setR_total_g1( k.getTotalCG1GrossPrice()); 
		period.setR_total_g2( k.getTotalCG2GrossPrice()); 
		period.setR_total_g3( k.getTotalCG3GrossPrice()); 
		period.setR_total( k.getTotalGrossPrice()); 
		period.setR_total_services( k.getTotalServicesGrossPrice()); 
		period.setR_total_products( k.getTotalProductsGrossPrice()); 
		period.setR_total_per_day( k.getTotalGrossPricePerDay()); 
		if(isbio){
			period.setR_count_services( Integer.valueOf(k.getCntDlLaBio()).doubleValue()); 
			period.setR_services_per_cus( k.getServicesLaBioPerCustomer()); 
			period.setR_services_per_g1( k.getServicesCG1LaBioPerCG1()); 
			period.setR_services_per_g2( k.getServicesCG2LaBioPerCG2()); 
			period.setR_services_per_g3(k.getServicesCG3LaBioPerCG3()); 
		}else{
			period.setR_count_services( Integer.valueOf(k.getCntDl()).doubleValue()); 
			period.setR_services_per_cus( k.getServicePerCustomer()); 
			period.setR_services_per_g1( k.getServicePerCG1()); 
			period.setR_services_per_g2( k.getServicePerCG2()); 
			period.setR_services_per_g3(k.getServicePerCG3()); 
		}
		period.setR_total_per_cus( k.getTotalGrossPricePerCustomer()); 
		
		period.setR_total_product_per_cus( k.getTotalProductsGrossPricePerCustomer()); 
		period.setR_total_service_per_cus( k.getTotalServicesGrossPricePerCustomer()); 
		
		
		period.setR_total_per_g1( k.getTotalGrossPricePerCG1());
		
		period.setR_total_per_g2( k.getTotalGrossPricePerCG2()); 
		period.setR_total_per_g3( k.getTotalGrossPricePerCG3()); 
		period.setCntDay( k.getCntDay()); 
		return period;
	}

	/**
	 * Runs getTimesSQL as a prepared statement over the comparison range and returns one row per
	 * period, keyed by ident. The SQL is assembled from the time fragments, so the frequency must
	 * be HalfYear, Quarter or Tertial. Rows arrive ordered by timeSort and the TreeMap reorders
	 * them by ident.
	 */
	TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> getCompareValueTimes(Connection c) throws SQLException{
		 TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> resultMap = new TreeMap<String, PeriodComparisonSalesDevelopmentPeriod> ();
		String sql = this.getTimesSQL();
		
		PreparedStatement ps = c.prepareStatement(sql);
		// Placeholders are bound in the order they appear in getTimesSQL: tenant, POS, range
		// start, range end, then the employee number only under the view-mode test that
		// getTimesSQL also applies before appending its employee clause.
		int qp = 1;
		ps.setInt(qp++, this.tenantNo);
		ps.setString(qp++, this.posCd);
		// java.sql.Timestamp keeps the full instant, but the SQL casts both sides to DATE, so only
		// the calendar day counts and the end day is included whole.
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_fromCompare.getTime()));
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_toCompare.getTime()));
		if ( this.salonEmployeeViewMode == EMPLOYEE_MODE ) {
			// setObject with Types.INTEGER lets a null employeeNo be bound as SQL NULL, which
			// coalesce(?, column) turns into a condition true for every row whose employee column
			// is set.
			ps.setObject(qp++, this.employeeNo, Types.INTEGER);
		} 
		ResultSet result = ps.executeQuery();
		while(result.next()){
			int index = 1;
			// A new row object per result row; when the range covers one period number in two
			// years, the later year's row, coming later in timeSort order, replaces the earlier
			// one under the shared ident.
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
			
			resultMap.put(period.getIdent(),period);
		}
		return resultMap;
	}
	/**
	 * Runs getSumSQL over the base range and maps its row onto a period stamped with the year of
	 * d_to. The where clause fixes tenant and POS and the query groups by both, so at most one row
	 * returns; without sales the default row comes back with all zeros and year 0. total_per_cus,
	 * product_per_cus and service_per_cus are not in getSumSQL's select list, so they stay 0 here.
	 */
	PeriodComparisonSalesDevelopmentPeriod getBaseValueSums(Connection c) throws SQLException{
		Calendar calc = Calendar.getInstance();
		calc.setTime(d_to);
		int year = calc.get(Calendar.YEAR);
		
		String sql = this.getSumSQL();
		
		PreparedStatement ps = c.prepareStatement(sql);
		int qp = 1;
		ps.setInt(qp++, this.tenantNo);
		ps.setString(qp++, this.posCd);
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_from.getTime()));
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_to.getTime()));
		if ( this.salonEmployeeViewMode == EMPLOYEE_MODE ) {
			ps.setObject(qp++, this.employeeNo, Types.INTEGER);
		} 
		PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
		ResultSet result = ps.executeQuery();
		if(result.next()){
			// Column positions follow getSumSQL's select list one for one, ending with r_cnt_dt
			// read into cntDay; the trailing r_cnt_employee column is not read.
			int index = 1;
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
			period.setR_services_per_cus(result.getDouble(index++));
			period.setR_services_per_g1(result.getDouble(index++));
			period.setR_services_per_g2(result.getDouble(index++));
			period.setR_services_per_g3(result.getDouble(index++));
			period.setR_total_per_g1(result.getDouble(index++));
			period.setR_total_per_g2(result.getDouble(index++));
			period.setR_total_per_g3(result.getDouble(index++));
			period.setCntDay(result.getInt(index++));
			return period;
		}
		return period;
	}
	
	/**
	 * Comparison-range twin of getBaseValueSums; the year comes from d_toCompare and is set after
	 * the figures, again only when a row returns.
	 */
	PeriodComparisonSalesDevelopmentPeriod getCompareValueSums(Connection c) throws SQLException{
		Calendar calc = Calendar.getInstance();
		calc.setTime(d_toCompare);
		int year = calc.get(Calendar.YEAR);
		
		String sql = this.getSumSQL();
		
		PreparedStatement ps = c.prepareStatement(sql);
		int qp = 1;
		ps.setInt(qp++, this.tenantNo);
		ps.setString(qp++, this.posCd);
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_fromCompare.getTime()));
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.d_toCompare.getTime()));
		if ( this.salonEmployeeViewMode == EMPLOYEE_MODE ) {
			ps.setObject(qp++, this.employeeNo, Types.INTEGER);
		}
		PeriodComparisonSalesDevelopmentPeriod period = new PeriodComparisonSalesDevelopmentPeriod();
		ResultSet result = ps.executeQuery();
		if(result.next()){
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
			period.setYear(year);
			return period;
		}
		return period;
	}
	
	 /**
	  * Walks day by day from fromDt to toDt inclusive and groups the days by period name, giving
	  * each period its first and last day within the range. LinkedHashMap keeps periods in the
	  * order their first day was met, which is chronological. Names carry the year, so Q1 of two
	  * different years stay apart. If fromDt is after toDt the map is empty; an unknown frequency
	  * gives every day the same name, so one entry spans the whole range.
	  */
	 private LinkedHashMap<String, FrequenceTimeRanges> getFrequenceTimeRanges  (Date fromDt, Date toDt, String dateFrequency) {
	    	
    	LinkedHashMap<String, FrequenceTimeRanges> timeRanges = new LinkedHashMap<String, FrequenceTimeRanges>();
    	// runDt starts at fromDt and moves one day per pass; the loop test uses after, so the end
    	// day itself is included.
    	Date runDt = fromDt;
    	while (!runDt.after(toDt)) {
    		String name = getDateAsFrequenceNm ( runDt, dateFrequency );
    		String ident = getDateAsFrequenceIdent ( runDt, dateFrequency );
    		FrequenceTimeRanges ftr = timeRanges.get(name);
    		if ( ftr == null ) {
    			// A period's first day opens its range with from and to equal to that day; each
    			// later day of the same name only moves toDt, so the last day met becomes the
    			// period end.
    			ftr = new FrequenceTimeRanges ( name, runDt, runDt, ident);
    			timeRanges.put(name,ftr);
    		} 
    		ftr.setToDt(runDt);
    		runDt = DateUtils.addDays(runDt,1);
    	}

    	return timeRanges;
    }
    
    /**
     * Names the period containing dt, with the year, using the default time zone: the month with a
     * leading zero, a slash and the year for Month, or H, Q or T with the period number, a slash
     * and the year otherwise. Period numbers use integer division on the 1-based month: half-year
     * (month+5)/6 gives 1 for months 1 to 6 and 2 for 7 to 12, quarter (month+2)/3 maps month 8 to
     * 3, and tertial (month+3)/4 maps month 8 to 2.
     */
    private String getDateAsFrequenceNm( Date dt, String dateFrequency ) {
    	String name = "";
    	Calendar c1 = Calendar.getInstance();
    	c1.setTime(dt);
    	int year = c1.get(Calendar.YEAR);
	    // Calendar months are 0-based, so 1 is added to get 1 to 12 before the period formulas.
	    int month = c1.get(Calendar.MONTH)+1;
    	if ( dateFrequency.equals(DATE_FREQUENCE_MONTH)) {
    		// Zero-padding keeps months two characters wide, e.g. 3 becomes 03, so string order
    		// matches month order.
    		if ( month < 10) {
    			name += "0";
    		}
    		name += month+"/"+year;
    	} else if ( dateFrequency.equals(DATE_FREQUENCE_HALFYEAR) ){
    		int val = (6+month-1) / 6;
    		name += "H"+val+"/"+year; 
    	} else if ( dateFrequency.equals(DATE_FREQUENCE_QUARTER) ){
    		int val = (3+month-1) / 3;
    		name += "Q"+val+"/"+year;
    	} else if ( dateFrequency.equals(DATE_FREQUENCE_TERTIAL) ){
    		int val = (4+month-1) / 4;
    		name += "T"+val+"/"+year;
    	}
    	return name;
    }

	/**
	 * Gives the same period code as getDateAsFrequenceNm without the year, e.g. Q3 or 08; these
	 * idents key the period maps. The formulas equal the SQL expressions set in setParemeter, e.g.
	 * (3+month-1)/3 is (month+2)/3 for quarters, so idents from both sources agree.
	 */
	private String getDateAsFrequenceIdent( Date dt, String dateFrequency ) {
	    	String name = "";
	    	Calendar c1 = Calendar.getInstance();
	    	c1.setTime(dt);
		    int month = c1.get(Calendar.MONTH)+1;
	    	
	    	if ( dateFrequency.equals(DATE_FREQUENCE_MONTH)) {
	    		if ( month < 10) {
	    			name += "0";
	    		}
	    		name += month;
	    	} else if ( dateFrequency.equals(DATE_FREQUENCE_HALFYEAR) ){
	    		int val = (6+month-1) / 6;
	    		name += "H"+val; 
	    	} else if ( dateFrequency.equals(DATE_FREQUENCE_QUARTER) ){
	    		int val = (3+month-1) / 3;
	    		name += "Q"+val;
	    	} else if ( dateFrequency.equals(DATE_FREQUENCE_TERTIAL) ){
	    		int val = (4+month-1) / 4;
	    		name += "T"+val;
	    	}
	    	return name;
	    }
		
	/**
	 * Builds the whole-range sales query for tenant, POS, start day and end day, plus an employee
	 * placeholder in employee view. The inner query joins invoice positions to their invoices,
	 * customer roles and delivery work records and aggregates one row: distinct invoices per type
	 * and customer group, and sums of gross prices and service counts. Figures of sales_inv_type 2
	 * count negatively and each position is weighted by wr.operating_employee_factor; the outer
	 * query derives net counts and ratios.
	 */
	String getSumSQL(){
		// A null sales_inv_type counts as 1, a null customer_group_no as group 1 and a null
		// stockable as 0, i.e. under services. Customers are distinct type-1 invoices minus
		// distinct type-2 invoices, e.g. 10 and 2 give 8. Ratios cast the divisor to float, so 5
		// services over 2 customers give 2.5 instead of 2, return 0 when the divisor is 0, and
		// negate the numerator when both parts are negative, so -4 over -2 gives -2 instead of 2.
		String sql = "SELECT\r\n" + 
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
				"					and h.CUSTOMER_NO = cr.CONTACT_NO\r\n" + 
				" join 		sales_dln_pos_work_records wr  on 		p.tenant_no = wr.tenant_no and	p.pos_cd = wr.pos_cd and p.sales_dln_id = wr.sales_dln_id  and p.sales_inv_position_id = wr.sales_dln_position_id ";
				// Four placeholders in order: tenant, POS, start day and end day. Casting both the
				// timestamp and the parameter to DATE compares whole days, so sales on the end day
				// count in full.
				sql += "			where 		h.tenant_no=? 				and		h.pos_cd=? 				and 	cast (sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (sales_inv_ts as DATE) <= cast (? as DATE) ";
			// The fifth placeholder is added only in employee view with a recognised employeeMode;
			// coalesce(?, column) = column makes a null parameter match every row whose column is
			// not null.
			if( this.salonEmployeeViewMode == EMPLOYEE_MODE ){
				if(this.employeeMode == OPERATING_EMPLOYEE_MODE){
					sql += " AND wr.operating_employee_no = coalesce(?,wr.operating_employee_no) ";
				}else if(this.employeeMode == CONSULTING_EMPLOYEE_MODE){
					sql += " AND p.employee_no = coalesce(?,p.employee_no ) ";
				}
			}
			 // Tenant and POS are both fixed by the where clause, so grouping by them yields at
			 // most one row. r_total_per_day divides by r_cnt_dt, the number of distinct sale
			 // days, which is at least 1 in any returned row; e.g. a total of 900 over 3 days
			 // gives 300.
			 sql += "			GROUP BY p.tenant_no , p.pos_cd 			) r_table";	
		
		return sql;
	}

	/**
	 * Same figures as getSumSQL but one row per period: the inner query adds the timeSelection
	 * columns and groups by timeGroup, and the outer query prefixes timeLabel, timeSort and
	 * timeIdent and orders by timeSort. It also derives r_customer_per_day and total, product and
	 * service amounts per customer, and has no r_cnt_employee. The time fragments must have been
	 * set by setParemeter, i.e. for a HalfYear, Quarter or Tertial frequency.
	 */
	String getTimesSQL(){
		// timeSort is year*10 plus the period number, e.g. the 3rd quarter of year Y gives 10Y+3.
		// Period numbers stay below 10, so rows order by year first and period second.
		String sql = "SELECT\r\n" + timeLabel + "," + timeSort + "," + timeIdent + "," +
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
					"					select\r\n" + timeSelection + "," +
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
					"						and	h.CUSTOMER_NO = cr.CONTACT_NO\r\n" + 
					" join 		sales_dln_pos_work_records wr"
							+ " on 		p.tenant_no = wr.tenant_no"
							+ " and	p.pos_cd = wr.pos_cd"
							+ " and p.sales_dln_id = wr.sales_dln_id "
							+ " and p.sales_inv_position_id = wr.sales_dln_position_id ";

					// Placeholders in order: tenant, POS, start day and end day, compared as whole
					// days as in getSumSQL.
					sql += "		where 		h.tenant_no=? \r\n" + 
					"						and h.pos_cd=? \r\n" + 
					"						and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (sales_inv_ts as DATE) <= cast (? as DATE) \r\n";

					// Same optional fifth placeholder as in getSumSQL, matching the employee
					// number against the operating or the consulting employee column.
					if( this.salonEmployeeViewMode == EMPLOYEE_MODE ){
						if(this.employeeMode == OPERATING_EMPLOYEE_MODE){
							sql += " AND wr.operating_employee_no = coalesce(?,wr.operating_employee_no )";
						}else if(this.employeeMode == CONSULTING_EMPLOYEE_MODE){
							sql += " AND p.employee_no = coalesce(?,p.employee_no )";
						}
					}
					// Grouping by the same expressions that timeSelection selects lets the outer
					// query read year_value and the period value once per group.
					sql += " GROUP BY " +timeGroup+" ) r_table "
					+ " order by "+timeSort
					;
		return sql;
	}

	 /**
	  * Builds the per-period query of bio service counts with all values written into the SQL
	  * text, for the given tenant, POS, days and employee. The innermost query reduces positions
	  * to one row per invoice timestamp, invoice, customer group, item code, invoice type and
	  * stockable flag. An item in a report group is replaced by GOUPCD plus the group code and
	  * counted as non-stockable, so repeated positions of one item, or items of one report group,
	  * count once per invoice.
	  */
	 String getBioTimesSQL (Integer tenant_no, String pos_cd, Date from_d, Date to_d, Integer employeeNo){
		Calendar cal = Calendar.getInstance();
		cal.setTime(from_d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		cal.setTime(to_d);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH)+1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);
		// Bounds are written as unpadded year-month-day text, e.g. day 7 of month 3 gives the year
		// followed by -3-7, with times 00:00:00 and 23:59:59; the query casts them to DATE, so
		// only the day takes effect.
		String from = year+"-"+month+"-"+day+" 00:00:00";
		String to = year2+"-"+month2+"-"+day2+" 23:59:59";
		// quotes are doubled so the value stays inside its SQL literal
		String posCdLiteral = (pos_cd == null ? null : pos_cd.replace("'", "''"));
		 // The middle query sums +1 for each non-stockable row of invoice type 1 and -1 for other
		 // types, per period. Example: a type-1 invoice with two positions of one service item and
		 // one position each of two items from the same report group yields two inner rows and
		 // adds 2 to cnt_dl_bio.
		 String sql = "SELECT\r\n" + timeLabel + "," + timeSort + "," + timeIdent + "," +"				  	r_table.cnt_dl_bio cnt_dl_bio\r\n" + 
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
					"	FROM ("
					
					
					+ "					select\r\n" + timeSelection + "," +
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
					"			FROM ( "
					+"						SELECT"
					+ "									si.sales_inv_ts\r\n" + 
					"									,si.Sales_inv_id\r\n" + 
					"									,si.customer_group_no\r\n" + 
					"									,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD'  "+(isPlanet?"+":"||")+"  irgm.item_report_group_cd END itemCnt_cd\r\n" + 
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
					"							and 	si.pos_cd='"+posCdLiteral+"'  \r\n" +
					"							and 	cast (si.sales_inv_ts as DATE) >= cast ('"+from+"' as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast ('"+to+"' as DATE) \r\n";

				// Employee filter as literal text: a null employeeNo concatenates as null, which
				// SQL reads as NULL, so coalesce falls back to the row's own value and the row
				// passes. Wrapping both sides in the same coalesce also lets rows without an
				// employee number match.
				if(this.salonEmployeeViewMode == EMPLOYEE_MODE){
				if(this.employeeMode == OPERATING_EMPLOYEE_MODE){
						sql +="AND  coalesce( wr.operating_employee_no,-1222) = coalesce("+employeeNo+",coalesce( wr.operating_employee_no,-1222) )";
					}else if(this.employeeMode == CONSULTING_EMPLOYEE_MODE){
						sql +=" AND coalesce( p.employee_no,-1222) = coalesce("+employeeNo+",coalesce( p.employee_no,-1222) )";
					}
				}
						// The innermost rows are grouped to merge duplicate item or report-group
						// entries per invoice; the middle query then groups them by period, and
						// the result is ordered by timeSort.
						sql+=						
							  "						GROUP BY 	si.sales_inv_ts\r\n" + 
							  "									,si.sales_inv_id\r\n" + 
							  "									,si.customer_group_no\r\n" + 
							  "									,(CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' "+(isPlanet?"+":"||")+" irgm.item_report_group_cd END)\r\n" + 
							  "									,coalesce(si.sales_inv_type, 1)\r\n" + 
							  "									,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END \r\n" + 
							  "						) h"	
					+" GROUP BY " +timeGroup+" ) r_table "
					+ " order by "+timeSort
					;
		 return sql;
	}
	/**
	 * Whole-range counterpart of getBioTimesSQL: the same innermost reduction and +1/-1 service
	 * counting, aggregated once per tenant instead of per period, followed by the same ratio
	 * formulas. Its where clause takes the tenant number and POS code from the instance fields
	 * tenantNo and posCd.
	 */
	String getBioSumSQL (Integer tenant_no, String pos_cd, Date from_d, Date to_d, Integer employeeNo){
		Calendar cal = Calendar.getInstance();
		cal.setTime(from_d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		cal.setTime(to_d);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH)+1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);
		// Day bounds are formatted as in getBioTimesSQL; only the day part matters after the cast
		// to DATE.
		String from = year+"-"+month+"-"+day+" 00:00:00";
		String to = year2+"-"+month2+"-"+day2+" 23:59:59";
		// quotes are doubled so the value stays inside its SQL literal
		String posCdLiteral = (posCd == null ? null : posCd.replace("'", "''"));
		String sql =		"SELECT 			\r\n" + 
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
					"						CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD'  "+(isPlanet?"+":"||")+"  irgm.item_report_group_cd END itemCnt_cd,\r\n" + 
					"						coalesce(h.sales_inv_type, 1) invType,\r\n" + 
					"						CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END stockable\r\n" + 
					
					"					\r\n" + 
					"			from 		sales_inv_positions p \r\n" + 
					"			join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id\r\n" + 
					"			join 		sales_dln_pos_work_records wr \r\n" + 
					"				on 		h.tenant_no = wr.tenant_no \r\n" + 
					"					and h.pos_cd = wr.pos_cd \r\n" + 
					"					and h.sales_dln_id = wr.sales_dln_id \r\n" + 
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
					"				and 	h.pos_cd='"+posCdLiteral+"'  \r\n" + 
					"				\r\n" ;
					// The employee condition is appended right after the POS line and before the
					// date condition, which begins with and, so the clauses chain correctly in
					// either view.
					if( this.salonEmployeeViewMode == EMPLOYEE_MODE ){
					if(employeeMode == OPERATING_EMPLOYEE_MODE){
						sql+="AND  coalesce( wr.operating_employee_no,-1222) = coalesce("+employeeNo+",coalesce( wr.operating_employee_no,-1222) )";
						}else if(employeeMode == CONSULTING_EMPLOYEE_MODE){
							sql+=" AND coalesce( p.employee_no,-1222) = coalesce("+employeeNo+",coalesce( p.employee_no,-1222) )";
					}
					}
					// The outer GROUP BY collapses the merged rows to one per tenant, and the
					// where clause fixes one tenant, so the result has at most one row.
					sql+=	"				and 	cast (h.sales_inv_ts as DATE) >= cast ('"+from+"' as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast ('"+to+"' as DATE) \r\n" + 
					"			\r\n" + 
					"			GROUP BY 	h.tenant_no \r\n" + 
					"						,h.sales_inv_id\r\n" + 
					"						,h.customer_group_no\r\n" + 
					"						,(CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' "+(isPlanet?"+":"||")+" irgm.item_report_group_cd END)\r\n" + 
					"						,coalesce(h.sales_inv_type, 1)\r\n" + 
					"						,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END \r\n" + 
					"			) t\r\n" + 
					"		GROUP BY t.tenant_no \r\n" + 
					"		\r\n" + 
					"	)r_table";
			return sql;	
			}
	
	
	
	void setParemeter(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.dateFrequency = (String) parameters.get("@DATE_FREQUENCY");
		this.employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
		// The tenant always comes from the tenant-no property, default 1; the POS comes from the
		// pos-cd property, default "1", unless isPlanet replaces it with @POS_CD below.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd", "1");

		if (this.isPlanet) {
			if (parameters.get("@POS_CD") == null) {
				throw new TransactException(14, "no POS_CD");
			}
			// A non-String @POS_CD is rejected before the cast.
			if (!(parameters.get("@POS_CD") instanceof String)) {
				throw new TransactException(14, "POS_CD not of Type String");
			}
			this.posCd = (String) parameters.get("@POS_CD");
		}
		this.companyNo = (Integer) parameters.get("@COMPANY_NO");
		this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
		this.businessunitNo = (Integer) parameters.get("@BUSINESSUNIT_NO");
		String salonmode;
    	// Only the text employee, in any case, selects EMPLOYEE_MODE; any other value selects
    	// SALON_MODE, and an absent parameter leaves salonEmployeeViewMode as it was. An
    	// @EMPLOYEE_MODE other than the two known words leaves employeeMode unchanged.
    	if ( (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE") != null ) {
    		salonmode = (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
    		if ( "employee".equalsIgnoreCase(salonmode) ) {
    			this.salonEmployeeViewMode = EMPLOYEE_MODE;
    			String mode = (String) parameters.get("@EMPLOYEE_MODE");
        		if ( "operatingEmployee".equalsIgnoreCase(mode) ) {
        			this.employeeMode = OPERATING_EMPLOYEE_MODE;
        		} else if ( "consultingEmployee".equalsIgnoreCase(mode) ) {
        			this.employeeMode = CONSULTING_EMPLOYEE_MODE;
        		}
    		} else {
    			this.salonEmployeeViewMode = SALON_MODE;
    		}
    	}

		// @DATE must be present and a java.util.Date; java.sql.Date and Timestamp qualify as
		// subclasses.
		if (parameters.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}
		if (!(parameters.get("@DATE") instanceof Date)) {
			throw new TransactException(14, "DATE not of Type Date");
		}
		// A missing end day makes the range one day long, e.g. when only @DATE is given d_to
		// equals d_from. A start after the end gives getFrequenceTimeRanges an empty map.
		this.d_from = DateUtils.stripTime((Date) parameters.get("@DATE"));
		if (parameters.get("@TODATE") == null) {
			this.d_to = d_from;
		} else {
			if (!(parameters.get("@TODATE") instanceof Date)) {
				throw new TransactException(14, "TODATE not of Type Date");
			}
			this.d_to = DateUtils.stripTime((Date) parameters.get("@TODATE"));
		}
		if (parameters.get("@DATE_COMPARE") == null) {
			throw new TransactException(14, "no DATE_COMPARE");
		}
		if (!(parameters.get("@DATE_COMPARE") instanceof Date)) {
			throw new TransactException(14, "DATE_COMPARE not of Type Date");
		}
		this.d_fromCompare = DateUtils.stripTime((Date) parameters.get("@DATE_COMPARE"));
		if (parameters.get("@TODATE_COMPARE") == null) {
			this.d_toCompare = d_fromCompare;
		} else {
			if (!(parameters.get("@TODATE_COMPARE") instanceof Date)) {
				throw new TransactException(14, "TODATE_COMPARE not of Type Date");
			}
			this.d_toCompare = DateUtils.stripTime((Date) parameters.get("@TODATE_COMPARE"));
		}
		// @POS_CD must be present in both modes, even though only the isPlanet branch above reads
		// its value.
		if(parameters.get("@POS_CD") == null){
			throw new TransactException(14, "no POS_CD");
		}
		
		// Only HalfYear, Quarter and Tertial set the SQL time fragments; Month and any other value
		// leave them untouched.
		if(this.dateFrequency.equals(DATE_FREQUENCE_HALFYEAR))
		{
			// Half-year fragments: months 1 to 6 give (month+5)/6 = 1 and months 7 to 12 give 2,
			// the same numbers getDateAsFrequenceIdent computes, so SQL idents such as H2 match
			// the model's idents. CHAR(1) holds the single-digit period and CHAR(4) a four-digit
			// year.
			timeLabel = " 'H' "+(isPlanet?"+":"||")+" cast(halfyear_value as CHAR(1)) "+(isPlanet?"+":"||")+" '/' "+(isPlanet?"+":"||")+" cast(year_value as CHAR(4))";
			timeSort =  " (year_value*10 + halfyear_value)";
			timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value";
			timeGroup =  " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
			timeIdent = " 'H' "+(isPlanet?"+":"||")+" cast(halfyear_value as CHAR(1)) ";
		}else if(this.dateFrequency.equals(DATE_FREQUENCE_QUARTER))
		{
			// Quarter fragments: (month+2)/3 maps month 8 to 10/3 = 3, giving ident Q3 and sort
			// value year*10+3.
			timeLabel = " 'Q' "+(isPlanet?"+":"||")+" cast(quarter_value as CHAR(1)) "+(isPlanet?"+":"||")+" '/' "+(isPlanet?"+":"||")+" cast(year_value as CHAR(4))";
			timeSort =  " (year_value*10 + quarter_value)";
			timeSelection =  " Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value";
			timeGroup =  " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
			timeIdent = " 'Q'"+(isPlanet?"+":"||")+"cast(quarter_value as CHAR(1))";
		}else if(this.dateFrequency.equals(DATE_FREQUENCE_TERTIAL))
		{
			// Tertial fragments: (month+3)/4 maps months 1 to 4 to 1, months 5 to 8 to 2 and
			// months 9 to 12 to 3.
			timeLabel = " 'T' "+(isPlanet?"+":"||")+" cast(tertial_value as CHAR(1)) "+(isPlanet?"+":"||")+" '/' "+(isPlanet?"+":"||")+" cast(year_value as CHAR(4))";
			timeSort =  " (year_value*10 + tertial_value)";
			timeSelection =  " Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value";
			timeGroup =  " Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
			timeIdent = " 'T' "+(isPlanet?"+":"||")+" cast(tertial_value as CHAR(1)) ";
		}
	}
	
	/**
	 * One output row of figures; every numeric field starts at 0, and counts are kept as Double
	 * like the amounts. Rows are created by createRowData, compareMaps and the SQL readers, and
	 * printToXml writes them in a fixed element order.
	 */
	class PeriodComparisonSalesDevelopmentPeriod
	{
		/**
		 * label, sort and ident stay null on sum rows and are then left out of the XML.
		 */
		String label = null;
		String sort = null;
		String ident = null;
		Double r_amountCustomer = 0D;
		Double r_amountGoup1 = 0D;
		Double r_amountGoup2 = 0D;
		Double r_amountGoup3 = 0D;
		Double r_total_g1_services = 0D;
		Double r_total_g2_services = 0D;
		Double r_total_g3_services = 0D;
		Double r_total_g1 = 0D;
		Double r_total_g2 = 0D;
		Double r_total_g3 = 0D;
		Double r_total = 0D;
		Double r_total_services = 0D;
		Double r_total_products = 0D;
		Double r_total_per_day = 0D;
		Double r_count_services = 0D;
		Double r_total_per_cus = 0D;
		Double r_services_per_cus = 0D;
		Double r_total_product_per_cus = 0D;
		Double r_total_service_per_cus = 0D;
		Double r_services_per_g1 = 0D;
		Double r_services_per_g2 = 0D;
		Double r_services_per_g3 = 0D;
		Double r_total_per_g1 = 0D;
		Double r_total_per_g2 = 0D;
		Double r_total_per_g3 = 0D;
		/**
		 * year stays 0 except on the sum rows, which printXml stamps with the year of the range
		 * end.
		 */
		Integer cntDay = 0;
		Integer year = 0;
		
		/**
		 * Writes one periodComparisonSalesDevelopmentPeriod element with each value on its own
		 * line between its tags. label, sort and ident are written only when set. Every numeric
		 * field is always written through toString, so none may be null when this runs, and Double
		 * values print as e.g. 0.0 or 1234.5. Values are passed to println as they are.
		 */
		public void printToXml(XMLPrintWriter w) throws IOException{
			w.println("<periodComparisonSalesDevelopmentPeriod>");
			if(this.label != null){
				w.println("<label>");
				w.println(this.label);
				w.println("</label>");
			}
			if(this.sort != null){
				w.println("<sort>");
				w.println(this.sort);
				w.println("</sort>");
			}
			if(this.ident != null){
				w.println("<ident>");
				w.println(this.ident);
				w.println("</ident>");
			}
		
				w.println("<r_amountCustomer>");
				w.println(this.r_amountCustomer.toString());
				w.println("</r_amountCustomer>");
			
				w.println("<r_amountGoup1>");
				w.println(this.r_amountGoup1.toString());
				w.println("</r_amountGoup1>");
		
				w.println("<r_amountGoup2>");
				w.println(this.r_amountGoup2.toString());
				w.println("</r_amountGoup2>");
	
				w.println("<r_amountGoup3>");
				w.println(this.r_amountGoup3.toString());
				w.println("</r_amountGoup3>");
		
				w.println("<r_total_g1_services>");
				w.println(this.r_total_g1_services.toString());
				w.println("</r_total_g1_services>");
		
				w.println("<r_total_g2_services>");
				w.println(this.r_total_g2_services.toString());
				w.println("</r_total_g2_services>");
		
				w.println("<r_total_g3_services>");
				w.println(this.r_total_g3_services.toString());
				w.println("</r_total_g3_services>");
		
				w.println("<r_total_g1>");
				w.println(this.r_total_g1.toString());
				w.println("</r_total_g1>");
		
				w.println("<r_total_g2>");
				w.println(this.r_total_g2.toString());
				w.println("</r_total_g2>");
		
				w.println("<r_total_g3>");
				w.println(this.r_total_g3.toString());
				w.println("</r_total_g3>");
		
				w.println("<r_total>");
				w.println(this.r_total.toString());
				w.println("</r_total>");
		
				w.println("<r_total_services>");
				w.println(this.r_total_services.toString());
				w.println("</r_total_services>");
		
				w.println("<r_total_products>");
				w.println(this.r_total_products.toString());
				w.println("</r_total_products>");
		
				w.println("<r_total_per_day>");
				w.println(this.r_total_per_day.toString());
				w.println("</r_total_per_day>");
		
				w.println("<r_count_services>");
				w.println(this.r_count_services.toString());
				w.println("</r_count_services>");
		
				w.println("<r_total_per_cus>");
				w.println(this.r_total_per_cus.toString());
				w.println("</r_total_per_cus>");
		
				w.println("<r_services_per_cus>");
				w.println(this.r_services_per_cus.toString());
				w.println("</r_services_per_cus>");
		
				w.println("<r_total_product_per_cus>");
				w.println(this.r_total_product_per_cus.toString());
				w.println("</r_total_product_per_cus>");
		
				w.println("<r_total_service_per_cus>");
				w.println(this.r_total_service_per_cus.toString());
				w.println("</r_total_service_per_cus>");
		
				w.println("<r_services_per_g1>");
				w.println(this.r_services_per_g1.toString());
				w.println("</r_services_per_g1>");
		
				w.println("<r_services_per_g2>");
				w.println(this.r_services_per_g2.toString());
				w.println("</r_services_per_g2>");
		
				w.println("<r_services_per_g3>");
				w.println(this.r_services_per_g3.toString());
				w.println("</r_services_per_g3>");
		
				w.println("<r_total_per_g1>");
				w.println(this.r_total_per_g1.toString());
				w.println("</r_total_per_g1>");
		
				w.println("<r_total_per_g2>");
				w.println(this.r_total_per_g2.toString());
				w.println("</r_total_per_g2>");
		
				w.println("<r_total_per_g3>");
				w.println(this.r_total_per_g3.toString());
				w.println("</r_total_per_g3>");
		
				w.println("<cntDay>");
				w.println(this.cntDay.toString());
				w.println("</cntDay>");
				
				// year is written for every row, so period rows show 0.
				w.println("<year>");
				w.println(this.year.toString());
				w.println("</year>");
		
			w.println("</periodComparisonSalesDevelopmentPeriod>");
		}
		
		/**
		 * @return the year
		 */
		public Integer getYear() {
			return this.year;
		}

		/**
		 * @param year the year to set
		 */
		public void setYear(Integer year) {
			// printXml calls this only on the two sum rows, right after getValueSum.
			this.year = year;
		}

		/**
		 * @return the label
		 */
		public String getLabel() {
			return this.label;
		}

		/**
		 * @param label the label to set
		 */
		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * @return the sort
		 */
		public String getSort() {
			return this.sort;
		}

		/**
		 * @param sort the sort to set
		 */
		public void setSort(String sort) {
			this.sort = sort;
		}

		/**
		 * @return the ident
		 */
		public String getIdent() {
			return this.ident;
		}

		/**
		 * @param ident the ident to set
		 */
		public void setIdent(String ident) {
			this.ident = ident;
		}

		/**
		 * @return the rAmountCustomer
		 */
		public Double getR_amountCustomer() {
			return this.r_amountCustomer;
		}

		/**
		 * @param rAmountCustomer the rAmountCustomer to set
		 */
		public void setR_amountCustomer(Double rAmountCustomer) {
			this.r_amountCustomer = rAmountCustomer;
		}

		/**
		 * @return the rAmountGoup1
		 */
		public Double getR_amountGoup1() {
			return this.r_amountGoup1;
		}

		/**
		 * @param rAmountGoup1 the rAmountGoup1 to set
		 */
		public void setR_amountGoup1(Double rAmountGoup1) {
			this.r_amountGoup1 = rAmountGoup1;
		}

		/**
		 * @return the rAmountGoup2
		 */
		public Double getR_amountGoup2() {
			return this.r_amountGoup2;
		}

		/**
		 * @param rAmountGoup2 the rAmountGoup2 to set
		 */
		public void setR_amountGoup2(Double rAmountGoup2) {
			this.r_amountGoup2 = rAmountGoup2;
		}

		/**
		 * @return the rAmountGoup3
		 */
		public Double getR_amountGoup3() {
			return this.r_amountGoup3;
		}

		/**
		 * @param rAmountGoup3 the rAmountGoup3 to set
		 */
		public void setR_amountGoup3(Double rAmountGoup3) {
			this.r_amountGoup3 = rAmountGoup3;
		}

		/**
		 * @return the rTotalG1Services
		 */
		public Double getR_total_g1_services() {
			return this.r_total_g1_services;
		}

		/**
		 * @param rTotalG1Services the rTotalG1Services to set
		 */
		public void setR_total_g1_services(Double rTotalG1Services) {
			this.r_total_g1_services = rTotalG1Services;
		}

		/**
		 * @return the rTotalG2Services
		 */
		public Double getR_total_g2_services() {
			return this.r_total_g2_services;
		}

		/**
		 * @param rTotalG2Services the rTotalG2Services to set
		 */
		public void setR_total_g2_services(Double rTotalG2Services) {
			this.r_total_g2_services = rTotalG2Services;
		}

		/**
		 * @return the rTotalG3Services
		 */
		public Double getR_total_g3_services() {
			return this.r_total_g3_services;
		}

		/**
		 * @param rTotalG3Services the rTotalG3Services to set
		 */
		public void setR_total_g3_services(Double rTotalG3Services) {
			this.r_total_g3_services = rTotalG3Services;
		}

		/**
		 * @return the rTotalG1
		 */
		public Double getR_total_g1() {
			return this.r_total_g1;
		}

		/**
		 * @param rTotalG1 the rTotalG1 to set
		 */
		public void setR_total_g1(Double rTotalG1) {
			this.r_total_g1 = rTotalG1;
		}

		/**
		 * @return the rTotalG2
		 */
		public Double getR_total_g2() {
			return this.r_total_g2;
		}

		/**
		 * @param rTotalG2 the rTotalG2 to set
		 */
		public void setR_total_g2(Double rTotalG2) {
			this.r_total_g2 = rTotalG2;
		}

		/**
		 * @return the rTotalG3
		 */
		public Double getR_total_g3() {
			return this.r_total_g3;
		}

		/**
		 * @param rTotalG3 the rTotalG3 to set
		 */
		public void setR_total_g3(Double rTotalG3) {
			this.r_total_g3 = rTotalG3;
		}

		/**
		 * @return the rTotal
		 */
		public Double getR_total() {
			return this.r_total;
		}

		/**
		 * @param rTotal the rTotal to set
		 */
		public void setR_total(Double rTotal) {
			this.r_total = rTotal;
		}

		/**
		 * @return the rTotalServices
		 */
		public Double getR_total_services() {
			return this.r_total_services;
		}

		/**
		 * @param rTotalServices the rTotalServices to set
		 */
		public void setR_total_services(Double rTotalServices) {
			this.r_total_services = rTotalServices;
		}

		/**
		 * @return the rTotalProducts
		 */
		public Double getR_total_products() {
			return this.r_total_products;
		}

		/**
		 * @param rTotalProducts the rTotalProducts to set
		 */
		public void setR_total_products(Double rTotalProducts) {
			this.r_total_products = rTotalProducts;
		}

		/**
		 * @return the rTotalPerDay
		 */
		public Double getR_total_per_day() {
			return this.r_total_per_day;
		}

		/**
		 * @param rTotalPerDay the rTotalPerDay to set
		 */
		public void setR_total_per_day(Double rTotalPerDay) {
			this.r_total_per_day = rTotalPerDay;
		}

		/**
		 * @return the rCountServices
		 */
		public Double getR_count_services() {
			return this.r_count_services;
		}

		/**
		 * @param rCountServices the rCountServices to set
		 */
		public void setR_count_services(Double rCountServices) {
			this.r_count_services = rCountServices;
		}

		/**
		 * @return the rTotalPerCus
		 */
		public Double getR_total_per_cus() {
			return this.r_total_per_cus;
		}

		/**
		 * @param rTotalPerCus the rTotalPerCus to set
		 */
		public void setR_total_per_cus(Double rTotalPerCus) {
			this.r_total_per_cus = rTotalPerCus;
		}

		/**
		 * @return the rServicesPerCus
		 */
		public Double getR_services_per_cus() {
			return this.r_services_per_cus;
		}

		/**
		 * @param rServicesPerCus the rServicesPerCus to set
		 */
		public void setR_services_per_cus(Double rServicesPerCus) {
			this.r_services_per_cus = rServicesPerCus;
		}

		/**
		 * @return the rTotalProductPerCus
		 */
		public Double getR_total_product_per_cus() {
			return this.r_total_product_per_cus;
		}

		/**
		 * @param rTotalProductPerCus the rTotalProductPerCus to set
		 */
		public void setR_total_product_per_cus(Double rTotalProductPerCus) {
			this.r_total_product_per_cus = rTotalProductPerCus;
		}

		/**
		 * @return the rTotalServicePerCus
		 */
		public Double getR_total_service_per_cus() {
			return this.r_total_service_per_cus;
		}

		/**
		 * @param rTotalServicePerCus the rTotalServicePerCus to set
		 */
		public void setR_total_service_per_cus(Double rTotalServicePerCus) {
			this.r_total_service_per_cus = rTotalServicePerCus;
		}

		/**
		 * @return the rServicesPerG1
		 */
		public Double getR_services_per_g1() {
			return this.r_services_per_g1;
		}

		/**
		 * @param rServicesPerG1 the rServicesPerG1 to set
		 */
		public void setR_services_per_g1(Double rServicesPerG1) {
			this.r_services_per_g1 = rServicesPerG1;
		}

		/**
		 * @return the rServicesPerG2
		 */
		public Double getR_services_per_g2() {
			return this.r_services_per_g2;
		}

		/**
		 * @param rServicesPerG2 the rServicesPerG2 to set
		 */
		public void setR_services_per_g2(Double rServicesPerG2) {
			this.r_services_per_g2 = rServicesPerG2;
		}

		/**
		 * @return the rServicesPerG3
		 */
		public Double getR_services_per_g3() {
			return this.r_services_per_g3;
		}

		/**
		 * @param rServicesPerG3 the rServicesPerG3 to set
		 */
		public void setR_services_per_g3(Double rServicesPerG3) {
			this.r_services_per_g3 = rServicesPerG3;
		}

		/**
		 * @return the rTotalPerG1
		 */
		public Double getR_total_per_g1() {
			return this.r_total_per_g1;
		}

		/**
		 * @param rTotalPerG1 the rTotalPerG1 to set
		 */
		public void setR_total_per_g1(Double rTotalPerG1) {
			this.r_total_per_g1 = rTotalPerG1;
		}

		/**
		 * @return the rTotalPerG2
		 */
		public Double getR_total_per_g2() {
			return this.r_total_per_g2;
		}

		/**
		 * @param rTotalPerG2 the rTotalPerG2 to set
		 */
		public void setR_total_per_g2(Double rTotalPerG2) {
			this.r_total_per_g2 = rTotalPerG2;
		}

		/**
		 * @return the rTotalPerG3
		 */
		public Double getR_total_per_g3() {
			return this.r_total_per_g3;
		}

		/**
		 * @param rTotalPerG3 the rTotalPerG3 to set
		 */
		public void setR_total_per_g3(Double rTotalPerG3) {
			this.r_total_per_g3 = rTotalPerG3;
		}

		/**
		 * @return the cntDay
		 */
		public Integer getCntDay() {
			return this.cntDay;
		}

		/**
		 * @param cntDay the cntDay to set
		 */
		public void setCntDay(Integer cntDay) {
			this.cntDay = cntDay;
		}
	}
	
	/**
	 * Row of bio service counts and ratios, filled by the getBio methods from result columns.
	 * Customer and group counts are Integer here, unlike the Double counts of
	 * PeriodComparisonSalesDevelopmentPeriod, and every figure starts at 0.
	 */
	class BioCntPeriod
	{
		String label = null;
		String ident = null;
		String sort = null;
		Integer cnt_dl_bio = 0;
		Integer cnt_dl_g1_bio = 0;
		Integer cnt_dl_g2_bio = 0;
		Integer cnt_dl_g3_bio = 0; 
		Integer r_amountCustomer = 0; 
		Integer r_amountGoup1 = 0;
		Integer r_amountGoup2 = 0;
		Integer r_amountGoup3 = 0;
		Double r_services_per_cus = 0D;
		Double r_services_per_g1 = 0D;
		Double r_services_per_g2 = 0D;
		Double r_services_per_g3 = 0D;
		
		/**
		 * Writes a bioCntPeriod element in the same one-value-per-line style: label, sort and
		 * ident only when set, every count and ratio always, so none of them may be null.
		 */
		public void printToXml(XMLPrintWriter w) throws IOException{
			w.println("<bioCntPeriod>");
			if(this.label != null){
				w.println("<label>");
				w.println(this.label);
				w.println("</label>");
			}
			if(this.sort != null){
				w.println("<sort>");
				w.println(this.sort);
				w.println("</sort>");
			}
			if(this.ident != null){
				w.println("<ident>");
				w.println(this.ident);
				w.println("</ident>");
			}
		
				w.println("<cnt_dl_bio>");
				w.println(this.cnt_dl_bio.toString());
				w.println("</cnt_dl_bio>");
		
				w.println("<cnt_dl_g1_bio>");
				w.println(this.cnt_dl_g1_bio.toString());
				w.println("</cnt_dl_g1_bio>");
				
				w.println("<cnt_dl_g2_bio>");
				w.println(this.cnt_dl_g2_bio.toString());
				w.println("</cnt_dl_g2_bio>");
				
				w.println("<cnt_dl_g3_bio>");
				w.println(this.cnt_dl_g3_bio.toString());
				w.println("</cnt_dl_g3_bio>");
				
				w.println("<r_amountCustomer>");
				w.println(this.r_amountCustomer.toString());
				w.println("</r_amountCustomer>");
		
				w.println("<r_amountGoup1>");
				w.println(this.r_amountGoup1.toString());
				w.println("</r_amountGoup1>");
				
				w.println("<r_amountGoup2>");
				w.println(this.r_amountGoup2.toString());
				w.println("</r_amountGoup2>");
				
				w.println("<r_amountGoup3>");
				w.println(this.r_amountGoup3.toString());
				w.println("</r_amountGoup3>");
				
				w.println("<r_services_per_cus>");
				w.println(this.r_services_per_cus.toString());
				w.println("</r_services_per_cus>");
				
				w.println("<r_services_per_g1>");
				w.println(this.r_services_per_g1.toString());
				w.println("</r_services_per_g1>"); 
				
				w.println("<r_services_per_g2>");
				w.println(this.r_services_per_g2.toString());
				w.println("</r_services_per_g2>"); 
				
				w.println("<r_services_per_g3>");
				w.println(this.r_services_per_g3.toString());
				w.println("</r_services_per_g3>"); 
				
				w.println("</bioCntPeriod>");
		}
		
		/**
		 * @return the label
		 */
		public String getLabel() {
			return this.label;
		}
		/**
		 * @param label the label to set
		 */
		public void setLabel(String label) {
			this.label = label;
		}
		/**
		 * @return the ident
		 */
		public String getIdent() {
			return this.ident;
		}
		/**
		 * @param ident the ident to set
		 */
		public void setIdent(String ident) {
			this.ident = ident;
		}
		/**
		 * @return the sort
		 */
		public String getSort() {
			return this.sort;
		}
		/**
		 * @param sort the sort to set
		 */
		public void setSort(String sort) {
			this.sort = sort;
		}
		/**
		 * @return the cntDlBio
		 */
		public Integer getCnt_dl_bio() {
			return this.cnt_dl_bio;
		}
		/**
		 * @param cntDlBio the cntDlBio to set
		 */
		public void setCnt_dl_bio(Integer cntDlBio) {
			this.cnt_dl_bio = cntDlBio;
		}
		/**
		 * @return the cntDlG1Bio
		 */
		public Integer getCnt_dl_g1_bio() {
			return this.cnt_dl_g1_bio;
		}
		/**
		 * @param cntDlG1Bio the cntDlG1Bio to set
		 */
		public void setCnt_dl_g1_bio(Integer cntDlG1Bio) {
			this.cnt_dl_g1_bio = cntDlG1Bio;
		}
		/**
		 * @return the cntDlG2Bio
		 */
		public Integer getCnt_dl_g2_bio() {
			return this.cnt_dl_g2_bio;
		}
		/**
		 * @param cntDlG2Bio the cntDlG2Bio to set
		 */
		public void setCnt_dl_g2_bio(Integer cntDlG2Bio) {
			this.cnt_dl_g2_bio = cntDlG2Bio;
		}
		/**
		 * @return the cntDlG3Bio
		 */
		public Integer getCnt_dl_g3_bio() {
			return this.cnt_dl_g3_bio;
		}
		/**
		 * @param cntDlG3Bio the cntDlG3Bio to set
		 */
		public void setCnt_dl_g3_bio(Integer cntDlG3Bio) {
			this.cnt_dl_g3_bio = cntDlG3Bio;
		}
		/**
		 * @return the r_amountCustomer
		 */
		public Integer getR_amountCustomer() {
			return this.r_amountCustomer;
		}
		/**
		 * @param r_amountCustomer the r_amountCustomer to set
		 */
		public void setR_amountCustomer(Integer r_amountCustomer) {
			// Receives result.getInt in the getBio methods, which gives 0 rather than null for SQL
			// NULL, so printToXml can call toString on it.
			this.r_amountCustomer = r_amountCustomer;
		}
		/**
		 * @return the r_amountGoup1
		 */
		public Integer getR_amountGoup1() {
			return this.r_amountGoup1;
		}
		/**
		 * @param r_amountGoup1 the r_amountGoup1 to set
		 */
		public void setR_amountGoup1(Integer r_amountGoup1) {
			this.r_amountGoup1 = r_amountGoup1;
		}
		/**
		 * @return the r_amountGoup2
		 */
		public Integer getR_amountGoup2() {
			return this.r_amountGoup2;
		}
		/**
		 * @param r_amountGoup2 the r_amountGoup2 to set
		 */
		public void setR_amountGoup2(Integer r_amountGoup2) {
			this.r_amountGoup2 = r_amountGoup2;
		}
		/**
		 * @return the r_amountGoup3
		 */
		public Integer getR_amountGoup3() {
			return this.r_amountGoup3;
		}
		/**
		 * @param r_amountGoup3 the r_amountGoup3 to set
		 */
		public void setR_amountGoup3(Integer r_amountGoup3) {
			this.r_amountGoup3 = r_amountGoup3;
		}
		/**
		 * @return the r_services_per_cus
		 */
		public Double getR_services_per_cus() {
			return this.r_services_per_cus;
		}
		/**
		 * @param r_services_per_cus the r_services_per_cus to set
		 */
		public void setR_services_per_cus(Double r_services_per_cus) {
			// Receives the float ratio from the bio SQL through getDouble, which is 0 when the
			// customer count is 0.
			this.r_services_per_cus = r_services_per_cus;
		}
		/**
		 * @return the r_services_per_g1
		 */
		public Double getR_services_per_g1() {
			return this.r_services_per_g1;
		}
		/**
		 * @param r_services_per_g1 the r_services_per_g1 to set
		 */
		public void setR_services_per_g1(Double r_services_per_g1) {
			this.r_services_per_g1 = r_services_per_g1;
		}
		/**
		 * @return the r_services_per_g2
		 */
		public Double getR_services_per_g2() {
			return this.r_services_per_g2;
		}
		/**
		 * @param r_services_per_g2 the r_services_per_g2 to set
		 */
		public void setR_services_per_g2(Double r_services_per_g2) {
			this.r_services_per_g2 = r_services_per_g2;
		}
		/**
		 * @return the r_services_per_g3
		 */
		public Double getR_services_per_g3() {
			return this.r_services_per_g3;
		}
		/**
		 * @param r_services_per_g3 the r_services_per_g3 to set
		 */
		public void setR_services_per_g3(Double r_services_per_g3) {
			this.r_services_per_g3 = r_services_per_g3;
		}	
	}
	
}
