/*
 * Builds an XML period-comparison report of sales figures per point of sale. printXml checks the
 * request parameters and opens one connection. It then calls getData twice, once for the main
 * period and once for the comparison period. For each period, getData builds a MainReports3 model
 * and matches each of its saloon entries to business-unit numbers read from the businessunits
 * table. createRowData2 turns each entry, plus an optional overall row, into a RowData, and
 * getData prints the rows in tables of up to four.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

public class PeriodenVergleichSalonKompakt
implements IReportTransaction {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public final static int VIEW_MODE_SALON = 1;
	public final static int VIEW_MODE_saloon= 2;

	/**
	 * These fields are overwritten on every printXml call and then read by getData, so they always
	 * hold the values of the latest request.
	 */
	boolean isPlanet;
	private String employeeMode;
	private Integer tenantNo;
	private String userLoginNm;
	private boolean saloonView;

	/**
	 * Produces no output: the report is written only through printXml.
	 */
	public String createXml(final IResponder response, final java.util.LinkedHashMap <String, Object> parameters) throws TransactException {

        return null;
	}

	public void printXml(
			final IResponder response, final XMLPrintWriter xmlPrintWriter, java.util.LinkedHashMap <String, Object> parameters)
			throws TransactException, IOException {

		Date fromDate = null;
		Date toDate = null;

		Date fromDateCompare = null;
		Date toDateCompare = null;

		String posCd = (String)parameters.get("@POS_CD");
		Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");

		// A missing is-planet property counts as false.
		isPlanet = response.getProperty("is-planet", new Boolean(false))
				.booleanValue();
		userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		tenantNo = response.getIntProperty("tenant-no", 1);

		saloonView = false;

		// @DATE is mandatory and must be a java.util.Date; every other date is derived from it or
		// read separately.
		if (parameters.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}
		if (!(parameters.get("@DATE") instanceof java.util.Date)) {
			throw new TransactException(14, "DATE not of Type Date");
		}
		// toDate is set from fromDate while fromDate is still null, and it is reassigned below,
		// from @TODATE or, when that is missing, from the start date.
		if (parameters.get("@TODATE") == null) {
			toDate = fromDate;
		} else {

			if (!(parameters.get("@TODATE") instanceof java.util.Date)) {
				throw new TransactException(14, "TODATE not of Type Date");
			}
		}

		// With no @TODATE the range collapses to one day: @DATE 2024-03-05 14:30 gives fromDate
		// and toDate both 2024-03-05 00:00.
		fromDate = DateUtils.stripTime((java.util.Date) parameters.get("@DATE"));
		toDate = parameters.get("@TODATE") == null ? fromDate : DateUtils.stripTime((java.util.Date) parameters.get("@TODATE"));


		// The comparison dates are cast without the type checks applied to @DATE and @TODATE, so a
		// value of another type fails here with a ClassCastException.
		fromDateCompare = DateUtils.stripTime((java.util.Date) parameters.get("@DATE_COMPARE"));
		toDateCompare = DateUtils.stripTime((java.util.Date) parameters.get("@TODATE_COMPARE"));


		if (parameters.containsKey("@EMPLOYEE_MODE")) {

			this.employeeMode = (String)parameters.get("@EMPLOYEE_MODE");

			// Outside planet mode the login name is cleared before the model is built, so the
			// report is not narrowed to one user.
			if (!isPlanet) {
				userLoginNm = null;
			}
			Connection conn = null;
			try {
				// Both periods reuse this connection, which is closed in the finally block whether
				// or not getData succeeds.
				conn = response.openConnection();

				xmlPrintWriter.println("<period>");
				this.getData(xmlPrintWriter, conn, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDate, toDate, this.isPlanet, cdbuFilter);
				xmlPrintWriter.println("</period>");

				xmlPrintWriter.println("<comparePeriod>");
				this.getData(xmlPrintWriter, conn, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDateCompare, toDateCompare, this.isPlanet, cdbuFilter);
				xmlPrintWriter.println("</comparePeriod>");

			} catch (ClassNotFoundException e) {
				throw new TransactException(14, e);
			} catch (SQLException e) {
				throw new TransactException(14, e);
			} catch (NamingException e) {
				throw new TransactException(14, e);
			} finally {
				// A failure while closing is only printed, so it never replaces an exception
				// already in flight.
				if (conn != null) { 
					try {
						conn.close();
					} catch (SQLException e) {						
						e.printStackTrace();
					}
				}
			}
		} else {			
			throw new TransactException(14, "no EMPLOYEE_MODE");
		}
	}

	/**
	 * Binds the tenant number to the single placeholder of getSqlBusinessunits; qp advances so
	 * further parameters can be bound in placeholder order.
	 */
	private void setPreparedStatementParamsBusinessunits(
			PreparedStatement ps,
			final Integer tenantNo
	) throws SQLException {
		int qp = 1;
		ps.setInt(qp++, tenantNo);
	}


	/**
	 * Writes one data element for a date range: the MainReports3 model supplies the per-saloon and
	 * overall figures, the businessunits query supplies unit numbers, and the rows are printed in
	 * groups of four inside table elements.
	 */
	public void getData(final XMLPrintWriter xmlPrintWriter, Connection connection, final Integer tenantNo, final String posCd, final String userLogin,
			final String employeeMode, final Date fromDt, final Date toDt, final boolean isPlanet, final Object cdbuFilter)
			throws TransactException {

		// The business-unit filter is turned into SQL for the table alias h and handed to the
		// model.
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);

		MainReports3 report = new MainReports3();
		MainReports3.ReportModel model = report.createModel(
				connection,
				posCd,
				fromDt,
				toDt,
				userLoginNm,
				tenantNo,
				null,
				employeeMode,
				filterSqlObject,
				null,
				null);

		PreparedStatement ps = null;
		ResultSet resultSet = null;

		try {

            // Business units are loaded for the whole tenant, so the map can hold units with no
            // figures in this period; only keys present in the model produce rows.
            String sql = getSqlBusinessunits();
            ps = connection.prepareStatement(sql);
            setPreparedStatementParamsBusinessunits(ps, tenantNo);
            resultSet = ps.executeQuery();

            HashMap<String,BusinessunitData> posBusinessunitDataData = handleResultBusinessunit( resultSet);

            // The result set and statement are closed as soon as the map is built, before output
            // starts; the finally block closes them again on every path.
            SqlUtils.close(resultSet);
            SqlUtils.close(ps);


            // Rows come back in saloon-key order, with the overall row, if any, last.
            Vector<RowData> resultList = createRowData2(model.getK(), model.getBus(), posBusinessunitDataData);

            xmlPrintWriter.println("<data>");

           // cnt counts rows in the open table and is reset when that table closes; sizecnt counts
           // all rows so the last one can be found.
           Iterator<RowData> iter = resultList.iterator();
            int cnt = 0;
            int sizecnt = 0;
            while (iter.hasNext()) {
                RowData row = iter.next();
                cnt ++;
                sizecnt ++;
                // A table opens on the first row and again on the first row after each reset. With
                // 6 rows this gives one table of 4 rows and one of 2; with no rows, the data
                // element stays empty.
                if (cnt == 1 ){
                    xmlPrintWriter.println("<table>");
                }

                PeriodenVergleichSalonKompakt.this.printDataRow(xmlPrintWriter, row);

                // close a table after every four rows and after the last row
                if (cnt == 4 || sizecnt == resultList.size()){
                    xmlPrintWriter.println("</table>");
                    cnt = 0;
                }
            }
           xmlPrintWriter.println("</data>");

        } catch (Exception e){
            throw new TransactException(14, e);
        } finally {
            SqlUtils.close(resultSet);
            SqlUtils.close(ps);
        }
	}



    /**
     * Copies each saloon's figures into a RowData, adds unit numbers from the business-unit map,
     * and appends one row for the overall figures.
     */
    private Vector<RowData> createRowData2(
            SalesInvFigures figuresOverAllBus,
            TreeMap<String, MainReports3.Saloon> bus,
            HashMap<String, BusinessunitData> posBusinessunitDataData
    ){

        Vector<RowData> sortedResults = new Vector<RowData>();

        // bus is a TreeMap, so rows follow the ascending natural order of the saloon keys.
        Iterator<String> i = bus.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            MainReports3.Saloon saloon = bus.get(key);
            // The lookup uses the same key as the saloon map, matched against pos_cd_hint from
            // businessunits. If a key has no matching business unit, buData is null and the row
            // is written with empty unit numbers and the key as its pos code.
            BusinessunitData buData = posBusinessunitDataData.get(key);

            // The planned week working hours argument is null in both calls, so that element is
            // always written empty.
            RowData rowData = new RowData(
                    buData != null ? buData.companyNo : null,
                    buData != null ? buData.departmentNo : null,
                    buData != null ? buData.businessunitNo : null,
                    saloon.getK().getCntCustomer(),
                    saloon.getK().getCntCG1(),
                    saloon.getK().getCntCG2(),
                    saloon.getK().getCntCG3(),
                    saloon.getK().getTotalCG1ServicesGrossPrice(),
                    saloon.getK().getTotalCG2ServicesGrossPrice(),
                    saloon.getK().getTotalCG3ServicesGrossPrice(),

                    saloon.getK().getTotalCG1ProductsGrossPrice(),
                    saloon.getK().getTotalCG2ProductsGrossPrice(),
                    saloon.getK().getTotalCG3ProductsGrossPrice(),

                    saloon.getK().getTotalCG1GrossPrice(),
                    saloon.getK().getTotalCG2GrossPrice(),
                    saloon.getK().getTotalCG3GrossPrice(),

                    saloon.getK().getTotalGrossPrice(),
                    saloon.getK().getTotalServicesGrossPrice(),
                    saloon.getK().getTotalProductsGrossPrice(),

                    saloon.getK().getTotalGrossPricePerDay(),
                    saloon.getK().getTotalServicesGrossPricePerDay(),
                    saloon.getK().getTotalProductsGrossPricePerDay(),

                    saloon.getK().getCustomerPerDay(),

                    saloon.getK().getTotalGrossPricePerCustomer(),
                    saloon.getK().getServicePerCustomer(),
                    saloon.getK().getTotalProductsGrossPricePerCustomer(),

                    saloon.getK().getCntDay(),
                    null,

                    saloon.getK().getCntCustomerProducts(),
                    saloon.getK().getCntCustomerServices(),

                    buData != null ? buData.posCd : key
            );


            sortedResults.add(rowData);
        }

        if (figuresOverAllBus!=null){
            // The overall row has no company, department or business unit number and uses the pos
            // code "-100", which keeps it apart from the saloon rows; it is skipped when the model
            // has no overall figures.
            RowData rowData = new RowData(
                    null,  // company no
                    null,
                    null,
                    figuresOverAllBus.getCntCustomer(),
                    figuresOverAllBus.getCntCG1(),
                    figuresOverAllBus.getCntCG2(),
                    figuresOverAllBus.getCntCG3(),
                    figuresOverAllBus.getTotalCG1ServicesGrossPrice(),
                    figuresOverAllBus.getTotalCG2ServicesGrossPrice(),
                    figuresOverAllBus.getTotalCG3ServicesGrossPrice(),

                    figuresOverAllBus.getTotalCG1ProductsGrossPrice(),
                    figuresOverAllBus.getTotalCG2ProductsGrossPrice(),
                    figuresOverAllBus.getTotalCG3ProductsGrossPrice(),

                    figuresOverAllBus.getTotalCG1GrossPrice(),
                    figuresOverAllBus.getTotalCG2GrossPrice(),
                    figuresOverAllBus.getTotalCG3GrossPrice(),

                    figuresOverAllBus.getTotalGrossPrice(),
                    figuresOverAllBus.getTotalServicesGrossPrice(),
                    figuresOverAllBus.getTotalProductsGrossPrice(),

                    figuresOverAllBus.getTotalGrossPricePerDay(),
                    figuresOverAllBus.getTotalServicesGrossPricePerDay(),
                    figuresOverAllBus.getTotalProductsGrossPricePerDay(),

                    figuresOverAllBus.getCustomerPerDay(),

                    figuresOverAllBus.getTotalGrossPricePerCustomer(),
                    figuresOverAllBus.getServicePerCustomer(),
                    figuresOverAllBus.getTotalProductsGrossPricePerCustomer(),

                    figuresOverAllBus.getCntDay(),
                    null,

                    figuresOverAllBus.getCntCustomerProducts(),
                    figuresOverAllBus.getCntCustomerServices(),

                    "-100"

            );
            sortedResults.add(rowData);
        }

        return sortedResults;

    }


	/**
	 * Unit numbers and pos code from one row of the businessunits query, keyed in the map by that
	 * pos code.
	 */
	private class BusinessunitData {
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		String posCd;
	}

	/**
	 * Maps each pos code to its unit numbers. When two rows share a pos code, the later row
	 * replaces the earlier one.
	 */
	private HashMap<String,BusinessunitData> handleResultBusinessunit(ResultSet resultSet) throws SQLException {
		HashMap<String,BusinessunitData> posBusinessunitData = new HashMap<String,BusinessunitData>();
		while (resultSet.next()) {
			String posCd = resultSet.getString("pos_cd");
			String key = posCd;
			BusinessunitData resultRowData = new BusinessunitData();
			// The object goes into the map before its fields are set; this works because the map
			// holds the same reference.
			posBusinessunitData.put(key, resultRowData);
			resultRowData.posCd = posCd;
			// getInt returns 0 for SQL NULL, so a unit with no number is reported as 0 rather than
			// left empty.
			resultRowData.companyNo= resultSet.getInt("company_no");
			resultRowData.departmentNo = resultSet.getInt("department_no");
			resultRowData.businessunitNo = resultSet.getInt("businessunit_no");
		}

		return posBusinessunitData;
	}

	/**
	 * Selects the unit numbers for one tenant; the result is not filtered by the business-unit
	 * filter used for the figures.
	 */
	private String getSqlBusinessunits() {
		String sql = "\t\tSELECT " + " \r\n";
		sql += " company_no company_no " ;
		sql += " ,department_no department_no " ;
		sql += " ,businessunit_no businessunit_no " ;
		// pos_cd_hint is renamed to pos_cd because handleResultBusinessunit reads the column by
		// that name.
		sql += " ,pos_cd_hint pos_cd " ;
		sql += " FROM businessunits " ;

		sql += " WHERE tenant_no = ? " ;
		return sql;
	}

	/**
	 * Wraps the element list from RowData.toXml in a single row element.
	 */
	private void printDataRow(
			final XMLPrintWriter xmlPrintWriter, RowData rowData
	) throws IOException {
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println(rowData.toXml());
		xmlPrintWriter.println("</row>");
	}

	/**
	 * Prints the rows of a sorted set in reverse order, each as a row element, without the table
	 * grouping that getData applies.
	 */
	private void writeResultListToOutput(
			final XMLPrintWriter xmlPrintWriter, TreeSet<RowData> resultList
	) throws IOException {

		for (Iterator<RowData> iterator = resultList.descendingSet().iterator(); iterator.hasNext();) {
			RowData row = iterator.next();
			PeriodenVergleichSalonKompakt.this.printDataRow(xmlPrintWriter, row);
		}
	}


	/**
	 * Holds one output row; the field names themselves become the XML element names, so renaming
	 * or reordering a field changes the report output.
	 */
	private class RowData {

		/**
		 * The last two int parameters take the product-customer count first and then the
		 * service-customer count; the body stores them in the reverse field order.
		 */
		public RowData (

				Integer r_company_no,
				Integer r_department_no,
				Integer r_businessunit_no,
				Integer r_amount_customer,
				Integer r_amount_group1,
				Integer r_amount_group2,
				Integer r_amount_group3,
				Double r_total_g1_services,
				Double r_total_g2_services,
				Double r_total_g3_services,

				Double r_total_g1_products,
				Double r_total_g2_products,
				Double r_total_g3_products,

				Double r_total_g1,
				Double r_total_g2,
				Double r_total_g3,

				Double r_total,
				Double r_total_services,
				Double r_total_products,

				Double r_total_per_day,
				Double r_total_services_per_day,
				Double r_total_product_per_day,

				Double r_amount_customer_per_day,
				Double r_total_per_customer,
				Double r_total_services_per_customer,
				Double r_total_product_per_customer,
				Integer r_cnt_dt,

				Double r_planed_week_working_hours,

				int cntProductCustomer, int cntServiceCustomer ,
				String r_pos_cd
		){

			this.r_company_no = r_company_no;
			this.r_department_no = r_department_no ;
			this.r_businessunit_no = r_businessunit_no;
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

			this.r_total_g1 =r_total_g1 ;
			this.r_total_g2 =r_total_g2 ;
			this.r_total_g3 =r_total_g3 ;

			this.r_total =r_total ;
			this.r_total_services =r_total_services ;
			this.r_total_products =r_total_products ;

			this.r_total_per_day =r_total_per_day ;
			this.r_total_services_per_day =r_total_services_per_day ;
			this.r_total_product_per_day =r_total_product_per_day ;

			this.r_amount_customer_per_day =r_amount_customer_per_day ;
			this.r_total_per_customer =r_total_per_customer ;
			this.r_total_services_per_customer =r_total_services_per_customer ;
			this.r_total_product_per_customer =r_total_product_per_customer ;
			this.r_cnt_dt =r_cnt_dt ;
			this.r_planed_week_working_hours =r_planed_week_working_hours;
			// The service count is assigned before the product count, but the fields are declared
			// product after service, so toXml writes them in declaration order.
			this.r_amount_customer_service =cntServiceCustomer;
			this.r_amount_customer_product =cntProductCustomer;
			this.r_pos_cd =r_pos_cd;
		}

		/**
		 * Null values are written as empty elements, and numbers use their Java toString form, for
		 * example 12.5 for a Double.
		 */
		Integer r_company_no;
		Integer r_department_no ;
		Integer r_businessunit_no;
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

		Double r_total_g1 ;
		Double r_total_g2 ;
		Double r_total_g3 ;

		Double r_total ;
		Double r_total_services ;
		Double r_total_products ;

		Double r_total_per_day ;
		Double r_total_services_per_day ;
		Double r_total_product_per_day ;

		Double r_amount_customer_per_day ;
		Double r_total_per_customer ;
		Double r_total_services_per_customer ;
		Double r_total_product_per_customer ;

		Integer r_cnt_dt;
		Double r_planed_week_working_hours ;
		Integer r_amount_customer_service ;
		Integer r_amount_customer_product ;


		String r_pos_cd;

		
		// writes each declared field as an element named after the field
		public String toXml() {			
			StringBuilder result = new StringBuilder();
			// Only fields declared in RowData itself are listed; none are inherited.
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				// Skips the reference to the enclosing report instance that an inner class
				// carries, so it does not appear as an element.
				if (!(field.getName().equals("this$0"))) {
					try {
						result.append("<" + field.getName() + ">");
						// Null fields produce an empty element such as
						// <r_company_no></r_company_no>, so every row has the same set of tags.
						if (field.get(this) != null){
							result.append(field.get(this));
						} 
						result.append("</" + field.getName() + ">");
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				} 
			}
			return result.toString();
		}
	}
}
