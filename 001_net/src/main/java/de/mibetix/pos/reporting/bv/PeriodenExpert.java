/*
 * Builds a period sales report for one point of sale as XML, with one block per employee plus a
 * total block, optionally set against a second comparison period. printXml checks the request
 * parameters and stores company, department, business unit and employee mode in fields. getData
 * then loads the employee list and runs the generated sales query at employee level and at total
 * level, for the main period and, when both comparison dates are given, for the comparison period.
 * handleResult merges all rows into one insertion-ordered map keyed by employee number, and
 * writeResultListToOutput prints it in tables of up to four entries. getSql and getEmployeeData
 * read the fields set by printXml, so they must run after that validation on the same instance.
 */
package de.mibetix.pos.reporting.bv;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * createXml returns null, so this report produces output only through printXml.
 */
public class PeriodenExpert implements IReportTransaction {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public static final int VIEW_MODE_SALON = 1;

	public static final int VIEW_MODE_EMPLOYEE = 2;

	/**
	 * Read from the responder's "is-planet" property on each printXml call; false when the
	 * property is absent.
	 */
	boolean isPlanet;

	/**
	 * Selects how sales are attributed in getSql. "operatingEmployee" uses work records and their
	 * factor, and "consultingEmployee" uses the position's employee number. printXml sets it on
	 * every call and requires it to be non-null.
	 */
	private String employeeMode;

	private int viewMode;

	/**
	 * The company, department and business unit filter the current contracts in getEmployeeData,
	 * and companyNo also limits the employee list; all three are set by printXml before any query
	 * runs.
	 */
	private Integer companyNo;

	private Integer departmentNo;

