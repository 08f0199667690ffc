/*
 * Produces an employee hit list as XML for a date range, then for the same range moved twelve
 * months back, with each range inside its own element. printXml checks the request parameters,
 * opens one connection and calls getData2 once per range. getData2 builds a MainReports3 model,
 * reads the business unit numbers of every pos_cd of the tenant, and merges both into RowData
 * entries. The entries are sorted by revenue per day, highest first, and printed by printDataRow.
 * The fields tenantNo, userLoginNm and employeeMode are set by printXml and read by getData2, so
 * printXml must set them before getData2 runs.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

public class HitlistMitarbeiter implements IReportTransaction {



	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public static final int VIEW_MODE_SALON = 1;

	public static final int VIEW_MODE_EMPLOYEE = 2;

	boolean isPlanet;

	private String employeeMode;

	private Integer tenantNo;

	private String userLoginNm;

	public HitlistMitarbeiter() {
	}

	/**
	 * Returns null; all output of this report is streamed through printXml.
	 */
	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	@Override
	public void printXml(final IResponder response, final XMLPrintWriter xmlPrintWriter, final LinkedHashMap<String, Object> parameters)
			throws TransactException, IOException {
		// Falls back to false when the responder has no is-planet property.
		isPlanet = response.getProperty("is-planet", new Boolean(false));

		if (parameters.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}

		if (parameters.get("@DATE") instanceof Date == false) {
			throw new TransactException(14, "DATE not of Type Date");
		}
		// @DATE is mandatory and must be a java.util.Date. Any other type is rejected with code 14
		// before a connection is opened.
		Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

		Date toDate;
		// Without @TODATE the report covers only the day given by @DATE.
		if (parameters.get("@TODATE") == null) {
			toDate = fromDate;
		} else {
			if (parameters.get("@TODATE") instanceof Date == false) {
				throw new TransactException(14, "TODATE not of Type Date");
			}
			toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
		}
		// The compare range is the main range with both bounds moved back twelve months by
		// DateUtils.addMonths.
		final Date fromCompareDate = DateUtils.addMonths(fromDate, -12);
		final Date toCompareDate = DateUtils.addMonths(toDate, -12);

		String posCd = (String) parameters.get("@POS_CD");
		// posCd is cleared whatever the request holds, so getData2 relies on @BUSINESSUNIT_FILTER
		// alone and throws code 14 when that filter is absent.
		posCd = null;

		// A key that is present but mapped to null also leaves employeeMode null and fails the
		// check below.
		if (parameters.containsKey("@EMPLOYEE_MODE")) {
			this.employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
		}
		else {
			this.employeeMode = null;
		}
		if (this.employeeMode == null) {
			throw new TransactException(14, "no employeeMode");
		}

		this.userLoginNm = "-";
		if (parameters.containsKey("@USER_LOGIN_NM")) {
			this.userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		}

		final Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");

		Connection c = null;
		try {
			// One connection serves both ranges and is closed in the finally block. A failure on
			// close is only printed, so it never replaces the report result or an earlier
			// exception.
			c = response.openConnection();
			// Falls back to tenant 1 when the responder has no tenant-no property.
			this.tenantNo = response.getIntProperty("tenant-no", 1);

			xmlPrintWriter.println("<period>");
			getData2(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDate, toDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</period>");

			xmlPrintWriter.println("<compareperiod>");
			getData2(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromCompareDate, toCompareDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</compareperiod>");
		} catch (final ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (final SQLException e) {
			throw new TransactException(14, e);
		} catch (final NamingException e) {
			throw new TransactException(14, e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Writes one data element with a row per employee and pos_cd of the given range. The tenant's
	 * business units are read with a separate statement on the same connection and matched to the
	 * model rows by pos_cd, so this query runs once for each range.
	 */
	public void getData2(final XMLPrintWriter xmlPrintWriter, final Connection connection, final Integer tenantNo, final String posCd, final String userLogin, final String employeeMode, final Date fromDt, final Date toDt,
			final boolean isPlanet, final Object cdbuFilter) throws TransactException {

		// At least one of posCd and cdbuFilter must be non-null, otherwise no model is built.
		if (posCd == null && cdbuFilter == null) {
			throw new TransactException(14, "Missing posCd or cdbuFilter");
		}

		final FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);

		final MainReports3 report = new MainReports3();
		// Building the model runs outside the try block below. An exception thrown there
		// propagates to the caller, later failures as TransactException code 14.
		final MainReports3.ReportModel m = report.createModel(connection, posCd, fromDt, toDt, this.userLoginNm, tenantNo, null, employeeMode, filterSqlObject, null, null);

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			final String sql = getSqlBusinessunits();
			ps = connection.prepareStatement(sql);
			setPreparedStatementParamsBusinessunits(ps, tenantNo);
			r = ps.executeQuery();

			final HashMap<String, BusinessunitData> posBusinessunitDataData = this.handleResultBusinessunit(r);
			// The statement and result set are closed as soon as the map is built. The finally
			// block closes them again so they are also released when reading or writing fails.
			SqlUtils.close(r);
			SqlUtils.close(ps);

			final List<RowData> resultList = createRowData2(m.getEmps(), posBusinessunitDataData);

			xmlPrintWriter.println("<data>");
			writeResultListToOutput(xmlPrintWriter, resultList);
			xmlPrintWriter.println("</data>");
		} catch (final Exception e) {
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * Flattens the model's map of pos_cd to employee number into one RowData per employee and
	 * attaches business unit numbers by pos_cd. A pos_cd that is missing from the business unit
	 * map keeps companyNo, departmentNo and businessunitNo null, and printDataRow writes these as
	 * the text null.
	 */
	private List<RowData> createRowData2(final TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData,
			final HashMap<String, BusinessunitData> posBusinessunitDataData) {

		final List<RowData> sortedResults = new ArrayList<RowData>();
		for (final String poskey : posEmployeeSalesInvsData.keySet()) {
			final TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData.get(poskey);

			for (final Integer emplKey : posSalesInvData.keySet()) {
				final MainReports3.Employee e = posSalesInvData.get(emplKey);

				final String key = poskey + ";" + emplKey;
				final RowData rowData = new RowData();
				rowData.posCd = poskey;
				rowData.employeeNo = emplKey;
				rowData.setData(e);
				sortedResults.add(rowData);

				final BusinessunitData buData = posBusinessunitDataData.get(rowData.posCd);
				if (buData != null) {
					rowData.companyNo = buData.companyNo;
					rowData.departmentNo = buData.departmentNo;
					rowData.businessunitNo = buData.businessunitNo;

				}

			}
		}

		// Sorts by totalPerDay, descending: rows with 80.0 and 120.0 come out as 120.0 then 80.0.
		// Collections.sort is stable, so equal values keep the TreeMap order, by pos_cd and then
		// by employee number.
		Collections.sort(sortedResults, new Comparator<RowData>() {
			@Override
			public int compare(final RowData o1, final RowData o2) {
				if (o1 == null && o2 == null) {
					return 0;
				}
				if (o1 == null) {
					return -1;
				}
				if (o2 == null) {
					return 1;
				}
				final double valueBase = o1.totalPerDay;
				final double valueCompare = o2.totalPerDay;
				if (valueBase > valueCompare) {
					return -1;
				}
				else if (valueBase < valueCompare) {
					return 1;
				}
				else {
					return 0;
				}
			}
		});

		return sortedResults;
	}

	/**
	 * Binds the only placeholder, tenant_no. tenantNo is unboxed here and must not be null.
	 */
	private void setPreparedStatementParamsBusinessunits(final PreparedStatement ps, final Integer tenantNo) throws SQLException {
		int qp = 1;
		ps.setInt(qp++, tenantNo);
	}

	/**
	 * Writes one row element. Only the employee name goes through quoteString; all other values
	 * are written as they are. The planned weekly hours element is left out when workingHours is
	 * null.
	 */
	private void printDataRow(final XMLPrintWriter xmlPrintWriter, final RowData rowData) throws IOException {

		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println("<r_pos_cd>" + rowData.posCd + "</r_pos_cd>");
		xmlPrintWriter.println("<r_company_no>" + rowData.companyNo + "</r_company_no>");
		xmlPrintWriter.println("<r_department_no>" + rowData.departmentNo + "</r_department_no>");
		xmlPrintWriter.println("<r_businessunit_no>" + rowData.businessunitNo + "</r_businessunit_no>");
		xmlPrintWriter.println("<r_employee_no>" + rowData.employeeNo + "</r_employee_no>");
		xmlPrintWriter.println("<r_employee_nm>" + XMLPrintWriter.quoteString(rowData.employeeNm) + "</r_employee_nm>");
		xmlPrintWriter.println("<r_cnt_dt>" + rowData.cntDay + "</r_cnt_dt>");
		xmlPrintWriter.println("<r_total_per_day>" + rowData.totalPerDay + "</r_total_per_day>");
		xmlPrintWriter.println("<r_total_product_per_day>" + rowData.totalProductsPerDay + "</r_total_product_per_day>");
		xmlPrintWriter.println("<r_amount_customer_per_day>" + rowData.cntCustomerPerDay + "</r_amount_customer_per_day>");
		xmlPrintWriter.println("<r_total_per_customer>" + rowData.totalPerCustomer + "</r_total_per_customer>");
		if (rowData.workingHours != null) {
			xmlPrintWriter.println("<r_planed_week_working_hours>" + rowData.workingHours + "</r_planed_week_working_hours>");
		}
		xmlPrintWriter.println("</row>");
	}

	private void writeResultListToOutput(final XMLPrintWriter xmlPrintWriter, final List<RowData> resultList) throws IOException {
		System.err.println("writeResultListToOutput resultList.size() + " + resultList.size());
		for (final RowData row : resultList) {
			printDataRow(xmlPrintWriter, row);
		}
	}

	/**
	 * Zum auslesen der Businessunits je pos_cd
	 */
	private HashMap<String, BusinessunitData> handleResultBusinessunit(final ResultSet r) throws SQLException {

		// Keyed by pos_cd. When several business unit rows share a pos_cd, only the last one read
		// is kept, because put replaces the earlier entry.
		final HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<>();

		while (r.next()) {
			final String posCd = r.getString("pos_cd");
			final String key = posCd;

			final BusinessunitData resultRowData = new BusinessunitData();
			posBusinessunitData.put(key, resultRowData);

			resultRowData.posCd = posCd;
			resultRowData.companyNo = r.getInt("company_no");
			resultRowData.departmentNo = r.getInt("department_no");
			resultRowData.businessunitNo = r.getInt("businessunit_no");
		}
		return posBusinessunitData;
	}

	/**
	 * Klasse zum ReportDataHandling intern
	 */
	private class RowData {
		Integer tenantNo, companyNo, departmentNo, businessunitNo, employeeNo;
		String employeeNm;
		Double workingHours;
		String posCd;
		Integer cntDay;
		double total = 0, totalServices = 0, totalProducts = 0;
		double totalPerCustomer = 0, cntCustomerPerDay = 0, totalPerDay = 0, totalServicesPerDay = 0, totalProductsPerDay = 0;

		/**
		 * Copies the employee name, day count, planned working hours and the gross revenue totals
		 * and per-day figures from the model's employee entry.
		 */
		public void setData(final MainReports3.Employee posSalesInvData) {

			this.employeeNm = posSalesInvData.getName();
			this.cntDay = posSalesInvData.getK().getCntDay();

			this.workingHours = posSalesInvData.getPlanedWorkingHours();

			this.total = posSalesInvData.getK().getTotalGrossPrice();
			this.totalServices = posSalesInvData.getK().getTotalServicesGrossPrice();
			this.totalProducts = posSalesInvData.getK().getTotalProductsGrossPrice();

			this.totalPerCustomer = posSalesInvData.getK().getTotalGrossPricePerCustomer();
			this.cntCustomerPerDay = posSalesInvData.getK().getCustomerPerDay();
			this.totalPerDay = posSalesInvData.getK().getTotalGrossPricePerDay();
			this.totalServicesPerDay = posSalesInvData.getK().getTotalServicesGrossPricePerDay();
			this.totalProductsPerDay = posSalesInvData.getK().getTotalProductsGrossPricePerDay();
		}
	}

	/**
	 * Klasse zum ReportDataHandling intern
	 */
	private class BusinessunitData {
		Integer companyNo, departmentNo, businessunitNo;
		String posCd;
	}

	/**
	 * Selects the company, department and business unit numbers of every business unit of one
	 * tenant, with pos_cd_hint aliased as pos_cd. The aliases must match the column names read in
	 * handleResultBusinessunit.
	 */
	private String getSqlBusinessunits() {
		String sql = "		SELECT  \r\n";
		sql += " company_no company_no "; // 1
		sql += " ,department_no department_no "; // 2
		sql += " ,businessunit_no businessunit_no "; // 3
		sql += " ,pos_cd_hint pos_cd ";
		sql += " FROM businessunits ";
		sql += " WHERE tenant_no = ? ";

		return sql;
	}

}
