/*
 * Produces a salon hit list as XML with gross revenue, customer count, revenue per customer and
 * discounts for each salon. It covers a date range and then the same range moved twelve months
 * back. printXml checks the dates, opens one connection and calls getData2 once per range, putting
 * each result inside its own element. getData2 builds a SalesInvReportSaloon model, and
 * createRowData2 turns each salon into a RowData sorted by total revenue, highest first. Company,
 * department and business unit numbers come from the model's salon objects, not from a separate
 * query.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.model.SalesInvReportSaloon;

import java.io.IOException;
import java.sql.Connection;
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
import net.rl.obj.json.transaction.IResponder;

public class HitlistSalonGruppeBv implements IReportTransaction {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	boolean isPlanet;

	private Integer tenantNo;

	private String userLoginNm;

	public HitlistSalonGruppeBv() {
	}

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
		// @DATE is mandatory and must be a java.util.Date, otherwise code 14 is thrown before any
		// database work.
		final Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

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
		// Both bounds of the compare range are moved back twelve months by DateUtils.addMonths.
		final Date fromCompareDate = DateUtils.addMonths(fromDate, -12);
		final Date toCompareDate = DateUtils.addMonths(toDate, -12);

		String posCd = (String) parameters.get("@POS_CD");
		// posCd is cleared whatever the request holds, so getData2 needs @BUSINESSUNIT_FILTER and
		// throws code 14 without it.
		posCd = null;

		this.userLoginNm = "-";
		if (parameters.containsKey("@USER_LOGIN_NM")) {
			this.userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		}

		final Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");

		Connection c = null;
		try {
			// One connection serves both ranges. It is closed in the finally block, and a failure
			// on close is only printed.
			c = response.openConnection();
			this.tenantNo = response.getIntProperty("tenant-no", 1);

			xmlPrintWriter.println("<sumBuRevenueSalon>");
			getData2(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, fromDate, toDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</sumBuRevenueSalon>");

			xmlPrintWriter.println("<sumPrevYearBuRevenueSalon>");
			getData2(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, fromCompareDate, toCompareDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</sumPrevYearBuRevenueSalon>");
		} catch (final ClassNotFoundException e) {
			throw new IOException(e);
		} catch (final SQLException e) {
			throw new IOException(e);
		} catch (final NamingException e) {
			throw new IOException(e);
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

	public void getData2(final XMLPrintWriter xmlPrintWriter, final Connection connection, final Integer tenantNo, final String posCd, final String userLogin, final Date fromDt, final Date toDt, final boolean isPlanet,
			final Object cdbuFilter) throws TransactException {

		// At least one of posCd and cdbuFilter must be non-null.
		if (posCd == null && cdbuFilter == null) {
			throw new TransactException(14, "Missing posCd or cdbuFilter");
		}

		final FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);

		final SalesInvReportSaloon report = new SalesInvReportSaloon();
		// createModel is called before the try block, so any exception it throws is not rewrapped.
		// Only building and writing the rows is turned into code 14.
		final SalesInvReportSaloon.ReportModel m = report.createModel(connection, posCd, fromDt, toDt, this.userLoginNm, tenantNo, null, filterSqlObject);

		try {
			final List<RowData> resultList = createRowData2(m.getBus());

			xmlPrintWriter.println("<data>");
			writeResultListToOutput(xmlPrintWriter, resultList);
			xmlPrintWriter.println("</data>");
		} catch (final Exception e) {
			throw new TransactException(14, e);
		}

	}

	/**
	 * Creates one RowData per salon and sorts by total, descending: totals 900.0, 1500.0 and
	 * 1200.0 are written as 1500.0, 1200.0, 900.0. The sort is stable, so equal totals keep the
	 * TreeMap's key order.
	 */
	private List<RowData> createRowData2(final TreeMap<String, SalesInvReportSaloon.Saloon> posData) {

		final List<RowData> sortedResults = new ArrayList<RowData>();

		for (final String key : posData.keySet()) {
			final SalesInvReportSaloon.Saloon posCdData = posData.get(key);

			final RowData rowData = new RowData();
			rowData.setData(posCdData);
			sortedResults.add(rowData);
		}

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
				final double valueBase = o1.total;
				final double valueCompare = o2.total;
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
	 * The whole row is built with CRLF line ends and written by a single println, which adds one
	 * more line break after the closing row tag.
	 */
	private void printDataRow(final XMLPrintWriter xmlPrintWriter, final RowData rowData) throws IOException {

		final StringBuffer sb = new StringBuffer();
		sb.append("<row>\r\n");
		sb.append("<r_pos_cd>" + rowData.posCd + "</r_pos_cd>\r\n");
		sb.append("<r_company_no>" + rowData.companyNo + "</r_company_no>\r\n");
		sb.append("<r_department_no>" + rowData.departmentNo + "</r_department_no>\r\n");
		sb.append("<r_businessunit_no>" + rowData.businessunitNo + "</r_businessunit_no>\r\n");
		sb.append("<r_total>" + rowData.total + "</r_total>\r\n");
		sb.append("<r_amount_customer>" + rowData.cntCustomer + "</r_amount_customer>\r\n");
		sb.append("<r_total_per_customer>" + rowData.totalPerCustomer + "</r_total_per_customer>\r\n");
		sb.append("<r_rebate>" + rowData.r_rebate + "</r_rebate>\r\n");
		sb.append("</row>\r\n");

		xmlPrintWriter.println(sb.toString());
	}

	private void writeResultListToOutput(final XMLPrintWriter xmlPrintWriter, final List<RowData> resultList) throws IOException {

		for (final RowData row : resultList) {
			printDataRow(xmlPrintWriter, row);
		}
	}

	/**
	 * Klasse zum ReportDataHandling intern
	 */
	private class RowData {
		Integer companyNo, departmentNo, businessunitNo;
		String posCd;
		double total = 0;
		int cntCustomer = 0;
		double r_rebate = 0;
		double totalPerCustomer = 0;

		public void setData(final SalesInvReportSaloon.Saloon saloon) {
			this.companyNo = saloon.getCompanyNo();
			this.departmentNo = saloon.getDepartmentNo();
			this.businessunitNo = saloon.getBusinessunitNo();
			this.posCd = saloon.getPosCd();
			this.total = saloon.getK().getTotalGrossPrice();
			// r_rebate is the sum of discount and rebate: 5.0 and 2.5 give 7.5.
			this.r_rebate = saloon.getDiscount() + saloon.getRebate();
			this.cntCustomer = saloon.getK().getCntCustomer();
			this.totalPerCustomer = saloon.getK().getTotalGrossPricePerCustomer();
		}
	}

}
