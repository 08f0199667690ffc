/*
 * Builds a revenue report per employee for one point of sale and writes it as XML. printXml checks
 * the request parameters (date range, employee mode, optional user login), opens a connection and
 * hands off to getData2. getData2 has MainReports3 build a model for the range, turns each
 * employee of the requested POS into a RowData sorted by total revenue, and writes those rows
 * inside employeeRevenue. A single summary row for the salon follows inside sumRevenue. printXml
 * stores the mode, login, tenant and planet flag in fields, and getData2 reads userLoginNm from
 * the field, so it relies on printXml having set it first.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.MainReports3;

import java.io.IOException;
import java.lang.reflect.Field;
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

public class UmsatzProMitarbeiter implements IReportTransaction {

	SimpleDateFormat	sdf							= new SimpleDateFormat("yyyy.MM.dd");

	public static final int	VIEW_MODE_SALON				= 1;
	public static final int	VIEW_MODE_EMPLOYEE			= 2;

	/**
	 * Read from the responder property "is-planet". When false, the user login is forced to null
	 * before the model is built.
	 */
	boolean					isPlanet;
	/**
	 * Required: printXml throws code 14 when the key is absent or maps to null. The value is
	 * passed unchanged to createModel.
	 */
	private String			employeeMode;
	private Integer			tenantNo;
	private String			userLoginNm;

	public UmsatzProMitarbeiter() {
		super();
	}

	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parms) throws TransactException {
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parms) throws TransactException, IOException {
		// Defaults to false when the responder has no such property.
		isPlanet = response.getProperty("is-planet", new Boolean(false));

		// A missing value and a value of the wrong type are both rejected with code 14 before any
		// database work starts.
		if (parms.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}
		if (!(parms.get("@DATE") instanceof Date)) {
			throw new TransactException(14, "DATE not of Type Date");
		}
		Date fromDate = DateUtils.stripTime((Date) parms.get("@DATE"));

		Date toDate = null;
		// Without @TODATE the report covers a single day, because toDate becomes fromDate.
		if (parms.get("@TODATE") == null) {
			toDate = fromDate;
		}
		else if (!(parms.get("@TODATE") instanceof Date)) {
			throw new TransactException(14, "TODATE not of Type Date");
		}
		else {
			toDate = DateUtils.stripTime((Date) parms.get("@TODATE"));
		}

		// These casts have no type check, so a value of another type throws ClassCastException,
		// which is not caught here. Null is allowed and passed on.
		Integer employeeNo = (Integer) parms.get("@EMPLOYEE_NO");
		Integer professionNo = (Integer) parms.get("@PROFESSION_NO");

		String posCd = (String) parms.get("@POS_CD");
		if (parms.containsKey("@EMPLOYEE_MODE")) {
			this.employeeMode = (String) parms.get("@EMPLOYEE_MODE");
		}
		else {
			this.employeeMode = null;
		}

		if (employeeMode == null) {
			throw new TransactException(14, "no employeeMode");
		}

		// The default "-" applies only when the key is absent; a key that maps to null gives null.
		// On non-planet systems the login is always null, whatever was sent.
		this.userLoginNm = "-";
		if (parms.containsKey("@USER_LOGIN_NM")) {
			this.userLoginNm = (String) parms.get("@USER_LOGIN_NM");
		}
		if (!this.isPlanet) {
			this.userLoginNm = null;
		}

		Object cdbuFilter = parms.get("@BUSINESSUNIT_FILTER");

		// This method owns the connection and closes it in finally. A failure on close is only
		// printed, so it cannot replace the report's own exception.
		Connection c = null;
		try {
			c = response.openConnection();
			// Tenant number falls back to 1 when the property is missing.
			tenantNo = response.getIntProperty("tenant-no", 1);
			getData2(xmlPrintWriter, c, tenantNo, posCd, userLoginNm, employeeMode, fromDate, toDate, isPlanet, cdbuFilter, employeeNo, professionNo);
		}
		catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		catch (SQLException e) {
			throw new IOException(e);
		}
		catch (NamingException e) {
			throw new IOException(e);
		}
		finally {
			if (c != null) {
				try {
					c.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void getData2(XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, String userLogin, String employeeMode,
			Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter, Integer employeeNo, Integer professionNo) throws TransactException {

		// Only posCd is required. cdbuFilter may be null and is handed to
		// FilterSqlObject.getFilterSql as it is.
		if (posCd == null) {
			throw new TransactException(14, "Missing posCd or cdbuFilter");
		}

		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			MainReports3 report = new MainReports3();

			// Uses the field this.userLoginNm, not the userLogin parameter, so the value set by
			// printXml is what filters the model.
			MainReports3.ReportModel model = report.createModel(connection, posCd, fromDt, toDt, this.userLoginNm, tenantNo, null, employeeMode,
					filterSqlObject, employeeNo, professionNo);
			System.err.println("MOdell calculated");
			List<RowData> resultList = createRowData2(model.getEmps(), posCd);
			System.err.println("resultlist calculated");

			// Employee rows are written before the sum row, and the sum row must be built after
			// createRowData2, because it adds up resultList.
			xmlPrintWriter.println("<employeeRevenue>");
			writeResultListToOutput(xmlPrintWriter, resultList);
			xmlPrintWriter.println("</employeeRevenue>");

			xmlPrintWriter.println("<sumRevenue>");
			RowData sumRow = createSumRowData(model.getBus(), posCd, resultList);
			System.err.println("sum calculated");
			// sumRow is null when the model has no salon for posCd. sumRevenue is then written as
			// an empty element.
			if (sumRow != null) {
				printDataRow(xmlPrintWriter, sumRow);
			}
			xmlPrintWriter.println("</sumRevenue>");

		}
		catch (Exception e) {

			e.printStackTrace();
			throw new TransactException(14, e);
		}

		finally {
			SqlUtils.close(rs);
			SqlUtils.close(ps);
		}

	}

	/**
	 * The outer map is keyed by POS code and the inner one by employee number. Only posCd's entry
	 * is read, and a missing entry gives an empty list. Each row gets the employee's planned
	 * hours, workfactor and per-day WF total, with a WF-employee count of 1.
	 */
	private List<RowData> createRowData2(TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData, String posCd) {
		List<RowData> sortedResults = new ArrayList<RowData>();

		TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData.get(posCd);

		if (posSalesInvData != null) {
			for (Integer emplKey : posSalesInvData.keySet()) {
				MainReports3.Employee employee = posSalesInvData.get(emplKey);
				sortedResults.add(new RowData(emplKey, employee.getName(), employee.getK(),
						employee.getPlanedWorkingHours(), employee.getWorkfactor(), employee.getK().getTotalGrossPriceWFPerDay(), 1));
			}

		}
		// sort descending by total revenue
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

							double valueBase = o1.r_total;
							double valueCompare = o2.r_total;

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
	 * Adds up r_total_wf over all employee rows and counts the rows whose working factor is above
	 * 0. The sum is divided by the salon's day count when that count is not zero. Rows with 300
	 * and 200 over 10 days give 50. The sum row has null employee number and name, and zero hours
	 * and factor.
	 */
	private RowData createSumRowData(TreeMap<String, MainReports3.Saloon> saloons, String posCd, List<RowData> resultList) {
		RowData sumData = null;

		MainReports3.Saloon s = saloons.get(posCd);
		double totalPerMaPerDayWF = 0d;
		int cntWFempl = 0;

		for (RowData row : resultList) {
			totalPerMaPerDayWF += row.r_total_wf;
			if (row.r_working_factor > 0) {
				cntWFempl += 1;
			}
		}

		if (s != null) {
			if (s.getK().getCntDay() != 0) {
				totalPerMaPerDayWF = totalPerMaPerDayWF / Integer.valueOf(s.getK().getCntDay()).doubleValue();
			}
			sumData = new RowData(null, null, s.getK(), 0d, 0d, totalPerMaPerDayWF, cntWFempl);
		}

		return sumData;
	}

	/**
	 * Wraps each row's field elements in a row element.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println(rowData.toXml());
		xmlPrintWriter.println("</row>");
	}

	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, List<RowData> resultList) throws IOException {
		System.err.println("writeResultListToOutput resultList.size() + " + resultList.size());
		for (RowData row : resultList) {
			printDataRow(xmlPrintWriter, row);
		}

	}

	/**
	 * Holds the figures of one employee, or of the salon, for output. toXml turns each declared
	 * field into an element named after it, so renaming a field changes the XML. The element order
	 * is whatever getDeclaredFields returns, and the JDK does not specify that order.
	 */
	private class RowData {
		Integer r_employee_no;
		String r_employee_nm;
		Integer r_amount_customer;
		Integer r_amount_group1;
		Integer r_amount_group2;
		Integer r_amount_group3;
		Double r_total_g1_services;
		Double r_total_g2_services;
		Double r_total_g3_services;
		Double r_total_g1_products;
		Double r_total_g2_products;
		Double r_total_g3_products;
		Double r_total_g1;
		Double r_total_g2;
		Double r_total_g3;
		Double r_total;
		Double r_total_services;
		Double r_total_products;
		Double r_total_per_day;
		Double r_total_services_per_day;
		Double r_total_product_per_day;
		Double r_amount_customer_per_day;
		Double r_total_per_customer;
		Double r_total_services_per_customer;
		Double r_total_product_per_customer;
		Double r_working_factor;
		Double r_total_per_day_wf;
		Integer r_cnt_dt;
		Double r_planed_week_working_hours;
		Integer r_amount_customer_service;
		Integer r_amount_customer_product;
		Double r_services_per_g1;
		Double r_services_per_g2;
		Double r_services_per_g3;
		Double r_services_per_cus;
		Integer r_count_services;
		Double r_amount_products;
		Integer r_cnt_dl_bio;
		Integer r_cnt_dl_g1_bio;
		Integer r_cnt_dl_g2_bio;
		Integer r_cnt_dl_g3_bio;
		/**
		 * These ratios start at 0, so a group with no customers is written as 0.0 instead of
		 * dividing by zero.
		 */
		Double r_cnt_dl_bio_per_g1 = 0d;
		Double r_cnt_dl_bio_per_g2 = 0d;
		Double r_cnt_dl_bio_per_g3 = 0d;
		Double r_cnt_dl_bio_per_cus = 0d;
		Double r_total_per_g1;
		Double r_total_per_g2;
		Double r_total_per_g3;
		Double r_total_wf;

		/**
		 * 1 for employee rows. In the sum row it holds the number of employees with a working
		 * factor above 0.
		 */
		Integer r_cntEmpl_wf = 0;

		/**
		 * k must be non-null. Its customer counts are unboxed in the ratio checks below, so they
		 * must be non-null too. The employee number and name are assigned twice with the same
		 * values.
		 */
		public RowData(Integer employee_no, String employee_nm, SalesInvFigures k, Double r_planed_week_working_hours, double working_factor, double totalPerDayWf,
				int cntEmployeeWf) {
			this.r_employee_no = employee_no;
			this.r_employee_nm = employee_nm;

			this.r_employee_no = employee_no;
			this.r_employee_nm = employee_nm;
			this.r_amount_customer = k.getCntCustomer();

			this.r_amount_group1 = k.getCntCG1();
			this.r_amount_group2 = k.getCntCG2();
			this.r_amount_group3 = k.getCntCG3();

			this.r_total_g1_services = k.getTotalCG1ServicesGrossPrice();
			this.r_total_g2_services = k.getTotalCG2ServicesGrossPrice();
			this.r_total_g3_services = k.getTotalCG3ServicesGrossPrice();

			this.r_total_g1_products = k.getTotalCG1ProductsGrossPrice();
			this.r_total_g2_products = k.getTotalCG2ProductsGrossPrice();
			this.r_total_g3_products = k.getTotalCG3ProductsGrossPrice();

			this.r_total_g1 = k.getTotalCG1GrossPrice();
			this.r_total_g2 = k.getTotalCG2GrossPrice();
			this.r_total_g3 = k.getTotalCG3GrossPrice();

			this.r_total = k.getTotalGrossPrice();
			this.r_total_services = k.getTotalServicesGrossPrice();
			this.r_total_products = k.getTotalProductsGrossPrice();

			this.r_total_per_day = k.getTotalGrossPricePerDay();
			this.r_total_services_per_day = k.getTotalServicesGrossPricePerDay();
			this.r_total_product_per_day = k.getTotalProductsGrossPricePerDay();

			this.r_amount_customer_per_day = k.getCustomerPerDay();
			this.r_total_per_customer = k.getTotalGrossPricePerCustomer();
			this.r_total_services_per_customer = k.getTotalServicesGrossPricePerCustomer();
			this.r_total_product_per_customer = k.getTotalProductsGrossPricePerCustomer();

			this.r_cnt_dt = k.getCntDay();

			this.r_planed_week_working_hours = r_planed_week_working_hours;
			this.r_amount_customer_service = k.getCntCustomerServices();
			this.r_amount_customer_product = k.getCntCustomerProducts();

			this.r_services_per_g1 = k.getServicePerCG1();
			this.r_services_per_g2 = k.getServicePerCG2();
			this.r_services_per_g3 = k.getServicePerCG3();
			this.r_services_per_cus = k.getServicePerCustomer();

			this.r_count_services = k.getCntDl(); // Anzahl Dienstleistungen
			this.r_amount_products = k.getAmountProducts(); // Anzahl Artikel

			this.r_cnt_dl_bio = k.getCntDlLaBio();
			this.r_cnt_dl_g1_bio = k.getCntDlCG1LaBio();
			this.r_cnt_dl_g2_bio = k.getCntDlCG2LaBio();
			this.r_cnt_dl_g3_bio = k.getCntDlCG3LaBio();

			this.r_total_per_g1 = k.getTotalGrossPricePerCG1();
			this.r_total_per_g2 = k.getTotalGrossPricePerCG2();
			this.r_total_per_g3 = k.getTotalGrossPricePerCG3();

			this.r_working_factor = working_factor;
			this.r_total_per_day_wf = totalPerDayWf;
			this.r_cntEmpl_wf = cntEmployeeWf;
			this.r_total_wf = k.getTotalGrossPriceWorkfactor();

			// A ratio is worked out only when its divisor count is non-zero. For example, 3 bio
			// services over 12 group-1 customers gives 0.25.
			if (r_amount_group1 != 0) {
				r_cnt_dl_bio_per_g1 = Integer.valueOf(r_cnt_dl_g1_bio).doubleValue() / Integer.valueOf(r_amount_group1).doubleValue();
			}
			if (r_amount_group2 != 0) {
				r_cnt_dl_bio_per_g2 = Integer.valueOf(r_cnt_dl_g2_bio).doubleValue() / Integer.valueOf(r_amount_group2).doubleValue();
			}
			if (r_amount_group3 != 0) {
				r_cnt_dl_bio_per_g3 = Integer.valueOf(r_cnt_dl_g3_bio).doubleValue() / Integer.valueOf(r_amount_group3).doubleValue();
			}

			if (r_amount_customer != 0) {
				r_cnt_dl_bio_per_cus = Integer.valueOf(r_cnt_dl_bio).doubleValue() / Integer.valueOf(r_amount_customer).doubleValue();
			}
		}

		// writes every declared field (except the outer-instance reference) as an XML element
		public String toXml() {
			// Each value goes through String.valueOf and XMLPrintWriter.quoteString. A null field
			// is written as an empty element, so every row has the same set of elements.
			StringBuilder result = new StringBuilder();

			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (!field.getName().equals("this$0")) {
					try {
						result.append("<" + field.getName() + ">");
						if (field.get(this) != null) {
							result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
						}
						result.append("</" + field.getName() + ">");
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			return result.toString();

		}
	}

}