	private Integer businessunitNo;

	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {

		// Both missing @DATE and a value of another type are rejected; every parameter error in
		// this method uses code 14.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
		if (parameters.get("@DATE") == null) {
			throw new TransactException(14, "no DATE");
		}
		if (!(parameters.get("@DATE") instanceof Date)) {
			throw new TransactException(14, "DATE not of Type Date");
		}

		// Each of the three organisational numbers must be present as an Integer. They are kept in
		// fields because getEmployeeData reads them later instead of taking them as arguments.
		if ((parameters.get("@COMPANY_NO") == null) || !(parameters.get("@COMPANY_NO") instanceof Integer)) {
			throw new TransactException(14, "COMPANY_NO invalid");
		}
		this.companyNo = (Integer) parameters.get("@COMPANY_NO");

		if ((parameters.get("@DEPARTMENT_NO") == null) || !(parameters.get("@DEPARTMENT_NO") instanceof Integer)) {
			throw new TransactException(14, "DEPARTMENT_NO invalid");
		}
		this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");

		if ((parameters.get("@BUSINESSUNIT_NO") == null) || !(parameters.get("@BUSINESSUNIT_NO") instanceof Integer)) {
			throw new TransactException(14, "BUSINESSUNIT_NO invalid");
		}
		this.businessunitNo = (Integer) parameters.get("@BUSINESSUNIT_NO");

		// Times are stripped so the range is compared by whole days. Without @TODATE, toDate
		// equals fromDate and the report covers a single day.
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

		// @POS_CD is required and is cast to String further down.
		if ((parameters.get("@POS_CD") == null)) {
			throw new TransactException(14, "no POS_CD");
		}

		// Each comparison bound is optional here. getData runs the comparison queries only when
		// both are set, so a single bound is ignored.
		Date fromDatecompare = null;
		Date toDateCompare = null;
		if (parameters.get("@DATE_COMPARE") != null) {
			fromDatecompare = DateUtils.stripTime((Date) parameters.get("@DATE_COMPARE"));
		}
		if (parameters.get("@TODATE_COMPARE") != null) {
			toDateCompare = DateUtils.stripTime((Date) parameters.get("@TODATE_COMPARE"));
		}
		String posCd = (String) parameters.get("@POS_CD");

		// The field is reset to null when the key is absent so a value from an earlier call on
		// this instance cannot carry over. getSql calls equals on it, which is why null is
		// rejected right after.
		if (parameters.containsKey("@EMPLOYEE_MODE")) {
			employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
		} else {
			employeeMode = null;
		}
		if (employeeMode == null) {
			throw new TransactException(14, "no employeeMode");
		}

		// Defaults to the salon view; only the text "employee", in any letter case, switches to
		// the employee view.
		this.viewMode = VIEW_MODE_SALON;
		if ("employee".equalsIgnoreCase((String)parameters.get("@SALON_EMPLOYEE_VIEW_MODE"))) {
			this.viewMode = VIEW_MODE_EMPLOYEE;
		}
		

		// The connection is opened here and always closed in finally. SQL, naming and driver
		// errors are passed on to the caller as code 14.
		Connection c = null;
		try {
			c = response.openConnection();
			// Falls back to tenant 1 when the responder has no tenant-no property.
			Integer tenantNo = response.getIntProperty("tenant-no", 1);

			this.getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, fromDatecompare, toDateCompare, this.isPlanet);

		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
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
	 * Employee master row from getEmployeeData, which handleResult uses to name result rows and
	 * attach planned hours.
	 */
	private class LEmployee {
		Integer employeeNo;
		String employeeNm;
		Double planedWeekWorkingHours;
	}
	
	/**
	 * Loads every employee of the tenant and company into a map keyed by employee number. Each
	 * employee gets the largest planned weekly hours among contracts for the stored department and
	 * business unit that are valid today, where a null valid_to counts as open-ended. The left
	 * join keeps employees who have no such contract.
	 */
	private Hashtable<Integer, LEmployee> getEmployeeData(Connection c, Integer tenantNo ) throws TransactException {
		LinkedHashMap<Integer, ResultRowData> resultList = new LinkedHashMap<Integer, ResultRowData>();
		Hashtable<Integer, LEmployee> employees = new Hashtable<Integer, LEmployee>();
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = "";
			sql += "SELECT e.employee_no employee_no, e.employee_nm employee_nm, tmpContracts.planed_week_working_hours max_planed_week_working_hours \r\n";
			sql += "FROM employees e  \r\n";
			sql += "left join (SELECT \ttenant_no, company_no,  employee_no, max(planed_week_working_hours)  planed_week_working_hours  \r\n";
			sql += "\t\tfrom \temployee_contracts  \r\n";
			sql += "\t\twhere \ttenant_no = ? AND company_no = ? AND department_no = ? AND businessunit_no = ?  \r\n";
			sql += " \t\t\tAND cast (valid_from as DATE) <= cast (CURRENT_TIMESTAMP as DATE) AND  cast (coalesce(valid_to,CURRENT_TIMESTAMP) as DATE) >= cast (CURRENT_TIMESTAMP as DATE) \r\n";
			sql += "\t\tgroup by tenant_no, company_no,  employee_no  \r\n";
			sql += "\t) tmpContracts \r\n";
			sql += "on tmpContracts.tenant_no = e.tenant_no and tmpContracts.company_no = e.company_no  and  e.employee_no = tmpContracts.employee_no \r\n";
			sql += "where \te.tenant_no = ? AND e.company_no = ? \r\n";
			sql += "ORDER BY e.employee_no, e.employee_nm";
			ps = c.prepareStatement(sql);
			// Placeholders are bound in order: the four contract filters of the subquery first,
			// then tenant and company of the outer where clause.
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			ps.setInt(qp++, this.businessunitNo);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, this.companyNo);

			r = ps.executeQuery();
			while (r.next()) {
				LEmployee lEmployee = new LEmployee(); 
				lEmployee.employeeNo = new Integer(r.getInt(1));
				lEmployee.employeeNm = r.getString(2);
				// getDouble returns 0 for SQL NULL, so an employee without a current contract gets
				// 0.0 rather than null, and printDataRow still prints the hours.
				lEmployee.planedWeekWorkingHours = new Double(r.getDouble(3));
				// A repeated employee number replaces the earlier entry, so the last row wins.
				employees.put(lEmployee.employeeNo,lEmployee);
			}
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return employees;
	}
	/**
	 * Runs up to four queries in a fixed order: employee level for the main period, employee level
	 * for the comparison period, total level for the main period, then total level for the
	 * comparison period. All of them merge into one map. Main-period employees are inserted first
	 * and lead the output, employees seen only in the comparison period follow, and the total row
	 * with key -100 comes after them.
	 */
	private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String posCd, Date fromDt, Date toDt, Date compareFrom, Date compareTo, boolean isPlanet)
			throws TransactException {
		LinkedHashMap<Integer, ResultRowData> resultList = new LinkedHashMap<Integer, ResultRowData>();
		PreparedStatement ps = null;
		ResultSet r = null;
		try {

			// The employee data is loaded once and shared by all result passes.
			Hashtable<Integer, LEmployee> employees = getEmployeeData(c, tenantNo);

			String sql = this.getSql(true);
			ps = c.prepareStatement(sql);
			int qp = 1;
			// The binding order matches the four placeholders of getSql's where clause: tenant,
			// POS code, start day, end day.
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));

			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

			r = ps.executeQuery();
			resultList = this.handleResult(r, resultList, false,true, employees);
			r.close();

			// for comparison...
			if (compareFrom != null && compareTo != null) {
				// clearParameters lets the same statement run again with the comparison dates; the
				// query text does not change.
				ps.clearParameters();
				qp = 1;
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, posCd);
				ps.setTimestamp(qp++, new Timestamp(compareFrom.getTime()));
				ps.setTimestamp(qp++, new Timestamp(compareTo.getTime()));
				r = ps.executeQuery();
				resultList = this.handleResult(r, resultList, true,true, employees);
				r.close();
			}
			// Closed before the variable is replaced by the total-level statement, because the
			// finally block closes only the last statement assigned.
			ps.close();

			
			// The total level has no employee grouping. handleResult files every row of this query
			// under key -100.
			sql = this.getSql(false);
			ps = c.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			r = ps.executeQuery();
			resultList = this.handleResult(r, resultList, false, false, employees);
			r.close();

			// for comparison...
			if (compareFrom != null && compareTo != null) {
				ps.clearParameters();
				qp = 1;
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, posCd);
				ps.setTimestamp(qp++, new Timestamp(compareFrom.getTime()));
				ps.setTimestamp(qp++, new Timestamp(compareTo.getTime()));
				r = ps.executeQuery();
				resultList = this.handleResult(r, resultList, true, false, employees);
			}

			// Output is written only after all queries succeed, so a failing query leaves nothing
			// written.
			this.writeResultListToOutput(xmlPrintWriter, resultList);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * Splits the entries into table elements of four employeeData blocks each, in map order. Six
	 * entries produce one table of four and one of two. With eight entries, cnt returns to 0
	 * inside the loop and no extra closing tag is written, and an empty map writes nothing.
	 */
	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, LinkedHashMap<Integer, ResultRowData> resultList) throws IOException {
		int cnt = 0;
		for (Integer key : resultList.keySet()) {
			if (++cnt == 1) {
				xmlPrintWriter.println("<table>");
			}
			ResultRowData row = resultList.get(key);
			this.printDataRow(xmlPrintWriter, row);
			if (cnt == 4) {
				xmlPrintWriter.println("</table>");
				cnt = 0;
			}

		}
		// Closes a last table that holds fewer than four entries.
		if ((cnt != 0) && (resultList.size() > 0)) {
			xmlPrintWriter.println("</table>");
		}
	}

	/**
	 * Writes one entry: the number and name (the total row shows -100 and "Gesamt"), then the
	 * planned hours only when they are not null, which excludes the total row and employees
	 * missing from the employee map. The main figures go under data and the comparison figures
	 * under dataCompare. dataCompare is always written, and without a comparison run it holds the
	 * zeros RowData starts with.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, ResultRowData row) throws IOException {
		xmlPrintWriter.println("<employeeData>");

		xmlPrintWriter.println("<employee_no>" + row.employeeNo + "</employee_no>");
		xmlPrintWriter.println("<employee_nm>" + row.employeeNm + "</employee_nm>");
		if (row.planedWeekWorkingHours != null) {
			xmlPrintWriter.println("<planed_week_working_hours>" + row.planedWeekWorkingHours + "</planed_week_working_hours>");
		}
		xmlPrintWriter.println("<data>");
		printDataRow(xmlPrintWriter, row.rowData);
		xmlPrintWriter.println("</data>");
		xmlPrintWriter.println("<dataCompare>");
		printDataRow(xmlPrintWriter, row.rowDataCompare);
		xmlPrintWriter.println("</dataCompare>");
		xmlPrintWriter.println("</employeeData>");

	}

	/**
	 * Values use Java's default text for int and double, so a whole amount prints with a fraction,
	 * for example 100.0, and a count prints as a plain integer.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter, RowData rowData) throws IOException {
		xmlPrintWriter.println("<amount_customer>" + rowData.amountCustomer + "</amount_customer>");
		xmlPrintWriter.println("<amount_customer_product>" + rowData.amountCustomerProduct + "</amount_customer_product>");
		xmlPrintWriter.println("<amount_customer_service>" + rowData.amountCustomerService + "</amount_customer_service>");

		xmlPrintWriter.println("<amount_customer_g1>" + rowData.amountCustomerG1 + "</amount_customer_g1>");
		xmlPrintWriter.println("<amount_customer_g2>" + rowData.amountCustomerG2 + "</amount_customer_g2>");
		xmlPrintWriter.println("<amount_customer_g3>" + rowData.amountCustomerG3 + "</amount_customer_g3>");

		xmlPrintWriter.println("<total_g1_services>" + rowData.totalG1Services + "</total_g1_services>");
		xmlPrintWriter.println("<total_g2_services>" + rowData.totalG2Services + "</total_g2_services>");
		xmlPrintWriter.println("<total_g3_services>" + rowData.totalG3Services + "</total_g3_services>");

		xmlPrintWriter.println("<total_g1_products>" + rowData.totalG1Products + "</total_g1_products>");
		xmlPrintWriter.println("<total_g2_products>" + rowData.totalG2Products + "</total_g2_products>");
		xmlPrintWriter.println("<total_g3_products>" + rowData.totalG3Products + "</total_g3_products>");

		xmlPrintWriter.println("<total_g1>" + rowData.totalG1 + "</total_g1>");
		xmlPrintWriter.println("<total_g2>" + rowData.totalG2 + "</total_g2>");
		xmlPrintWriter.println("<total_g3>" + rowData.totalG3 + "</total_g3>");

		xmlPrintWriter.println("<total>" + rowData.total + "</total>");
		xmlPrintWriter.println("<total_services>" + rowData.totalServices + "</total_services>");
		xmlPrintWriter.println("<total_products>" + rowData.totalProducts + "</total_products>");

		xmlPrintWriter.println("<total_per_day>" + rowData.totalPerDay + "</total_per_day>");
		xmlPrintWriter.println("<total_services_per_day>" + rowData.totalServicesPerDay + "</total_services_per_day>");
		xmlPrintWriter.println("<total_products_per_day>" + rowData.totalProductsPerDay + "</total_products_per_day>");

		xmlPrintWriter.println("<amount_customer_per_day>" + rowData.amountCustomerPerDay + "</amount_customer_per_day>");
		xmlPrintWriter.println("<total_per_customer>" + rowData.totalPerCustomer + "</total_per_customer>");
		xmlPrintWriter.println("<total_services_per_customer>" + rowData.totalServicesPerCustomer + "</total_services_per_customer>");
		xmlPrintWriter.println("<total_products_per_customer>" + rowData.totalProductsPerCustomer + "</total_products_per_customer>");
		xmlPrintWriter.println("<cnt_days>" + rowData.cntDays + "</cnt_days>");
	}

	/**
	 * Copies each result row into the map entry for its key, creating the entry the first time the
	 * key is seen. isCompare chooses whether the main or the comparison RowData is filled.
	 * onEmployeeLevel chooses whether the key comes from the employee_no column or is the total
	 * key. Fields are overwritten, not added, so a second row for the same key in one query
	 * replaces the first. For example, employee 7 in the main run creates the entry with its name,
	 * and the comparison run then fills only its rowDataCompare.
	 */
	private LinkedHashMap<Integer, ResultRowData> handleResult(ResultSet r, LinkedHashMap<Integer, ResultRowData> resultList, boolean isCompare, boolean onEmployeeLevel, Hashtable<Integer, LEmployee> employees) throws SQLException {
		while (r.next()) {
			// -100 is the key of the total row
			Integer employeeNo = -100;
			// Label printed for the total row.
			String employeeNm = "Gesamt";
			Double workingHours = null;
			if(onEmployeeLevel){
				// The name comes from the employee map, not from the query. An employee number
				// missing from that map is shown as "-" without hours.
				employeeNo = new Integer(r.getInt("employee_no"));
				LEmployee employee = employees.get(employeeNo);
				employeeNm = "-";
				if (employee != null) {
					employeeNm = employee.employeeNm;
					workingHours = employee.planedWeekWorkingHours;
				}
			}
			// Both RowData objects are created with the entry, so the comparison block exists even
			// when no comparison query runs.
			ResultRowData resultRowData = resultList.get(employeeNo);
			if (resultRowData == null) {
				resultRowData = new ResultRowData();
				resultList.put(employeeNo, resultRowData);
				resultRowData.employeeNo = employeeNo;
				resultRowData.employeeNm = employeeNm;
				resultRowData.planedWeekWorkingHours = workingHours;
				
				resultRowData.rowData = new RowData();
				resultRowData.rowDataCompare = new RowData();
			}
			RowData rowData = resultRowData.rowData;
			if (isCompare) {
				rowData = resultRowData.rowDataCompare;
			}
			// These column labels must match the aliases built in getSql, where the product
			// per-day and per-customer columns use the singular r_total_product_ form.
			rowData.amountCustomer = r.getInt("r_amount_customer");
			rowData.amountCustomerService = r.getInt("r_amount_customer_service");
			rowData.amountCustomerProduct = r.getInt("r_amount_customer_product");
			rowData.amountCustomerG1 = r.getInt("r_amount_group1");
			rowData.amountCustomerG2 = r.getInt("r_amount_group2");
			rowData.amountCustomerG3 = r.getInt("r_amount_group3");

			rowData.totalG1Services = r.getDouble("r_total_g1_services");
			rowData.totalG2Services = r.getDouble("r_total_g2_services");
			rowData.totalG3Services = r.getDouble("r_total_g3_services");

			rowData.totalG1Products = r.getDouble("r_total_g1_products");
			rowData.totalG2Products = r.getDouble("r_total_g2_products");
			rowData.totalG3Products = r.getDouble("r_total_g3_products");

			rowData.totalG1 = r.getDouble("r_total_g1");
			rowData.totalG2 = r.getDouble("r_total_g2");
			rowData.totalG3 = r.getDouble("r_total_g3");

			rowData.total = r.getDouble("r_total");
			rowData.totalServices = r.getDouble("r_total_services");
			rowData.totalProducts = r.getDouble("r_total_products");

			rowData.totalPerDay = r.getDouble("r_total_per_day");
			rowData.totalServicesPerDay = r.getDouble("r_total_services_per_day");
			rowData.totalProductsPerDay = r.getDouble("r_total_product_per_day");

			rowData.amountCustomerPerDay = r.getDouble("r_amount_customer_per_day");
			rowData.totalPerCustomer = r.getDouble("r_total_per_customer");

			rowData.totalServicesPerCustomer = r.getDouble("r_total_services_per_customer");
			rowData.totalProductsPerCustomer = r.getDouble("r_total_product_per_customer");
			// The number of distinct invoice dates counted by the query for this group.
			rowData.cntDays = r.getDouble("r_cnt_dt");
		}
		return resultList;
	}

	/**
	 * One output entry, either an employee or the total row, holding the main and comparison
	 * figures side by side.
	 */
	private class ResultRowData {
		private Integer employeeNo; 
		private String employeeNm;
		private Double planedWeekWorkingHours;

		private RowData rowData ;
		private RowData rowDataCompare ;
	}

	/**
	 * Figures for one period. Every field starts at zero, and that zero is printed for a period
	 * with no matching row.
	 */
	private class RowData {
		int amountCustomer = 0;
		int amountCustomerService = 0;
		int amountCustomerProduct = 0;

		int amountCustomerG1 = 0;
		int amountCustomerG2 = 0;
		int amountCustomerG3 = 0;

		double totalG1Services = 0.0;
		double totalG2Services = 0.0;
		double totalG3Services = 0.0;

		double totalG1Products = 0.0;
		double totalG2Products = 0.0;
		double totalG3Products = 0.0;

		double totalG1 = 0.0;
		double totalG2 = 0.0;
		double totalG3 = 0.0;

		double total = 0.0;
		double totalServices = 0.0;
		double totalProducts = 0.0;

		double totalPerDay = 0.0;
		double totalServicesPerDay = 0.0;
		double totalProductsPerDay = 0.0;

		double amountCustomerPerDay = 0.0;

		double totalPerCustomer = 0.0;
		double totalServicesPerCustomer = 0.0;
		double totalProductsPerCustomer = 0.0;

		double cntDays = 0.0;

	}

	/**
	 * Builds the report query: an outer select computes net counts and ratios from an inner
	 * aggregate named r_table. The inner query joins invoice positions to invoice headers and
	 * restricts them by tenant, POS code and an inclusive day range. It groups by tenant, company
	 * and POS code, and at employee level also by the employee column. Its four placeholders come
	 * in this order: tenant number, POS code, start date, end date.
	 */
	private String getSql(boolean onEmployeeLevel) {

		String operatingFactor = "";
		// In operatingEmployee mode every summed gross price is multiplied by the work record's
		// factor; counts and day counts are not scaled.
		if ((employeeMode != null) && employeeMode.equals("operatingEmployee")) {
			operatingFactor = "* wr.operating_employee_factor";
		}

		// Alias of sales_inv_positions, which must match the alias in the from clause below.
		String posTableNm = "p";

		String sql = ""+
		"SELECT ";

		// Employee columns are added only for the two known modes. employee_nm repeats the number,
		// because handleResult takes names from the employee map instead.
		if( onEmployeeLevel && ( employeeMode.equals("operatingEmployee") 
				|| employeeMode.equals("consultingEmployee"))){
			sql +="r_table.employee_no employee_no,r_table.employee_no employee_nm,";
		}
		// Net counts subtract type-2 invoices from type-1 invoices, so 10 type-1 and 2 type-2
		// invoices give 8.
		sql += 	 "\t(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amount_customer,\r\n";
		
		sql += 	"\t(r_table.type1AmountCustomerService - r_table.type2AmountCustomerService) r_amount_customer_service,\r\n";
		sql += 	"\t(r_table.type1AmountCustomerProduct - r_table.type2AmountCustomerProduct) r_amount_customer_product,\r\n";
		
		sql += 	"\t(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amount_group1,\r\n";
		sql += 	"\t(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amount_group2,\r\n";
		sql += 	"\t(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amount_group3,\r\n";

		sql += 	"\tr_table.r_total_g1_services r_total_g1_services,\r\n";
		sql += 	"\tr_table.r_total_g2_services r_total_g2_services,\r\n";
		sql += 	"\tr_table.r_total_g3_services r_total_g3_services,\r\n";

		sql += 	"\tr_table.r_total_g1_products r_total_g1_products,\r\n";
		sql += 	"\tr_table.r_total_g2_products r_total_g2_products,\r\n";
		sql += 	"\tr_table.r_total_g3_products r_total_g3_products,\r\n";
		
		sql += 	"\tr_table.r_total_g1 r_total_g1,\r\n";
		sql += 	"\tr_table.r_total_g2 r_total_g2,\r\n";
		sql += 	"\tr_table.r_total_g3 r_total_g3,\r\n";
		
		sql += 	"\tr_table.r_total r_total,\r\n";
		sql += 	"\tr_table.r_total_services r_total_services,\r\n";
		sql += 	"\tr_table.r_total_products r_total_products,\r\n";

		// Per-day values divide by the number of distinct invoice dates in the group, not by the
		// length of the requested range. Sales on 3 days totalling 300 give 100 per day even over
		// a week-long range.
		sql += 	"\t(r_table.r_total/r_table.r_cnt_dt) r_total_per_day,\r\n";
		sql += 	"\t(r_table.r_total_services/r_table.r_cnt_dt) r_total_services_per_day,\r\n";
		sql += 	"\t(r_table.r_total_products/r_table.r_cnt_dt) r_total_product_per_day,\r\n";

		// The cast to float keeps integer division from truncating the result, so 7 customers over
		// 2 days give 3.5 rather than 3.
		sql += 	"\t(cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float)/r_table.r_cnt_dt) r_amount_customer_per_day,\r\n";
		// Per-customer averages are 0 when the net count is 0, which avoids division by zero. When
		// both the net count and the total are negative, the total is negated first, so a count of
		// -2 and a total of -50 give 50 / -2 = -25 instead of 25. The service and product variants
		// below follow the same rule.
		sql += 	"\t(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total < 0 then -r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_per_customer,\r\n";
		
		sql += 	"\t(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total_services < 0 then -r_table.r_total_services/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total_services/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_services_per_customer,\r\n";

		sql += 	"\t(case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 then 0 else case when (r_table.type1AmountCustomer - r_table.type2AmountCustomer) < 0 and r_table.r_total_products < 0 then -r_table.r_total_products/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) else  r_table.r_total_products/cast((r_table.type1AmountCustomer - r_table.type2AmountCustomer) as float) end end) r_total_product_per_customer,\r\n";

		sql += 	"\tr_table.r_cnt_dt r_cnt_dt\r\n";
		sql += 	"FROM(";

		sql += 	"\t\tSELECT  \r\n";
		sql += 	""+posTableNm+".tenant_no ,"+posTableNm+".company_no company_no ,"+posTableNm+".pos_cd,\r\n";

		if( onEmployeeLevel){
			if (employeeMode.equals("operatingEmployee")) {
				sql += 	" wr.operating_employee_no employee_no, \r\n";
			}
			else if (employeeMode.equals("consultingEmployee")) {
				sql += 	""+posTableNm+".employee_no employee_no," ;
			}
		}
		
		// Distinct calendar days that have an invoice; this is the divisor of every per-day value.
		sql += 	"\tCOUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt,\r\n";
		
		// A null invoice type counts as type 1. Ids are counted distinct, so an invoice counts
		// once however many positions it has.
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type1AmountCustomer,\r\n";
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type2AmountCustomer,\r\n";
		
		// Stockable 0 or null marks a service position and 1 a product position. An invoice with
		// both kinds counts in both the service and the product counts.
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce("+posTableNm+".stockable, 0)=0 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type1AmountCustomerService,\r\n";
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce("+posTableNm+".stockable, 0)=0 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type2AmountCustomerService,\r\n";
		
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce("+posTableNm+".stockable, 0)=1 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type1AmountCustomerProduct,\r\n";
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce("+posTableNm+".stockable, 0)=1 THEN "+posTableNm+".sales_inv_id  ELSE NULL END ) ) type2AmountCustomerProduct,\r\n";
		
		// A null customer group counts as group 1.
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN "+posTableNm+".sales_inv_id  ELSE NULL END )) type1AmountGoup1,\r\n";

		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN "+posTableNm+".sales_inv_id  ELSE NULL END )) type1AmountGoup2,\r\n";

		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN "+posTableNm+".sales_inv_id  ELSE NULL END)) type1AmountGoup3,\r\n";
		
		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN "+posTableNm+".sales_inv_id  ELSE NULL END )) type2AmountGoup1,\r\n";

		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN "+posTableNm+".sales_inv_id  ELSE NULL END )) type2AmountGoup2,\r\n";

		sql += 	"\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN "+posTableNm+".sales_inv_id  ELSE NULL END)) type2AmountGoup3,\r\n";

		// Gross prices of type-2 invoices are summed negated, which reduces the totals. A null
		// type falls to the else branch and is added as positive, which matches counting it as
		// type 1.
		sql += 	"\tsum(case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end "
				+operatingFactor+") r_total,\r\n";

		// Service and product totals use the same stockable split as the counts, with 0 or null
		// meaning service.
		sql += 	"\tsum(case when coalesce("+posTableNm+".stockable, 0)=0 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_services,\r\n";
		sql += 	"\tsum(case when coalesce("+posTableNm+".stockable, 0)=1 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
					+operatingFactor+") r_total_products,\r\n";

		
		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 1 and coalesce("+posTableNm+".stockable, 0)=0 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
			+operatingFactor+") r_total_g1_services,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 2 and coalesce("+posTableNm+".stockable, 0)=0 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g2_services,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 3 and coalesce("+posTableNm+".stockable, 0)=0 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g3_services,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 1 and coalesce("+posTableNm+".stockable, 0)=1 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
			+operatingFactor+") r_total_g1_products,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 2 and coalesce("+posTableNm+".stockable, 0)=1 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g2_products,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 3 and coalesce("+posTableNm+".stockable, 0)=1 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g3_products,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
			+operatingFactor+") r_total_g1,\r\n";

		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g2,\r\n";
		
		sql += 	"\tsum(case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -"+posTableNm+".position_gross_price else "+posTableNm+".position_gross_price end else 0 end "
				+operatingFactor+") r_total_g3\r\n";
		
		// Positions are joined to their invoice header on tenant, POS code and invoice id.
		sql += 	"\tfrom sales_inv_positions p\r\n";
		sql += 	"\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id\r\n";

		// In operatingEmployee mode positions are inner-joined to their work records at both
		// levels. A position with several records contributes once per record, each scaled by its
		// factor, and positions without a record drop out.
		if (employeeMode.equals("operatingEmployee")) {
			sql += 	"\tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and  p.sales_inv_position_id = wr.sales_dln_position_id \r\n";
		}
		// Both bounds and the invoice timestamp are cast to DATE, so every invoice on the start
		// and end days is included whatever its time.
		sql += 	"\twhere h.tenant_no=? and h.pos_cd=? and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND cast (sales_inv_ts as DATE) <= cast (? as DATE) \r\n";
		// In consultingEmployee mode positions without an employee are left out at both levels, so
		// the total covers only attributed positions.
		if (employeeMode.equals("consultingEmployee")) {
			sql += 	"\t\tAND p.employee_no is NOT NULL \r\n";
		}
		
		// The employee-level GROUP BY adds the column that the select list aliases as employee_no.
		// The total level groups without it and yields one row per tenant, company and POS code.
		if( onEmployeeLevel){
			if (employeeMode.equals("operatingEmployee")) {
				sql += 	"\t\tGROUP BY "+posTableNm+".tenant_no , "+posTableNm+".company_no ,"+posTableNm+".pos_cd,wr.operating_employee_no\r\n";
			}
			else if (employeeMode.equals("consultingEmployee")) {
				sql += 	"\t\tGROUP BY "+posTableNm+".tenant_no , "+posTableNm+".company_no ,"+posTableNm+".pos_cd,"+posTableNm+".employee_no \r\n";
			}
		}
		else{
			sql += 	"\t\tGROUP BY "+posTableNm+".tenant_no , "+posTableNm+".company_no ,"+posTableNm+".pos_cd \r\n";
		}

		sql += 	" \t) r_table\r\n";
		return sql;
	}

}
