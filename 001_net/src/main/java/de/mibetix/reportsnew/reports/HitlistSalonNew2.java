/*
 * Builds a salon ranking report as XML for a requested date range and for the same range twelve
 * months earlier. printXml checks the parameters, opens one connection and calls getData2 once per
 * period, wrapping the output in a period or compareperiod element. getData2 gets per-salon and
 * per-employee figures from a MainReports3 model and joins each salon to the company and
 * department numbers in the businessunits table. It then writes one ranked data row per salon,
 * followed by the model's salon summaries. A row sums its employees' figures, divides the per-day
 * and per-customer sums by the salon's employee count, and rows are sorted by revenue per day per
 * employee, highest first.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.ReportUtils;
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
import net.ixvavel.tools.DoubleUtils;

public class HitlistSalonNew2  implements IReportTransaction {
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	
	
	public static final int VIEW_MODE_SALON = 1;
	public static final int VIEW_MODE_EMPLOYEE = 2;
	
	/**
	 * printXml sets these fields on every call. getData2 reads userLoginNm from the field, not
	 * from its userLogin argument.
	 */
	boolean isPlanet;
	private String employeeMode;
	private Integer tenantNo;
	private String userLoginNm;

	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
			throws TransactException, IOException {

		// hole mir mal die Flags
		isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();

		// DATE is required and must be a Date; its time part is stripped. TODATE is optional and
		// defaults to DATE, which gives a single-day report.
		Object dfil = parameters.get("@DATE");
		if (dfil == null) throw new TransactException(14, "no DATE");
		if ( ( dfil instanceof Date) == false) throw new TransactException(14, "DATE not of Type Date");
		Date fromDate = net.taldatec.util.DateUtils.stripTime((Date)  dfil);
		Date toDate = null;
		dfil = parameters.get("@TODATE");
		if (dfil == null) {
			toDate = fromDate;
		} else {
			if ( ( dfil instanceof Date) == false) throw new TransactException(14, "TODATE not of Type Date");
			toDate = net.taldatec.util.DateUtils.stripTime((Date)  dfil);
		}
		
		 // The compare period is the same range shifted back twelve months, so a March range is
		 // compared with the previous year's March.
		 Date fromCompareDate= DateUtils.addMonths(fromDate, -12);
		 Date toCompareDate= DateUtils.addMonths(toDate, -12);
		
		
		
		String posCd = (String) parameters.get("@POS_CD");
		posCd= null;
		
		
		// A present key whose value is null is treated like a missing key, and both cases abort
		// the report.
		if (parameters.containsKey("@EMPLOYEE_MODE") ) {
			employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
		} else {
			employeeMode = null;
		}
		if ( employeeMode == null) throw new TransactException(14, "no employeeMode");
		

		// "-" is the login name used when the caller sends none.
		userLoginNm = "-";
		if (parameters.containsKey("@USER_LOGIN_NM") ) {
			userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
		}
		
		// The filter is passed on unchanged; after posCd is cleared above, getData2 requires this
		// filter or it throws.
		Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");
		
		
		
		Connection c = null;

		try {
			c = response.openConnection();
			// The tenant number falls back to 1 when the response has no tenant-no property.
			tenantNo = response.getIntProperty("tenant-no", 1);
			
			// Both periods share one connection and write to the same writer in order, the current
			// period first and then the compare period.
			xmlPrintWriter.println("<period>");
			getData2(xmlPrintWriter, c, tenantNo, posCd, userLoginNm, employeeMode, fromDate, toDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</period>");
			
			xmlPrintWriter.println("<compareperiod>");
			getData2(xmlPrintWriter, c, tenantNo, posCd, userLoginNm, employeeMode, fromCompareDate, toCompareDate, isPlanet, cdbuFilter);
			xmlPrintWriter.println("</compareperiod>");

		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			// A close failure is only printed, so it cannot replace an exception already thrown
			// from the try block.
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
	 * Writes one data element and one sumdata element for the given range. It is called once per
	 * period, so the businessunits query runs twice for each report.
	 */
	public void getData2(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, 
			String posCd, String userLogin, String employeeMode, Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter) throws TransactException {


		// With both a null posCd and a null filter there is nothing to select by, so the call
		// fails before any query runs.
		if (posCd == null && cdbuFilter == null) {
			throw new TransactException(14, "Missing posCd or cdbuFilter");
		} 
		
		// "h" is the table alias that the generated filter SQL uses.
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);
		
		
		
		MainReports3 report = new MainReports3 ();
		// The model supplies getEmps (salon key to employee number to Employee) and getBus (salon
		// key to Saloon). The code below uses both maps.
		MainReports3.ReportModel m = report.createModel(c, posCd, fromDt, toDt, this.userLoginNm,  tenantNo, null, employeeMode, filterSqlObject, null, null);
	
	
		
		 PreparedStatement ps = null;
		 ResultSet r = null;
		 try {
			 String sql = getSqlBusinessunits();
			 ps = c.prepareStatement(sql);
			 setPreparedStatementParamsBusinessunits(ps, tenantNo);
			 r = ps.executeQuery();
			 // The result set and statement are closed here, and again in finally. Closing them
			 // here releases them before the XML is written.
			 HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit(r);
			 SqlUtils.close(r);
			 SqlUtils.close(ps);
			 
			 
			List<RowData> resultList = createRowData2(m.getEmps(), m.getBus(), posBusinessunitDataData);
			
			xmlPrintWriter.println("<data>");
				writeResultListToOutput(xmlPrintWriter, resultList);
			xmlPrintWriter.println("</data>");		

			
			xmlPrintWriter.println("<sumdata>");
			// A TreeMap argument selects the Saloon overload of writeResultListToOutput, which
			// writes posCdSiData summaries instead of data rows.
			writeResultListToOutput(xmlPrintWriter, m.getBus());
			xmlPrintWriter.println("</sumdata>");
	
			
		 } catch (Exception e) {
			 e.printStackTrace();
			 throw new TransactException(14, e);
		 } finally {
			 SqlUtils.close(r);
			 SqlUtils.close(ps);
		 }
		
		
		
	}
	 

	

	/**
	 * Groups employees by salon key into a LinkedHashMap. This keeps the TreeMap's key order until
	 * the final sort and makes sure each salon gets exactly one RowData.
	 */
	private List<RowData> createRowData2(TreeMap<String, TreeMap<Integer, MainReports3.Employee>> posEmployeeSalesInvsData, TreeMap<String, MainReports3.Saloon> posData,
			HashMap<String, BusinessunitData> posBusinessunitDataData) {
		
		
		LinkedHashMap<String , RowData> resultList = new LinkedHashMap<String , RowData>();

		RowData rowData = null;
		for (String poskey : posEmployeeSalesInvsData.keySet()) {
			TreeMap<Integer, MainReports3.Employee> posSalesInvData = posEmployeeSalesInvsData.get(poskey);
			System.err.println("poskey "+poskey);
			for (Integer emplKey : posSalesInvData.keySet()) {
				System.err.println("poskey "+poskey+" emplKey "+emplKey);
				MainReports3.Employee e = posSalesInvData.get(emplKey);
				// The first employee of a salon creates its row, and each later employee is added
				// into that same row.
				rowData = resultList.get(poskey);
				if (rowData == null) {
					rowData = new RowData(); 
					rowData.posCd = poskey;
					resultList.put(poskey, rowData);
				}
				rowData.addData(e);
			}
		}
		
		// Only salons that have at least one employee in the model get a row, even if they appear
		// in posData.
		List<RowData> sortedResults = new ArrayList<RowData>();
		for (String key : resultList.keySet()) {
			rowData = resultList.get(key);
			String posKey = rowData.posCd;
			int employeeCnt = 0;
			MainReports3.Saloon posCdData = posData.get(posKey);
			// The divisor comes from the salon's WF employee count, not from how many employees
			// were added to the row. A null count becomes 0.
			Integer empCnt = posCdData.getCountEmplyoeesWF();
			if (empCnt != null) {
				employeeCnt = empCnt;
			}
			
			rowData.cntEmployees = employeeCnt;
			// A salon with no businessunits entry keeps null company and department numbers, and
			// these print as the text null.
			BusinessunitData buData = posBusinessunitDataData.get(rowData.posCd);
			if (buData != null) {
				rowData.companyNo = buData.companyNo;
				rowData.departmentNo = buData.departmentNo;
			}
			rowData.createCombinedValues();
			sortedResults.add(rowData);
		}
		
		 // Descending by totalPerDayPerMa: a row with 120.5 comes before one with 98.0. Equal
		 // values return 0, and the stable sort then keeps their salon-key order.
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

			double valueBase = o1.totalPerDayPerMa;
			double valueCompare = o2.totalPerDayPerMa;
			if (valueBase > valueCompare) {
		      return -1;
		    } else  if (valueBase < valueCompare) {
			      return 1;
		    } else {
		      return 0;
			}
			}});
		
		return sortedResults;
	}

	
	
	
	
	
	

	/**
	 * The query has a single placeholder, the tenant number.
	 */
	private void setPreparedStatementParamsBusinessunits(
			PreparedStatement ps, Integer tenantNo) throws SQLException {
		int qp = 1;
		ps.setInt(qp++, tenantNo);
	}

	/**
	 * One posCdSiData block is written per salon, in the TreeMap's key order.
	 */
	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, TreeMap<String, MainReports3.Saloon> posCdData) throws IOException {
		for (String key : posCdData.keySet()) {
			MainReports3.Saloon p = posCdData.get(key);
			this.printSumDataRow(xmlPrintWriter, p, key);
		}
	}

	
	
	/**
	 * Writes one row element with the raw sums, the per-employee averages and the divisor used for
	 * them.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println("<pos_cd>" + rowData.posCd + "</pos_cd>");
		xmlPrintWriter.println("<company_no>" + rowData.companyNo + "</company_no>");
		xmlPrintWriter.println("<department_no>" + rowData.departmentNo + "</department_no>");
		xmlPrintWriter.println("<r_total>" + rowData.total + "</r_total>");
		xmlPrintWriter.println("<total_services>" + rowData.totalServices + "</total_services>");
		xmlPrintWriter.println("<r_total_products>" + rowData.totalProducts + "</r_total_products>");
		xmlPrintWriter.println("<r_total_g1_services>" + rowData.totalG1Services + "</r_total_g1_services>");
		xmlPrintWriter.println("<r_total_g2_services>" + rowData.totalG2Services + "</r_total_g2_services>");
		xmlPrintWriter.println("<r_total_g3_services>" + rowData.totalG3Services + "</r_total_g3_services>");
		
		xmlPrintWriter.println("<total_per_customer_per_ma>" + rowData.totalPerCustomerPerMa + "</total_per_customer_per_ma>");
		xmlPrintWriter.println("<cnt_customer_per_day_per_ma>" + rowData.cntCustomerPerDayPerMa + "</cnt_customer_per_day_per_ma>");
		xmlPrintWriter.println("<total_per_day_per_ma>" + rowData.totalPerDayPerMa + "</total_per_day_per_ma>");
		xmlPrintWriter.println("<total_services_per_day_per_ma>" + rowData.totalServicesPerDayPerMa + "</total_services_per_day_per_ma>");
		xmlPrintWriter.println("<total_products_per_day_per_ma>" + rowData.totalProductsPerDayPerMa + "</total_products_per_day_per_ma>");
	
		xmlPrintWriter.println("<cnt_employees>" + rowData.cntEmployees + "</cnt_employees>");
		xmlPrintWriter.println("</row>");
	} 	

	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, List<RowData> resultList) throws IOException {
		System.err.println("writeResultListToOutput resultList.size() + "+resultList.size());
		for (RowData row : resultList) {
			printDataRow(xmlPrintWriter, row);			
		}
	}

	/**
	 * The element is built in a buffer and then written once. The Saloon's getK().toXml() supplies
	 * the detailed figures after the two employee counts.
	 */
	private void printSumDataRow(XMLPrintWriter xmlPrintWriter,  MainReports3.Saloon rowData, String posCd) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		sb.append( "<posCdSiData>");
		ReportUtils.addTag(sb, "posCd", posCd);		
		ReportUtils.addTag(sb, "cntEmployees", Integer.valueOf(rowData.getCountEmployees()));		
		ReportUtils.addTag(sb, "cntEmployeesWF", Integer.valueOf(rowData.getCountEmplyoeesWF()));		
		sb.append( rowData.getK().toXml());
		sb.append( "</posCdSiData>");
		System.err.println(sb.toString());
		xmlPrintWriter.println(sb.toString());	
	}

	/**
	 * Keys are the pos codes. If two business units share a pos code, the later result row
	 * overwrites the earlier one.
	 */
	private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException {
		HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();
		
		while (r.next()) {
			String posCd = r.getString("pos_cd");
			String key = posCd; 
			BusinessunitData resultRowData = new BusinessunitData();
			posBusinessunitData.put(key, resultRowData);
			resultRowData.posCd = posCd;
			resultRowData.companyNo = r.getInt("company_no");
			resultRowData.departmentNo = r.getInt("department_no");
			resultRowData.businessunitNo = r.getInt("businessunit_no");
		}
		return posBusinessunitData;
	}

	
	/**
	 * One salon's aggregate. The first block holds gross sums, the middle block holds per-employee
	 * values summed over employees, and the last block holds those sums divided by cntEmployees.
	 */
	private class RowData {
		Integer tenantNo;
		Integer companyNo;
		Integer departmentNo;
		String posCd;
		double total = 0;
		double totalServices = 0;
		double totalProducts = 0;
		double totalG1Services = 0;
		double totalG2Services = 0;
		double totalG3Services = 0;
		
		int cntEmployees;
		double totalPerCustomer = 0;
		double cntCustomerPerDay = 0;
		double totalPerDay = 0;
		double totalServicesPerDay = 0;
		double totalProductsPerDay = 0;
		
		double totalPerCustomerPerMa = 0;
		double cntCustomerPerDayPerMa = 0;
		double totalPerDayPerMa = 0;
		double totalServicesPerDayPerMa = 0;
		double totalProductsPerDayPerMa = 0;
		
		/**
		 * Example: two employees with per-day totals of 300 and 500 and a count of 2 give
		 * totalPerDayPerMa = divide(800, 2, 100L). With a count of 0 the per-employee fields stay
		 * 0, and the row sorts among the zero values.
		 */
		public void createCombinedValues() {
			if (cntEmployees > 0) {
				double cntEmployeesAsDouble = Double.valueOf(cntEmployees); 
				cntCustomerPerDayPerMa= DoubleUtils.divide(cntCustomerPerDay, cntEmployeesAsDouble, 100L);
				totalPerCustomerPerMa= DoubleUtils.divide(totalPerCustomer, cntEmployeesAsDouble, 100L);
				totalPerDayPerMa= DoubleUtils.divide(totalPerDay, cntEmployeesAsDouble, 100L);
				totalServicesPerDayPerMa= DoubleUtils.divide(totalServicesPerDay, cntEmployeesAsDouble, 100L);
				totalProductsPerDayPerMa= DoubleUtils.divide(totalProductsPerDay, cntEmployeesAsDouble, 100L);
			}
		}

			/**
			 * Adds one employee's figures from getK() into the salon totals. Per-day and
			 * per-customer values are added here as well and averaged later in
			 * createCombinedValues.
			 */
			public void addData(MainReports3.Employee posSalesInvData) {
				this.total+= posSalesInvData.getK().getTotalGrossPrice();
				this.totalServices += posSalesInvData.getK().getTotalServicesGrossPrice();
				this.totalProducts+= posSalesInvData.getK().getTotalProductsGrossPrice();
				this.totalG1Services+= posSalesInvData.getK().getTotalCG1ServicesGrossPrice();
				this.totalG2Services+= posSalesInvData.getK().getTotalCG2ServicesGrossPrice();
				this.totalG3Services+= posSalesInvData.getK().getTotalCG3ServicesGrossPrice();
				
				this.totalPerCustomer+=posSalesInvData.getK().getTotalGrossPriceWFPerCustomer();
				this.cntCustomerPerDay+=posSalesInvData.getK().getCustomerWFPerDay();
				this.totalPerDay+=posSalesInvData.getK().getTotalGrossPriceWFPerDay();
				this.totalServicesPerDay += posSalesInvData.getK().getTotalServiceGrossPriceWFPerDay();
				this.totalProductsPerDay+=posSalesInvData.getK().getTotalProductGrossPriceWFPerDay();
			}
					
	}
	
	private class PosEmployeeSalesInvsData {
		String key;
		Integer employeeNo;
		String posCd;
		int cntCustomer = 0;
		double total = 0;
		double totalServices = 0;
		double totalProducts = 0;
		double totalG1Services = 0;
		double totalG2Services = 0;
		double totalG3Services = 0;
		int cntDays = 0;
		double totalPerCustomer = 0;
		double cntCustomerPerDay = 0;
		double totalPerDay = 0;
		double totalServicesPerDay = 0;
		double totalProductsPerDay = 0;
	}
	
	/**
	 * One businessunits row, looked up by pos code to fill in a salon's company and department
	 * numbers.
	 */
	private class BusinessunitData {
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		String posCd;
	}

	/**
	 * pos_cd_hint is given the alias pos_cd because handleResultBusinessunit reads the column by
	 * that name.
	 */
	private String getSqlBusinessunits() {
		String sql = "\t\tSELECT  \r\n";
		sql = sql + " company_no company_no ";
		sql = sql + " ,department_no department_no ";
		sql = sql + " ,businessunit_no businessunit_no ";
		sql = sql + " ,pos_cd_hint pos_cd ";
		sql = sql + " FROM businessunits ";
		sql = sql + " WHERE tenant_no = ? ";
		return sql ;
	}


}
