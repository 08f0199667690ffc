/*
 * Builds a compact XML report comparing per-employee sales figures for one point of sale across
 * two date ranges. printXml checks the request map, strips the time from both ranges, opens one
 * connection and calls getData twice, wrapping the output in period and comparePeriod elements.
 * getData lets MainReports3 compute the figures and loads the tenant's business units. It then
 * turns the point of sale's employees plus a salon total into RowData rows and writes them in
 * tables of up to four. The instance fields are set by printXml before getData runs, and each
 * RowData writes itself to XML by reflection.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.model.MainReports3;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

public class PeriodenVergleichMAKompakt
		implements
			IReportTransaction {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	public static final int VIEW_MODE_SALON = 1;
	public static final int VIEW_MODE_EMPLOYEE = 2;
	/**
	 * Set from the request's "is-planet" property on each printXml call; when false, printXml also
	 * clears the user login.
	 */
	boolean isPlanet;

	private String employeeMode;
	private Integer tenantNo;
	private String userLoginNm;
	private boolean employeeView;

	/**
	 * Yields no string; the report output is written only through printXml.
	 */
	public String createXml(IResponder response, LinkedHashMap<String, Object> par) throws TransactException {
		return null;
	}

	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter,
			LinkedHashMap<String, Object> par) throws TransactException, IOException {

		Date fromDate = null;
		Date toDate = null;
		Date fromDateCompare = null;
		Date toDateCompare = null;

		String posCd = (String) par.get("@POS_CD");

		// Stays null for every call from this class, so FilterSqlObject.getFilterSql always
		// receives a null filter here.
		Object cdbuFilter = null;

		// The property defaults to false when the responder does not define it.
		isPlanet = response.getProperty("is-planet", new Boolean(false));

		this.userLoginNm = (String) par.get("@USER_LOGIN_NM");

		// Falls back to tenant 1 when the responder has no "tenant-no" property.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		employeeView = false;

		{
			if (par.get("@DATE") == null) {
				throw new TransactException(14, "no DATE");
			} else {
				Object date = par.get("@DATE");
				if (!(date instanceof Date)) {
					throw new TransactException(14, "DATE not of Type Date");
				}
			}

			if (par.get("@TODATE") == null) {
				toDate = fromDate;
			} else {
				Object date = par.get("@TODATE");
				if (!(date instanceof Date)) {
					throw new TransactException(14, "TODATE not of Type Date");
				}
			}
		}

		// stripTime receives the raw map values; a missing compare date reaches it as null, a
		// missing TODATE falls back to the start date.
		fromDate = DateUtils.stripTime((Date) par.get("@DATE"));
		toDate = par.get("@TODATE") == null ? fromDate : DateUtils.stripTime((Date) par.get("@TODATE"));
		fromDateCompare = DateUtils.stripTime((Date) par.get("@DATE_COMPARE"));
		toDateCompare = DateUtils.stripTime((Date) par.get("@TODATE_COMPARE"));

		// The key only has to be present; a present key mapped to null passes and hands null on to
		// MainReports3.
		if (par.containsKey("@EMPLOYEE_MODE")) {
			this.employeeMode = (String) par.get("@EMPLOYEE_MODE");
		} else {
			throw new TransactException(14, "no employeeMode");
		}

		// Outside planet mode the login is dropped, so the report is not limited to one user.
		if (!this.isPlanet) {
			this.userLoginNm = null;
		}

		Connection c = null;
		try {
			// Both getData calls share this one connection; a TransactException thrown by getData
			// is not in the catch list and propagates unchanged.
			c = response.openConnection();
			xmlPrintWriter.println("<period>");
			getData(xmlPrintWriter, c, tenantNo, posCd, userLoginNm, this.employeeMode, fromDate, toDate,
					isPlanet, cdbuFilter);
			xmlPrintWriter.println("</period>");
			// The compare block is written only after the main period succeeds, so a failure in
			// the first getData leaves no comparePeriod element.
			xmlPrintWriter.println("<comparePeriod>");
			getData(xmlPrintWriter, c, tenantNo, posCd, userLoginNm, this.employeeMode, fromDateCompare,
					toDateCompare, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</comparePeriod>");

		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (SQLException e) {
			throw new IOException(e);
		} catch (NamingException e) {
			throw new IOException(e);
		} finally {
			// The connection is closed even when getData fails.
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
	 * Binds the single placeholder of getSqlBusinessunits; the counter starts at 1 because JDBC
	 * parameters are 1-based.
	 */
	private void setPreparedStatementParamsBusinessunits(PreparedStatement ps, Integer tenantNo) throws SQLException {
		int qp = 1;

		ps.setInt(qp++, tenantNo);
	}

	/**
	 * Writes one data element for the range fromDt to toDt: figures come from MainReports3,
	 * business units from the database, and rows are printed in groups. Every exception inside the
	 * try block is rethrown as a TransactException with code 14.
	 */
	public void getData(XMLPrintWriter xmlPrintWriter, Connection connection,
			Integer tenantNo, String posCd, String userLogin, String employeeMode, Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter)
			throws TransactException {
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);
		final MainReports3 report = new MainReports3();
		// The login passed on is the instance field userLoginNm set in printXml, not the userLogin
		// parameter.
		MainReports3.ReportModel model = report.createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, null,
				employeeMode,
				filterSqlObject, null, null);

		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = getSqlBusinessunits();
			ps = connection.prepareStatement(sql);
			setPreparedStatementParamsBusinessunits(ps, tenantNo);
			r = ps.executeQuery();
			HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit(r);
			// The result set and statement are closed as soon as the map is built; the finally
			// block closes them again when an earlier step fails.
			SqlUtils.close(r);
			SqlUtils.close(ps);

			Vector<RowData> resultList = createRowData2(posCd, model.getEmps(), model.getBus(),
					posBusinessunitDataData);

			// rows are grouped into tables of at most four
			xmlPrintWriter.println("<data>");
			// cnt counts rows in the current table and sizecnt counts all rows. With six rows,
			// rows one to four form a table closed at cnt == 4. Rows five and six form a second
			// table closed when sizecnt reaches 6. An empty list writes an empty data element with
			// no table.
			int cnt = 0;
			int sizecnt = 0;
			for (RowData row : resultList) {
				cnt++;
				sizecnt++;
				if (cnt == 1) {
					xmlPrintWriter.println("<table>");
				}
				printDataRow(xmlPrintWriter, row);
				if (cnt == 4 || sizecnt == resultList.size()) {
					xmlPrintWriter.println("</table>");
					cnt = 0;
				}
			}

			xmlPrintWriter.println("</data>");

		} catch (Exception e) {
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * Produces the employees of posCd in ascending employee number, because the inner map is a
	 * TreeMap, followed by one total row for the salon. When the point of sale is missing from
	 * both maps the list is empty.
	 */
	private Vector<RowData> createRowData2(String posCd,
			TreeMap<String, TreeMap<Integer, MainReports3.Employee>> map, TreeMap<String, MainReports3.Saloon> bus,
			HashMap<String, BusinessunitData> posBusinessunitDataData) {
		Vector<RowData> result = new Vector<RowData>();

		if (map != null && map.get(posCd) != null) {
			TreeMap<Integer, MainReports3.Employee> data = map.get(posCd);
			for (Integer emplKey : data.keySet()) {
				MainReports3.Employee employee = data.get(emplKey);
				// Looked up by the same posCd for each employee, so every row in this loop
				// receives the same business-unit entry.
				BusinessunitData buData = posBusinessunitDataData.get(posCd);
				result.add(new RowData(
						emplKey, employee.getName(), employee.getK().getCntCustomer(),
						employee.getK().getCntCG1(), employee.getK().getCntCG2(), employee.getK().getCntCG3(),
						employee.getK().getTotalCG1ServicesGrossPrice(),
						employee.getK().getTotalCG2ServicesGrossPrice(),
						employee.getK().getTotalCG3ServicesGrossPrice(),
						employee.getK().getTotalCG1ProductsGrossPrice(),
						employee.getK().getTotalCG2ProductsGrossPrice(),
						employee.getK().getTotalCG3ProductsGrossPrice(),
						employee.getK().getTotalCG1GrossPrice(),
						employee.getK().getTotalCG2GrossPrice(),
						employee.getK().getTotalCG3GrossPrice(),
						employee.getK().getTotalGrossPrice(),
						employee.getK().getTotalServicesGrossPrice(),
						employee.getK().getTotalProductsGrossPrice(),
						employee.getK().getTotalGrossPricePerDay(),
						employee.getK().getTotalServicesGrossPricePerDay(),
						employee.getK().getTotalProductsGrossPricePerDay(),
						employee.getK().getCustomerPerDay(),
						employee.getK().getTotalGrossPricePerCustomer(),
						employee.getK().getServicePerCustomer(),
						employee.getK().getTotalProductsGrossPricePerCustomer(),
						employee.getK().getCntDay(),
						employee.getPlanedWorkingHours(),
						employee.getK().getCntCustomerProducts(),
						employee.getK().getCntCustomerServices()));
			}
		}
		if (bus != null && bus.get(posCd) != null) {
			MainReports3.Saloon saloonData = bus.get(posCd);
			// Summe
			result.add(new RowData(
					Integer.valueOf(-100),
					"Gesamt",
					saloonData.getK().getCntCustomer(),
					saloonData.getK().getCntCG1(),
					saloonData.getK().getCntCG2(),
					saloonData.getK().getCntCG3(),
					saloonData.getK().getTotalCG1ServicesGrossPrice(),
					saloonData.getK().getTotalCG2ServicesGrossPrice(),
					saloonData.getK().getTotalCG3ServicesGrossPrice(),
					saloonData.getK().getTotalCG1ProductsGrossPrice(),
					saloonData.getK().getTotalCG2ProductsGrossPrice(),
					saloonData.getK().getTotalCG3ProductsGrossPrice(),
					saloonData.getK().getTotalCG1GrossPrice(),
					saloonData.getK().getTotalCG2GrossPrice(),
					saloonData.getK().getTotalCG3GrossPrice(),
					saloonData.getK().getTotalGrossPrice(),
					saloonData.getK().getTotalServicesGrossPrice(),
					saloonData.getK().getTotalProductsGrossPrice(),
					saloonData.getK().getTotalGrossPricePerDay(),
					saloonData.getK().getTotalServicesGrossPricePerDay(),
					saloonData.getK().getTotalProductsGrossPricePerDay(),
					saloonData.getK().getCustomerPerDay(),
					saloonData.getK().getTotalGrossPricePerCustomer(),
					saloonData.getK().getServicePerCustomer(),
					saloonData.getK().getTotalProductsGrossPricePerCustomer(),
					saloonData.getK().getCntDay(),
					Double.valueOf(0D),
					saloonData.getK().getCntCustomerProducts(),
					saloonData.getK().getCntCustomerServices()));
		}

		return result;
	}

	/**
	 * Holds one row of the business-unit query, keyed by its pos_cd_hint value.
	 */
	private class BusinessunitData {
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		String posCd;
	}

	/**
	 * Maps each pos_cd to its business unit; when two rows share a pos_cd, the later row replaces
	 * the earlier one in the map.
	 */
	private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException {
		HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();
		while (r.next()) {
			String key;
			String posCd = r.getString("pos_cd");
			key = posCd;

			BusinessunitData resultRowData = new BusinessunitData();
			posBusinessunitData.put(key, resultRowData);

			resultRowData.posCd = posCd;
			// getInt returns 0 for SQL NULL, so a missing number arrives here as 0, not null.
			resultRowData.companyNo = Integer.valueOf(r.getInt("company_no"));
			resultRowData.departmentNo = Integer.valueOf(r.getInt("department_no"));
			resultRowData.businessunitNo = Integer.valueOf(r.getInt("businessunit_no"));
		}
		return posBusinessunitData;
	}

	/**
	 * Selects every business unit of the tenant; pos_cd_hint is aliased to pos_cd so that
	 * handleResultBusinessunit can read it under that name.
	 */
	private String getSqlBusinessunits() {
		String sql = "" +
				"\t\tSELECT  " + "\r\n";
		sql += " company_no company_no ";
		sql += " ,department_no department_no ";
		sql += " ,businessunit_no businessunit_no ";
		sql += " ,pos_cd_hint pos_cd ";
		sql += " FROM businessunits ";
		sql += " WHERE tenant_no = ? ";

		return sql;
	}

	/**
	 * Wraps the field elements of one RowData in a row element.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println(rowData.toXml());
		xmlPrintWriter.println("</row>");
	}

	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, final List<RowData> resultList)
			throws IOException {

		for (RowData row : resultList) {
			printDataRow(xmlPrintWriter, row);
		}

	}

	/**
	 * One output row of figures; toXml writes each declared field as an element named after that
	 * field, so renaming a field renames its element in the report.
	 */
	private class RowData {

		Integer r_employee_no;
		String r_employee_nm;
		Integer r_amount_customer;
		Integer r_amount_group1;
		Integer r_amount_group2;
		Integer r_amount_group3;
		// Umsätze
		Double r_total_g1_services;
		Double r_total_g2_services;
		Double r_total_g3_services;

		Double r_total_g1_products;
		Double r_total_g2_products;
		Double r_total_g3_products;

		// Umsätze komb.
		Double r_total_g1;
		Double r_total_g2;
		Double r_total_g3;
		Double r_total;
		Double r_total_services;
		Double r_total_products;
		// per day
		Double r_total_per_day;
		Double r_total_services_per_day;
		Double r_total_product_per_day;
		Double r_amount_customer_per_day;

		// per customer
		Double r_total_per_customer;
		Double r_total_services_per_customer;
		Double r_total_product_per_customer;
		Integer r_cnt_dt;

		Double r_planed_week_working_hours;
		Integer r_amount_customer_service;
		Integer r_amount_customer_product;

		/**
		 * The last two arguments come in product-then-service order but are stored in the reverse
		 * field order below, so callers must pass the product customer count first.
		 */
		public RowData(
				Integer r_employee_no, String r_employee_nm, Integer r_amount_customer,
				Integer r_amount_group1, Integer r_amount_group2, Integer r_amount_group3, Double r_total_g1_services,
				Double r_total_g2_services,
				Double r_total_g3_services, Double r_total_g1_products, Double r_total_g2_products,
				Double r_total_g3_products, Double r_total_g1, Double r_total_g2, Double r_total_g3, Double r_total,
				Double r_total_services, Double r_total_products, Double r_total_per_day, Double r_total_services_per_day,
				Double r_total_product_per_day,
				Double r_amount_customer_per_day, Double r_total_per_customer, Double r_total_services_per_customer,
				Double r_total_product_per_customer, Integer r_cnt_dt, Double r_planed_week_working_hours,
				int cntProductCustomer, int cntServiceCustomer) {

			this.r_employee_no = r_employee_no;
			this.r_employee_nm = r_employee_nm;
			this.r_amount_customer = r_amount_customer;
			this.r_amount_group1 = r_amount_group1;
			this.r_amount_group2 = r_amount_group2;
			this.r_amount_group3 = r_amount_group3;
			this.r_total_g1_services = r_total_g1_services;
			this.r_total_g2_services = r_total_g2_services;
			this.r_total_g3_services = r_total_g3_services;

			this.r_total_g1_products = r_total_g1_products;
			this.r_total_g2_products = r_total_g2_products;
			this.r_total_g3_products = r_total_g3_products;

			// Umsätze komb.
			this.r_total_g1 = r_total_g1;
			this.r_total_g2 = r_total_g2;
			this.r_total_g3 = r_total_g3;
			this.r_total = r_total;
			this.r_total_services = r_total_services;
			this.r_total_products = r_total_products;

			this.r_total_per_day = r_total_per_day;
			this.r_total_services_per_day = r_total_services_per_day;
			this.r_total_product_per_day = r_total_product_per_day;

			this.r_amount_customer_per_day = r_amount_customer_per_day;
			this.r_total_per_customer = r_total_per_customer;
			this.r_total_services_per_customer = r_total_services_per_customer;
			this.r_total_product_per_customer = r_total_product_per_customer;

			this.r_cnt_dt = r_cnt_dt;
			this.r_planed_week_working_hours = r_planed_week_working_hours;

			this.r_amount_customer_service = cntServiceCustomer;
			this.r_amount_customer_product = cntProductCustomer;
		}

		/**
		 * Builds the element string by reflection over the declared fields of RowData. A null
		 * field yields an empty element, and every other value is turned into text by
		 * String.valueOf and then passed through XMLPrintWriter.quoteString.
		 */
		public String toXml() {
			StringBuilder result = new StringBuilder();
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				// skip the synthetic reference to the enclosing instance
				if (!field.getName().equals("this$0")) {
					try {
						result.append("<" + field.getName() + ">");
						if (field.get(this) != null) {
							result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
						}
						result.append("</" + field.getName() + ">");
					} catch (IllegalAccessException ex) {
						// An inaccessible field is reported to the console and skipped, so its
						// opening element may already have been appended without a closing one.
						ex.printStackTrace();
					}
				}
			}
			return result.toString();
		}
	}

}
