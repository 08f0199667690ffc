/*
 * Builds an in-memory revenue model that credits invoice position revenue to employees, per
 * point-of-sale code and per customer, with separate totals for two date ranges. createModel runs
 * a sequence of queries against one shared ReportModel: a tenant property switch for discount
 * reduction, the business-unit mapping, invoice headers, discount payments, the operating
 * employees of each position when that mode is chosen, the positions themselves and, for the
 * employee view, the employee names. Each query class builds its SQL and its parameter binding
 * together and feeds rows into private ReportModel methods, which keep invoice headers in a map
 * until their positions arrive. Positions are grouped per invoice, scaled by a discount factor,
 * split among employees, and the processed invoice is then dropped from the map. The order of the
 * queries is required, because later steps look up entries that earlier steps created.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.TreeSet;

import net.taldatec.util.DateUtils;

/**
 * Holds the model types and the query classes as inner classes, so each of them keeps a reference
 * to the report instance. Serializing a ReportModel, as call does, therefore also writes this
 * report object, which must itself be serializable for that to succeed.
 */
public class CustomerEmployeeRevenueReport extends ReportBase implements Serializable {

	/**
	 * Business-unit data kept in ReportModel.bus under a point-of-sale code; addPosBuMap fills
	 * every field except posCd.
	 */
	public class Saloon implements Serializable {
		String posCd;
		String buName;
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;

	}

	/**
	 * Running totals of one customer for one employee: total_t1 collects revenue dated in the
	 * first range and total_t2 revenue dated in the second, so a position dated in both ranges
	 * adds to both.
	 */
	public class CustomerData implements Serializable {
		double total_t1;
		double total_t2;

		public double getTotal_t1() {
			return total_t1;
		}

		public double getTotal_t2() {
			return total_t2;
		}
	}

	/**
	 * Revenue of one employee at one point-of-sale code, keyed by customer number; the name stays
	 * null until EmployeeQuery delivers a matching employee row.
	 */
	public class Employee implements Serializable {
		String name;

		/**
		 * Created lazily on the first addValues call, so getCustomerData would return null for an
		 * Employee without values; addEMPl creates an Employee only right before adding values to
		 * it.
		 */
		TreeMap<Integer, CustomerData> customerData;

		/**
		 * Values add up per customer, so several invoices of one customer make up one entry. The
		 * customer number must not be null, because TreeMap compares keys.
		 */
		public void addValues(Integer customerNo, double total1, double total2) {
			if (this.customerData == null) {
				this.customerData = new TreeMap<Integer, CustomerData>();
			}

			CustomerData cus = this.customerData.get(customerNo);
			if (cus == null) {
				cus = new CustomerData();
				this.customerData.put(customerNo, cus);
			}

			cus.total_t1 += total1;
			cus.total_t2 += total2;
		}

		public String getName() {
			return this.name;
		}

		public TreeMap<Integer, CustomerData> getCustomerData() {
			return this.customerData;
		}

	}

	/**
	 * Invoice header row read by SIQuery; sips receives the stub positions that addOPE creates to
	 * carry operating employees until processSi copies them onto the real positions.
	 */
	class SI implements Serializable {
		Date ts;
		double gross;
		int cusgroupno;
		/**
		 * Stays 0 when the customer column is NULL, which gives all such invoices one shared
		 * customer key.
		 */
		Integer customerNo = new Integer(0);
		double discount;
		/**
		 * Defaults to 1, matching the coalesce in the SQL, and is overwritten with the invoice
		 * type of the row.
		 */
		int sityype = 1;
		TreeMap<Integer, SIP> sips = new TreeMap<Integer, SIP>();

		public SI() {
		}

		public void addSIP(Integer posNo, SIP sip) {
			this.sips.put(posNo, sip);
		}

	}

	/**
	 * One invoice position: gross and amount are already negated for invoice type 2,
	 * consultingEmployeeNo comes from the position's own employee column, and operatingEmployeeNo
	 * holds one entry per matching work-record row, duplicates included.
	 */
	class SIP implements Serializable {
		double gross;
		Integer consultingEmployeeNo;
		int stockable = 0;
		String itemCd;
		double amount;

