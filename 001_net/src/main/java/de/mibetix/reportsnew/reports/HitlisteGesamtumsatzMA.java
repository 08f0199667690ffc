/*
 * Builds an employee revenue ranking as XML for a date range and for the same range one year
 * earlier. printXml checks the request map, opens one connection and calls getData twice, wrapping
 * the output in period and comparePeriod elements. getData takes per-POS, per-employee figures
 * from a MainReports3 model and joins each POS code to company, department and business unit
 * numbers read from the businessunits table. It then sorts the rows by total gross revenue,
 * highest first, and writes each one as a row element whose child tags are RowData's field names,
 * found by reflection.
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
import java.time.LocalDateTime;
import java.time.ZoneId;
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

public class HitlisteGesamtumsatzMA implements IReportTransaction{

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public static final int VIEW_MODE_SALON = 1;
	public static final int VIEW_MODE_EMPLOYEE = 2;


	boolean isPlanet;

	/**
	 * These fields are overwritten on every printXml call and carry request values into getData,
	 * which reads userLoginNm from here rather than from its own userLogin parameter.
	 */
	private String employeeMode;
	private Integer tenantNo;
	private String userLoginNm;
	private boolean employeeView;

	
	/**
	 * Produces nothing; this report's output is written only through printXml.
	 */
	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> inXml) throws TransactException {
		return null;
	}


	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> inXml) throws TransactException, IOException {
		Date fromDt = null;
		Date toDt = null;

		String posCd = (String) inXml.get("@POS_CD");
		Object cdbuFilter = inXml.get("@BUSINESSUNIT_FILTER");
		// The report reads its tenant and platform flag from responder properties; false and 1 are
		// passed as the fallback values.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();		
		userLoginNm =  (String) inXml.get("@USER_LOGIN_NM");
		tenantNo = (Integer) response.getIntProperty("tenant-no", 1);
		
		employeeView = false;

		// @DATE is required and must already be a java.util.Date; a missing or wrongly typed value
		// fails with code 14 before any connection is opened.
		if (inXml.get("@DATE") == null) {  
			throw new TransactException(14, "no DATE");
		}

		if (!(inXml.get("@DATE") instanceof Date)) {  
			throw new TransactException(14, "DATE not of Type Date");
		}

		if (inXml.get("@TODATE") == null) {
			toDt = fromDt;
			
		} else {
			
			if (!(inXml.get("@TODATE") instanceof Date)) {
				throw new TransactException(14, "TODATE not of Type Date");
			}
		
		}


		fromDt = DateUtils.stripTime((Date) inXml.get("@DATE"));
		// without @TODATE the report covers only the start date
		toDt = inXml.get("@TODATE") == null ? fromDt : DateUtils.stripTime((Date) inXml.get("@TODATE"));

		// The check is containsKey, so a key present with a null value passes and employeeMode
		// becomes null.
		if (!inXml.containsKey("@EMPLOYEE_MODE")) {  
			throw new TransactException(14, "no employeeMode");
		}
		this.employeeMode = (String) inXml.get("@EMPLOYEE_MODE");
		
		// The value is cast straight to boolean, so a non-Boolean entry throws ClassCastException,
		// which is not converted to a TransactException.
		if(inXml.containsKey("@EMPLOYEE_VIEW")) {
			employeeView = (boolean)inXml.get("@EMPLOYEE_VIEW");
		}

		Connection c = null;

		// SQL, naming and class-loading failures are rethrown as TransactException code 14.
		try {
			c = response.openConnection();
			xmlPrintWriter.println("<period>");
			this.getData(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDt, toDt, this.isPlanet, cdbuFilter);
			xmlPrintWriter.println("</period>");

			
			// The compare range is each bound moved back one calendar year in the system zone;
			// LocalDateTime clamps invalid days, so a leap-day bound lands on the 28th of the same
			// month.
			LocalDateTime ldtFrom = LocalDateTime.ofInstant(fromDt.toInstant(), ZoneId.systemDefault());
			ldtFrom = ldtFrom.minusYears(1);
			Date fromDateCompare = Date.from(ldtFrom.atZone(ZoneId.systemDefault()).toInstant());
			
			LocalDateTime ldtTo = LocalDateTime.ofInstant(toDt.toInstant(), ZoneId.systemDefault());
			ldtTo = ldtTo.minusYears(1);
			Date toDateCompare = Date.from(ldtTo.atZone(ZoneId.systemDefault()).toInstant());
			
			xmlPrintWriter.println("<comparePeriod>");
			this.getData(xmlPrintWriter, c, this.tenantNo, posCd, this.userLoginNm, this.employeeMode, fromDateCompare, toDateCompare, this.isPlanet, cdbuFilter);
			xmlPrintWriter.println("</comparePeriod>");
		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			// The connection is opened once and shared by both getData calls, so it is closed only
			// here, after the compare period is written; a close failure is printed and not
			// rethrown.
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
	 * Binds tenantNo to the single placeholder of getSqlBusinessunits; qp tracks the next
	 * parameter index.
	 */
	private void setPreparedStatementParamsBusinessunits(PreparedStatement ps, Integer tenantNo) throws SQLException{

		int qp = 1;

		ps.setInt(qp++, tenantNo);

	}
	
	
	
	

	public void getData(			
		XMLPrintWriter xmlPrintWriter, 
		Connection connection, 
		Integer tenantNo, 
		String posCd, 
		String userLogin, 
		String employeeMode, 
		Date fromDt, Date toDt, 
		boolean isPlanet, 
		Object cdbuFilter	
	)  throws TransactException {

		// The business-unit filter from the request is turned into SQL filter data that only
		// createModel consumes; the businessunits query below is filtered by tenant alone.
		FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql("h", cdbuFilter);
		
		MainReports3 report = new MainReports3();
		MainReports3.ReportModel m = report.createModel(connection, 
					posCd, 
					fromDt, 
					toDt, 
					userLoginNm,
					tenantNo,
					null, 
					employeeMode,
					filterSqlObject,
					null,
					null
					);
		
		
		PreparedStatement ps = null;
		ResultSet r = null;
		
		// Any exception in this block, including IOException from writing, is printed and rethrown
		// as TransactException code 14.
		try{
			String sql = getSqlBusinessunits();
			ps = connection.prepareStatement(sql);
			setPreparedStatementParamsBusinessunits(ps, tenantNo);
			r = ps.executeQuery();
			
			HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit(r);
			
			//ressourcen schließen
			SqlUtils.close(r);
			SqlUtils.close(ps);
			
			// The business unit lookup is loaded in full before rows are built, because each
			// employee row needs the numbers of its POS.
			List<RowData> resultList = createRowData2(m.getEmps(), posBusinessunitDataData);
			xmlPrintWriter.println("<data>");
			writeResultListToOutput(xmlPrintWriter, resultList);
			xmlPrintWriter.println("</data>");	
			
		}catch (Exception e){
			e.printStackTrace();
			throw new TransactException(14, e);
		}finally{
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

	}


	


	private List<RowData> createRowData2(TreeMap<String,TreeMap<Integer, MainReports3.Employee>> employeeData, HashMap<String, BusinessunitData> posBusinessunitDataData){
		
		
		List<RowData>  sortedResults = new ArrayList<RowData>();
			
		
		// Both maps are TreeMaps, so rows are added in POS code order and then employee number
		// order; Collections.sort is stable, so employees with equal totals keep this order.
		for(String poskey: employeeData.keySet()){
			
			
			TreeMap<Integer, MainReports3.Employee> posSalesInvData = employeeData.get(poskey);
			
			for(Integer emplKey : posSalesInvData.keySet()){
				
				MainReports3.Employee employee = posSalesInvData.get(emplKey);
				
				// A POS in the employee data without a businessunits row for this tenant gets
				// empty business unit numbers.
				BusinessunitData buData = posBusinessunitDataData.getOrDefault(poskey, new BusinessunitData());
				
				RowData rowData = new RowData(
						poskey, 
						buData.companyNo, 
						buData.departmentNo, 
						buData.businessunitNo, 
						emplKey, 
						employee.getName(), 
						employee.getK().getCntDay(), 
						employee.getK().getTotalGrossPrice(), 
						employee.getK().getTotalProductsGrossPrice(), 
						employee.getK().getTotalGrossPricePerDay(), 
						employee.getK().getTotalProductsGrossPricePerDay(), 
						employee.getK().getCustomerPerDay(),
						employee.getK().getTotalGrossPricePerCustomer(),
						employee.getPlanedWorkingHours());

				
				sortedResults.add(rowData);
			}
		}
		
		
		
		// highest total first
		Collections.sort(sortedResults, new Comparator<RowData>(){
		    @Override
		    public int compare(RowData o1, RowData o2) {
		    	
		    	// Null rows would sort before all others; createRowData2 adds none, so this only
		    	// guards the comparator.
		    	if(o1 == null && o2 == null){
		    		return 0;
		    	}
		    	
		    	if(o1 == null){
		    		return -1;
		    	}
		    	
		    	if(o2 == null){
		    		return 1;
		    	}
		    	
				// Totals are compared descending, e.g. 500, 1200 and 800 end up as 1200, 800, 500.
				// The Double fields are unboxed here, so each row needs a non-null total.
				double valueBase = o1.r_total;			
				double valueCompare = o2.r_total;
				if(valueBase > valueCompare){
					return -1;
				}else if(valueBase < valueCompare){
					return 1;
				}else{
					return 0;
				}    		

		    }
		});		
				
		
		return sortedResults;
	}
	
	/**
	 * Business unit numbers for one POS code, as read from one businessunits row.
	 */
	private class BusinessunitData{
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		String posCd;
	}
	
	
	private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException{
		
		HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();
		
		// Rows are keyed by POS code; when two rows share a code, the later row replaces the
		// earlier one in the map.
		while (r.next()){
			
			String posCd = r.getString("pos_cd");
			
			String key = posCd;
			
			BusinessunitData resultRowData = new BusinessunitData();
			posBusinessunitData.put(key, resultRowData);
			
			resultRowData.posCd = posCd;
			// ResultSet.getInt returns 0 for SQL NULL, so missing numbers become 0 rather than
			// null.
			resultRowData.companyNo = r.getInt("company_no");
			resultRowData.departmentNo = r.getInt("department_no");
			resultRowData.businessunitNo = r.getInt("businessunit_no");
		}
		
		
		
		return posBusinessunitData;
		
	}
	


	
	
	
	/**
	 * pos_cd_hint is aliased to pos_cd because handleResultBusinessunit reads the column by that
	 * label; the query has exactly one placeholder, the tenant number.
	 */
	private String getSqlBusinessunits(){
		String 			sql = "\t\tSELECT  \r\n"; 
		sql =				sql + " company_no company_no "; 
		sql =				sql + " ,department_no department_no "; 
		sql =				sql + " ,businessunit_no businessunit_no "; 
		sql =				sql + " ,pos_cd_hint pos_cd "; 
		sql =				sql + " FROM businessunits "; 
		sql =				sql + " WHERE tenant_no = ? "; 
	
		
		return sql;
	}
	
	
	
	/**
	 * toXml returns only the child elements, so each row is wrapped here.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException{
		xmlPrintWriter.println("<row>");
		
		xmlPrintWriter.println(rowData.toXml());		
		
		
		xmlPrintWriter.println("</row>");		
	}
	
	
	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, List<RowData> resultList) throws IOException{
		for(RowData row: resultList){
			printDataRow(xmlPrintWriter, row);
		}
	}
	


	/**
	 * One output row per POS and employee. Each field name is written verbatim as an XML tag by
	 * toXml, so renaming, adding or removing a field changes the report format.
	 */
	private class RowData{
		String r_pos_cd;
		Integer r_company_no;
		Integer r_department_no;
		Integer r_businessunit_no;
		Integer r_employee_no;
		String r_employee_nm;
		Integer r_cnt_dt;
		Double r_total;
		Double r_total_products;
		Double r_total_per_day;
		Double r_total_product_per_day;
		Double r_amount_customer_per_day; 
		Double r_total_per_customer;
		Double r_planed_week_working_hours;
		
		public RowData(String r_pos_cd, Integer r_company_no, Integer r_department_no, Integer r_businessunit_no,
				Integer r_employee_no, String r_employee_nm, Integer r_cnt_dt, Double r_total, Double r_total_products,
				Double r_total_per_day, Double r_total_product_per_day, Double r_amount_customer_per_day, Double r_total_per_customer, Double r_planed_week_working_hours) {
			super();
			this.r_pos_cd = r_pos_cd;
			this.r_company_no = r_company_no;
			this.r_department_no = r_department_no;
			this.r_businessunit_no = r_businessunit_no;
			this.r_employee_no = r_employee_no;
			this.r_employee_nm = r_employee_nm;
			this.r_cnt_dt = r_cnt_dt;
			this.r_total = r_total;
			this.r_total_products = r_total_products;
			this.r_total_per_day = r_total_per_day;
			this.r_total_product_per_day = r_total_product_per_day;
			this.r_amount_customer_per_day = r_amount_customer_per_day;
			this.r_total_per_customer = r_total_per_customer;
			this.r_planed_week_working_hours = r_planed_week_working_hours;
		}
		
		
		/**
		 * Emits one element per declared field of RowData, named after the field.
		 * getDeclaredFields defines no order, so tag order is not guaranteed.
		 */
		public String toXml(){
			StringBuilder result = new StringBuilder();
			
			for(Field field: this.getClass().getDeclaredFields()){
				
				if(field.getName().equals("this$0")){
					// skip the synthetic reference to the enclosing instance
					continue;
				}

				try{
					
					result.append("<" + field.getName()+">");
					// A null field produces an empty element; other values are converted with
					// String.valueOf and passed through quoteString before being appended.
					if(field.get(this) != null){
						result.append(XMLPrintWriter.quoteString(String.valueOf(field.get(this))));
					}
					result.append("</" + field.getName()+">");
					
				}catch(IllegalAccessException ex){
					ex.printStackTrace();
				}
				
				
			}
			
		    return result.toString();			
		}

		
		
		
	}

}
