/*
 * Builds an XML salon ranking for a date range, with optional figures for a second comparison
 * range. printXml checks the request parameters and opens a connection. It then calls getData2
 * once per range; getData2 builds a MainReports3 model and turns its employee and salon maps into
 * one RowData per salon. createResultRowsAndPrint pairs each salon with its comparison row by
 * salon key and sorts the pairs by total, largest first. The printDataRow overloads then write one
 * salonData element per salon.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.model.MainReports3;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.tools.DoubleUtils;

/**
 * printXml stores request values in instance fields, and getData2 reads userLoginNm from them, so
 * getData2 depends on printXml having set them first.
 */
public class HitlistBvSalon implements IReportTransaction {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public static final int VIEW_MODE_SALON = 1;
	public static final int VIEW_MODE_EMPLOYEE = 2;

	boolean isPlanet;
	private String employeeMode;
	private int viewMode;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String userLoginNm;

	public HitlistBvSalon() {

	}

	/**
	 * Returns null; this class produces output only through printXml.
	 */
	public String createXml(final IResponder response,
			final LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	public void printXml(IResponder response,
			XMLPrintWriter xmlPrintWriter,
			LinkedHashMap<String, Object> parameters) throws TransactException,
			IOException {

		// If the responder has no is-planet property, this is false.
		isPlanet = response.getProperty("is-planet", new Boolean(false));

		// @DATE is required and must be a java.util.Date; either check failing throws code 14.
		if (parameters.get("@DATE") == null) {
			throw new TransactException(14,
					"no DATE");

		} else if (!(parameters.get("@DATE") instanceof Date)) {
			throw new TransactException(14,
					"DATE not of Type Date");
		}
		// Both ends are stripped to whole days, so a range with no @TODATE covers exactly one day.
		Date fromDate = DateUtils.stripTime((java.util.Date)parameters.get("@DATE") );
		Date toDate;

		if (parameters.get("@TODATE") == null) {
			toDate = fromDate;
		} else if (!(parameters.get("@TODATE") instanceof Date)) {
			throw new TransactException(14,
					"TODATE not of Type Date");
		} else {
			toDate = DateUtils.stripTime((java.util.Date)parameters.get("@TODATE"));
		}
		
		// The comparison bounds stay null when their parameters are absent, and they are passed on
		// to getData2 as null.
		Date fromDatecompare = null;
		Date toDateCompare = null;
		if(parameters.get("@DATE_COMPARE") != null){
			fromDatecompare = DateUtils.stripTime((Date)parameters.get("@DATE_COMPARE"));
		}
		if(parameters.get("@TODATE_COMPARE") != null){
			toDateCompare = DateUtils.stripTime((Date)parameters.get("@TODATE_COMPARE"));
		}

		String posCd = (String) parameters.get("@POS_CD");

		// A missing key and a key mapped to null both leave employeeMode null, which is rejected
		// with code 14.
		if (parameters.containsKey("@EMPLOYEE_MODE")) {
			employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
		} else {
			employeeMode = null;
		}

		if (employeeMode == null) {
			throw new TransactException(14,
					"no employeeMode");
		}

		// "-" is the login name used when @USER_LOGIN_NM is absent.
		userLoginNm = "-";
		if (parameters.containsKey("@USER_LOGIN_NM")) {
			userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		}
		
		Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");
		viewMode=VIEW_MODE_SALON;
		if("employee".equalsIgnoreCase((String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE"))){
			viewMode=VIEW_MODE_EMPLOYEE;
		}

		Connection c = null;
		try {
			// One connection serves both queries and is closed in the finally block, even when a
			// query throws.
			c = response.openConnection();
			Integer tenantNo = response.getIntProperty("tenant-no", 1);

			TreeMap<String, RowData> resultListData = getData2(xmlPrintWriter,
					c, tenantNo, posCd, userLoginNm, employeeMode, fromDate, toDate, isPlanet, cdbuFilter);

			TreeMap<String, RowData> resultListDataCompare = null;
			
			// The comparison data is always queried, including when both comparison dates are
			// null.
			resultListDataCompare = getData2(xmlPrintWriter,
					c, tenantNo, posCd, userLoginNm, employeeMode, fromDatecompare, toDateCompare, isPlanet, cdbuFilter);

			createResultRowsAndPrint(xmlPrintWriter, resultListData,
					resultListDataCompare);

		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (SQLException e) {
			throw new IOException(e);
		} catch (NamingException e) {
			throw new IOException(e);
		} finally {
			// If close fails, only a stack trace is printed, so the exception from the try block
			// is the one that reaches the caller.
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
	 * Only salons in the main result get a row; a salon found only in the comparison data is
	 * dropped.
	 */
	private void createResultRowsAndPrint(XMLPrintWriter xmlPrintWriter,
			TreeMap<String, RowData> resultListData,
			TreeMap<String, RowData> resultListDataCompare) throws IOException {

		List<ResultRowData> resultList = new ArrayList<ResultRowData>();
		for (String posKey : resultListData.keySet()) {
			RowData rd = resultListData.get(posKey);
			ResultRowData resultRow = new ResultRowData();
			resultRow.companyNo = rd.companyNo;
			resultRow.departmentNo = rd.departmentNo;
			resultRow.posCd = rd.posCd;
			resultRow.rowData = rd;
			// The result is null when the comparison data has no entry for this salon key, and
			// printDataRow then writes an empty dataCompare element.
			resultRow.rowDataCompare = resultListDataCompare.get(posKey);
			resultRow.total = rd.total;
			resultList.add(resultRow);
		}

		// sort descending by total
		Collections.sort(resultList, new Comparator<ResultRowData>() {
			@Override
			public int compare(ResultRowData o1, ResultRowData o2) {
				// Null rows sort first; the rest sort descending by total, so totals 100 and 250
				// come out as 250 then 100. Collections.sort is stable, so equal totals keep the
				// ascending key order of the TreeMap.
				if (o1 == null && o2 == null) {
					return 0;
				}
				if (o1 == null) {
					return -1;
				}
				if (o2 == null) {
					return 1;
				}

				if (o1.total > o2.total) {
					return -1;
				} else if (o1.total < o2.total) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		writeResultListToOutput(xmlPrintWriter, resultList);
	}

	/**
	 * If createRowData throws, the stack trace is printed and null is returned instead of a map.
	 */
	public TreeMap<String, RowData> getData2(XMLPrintWriter xmlPrintWriter,
			Connection connection, Integer tenantNo, String posCd,
			String userLogin, String employeeMode, Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter)
			throws TransactException {

		// Only one of posCd and cdbuFilter is needed; the check fails only when both are null.
		if (posCd == null && cdbuFilter == null ) {
			throw new TransactException(
					14,
					"Missing posCd or cdbuFilter");
		}
		String tableAlias = "h";
		// The alias "h" is handed to FilterSqlObject together with the business-unit filter.
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql(tableAlias, cdbuFilter);
		MainReports3 report = new MainReports3();
			// The model is built from the userLoginNm field, not from the userLogin argument.
			MainReports3.ReportModel m = report.createModel(connection, posCd, fromDt,
					toDt, userLoginNm, tenantNo, null, employeeMode, filterSqlObject,null,null );
		PreparedStatement ps = null;
		ResultSet r = null;
		TreeMap<String,RowData> resultList = null;
		try {
			resultList = createRowData(m.getEmps(),m.getBus());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
			return resultList;

	}
	
	/**
	 * Makes two passes. The first sums per-day employee totals for each salon. The second keeps
	 * only salons that appear in both maps and adds their salon-level figures, returning a map
	 * sorted by salon key.
	 */
	private TreeMap<String, RowData> createRowData(
			TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData,
			TreeMap<String, MainReports3.Saloon> posData) {
		
		LinkedHashMap<String, RowData> resultList = new LinkedHashMap<String, RowData>();
		for (String poskey : posEmployeeSalesInvsData.keySet()) {
			TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData.get(poskey);
			for (Integer emplKey : posSalesInvData.keySet()) {
				MainReports3.Employee e = posSalesInvData.get(emplKey);
				// The row for a salon is created on the first employee seen, so a salon that has
				// no employees never gets a row.
				RowData rowData = resultList.get(poskey);
				if (rowData == null) {
					rowData = new RowData();
					rowData.posCd = poskey;
					resultList.put(poskey, rowData);
				}
				rowData.addData(e);
			}
		}
		
		// results sorted by salon key
		TreeMap<String, RowData> sortedResults = new TreeMap<String, RowData>();
		
		// Iterating the salon map means a salon with employees but no Saloon entry is also left
		// out.
		for(String posKey: posData.keySet()){
			RowData rowData = resultList.get(posKey);
			
			if(rowData!=null){
				int employeeCnt = 0;
				MainReports3.Saloon posCdData = posData.get(posKey);
				// A null employee count becomes 0, which leaves total_per_ma_per_day at its
				// default of 0.
				Integer empCnt = posCdData.getCountEmplyoeesWF();
				if(empCnt != null){
					employeeCnt = empCnt; 
				}
				rowData.cntEmployees = employeeCnt;
				rowData.setSaloonData(posKey, posCdData);
				// This must run after the employee count is set, because the division depends on
				// it.
				rowData.createCombinedValues();
				sortedResults.put(posKey, rowData);
			}
		}
		
		return sortedResults;
	}

	/**
	 * Holds one salon's figures for a single date range; the totals default to 0 and the Integer
	 * fields stay null until setSaloonData runs.
	 */
	private class RowData {
		Integer companyNo;
		Integer departmentNo;
		String posCd;

		Integer cnt_days;
		double total = 0;
		double total_products = 0;
		double total_per_day = 0;
		double total_per_ma_per_day = 0;
		double total_per_customer = 0;

		Integer amount_customer;
		double amount_customer_per_day = 0;
		double ma_total_per_day = 0;
		int cntEmployees;

		public void createCombinedValues(){
			if (cntEmployees>0){
				double cntEmployeesAsDouble = Double.valueOf(cntEmployees);
				// This divides the summed employee day totals by the employee count via
				// DoubleUtils. It is skipped when the count is 0, so there is no division by zero.
				total_per_ma_per_day = DoubleUtils.divide(ma_total_per_day, cntEmployeesAsDouble, 100L);
			}
		}

		public void addData(MainReports3.Employee posSalesInvData) {
				// Accumulates across employees: per-day totals of 300 and 500 leave
				// ma_total_per_day at 800.
				ma_total_per_day=ma_total_per_day+posSalesInvData.getK().getTotalGrossPriceWFPerDay();
			
		}

		/**
		 * Copies the salon-level figures from the Saloon's getK() object and overwrites posCd with
		 * the given key.
		 */
		public void setSaloonData(String posCd, MainReports3.Saloon saloonData) {
			this.companyNo = saloonData.getCompanyNo();
			this.departmentNo = saloonData.getDepartmentNo();
			this.posCd = posCd;
			this.total = saloonData.getK().getTotalGrossPrice();
			this.cnt_days = saloonData.getK().getCntDay();
			this.total_products = saloonData.getK().getTotalProductsGrossPrice();
			this.total_per_day = saloonData.getK().getTotalGrossPricePerDay();
			this.total_per_customer = saloonData.getK().getTotalGrossPricePerCustomer();
			this.amount_customer = saloonData.getK().getCntCustomer();
			this.amount_customer_per_day=saloonData.getK().getCustomerPerDay();
			// A null count leaves cntEmployees unchanged instead of resetting it.
			Integer countEmployees = saloonData.getCountEmplyoeesWF();
			if (countEmployees != null) {
				this.cntEmployees = countEmployees;
			}
			
		}

	}

	/**
	 * Pairs a salon's main-range row with its optional comparison row, and copies total so the
	 * comparator can sort on it.
	 */
	private class ResultRowData {
		/**
		 * Nothing in this class assigns tenantNo, so the tenant_no element is printed with the
		 * text null.
		 */
		private Integer tenantNo;
		private Integer companyNo;
		private Integer departmentNo;
		private String posCd;
		private HitlistBvSalon.RowData rowData;
		private HitlistBvSalon.RowData rowDataCompare;
		double total = 0;
		
	}
	
	
	
	/**
	 * Writes the rows in the list's sorted order, one salonData element each, without a
	 * surrounding root element.
	 */
	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter,
			List<ResultRowData> resultList) throws IOException {
		
		for(ResultRowData row : resultList){
			printDataRow(xmlPrintWriter, row);
		}
	}

	
	/**
	 * The StringBuilder appends write null Integer fields as the text null.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, ResultRowData row) throws IOException {
		
		xmlPrintWriter.println("<salonData>");
		xmlPrintWriter.println(new StringBuilder(
				"<pos_cd>").append(row.posCd).append("</pos_cd>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<tenant_no>").append(row.tenantNo).append("</tenant_no>").toString());

		xmlPrintWriter.println(new StringBuilder(
				"<company_no>").append(row.companyNo).append("</company_no>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<department_no>").append(row.departmentNo).append("</department_no>").toString());
		xmlPrintWriter.println("<data>");
		// The data element always contains the main-range row.
		printDataRow(xmlPrintWriter, row.rowData);
		xmlPrintWriter.println("</data>");
		xmlPrintWriter.println("<dataCompare>");
		// When there is no comparison row, dataCompare is written empty instead of being left out.
		if(row.rowDataCompare != null){
			printDataRow(xmlPrintWriter, row.rowDataCompare);	
		}
		xmlPrintWriter.println("</dataCompare>");
		xmlPrintWriter.println("</salonData>");
		
	}
	
	/**
	 * Writes a RowData's values as sibling elements; doubles are written in Java's default
	 * Double-to-String format.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
		
//		Summe Umsatz brutto // total
//		Summe Anzahl Kunden // 	amount_customer
//		Summe Anzahl Arbeitstage // cnt_days
		
//		Durchschnitt Bon (Umsatz / Anzahl Kunden) // 	total_per_customer
//		Durchschnitt Tagesumsatz (Umsatz / Anzahl Arbeitstage) // 	total_per_day
//		Durchschnitt Anzahl Kunden (Kunden / Anzahl Arbeitstage) // amount_customer_per_day
//		Durchschnitt Tagesumsatz pro Mitarbeiter // total_per_ma_per_day

		
		xmlPrintWriter.println(new StringBuilder(
				"<amount_customer>").append(rowData.amount_customer).append("</amount_customer>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<total>").append(rowData.total).append("</total>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<total_products>").append(rowData.total_products).append("</total_products>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<total_per_day>").append(rowData.total_per_day).append("</total_per_day>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<amount_customer_per_day>").append(rowData.amount_customer_per_day).append("</amount_customer_per_day>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<total_per_customer>").append(rowData.total_per_customer).append("</total_per_customer>").toString());
		// The element is named cnt_employee, while its field is cntEmployees.
		xmlPrintWriter.println(new StringBuilder(
				"<cnt_employee>").append(rowData.cntEmployees).append("</cnt_employee>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<total_per_ma_per_day>").append(rowData.total_per_ma_per_day).append("</total_per_ma_per_day>").toString());
		xmlPrintWriter.println(new StringBuilder(
				"<cnt_days>").append(rowData.cnt_days).append("</cnt_days>").toString());
	
		
	}

	
}