		ArrayList<Integer> operatingEmployeeNo;
	}

	/**
	 * Shared state of one report run: the query classes write into it in the order createModel
	 * calls them, and the getters expose the result, with emps keyed by point-of-sale code and
	 * employee number, bus by point-of-sale code and compPosCdMap by company.
	 */
	public class ReportModel implements Serializable {
		/**
		 * Both ranges are inclusive at both ends in addEMPl and are compared against invoice
		 * timestamps stripped to the day.
		 */
		Date t1From;
		Date t1To;
		Date t2From;
		Date t2To;
		/**
		 * The value "operatingEmployee" splits positions among work-record employees,
		 * "consultingEmployee" credits the position's own employee, and any other value credits
		 * nobody.
		 */
		String employeeMode;
		/**
		 * Revenue is credited only when this is "employee"; for any other view bus and
		 * compPosCdMap are filled but emps stays empty.
		 */
		String reportView;

		/**
		 * When set, only this employee receives values; the shares of all other employees are
		 * still computed but dropped in addEMPl.
		 */
		Integer employeeNo;

		/**
		 * Set by DiscountHandlingQuery before positions are processed; while false, processSi
		 * keeps the factor at 1 and discounts do not change credited revenue.
		 */
		boolean reduceRevByDiscount = false;

		/**
		 * Point-of-sale code to invoice id to header; processSi removes each invoice once its
		 * positions have been credited.
		 */
		TreeMap<String, TreeMap<Integer, SI>> sis = new TreeMap<String, TreeMap<Integer, SI>>();
		/**
		 * Point-of-sale code to employee number to credited revenue, which is the main result of
		 * the report.
		 */
		TreeMap<String, TreeMap<Integer, Employee>> emps = new TreeMap<String, TreeMap<Integer, Employee>>();

		TreeMap<String, Saloon> bus = new TreeMap<String, Saloon>();
		TreeMap<Integer, TreeSet<String>> compPosCdMap = new TreeMap<Integer, TreeSet<String>>();

		public ReportModel() {
		}

		/**
		 * A repeated invoice id under the same point-of-sale code replaces the earlier header.
		 */
		private void addSI(String posCd, Integer siNo, SI si) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			if (sisal == null) {
				sisal = new TreeMap<Integer, SI>();
				this.sis.put(posCd, sisal);
			}

			sisal.put(siNo, si);

		}

