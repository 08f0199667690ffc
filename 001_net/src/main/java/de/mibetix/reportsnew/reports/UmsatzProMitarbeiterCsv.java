/*
 * Builds a revenue report broken down by employee and day, and writes it as XML rows. printXml
 * reads and checks the request parameters, opens a connection and hands off to getData2. getData2
 * builds a RevenuePerDayAndEmployeeReport model for one point of sale, and createRowData2 turns
 * the model into RowData entries ordered by day. Each entry is then serialized field by field
 * through reflection. printXml stores tenantNo, employeeMode, userLoginNm and isPlanet on the
 * instance, and getData2 reads this.userLoginNm from that shared state, so it relies on printXml
 * having run first.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.RevenuePerDayAndEmployeeReport;
import de.mibetix.reportsnew.model.RevenuePerDayAndEmployeeReport.Employee;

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

public class UmsatzProMitarbeiterCsv implements IReportTransaction {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public static final int VIEW_MODE_SALON = 1;
	public static final int VIEW_MODE_EMPLOYEE = 2;
	/**
	 * Set from the responder property "is-planet", defaulting to false; when false, the user login
	 * is cleared before the query runs.
	 */
	boolean isPlanet;

	private String employeeMode;
	private Integer tenantNo;
	private String userLoginNm;

	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		// Returns no string; this report produces output only through printXml.
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
			throws TransactException, IOException {

		// READ PARAMETERS
		isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
		// A missing @DATE and a non-Date @DATE both fail with code 14 before any connection is
		// opened.
		if (parameters.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}

		if (!(parameters.get("@DATE") instanceof Date)) {
			throw new TransactException(14, "DATE not of Type Date");
		}

		// Time of day is stripped so the range covers whole days; when @TODATE is absent, the
		// range collapses to the single day fromDate.
		Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
		Date toDate; 

		if (parameters.get("@TODATE") == null) {
			toDate = fromDate;
		} else {

			if (!(parameters.get("@TODATE") instanceof Date)) {
				throw new TransactException(14, "TODATE not of Type Date");
			}
			toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
		}
		

		// These casts pass null through when a key is absent, but a value of another type fails
		// with a ClassCastException instead of a TransactException.
		Integer employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
		Integer professionNo = (Integer) parameters.get("@PROFESSION_NO");
		String posCd = (String) parameters.get("@POS_CD");

		if (parameters.containsKey("@EMPLOYEE_MODE")) {
			this.employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
		} else {
			this.employeeMode = null;
		}
		// A key that is present with a null value also ends up here, so employeeMode is required
		// in both cases.
		if (this.employeeMode == null) {
			throw new TransactException(14, "no employeeMode");
		}
		// Defaults to "-" when no login is supplied; for non-planet responders it is replaced by
		// null regardless of the parameter.
		this.userLoginNm = "-";
		if (parameters.containsKey("@USER_LOGIN_NM")) {
			this.userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		}

		if (!isPlanet)
			this.userLoginNm = null;

		Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");

		Connection c = null;
		try {
			c = response.openConnection();
			// Falls back to tenant 1 when the responder has no "tenant-no" property.
			this.tenantNo = response.getIntProperty("tenant-no", 1);

			this.getData2(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDate, toDate,
					this.isPlanet, cdbuFilter, employeeNo, professionNo);

		} catch (ClassNotFoundException e) {
			// Checked database and lookup failures are rewrapped as IOException to match
			// printXml's throws clause.
			throw new IOException(e);
		} catch (SQLException e) {
			throw new IOException(e);
		} catch (NamingException e) {
			throw new IOException(e);
		} finally {
			// Closing happens in finally so the connection is released on every path; a failure
			// while closing is only printed, so it never hides an exception already thrown.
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
	 * Es geht um den Umsatz pro Mitarbeiter pro Tag
	 */
	public void getData2(final XMLPrintWriter xmlPrintWriter, final Connection connection, final Integer tenantNo,
			final String posCd, final String userLogin, final String employeeMode, final Date fromDt, final Date toDt,
			final boolean isPlanet, Object cdbuFilter, Integer employeeNo, Integer professionNo)
					throws TransactException {
		// Only posCd is checked here; cdbuFilter may be null and is passed straight to the filter
		// builder.
		if (posCd == null)
			throw new TransactException(14, "Missing posCd or cdbuFilter");
		
		// The filter SQL is built for the table alias "h", which the report query is expected to
		// use.
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);

		RevenuePerDayAndEmployeeReport report = new RevenuePerDayAndEmployeeReport();
		// The login comes from the instance field set in printXml, not from the userLogin
		// argument.
		RevenuePerDayAndEmployeeReport.ReportModel m = 
				report.createModel(connection, posCd, fromDt, toDt, this.userLoginNm, tenantNo, null, employeeMode, filterSqlObject, employeeNo, professionNo);

		PreparedStatement ps = null;
		ResultSet r = null;
		try {

			final List<RowData> resultList = this.createRowData2(m.getEmpsPerDay(), m.getEmps(), posCd);
			this.writeResultListToOutput(xmlPrintWriter, resultList);
		} catch (Exception e) {
			// Any failure while building or writing rows is reported as code 14, with the cause
			// attached.
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

	}

	/**
	 * Erzeugt aus daten de Liste der Zeilen, sortiert nach Tag
	 */
	private List<RowData> createRowData2(
			// pos -> Tag -> employee_no -> Mitarbeiter mit Kennzahlen
			final TreeMap<String, TreeMap<Date, TreeMap<Integer, Employee>>> posEmployeeSalesInvsData,
			final TreeMap<String, TreeMap<Integer, Employee>> emps, 
			String posCd)
			{


		// Holds the employee master entries for this point of sale, used only to look up display
		// names.
		TreeMap<Integer, Employee> employeeDataList = emps.get(posCd);


		final List<RowData> sortedResults = new ArrayList<RowData>();

		{
			TreeMap<Date, TreeMap<Integer, Employee>> dayList =
					posEmployeeSalesInvsData.get(posCd);
			// If the model holds no days for posCd, the method returns an empty list and no rows
			// are written.
			if (dayList != null) {

				for (Date dt : dayList.keySet()) {
					TreeMap<Integer, Employee> posSalesInvData =
							dayList.get(dt);

					if (posSalesInvData != null) {
						// Nun hole ich mir die Employee_id und Umsatz 
						for (Integer emplKey: posSalesInvData.keySet()) {
							Employee employee = posSalesInvData.get(emplKey); // mit K
							Employee employeeData = employeeDataList.get(emplKey); // ohne K
							// If no master entry exists for the employee, the name falls back to
							// the number as text; for example, employee 42 becomes "42".
							String employeeNm = emplKey + "";
							if (employeeData != null) {
								employeeNm = employeeData.getName();
							}
							// getK() supplies that employee's figures for this particular day,
							// which fill all numeric columns of the row.
							RowData rowData = new RowData (dt, emplKey, employeeNm, employee.getK());
							sortedResults.add(rowData);
							
							
						}
					}
				}
			}
		}


		// Orders rows by ascending date, with null rows first. For example, if o1 is an earlier
		// day than o2, valueCompare.after(valueBase) is true and the method returns -1, so o1
		// comes first.
		final Comparator<RowData> c = new Comparator<RowData>() {
			@Override
			public int compare(final RowData o1, final RowData o2) {

				if (o1 == null && o2 == null)
					return 0;

				if (o1 == null)
					return -1;

				if (o2 == null)
					return 1;

				final Date valueBase = o1.r_dt;
				final Date valueCompare = o2.r_dt;

				if (valueCompare.after(valueBase)) {
					return -1;
				} else if (valueCompare.before(valueBase)) {
					return 1;
				}

				return 0;
			}
		};

		// Collections.sort is stable, so rows on the same day keep the ascending employee-number
		// order produced by the TreeMap iteration.
		Collections.sort(sortedResults, c);

		return sortedResults;
	}

	/**
	 * XML Export
	 * 
	 * @throws IOException
	 */

	private void printDataRow(final XMLPrintWriter xmlPrintWriter, final RowData rowData) throws IOException {

		// Each row becomes one <row> element whose children are produced by RowData.toXml.
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println(rowData.toXml());
		xmlPrintWriter.println("</row>");
	}

	/**
	 * Schreibt den Inhalt der Resultliste in den Outputstream
	 * 
	 */
	private void writeResultListToOutput(final XMLPrintWriter xmlPrintWriter, final List<RowData> resultList)
			throws IOException {
		// Logs the row count to standard error on every call, including when the list is empty.
		System.err.println("writeResultListToOutput resultList.size() + " + resultList.size());
		for (final RowData row : resultList) {
			 this.printDataRow(xmlPrintWriter, row);
		}
	}

	/**
	 * Data-Klasse für die Zeilendaten
	 */
	private class RowData {

		/**
		 * toXml emits every declared field as an element named after the field, so renaming or
		 * adding a field here changes the XML output.
		 */
		Date r_dt = null;
		Integer r_employee_no = null;
		String r_employee_nm = null;

		Integer r_amount_customer = null;
		Integer r_amount_group1 = null;
		Integer r_amount_group2 = null;
		Integer r_amount_group3 = null;

		Double r_total_g1_services = null;
		Double r_total_g2_services = null;
		Double r_total_g3_services = null;
		Double r_total_g1_products = null;
		Double r_total_g2_products = null;
		Double r_total_g3_products = null;

		Double r_total_g1 = null;
		Double r_total_g2 = null;
		Double r_total_g3 = null;

		Double r_total = null;
		Double r_total_services = null;
		Double r_total_products = null;

		Double r_total_per_day = null;
		Double r_total_services_per_day = null;
		Double r_total_product_per_day = null;

		Double r_amount_customer_per_day = null;

		Double r_total_per_customer = null;
		Double r_total_services_per_customer = null;
		Double r_total_product_per_customer = null;

		Double r_working_factor = null;
		Double r_total_per_day_wf = null;
		
		
		Integer r_cnt_dt = null;
		
		/** Anzahl geplanter Wochen Arbeitsstunden */
		Double r_planed_week_working_hours = null;

		Integer r_amount_customer_service = null;
		Integer r_amount_customer_product = null;
		Double r_services_per_g1 = null;
		Double r_services_per_g2 = null;
		Double r_services_per_g3 = null;
		Double r_services_per_cus = null;
		Integer r_count_services = null;

		Double r_amount_products = null;
		Integer r_cnt_dl_bio = null;
		Integer r_cnt_dl_g1_bio = null;
		Integer r_cnt_dl_g2_bio = null;
		Integer r_cnt_dl_g3_bio = null;
		/**
		 * These ratios start at 0 so that a group with no customers outputs 0.0 instead of
		 * dividing by zero.
		 */
		Double r_cnt_dl_bio_per_g1 = 0d;
		Double r_cnt_dl_bio_per_g2 = 0d;
		Double r_cnt_dl_bio_per_g3 = 0d;
		Double r_cnt_dl_bio_per_cus = 0d;

		Integer r_cntEmpl_wf = 0;

		/**
		 * Erzeugt eine Zeile aus den Kennzahlen eines Mitarbeiters an einem Tag
		 */
		public RowData(
					   Date r_dt,
					   Integer r_employee_no,
					   String r_employee_nm, 
					   SalesInvFigures k) {
			this.r_dt = r_dt;
			this.r_employee_no = r_employee_no;
			this.r_employee_nm = r_employee_nm;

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
			

			this.r_amount_customer_service = k.getCntCustomerServices();
			this.r_amount_customer_product = k.getCntCustomerProducts();
			this.r_services_per_g1 = k.getServicePerCG1();
			this.r_services_per_g2 = k.getServicePerCG2();
			this.r_services_per_g3 = k.getServicePerCG3();
			this.r_services_per_cus = k.getServicePerCustomer();
			this.r_count_services = k.getCntDl();

			this.r_amount_products = k.getAmountProducts();
			this.r_cnt_dl_bio = k.getCntDlLaBio();
			this.r_cnt_dl_g1_bio = k.getCntDlCG1LaBio();
			this.r_cnt_dl_g2_bio = k.getCntDlCG2LaBio();
			this.r_cnt_dl_g3_bio = k.getCntDlCG3LaBio();

			
			// For example, 3 bio services among 6 group-1 customers give 3.0 / 6.0 = 0.5; the
			// division runs in double, so no integer truncation occurs.
			if (this.r_amount_group1 != 0)
				this.r_cnt_dl_bio_per_g1 = Integer.valueOf(this.r_cnt_dl_g1_bio).doubleValue()
						/ Integer.valueOf(this.r_amount_group1).doubleValue();

			if (this.r_amount_group2 != 0)
				this.r_cnt_dl_bio_per_g2 = Integer.valueOf(this.r_cnt_dl_g2_bio).doubleValue()
						/ Integer.valueOf(this.r_amount_group2).doubleValue();

			if (this.r_amount_group3 != 0)
				this.r_cnt_dl_bio_per_g3 = Integer.valueOf(this.r_cnt_dl_g3_bio).doubleValue()
						/ Integer.valueOf(this.r_amount_group3).doubleValue();

			// Uses the overall bio service count and the overall customer count, not the per-group
			// values.
			if (this.r_amount_customer != 0)
				this.r_cnt_dl_bio_per_cus = Integer.valueOf(this.r_cnt_dl_bio).doubleValue()
						/ Integer.valueOf(this.r_amount_customer).doubleValue();

		}

		/**
		 * Declared after the other fields and used only for the r_day element; it is itself a
		 * declared field, so toXml visits it too.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		public String toXml() {
			StringBuilder result = new StringBuilder();
			// The date is written once in yyyy-MM-dd form as r_day, before the reflection loop
			// writes r_dt in its default string form.
			result.append("<r_day>" + sdf.format(r_dt) + "</r_day>");
			for (Field field : this.getClass().getDeclaredFields()) {
				// Skips the hidden reference to the enclosing UmsatzProMitarbeiterCsv instance
				// that an inner-class object carries, so the outer report is not serialized.
				if (field.getName().equals("this$0"))
					continue;

				try {

						result.append("<" + field.getName() + ">");
						// so ganz wasserdicht ist das nicht, aber für uns ok
						if (field.get(this) != null) {
								result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
						}
						result.append("</" + field.getName() + ">");
				} catch (IllegalAccessException ex) {
					// An access failure is only printed, and the loop continues with the next
					// field.
					ex.printStackTrace();
				}
			}
			return result.toString();
		}

	}

}