		/**
		 * Precondition: SIQuery has already stored this invoice, otherwise sisal or si is null and
		 * the call throws NullPointerException. Each call appends one employee to a stub position,
		 * so two work records of the same employee on one position count that employee twice in
		 * the split.
		 */
		private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);

			SIP sip = si.sips.get(posNo);
			if (sip == null) {
				sip = new SIP();
				si.sips.put(posNo, sip);
			}

			if (sip.operatingEmployeeNo == null) {
				sip.operatingEmployeeNo = new ArrayList<Integer>();
			}

			if (emplNo == null) {
				System.err.println("emplNo is NULL ##########################################");
			}
			sip.operatingEmployeeNo.add(emplNo);
		}

		/**
		 * Accumulates, so several qualifying payments of one invoice sum up; like addOPE it needs
		 * the header from SIQuery, or the lookup yields null and the call throws
		 * NullPointerException.
		 */
		private void addSIDiscount(String posCd, Integer siNo, double discount) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);
			si.discount += discount;
		}

		/**
		 * Called by SIPQuery once per invoice with that invoice's positions; it needs the header
		 * from SIQuery and the discount and operating employees added before, so createModel must
		 * run those queries first. The gross is summed from the positions rather than taken from
		 * the header.
		 */
		private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);

			double siGross = 0;
			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey);
				siGross += sip.gross;
			}
			// Example: positions of 60 and 40 give siGross 100; with a discount of 10,
			// toDistribute is 90.
			double toDistribute = siGross - si.discount;

			double factor = 1;
			// The factor is only computed for a non-zero discount and a non-zero gross, which
			// avoids a division by zero for a zero-gross invoice.
			if ((si.discount < 0 || si.discount > 0) && this.reduceRevByDiscount && siGross != 0) {
				// Continuing the example, factor is 90 / 100 = 0.9, so the 60 position is credited
				// with 54 and the 40 position with 36.
				factor = toDistribute / siGross;
			}

			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey);

				// The stubs from addOPE are separate objects keyed by position id; only their
				// employee list is carried over, and positions without a stub keep a null list.
				SIP sipO = si.sips.get(sipKey);
				if (sipO != null) {
					sip.operatingEmployeeNo = sipO.operatingEmployeeNo;
				}

				handleSip(posCd, siNo, si, factor, sip, this.employeeMode);
			}

			// Each invoice must reach this method exactly once, which the ordered grouping in
			// SIPQuery provides; after removal a repeated call for the same invoice would find no
			// header.
			sisal.remove(siNo);
		}

		/**
		 * Credits one position. cntEmpl is the number of operating employees in that mode and
		 * stays 1 otherwise; a position without operating employees gets cntEmpl 0 and credits
		 * nobody.
		 */
		private void handleSip(String posCd, Integer siNo, SI si, double factor, SIP sip, String employeMode) {
			int cntEmpl = 1;
			if ("operatingEmployee".equals(employeMode)) {
				cntEmpl = 0;
				if (sip.operatingEmployeeNo != null) {
					cntEmpl = sip.operatingEmployeeNo.size();
				}
			}
			// The discount factor applies per position, so every position of an invoice is reduced
			// by the same ratio.
			double toDistributeOpPos = sip.gross * factor;

			if ("employee".equals(this.reportView)) {
				if ("operatingEmployee".equals(employeMode)) {
					if (cntEmpl > 0) {
						// Example: 100 split among 3 gives 33.333..., which is rounded half-up to
						// two places as 33.33.
						double part = toDistributeOpPos / Integer.valueOf(cntEmpl).doubleValue();
						BigDecimal b = new BigDecimal(part);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						part = b.doubleValue();

						double empPart;
						double amount = sip.amount / cntEmpl;

						b = new BigDecimal(amount);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						amount = b.doubleValue();

						// every employee but the last gets the rounded share, the last one gets the remainder
						for (int i = 0; i < cntEmpl - 1; i++) {
							empPart = part;
							addEMPl(posCd, si.ts, sip.operatingEmployeeNo.get(i), si.customerNo, empPart);

							toDistributeOpPos -= empPart;
						}
						// Continuing the example, the last employee gets 100 - 33.33 - 33.33 =
						// 33.34, so the shares add up to the position value apart from double
						// rounding; a single employee gets the whole value.
						empPart = toDistributeOpPos;
						addEMPl(posCd, si.ts, sip.operatingEmployeeNo.get(cntEmpl - 1), si.customerNo, empPart);
					}

				} else if ("consultingEmployee".equals(employeMode)) {
					// A position without its own employee number is credited to nobody in this
					// mode.
					if (sip.consultingEmployeeNo != null) {
						addEMPl(posCd, si.ts, sip.consultingEmployeeNo, si.customerNo, toDistributeOpPos);
					}
				}
			}

		}

		/**
		 * Adds one share for an employee: null employees are skipped, and so is everyone else when
		 * a single employee is selected. ts is the invoice date stripped to the day.
		 */
		private void addEMPl(String posCd, Date ts, Integer employeeNo, Integer customerNo, double empPart) {
			if (employeeNo != null) {
				if (this.employeeNo == null || employeeNo.equals(this.employeeNo)) {
					double total1 = 0;
					double total2 = 0;
					boolean foundTimeRange = false;
					// Inclusive at both ends. When the ranges overlap, as in call where both equal
					// the query range, the same share lands in total1 and in total2.
					if (!ts.after(this.t1To) && !ts.before(this.t1From)) {
						foundTimeRange = true;
						total1 = empPart;
					}

					if (!ts.after(this.t2To) && !ts.before(this.t2From)) {
						foundTimeRange = true;
						total2 = empPart;
					}

					// A share dated outside both ranges creates no Employee, so only employees
					// with a share dated in a range appear in emps.
					if (foundTimeRange) {
						TreeMap<Integer, Employee> empList = this.emps.get(posCd);
						if (empList == null) {
							empList = new TreeMap<Integer, Employee>();
							this.emps.put(posCd, empList);
						}

						Employee emp = empList.get(employeeNo);
						if (emp == null) {
							emp = new Employee();
							empList.put(employeeNo, emp);
						}

						emp.addValues(customerNo, total1, total2);
					}
				}

			}
		}

		public void setEmployeeMode(String employeeMode) {
			this.employeeMode = employeeMode;
		}

		/**
		 * A later row with the same point-of-sale code overwrites name and numbers; if its company
		 * differs, the code ends up listed under both companies in compPosCdMap.
		 */
		private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
			Saloon bu = this.bus.get(buPosCd);

			if (bu == null) {
				bu = new Saloon();
				this.bus.put(buPosCd, bu);
			}

			bu.buName = buNm;
			bu.companyNo = compNo;
			bu.departmentNo = depNo;
			bu.businessunitNo = buNo;

			if (this.compPosCdMap == null) {
				this.compPosCdMap = new TreeMap<Integer, TreeSet<String>>();
			}

			TreeSet<String> posCdSet = this.compPosCdMap.get(compNo);
			if (posCdSet == null) {
				posCdSet = new TreeSet<String>();
				this.compPosCdMap.put(compNo, posCdSet);
			}

			posCdSet.add(buPosCd);

		}

		/**
		 * Names employees that already have revenue: it walks every point-of-sale code of the
		 * company in compPosCdMap and sets the name wherever that employee number exists.
		 * PosBuMapQuery and the position processing must have run first; employees without revenue
		 * are not added.
		 */
		private void addEmployee(Integer companyNo, Integer employeeNo, String emplNm) {
			if (this.compPosCdMap != null) {

				TreeSet<String> posCdSet = this.compPosCdMap.get(companyNo);
				if (posCdSet != null) {
					for (String posCd : posCdSet) {
						TreeMap<Integer, Employee> empList = this.emps.get(posCd);
						if (empList != null) {
							Employee emp = empList.get(employeeNo);

							if (emp != null) {
								emp.name = emplNm;
							}
						}
					}

				}

			}
		}

		public TreeMap<String, TreeMap<Integer, Employee>> getEmps() {
			return emps;
		}

		public TreeMap<String, Saloon> getBus() {
			return bus;
		}

		public TreeMap<Integer, TreeSet<String>> getCompPosCdMap() {
			return compPosCdMap;
		}

	}

	/**
	 * Reads the business units of the tenant, limited to the user's group assignments when a login
	 * name is given, and records each unit under its point-of-sale hint.
	 */
	private class PosBuMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		private FilterSqlObject filterSql;

		public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";
			this.sql += "\tFROM businessunits\th\t";

			// The optional join keeps only business units assigned to a user group of the login,
			// and coalesce makes a null companyNo match every company. Its four placeholders come
			// before the main tenant placeholder, which setPreparedStatementParams must mirror.
			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";

			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			// The filter SQL is appended right after the tenant condition, so it has to bring its
			// own connective, and its placeholders are bound last.
			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}

		}

		public String getSql() {
			return this.sql;
		}

		/**
		 * getInt returns 0 for SQL NULL, so missing numbers become 0; rows without a point-of-sale
		 * hint are skipped because the hint is the key for everything else.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;

			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			Integer buNo = r.getInt(pos++);
			String buNm = r.getString(pos++);
			String buPosCd = r.getString(pos++);

			if (buPosCd != null) {
				this.m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd);
			}
		}

		/**
		 * Binds in placeholder order: the four access-filter values, the tenant, then the filter's
		 * own parameters starting at the next index.
		 */
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
		}
	}

	/**
	 * Loads the invoice headers of the date range into ReportModel.sis; later queries attach
	 * discounts, operating employees and positions to these headers by point-of-sale code and
	 * invoice id.
	 */
	private class SIQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		private FilterSqlObject filterSql;

		public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo,
				Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no, h.customer_no";

			this.sql += "\tfrom sales_invs h \r\n";

			// Here the access join matches on company, department and pos_cd_hint, so invoices are
			// visible only at point-of-sale codes of the user's business units.
			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";

			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			if (this.posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			// Both bounds compare whole days, so an invoice at any time on the to-date is
			// included; the bound values are passed as Timestamps.
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}
		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {

			SI si = new SI();

			int pos = 1;

			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type = r.getInt(pos++);
			// The time is stripped so that the inclusive day comparisons in addEMPl match the
			// date-cast filter of the query.
			si.ts = DateUtils.stripTime(new Date(r.getTimestamp(pos++).getTime()));
			// Rows of type 2 are stored with negated gross. Values are read by position, so the
			// reads must follow the SELECT list.
			si.gross = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);
			si.cusgroupno = r.getInt(pos++);
			// getInt returns 0 for NULL, so a missing customer group is stored as group 1.
			if (si.cusgroupno == 0) {
				si.cusgroupno = 1;
			}

			// The customer number is checked for NULL first, so invoices without a customer keep
			// key 0, as in CustomerRevenueReport.
			if (r.getObject(pos) != null) {
				si.customerNo = r.getInt(pos);
			}
			pos++;

			si.sityype = type;

			this.m.addSI(posCd, siNo, si);
		}

		/**
		 * Binding order must mirror the SQL: access-filter values, tenant, the optional
		 * point-of-sale code, from and to, then the filter.
		 */
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
		}
	}

	/**
	 * Streams invoice positions ordered by point-of-sale code, invoice and position, collecting
	 * them until the invoice changes and then handing the group to processSi. currentPosCd,
	 * currentSiNo and sips carry this grouping across processResult calls, so one instance serves
	 * one pass over the rows.
	 */
	private class SIPQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		private FilterSqlObject filterSql;

		/**
		 * The open group of positions of the invoice named by currentPosCd and currentSiNo; all
		 * three stay null until the first row.
		 */
		private TreeMap<Integer, SIP> sips = null;
		private Integer currentSiNo = null;
		private String currentPosCd = null;

		public SIPQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo,
				Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd";
			this.sql += " from sales_inv_positions p\r\n";

			this.sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";

			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			if (this.posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";

			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}

			// The ordering is what makes the grouping work: without it one invoice could be split
			// into several groups, and a later group would find no header because processSi has
			// already removed it.
			this.sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {

			SIP sip = new SIP();

			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type = r.getInt(pos++);

			Integer sipNo = r.getInt(pos++);
			// Gross and amount of type 2 rows are negated, matching SIQuery.
			sip.gross = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);

			sip.stockable = r.getInt(pos++);
			sip.amount = (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);

			// Checked before reading because getInt cannot return null; a NULL employee leaves
			// consultingEmployeeNo null.
			if (r.getObject(pos) != null) {
				sip.consultingEmployeeNo = new Integer(r.getInt(pos));
			}
			pos++;

			sip.itemCd = r.getString(pos++);
			pos++;

			// True only on the first row, so the map for the first invoice is created here.
			if (this.currentPosCd == null) {
				this.sips = new TreeMap<Integer, SIP>();
			}

			// rows are ordered by invoice, so a new invoice closes the collected positions of the previous one
			if ((this.currentPosCd != null && !posCd.equals(this.currentPosCd))
					|| (this.currentSiNo != null && siNo.intValue() != this.currentSiNo.intValue())) {

				// Example: rows for invoices A/1, A/1 and A/2 make the third row flush A/1 with
				// its two positions and start a new group holding the position of A/2.
				this.m.processSi(this.currentPosCd, this.currentSiNo, this.sips);

				this.sips = new TreeMap<Integer, SIP>();

				this.sips.put(sipNo, sip);
			} else {
				this.sips.put(sipNo, sip);
			}

			this.currentPosCd = posCd;
			this.currentSiNo = siNo;
		}

		/**
		 * Flushes the last group, which processResult never hands over because no later row
		 * arrives to close it; with no rows sips stays null and nothing happens.
		 */
		public void process() {
			if (this.sips != null && this.sips.size() > 0) {
				this.m.processSi(this.currentPosCd, this.currentSiNo, this.sips);
			}
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}

		}
	}

	/**
	 * Adds the operating employees of each position from work records, joined to the invoice
	 * through sales_dln_id and to the position through the matching position id; each row appends
	 * one employee to the stub position in the invoice header.
	 */
	private class OPEQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		private FilterSqlObject filterSql;

		public OPEQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo,
				Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO ";
			this.sql += "\tfrom sales_inv_positions p\r\n";
			this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// An inner join, so positions without work records produce no row and end up with no
			// operating employees.
			this.sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";

			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";

			}

			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			if (this.posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}
		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {

			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			// getInt returns 0 for a NULL column, so a missing employee number arrives as 0, not
			// as null.
			Integer emplNo = r.getInt(pos++);

			this.m.addOPE(posCd, siNo, sipNo, emplNo);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {

		}
	}

	/**
	 * Sums the selected payment rows of each invoice into SI.discount; payments in direction
	 * PosPayment.IN are negated, all others count as read.
	 */
	private class DiscountQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private FilterSqlObject filterSql;
		private Integer companyNo;

		public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo,
				Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,p.payment_type ,p.sales_credit_points  ";
			this.sql += "\tfrom pos_payments p\r\n";
			this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			if (this.posCd != null) {
				this.sql += "\t\tAND h.pos_cd = ? ";
			}

			this.sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			// Only these payment types count as discount; the filter SQL is appended after this
			// condition.
			this.sql += " \t\tAND p.payment_type  in ( 6,12,10)  ";

			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}
		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int direction = r.getInt(pos++);
			// Example: a payment of 5 in direction PosPayment.IN adds -5 to the discount, which
			// raises toDistribute in processSi by 5.
			double discount = (direction == PosPayment.IN) ? -r.getDouble(pos++) : r.getDouble(pos++);
			int type = r.getInt(pos++);
			int creditPoints = r.getInt(pos++);

			// payment type 12 in direction 1 only counts when credit points were used
			if (type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN) {
				if (creditPoints != 0) {
					this.m.addSIDiscount(posCd, siNo, discount);
				}
			} else {
				// All other rows add their value unconditionally.
				this.m.addSIDiscount(posCd, siNo, discount);
			}

		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
		}
	}

	/**
	 * Builds a model for one tenant with no user or company restriction, operating-employee mode
	 * and the view "salon", with both ranges equal to the query range, then serializes it into an
	 * in-memory buffer. Any exception is printed, and the connection is closed in finally even
	 * when createModel fails.
	 */
	public void call() {

		String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
		String user = "sa";
		String pwd = "<password>";

		Connection connection = null;

		Date fromDt = null;
		Date toDt = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String employeeMode = "operatingEmployee";
		String userLoginNm = null;
		userLoginNm = null;
		String posCd = null;
		Integer tenantNo = new Integer(2010);

		try {
			fromDt = sdf.parse("2015-08-01");
			toDt = sdf.parse("2020-12-31");
		} catch (ParseException parseEx) {
			parseEx.printStackTrace();
		}

		Integer companyNo = null;
		FilterSqlObject filterSql = null;

		try {
			connection = getConnection(driver, url, user, pwd);
			ReportModel m = createModel(connection, posCd, fromDt, toDt, fromDt, toDt, fromDt, toDt, userLoginNm,
					tenantNo, companyNo, employeeMode, filterSql, null, "salon");

			// Writing the model serializes the whole object graph, including the enclosing report;
			// any member that is not serializable raises an exception here, which the catch
			// prints.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(m);
			oout.flush();
			bout.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}

	}

	/**
	 * Reads every employee of the tenant without access filtering and passes each row to
	 * addEmployee, which only names employees already present in emps.
	 */
	private class EmployeeQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Integer tenantNo;

		public EmployeeQuery(ReportModel m, Integer tenantNo) {
			this.m = m;
			this.tenantNo = tenantNo;

			this.sql = "";
			this.sql += "\t\tSELECT company_no,\temployee_no, employee_nm ";
			this.sql += "\t\tFROM  \r\n";
			this.sql += "\t\t\t\temployees e \r\n";
			this.sql += "\t\tWHERE   e.tenant_no=? \r\n";

		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer companyNo = r.getInt(pos++);
			Integer employeeNo = r.getInt(pos++);
			String employeeNm = r.getString(pos++);

			this.m.addEmployee(companyNo, employeeNo, employeeNm);

		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
		}

		public void process() {
		}
	}

	/**
	 * Counts REDUCE_REV_BY_DISCOUNT properties set to '1' within the access and filter scope; one
	 * matching business unit is enough to switch discount reduction on for every invoice of the
	 * run.
	 */
	private class DiscountHandlingQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		private FilterSqlObject filterSql;

		public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo,
				Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT count(*)  ";
			this.sql += "\tFROM businessunit_properties\th\t";

			if (this.userLoginNm != null) {

				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";

			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";

			this.sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
			this.sql += " \tAND\th.property_value = '1' ";

			if (this.filterSql != null) {
				this.sql += this.filterSql.getSql();
			}

		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;

			int cnt = r.getInt(pos++);
			// count(*) yields a single row, so this runs once and also sets false explicitly when
			// nothing matches.
			if (cnt > 0 ) {
				this.m.reduceRevByDiscount = true;
			} else
				this.m.reduceRevByDiscount = false;

		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;

			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, this.userLoginNm);
			}

			ps.setInt(qp++, this.tenantNo);

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
		}
	}

	/**
	 * Queries run in a required order: discount switch, business units, invoice headers,
	 * discounts, operating employees when that mode is chosen, positions, and employee names only
	 * for the "employee" view. fromDt and toDt limit what is read, while the two ranges only sort
	 * credited revenue into total_t1 and total_t2, so revenue outside fromDt to toDt is never
	 * counted even when a range covers it.
	 */
	public ReportModel createModel(Connection connection, String posCd, Date fromDt, Date toDt, Date timeRange1FromDt,
			Date timeRange1ToDt, Date timeRange2FromDt, Date timeRange2ToDt, String userLoginNm, Integer tenantNo,
			Integer companyNo, String employeeMode, FilterSqlObject filterSql, Integer employeeNo, String reportView) {
		ReportModel m = new ReportModel();

		m.setEmployeeMode(employeeMode);
		m.employeeNo = employeeNo;
		m.t1From = timeRange1FromDt;
		m.t1To = timeRange1ToDt;
		m.t2From = timeRange2FromDt;
		m.t2To = timeRange2ToDt;
		m.reportView = reportView;
		
		System.err.println("DiscountHandlingQuery");
		// Must precede SIPQuery, because processSi reads reduceRevByDiscount.
		super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));

		System.err.println("BuQuery");
		// Fills compPosCdMap, which addEmployee needs in order to name employees.
		super.readTable(connection, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));

		System.err.println("SIQuery");
		// Headers must exist before discounts, operating employees and positions are attached to
		// them.
		super.readTable(connection,
				new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));

		System.err.println("DiscountQuery");
		super.readTable(connection,
				new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));

		// Only operating-employee mode needs the work records; consulting mode uses the employee
		// stored on the position.
		if ("operatingEmployee".equals(employeeMode)) {
			System.err.println("OPEQuery");
			super.readTable(connection,
					new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		}

		System.err.println("SIPQuery");
		// Processes and removes each invoice as its positions arrive, so it runs after every query
		// that attaches data to headers.
		super.readTable(connection,
				new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));

		// Names come last because addEmployee only updates employees created while the positions
		// were processed.
		if ("employee".equals(reportView)) {
			System.err.println("Employee");
			super.readTable(connection, new EmployeeQuery(m, tenantNo));
		}

		return m;
	}

	/**
	 * Entry point that runs call on a new report instance.
	 */
	public static void main(String[] args) {
		CustomerEmployeeRevenueReport mr = new CustomerEmployeeRevenueReport();
		mr.call();

	}
}
