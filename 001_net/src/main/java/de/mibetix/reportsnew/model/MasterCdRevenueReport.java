/*
 * Builds a per-customer revenue total for one tenant over a date range, keyed by the contact's
 * master code. createModel runs three queries in a fixed order on one connection through
 * readTable, and all three write into the same ReportModel. The first query reads a business-unit
 * property that decides whether discounts reduce revenue. The second adds each invoice's gross,
 * and the third adds or ignores discount payments depending on that setting. call and main run the
 * report with fixed parameters and serialize the finished model into memory.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Only createModel is needed to fill a model; call and main are a fixed-parameter driver around
 * it.
 */
public class MasterCdRevenueReport extends ReportBase implements Serializable {
	
	double gross;
	double grossp;
	double sipGross;
	double gdiscount;
	
	/**
	 * Running revenue for one master code; total starts at 0.0 and only the two ReportModel
	 * methods change it.
	 */
	class CustomerData implements Serializable {
		double total;
	}
	
	/**
	 * One invoice row as read by SIQuery; processSI reads only gross from it, and processResult
	 * overwrites the default sityype with the row's type.
	 */
	class SI implements Serializable {
		Date ts;
		double gross;
		int cusgroupno;
		String masterCd;
		double discount;
		int sityype = 1;
	}
	
	/**
	 * Totals keyed by master code. reduceRevByDiscount has to be set before any addSIDiscount
	 * call, because each call checks the flag at that moment and nothing re-applies discounts
	 * later.
	 */
	public class ReportModel implements Serializable {
		boolean reduceRevByDiscount = false;
		
		public HashMap<String, CustomerData> customerData = new HashMap<String, CustomerData>();
		
		/**
		 * Returns 0.0 both for a null code and for a code with no entry, so callers cannot tell
		 * "no sales" from "unknown customer".
		 */
		public Double getValue(final String masterCd) {
			if((masterCd != null) && (customerData.get(masterCd)) != null) {
				return customerData.get(masterCd).total;
			} else {
				return 0.0;
			}
		}
		
		/**
		 * Rows with a null master code are dropped. Otherwise gross is added as is, so a row
		 * already negated by the caller lowers the total.
		 */
		public void processSI(final String posCd, String masterCd, SI si) {
			if(masterCd != null) {
				CustomerData cus = customerData.get(masterCd);
				if(cus == null) {
					cus = new CustomerData();
					customerData.put(masterCd, cus);
				}
					cus.total += si.gross;				
			}
		}
		
		// the discount only reduces the revenue when REDUCE_REV_BY_DISCOUNT is set
		public void addSIDiscount(final String posCd, String masterCd, Date ts, double discount) {
			// The entry is created even when the flag is off, so a customer with only discount
			// rows still shows up with total 0.0. With the flag on, a discount of -5.0 raises the
			// total by 5.0.
			if(masterCd != null) {
				CustomerData cus = customerData.get(masterCd);
				if(cus == null) {
					cus = new CustomerData();
					customerData.put(masterCd, cus);
				}
				if(reduceRevByDiscount) {
					cus.total -= discount;
				}
			}
		}
	}
	
	/**
	 * Reads invoice headers in the date range and feeds each row's signed gross into the model.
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

		public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.companyNo = companyNo;

			sql = "\t\tSELECT  \r\n";

			sql += "   h.pos_cd, sales_inv_id, sales_inv_type, sales_inv_ts, total_gross_price ,pcm.master_cd,customer_group_no";

			sql += "\tfrom sales_invs h \r\n"; 

			// An inner join, so invoices whose customer has no matching contact row never reach
			// the model.
			sql += "  join \tplanet_contact_master pcm \r\n";
			sql += "\ton \tpcm.tenant_no = h.tenant_no ";
			sql += "\tand pcm.pos_cd = h.pos_cd \r\n";
			sql += "\tand pcm.contact_no = h.customer_no \r\n";

			// With a login name, only invoices from business units linked to that user's groups
			// are kept. This adds four placeholders ahead of the where clause.
			if(userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				// coalesce makes a null company parameter match every company of the tenant.
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			// Both sides are cast to dates, so the range is inclusive by day. With to =
			// 2020-12-31, an invoice at 2020-12-31 23:59 still counts.
			sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
		}

		public String getSql() {
			return sql;
		}

		/**
		 * Columns are read by position and must follow the select list order: pos_cd, id, type,
		 * timestamp, gross, master_cd, group.
		 */
		public void processResult(final ResultSet r) throws SQLException {
			SI si = new SI();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer salesInvId = r.getInt(pos++);
			int type = r.getInt(pos++);
			si.ts = new Date(r.getTimestamp(pos++).getTime());
			// invoices of type 2 count negative
			si.gross =  (type == 2) ? -r.getDouble(pos++) : r.getDouble(pos++);
			// Only one branch of the conditional above reads, so pos advanced once for gross and
			// master_cd is column 6.
			si.masterCd = r.getString(pos++);
			si.cusgroupno = r.getInt(pos++);
			
			si.sityype = type;
			m.processSI(posCd, si.masterCd, si);
		}

		/**
		 * Parameters are bound in placeholder order. With a login name, the tenant for the where
		 * clause is index 5 and the dates are 6 and 7; without one, they are 1, 2 and 3.
		 */
		public void setPreparedStatementParams(final PreparedStatement ps) throws SQLException {
			int qp = 1;
			if(userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, tenantNo);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
		}

		public void process() {
			
		}
	}
	
	/**
	 * Reads payments of selected types for invoices in the range and passes each amount to
	 * addSIDiscount, which applies it only when the flag is set.
	 */
	private class DiscountQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;

		public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.companyNo = companyNo;

			sql = "\t\tSELECT  \r\n";

			sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,pcm.master_cd  ,h.sales_inv_ts  ,p.payment_type ,p.sales_credit_points ";

			sql += "\tfrom pos_payments p\r\n"; 
			
			// The invoice join supplies the timestamp for the date filter and the customer used
			// for the master code.
			sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

			sql += " join \tplanet_contact_master pcm \r\n";
			sql += "\ton \tpcm.tenant_no = h.tenant_no ";
			sql += "\tand pcm.pos_cd = h.pos_cd \r\n";
			sql += "\tand pcm.contact_no = h.customer_no \r\n";

			if(userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			
			// Only these payment types are read; processResult filters one further case.
			sql += " \t\tAND p.payment_type  in ( 6,12,10)  ";
		}

		public String getSql() {
			return sql;
		}

		public void processResult(final ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer salesInvId = r.getInt(pos++);
			int direction = r.getInt(pos++);
			// An IN payment is negated. A 5.0 IN row becomes -5.0, and addSIDiscount's subtraction
			// then adds 5.0 to the total.
			double discount =  (direction == PosPayment.IN)  ? -r.getDouble(pos++) : r.getDouble(pos++);
			String masterCd = r.getString(pos++);
			Date siTs = new Date(r.getTimestamp(pos++).getTime());
			int type = r.getInt(pos++);
			int creditPoints = r.getInt(pos++);
			// payments of type 12 with direction 1 only count when credit points are set
			if(type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN) {
				if(creditPoints != 0) {
					m.addSIDiscount(posCd, masterCd, siTs, discount);
				}
			} else {
				// All other types and directions pass through unfiltered.
				m.addSIDiscount(posCd, masterCd, siTs, discount);
			}
		}

		/**
		 * Same placeholder layout as SIQuery, because the SQL has the same structure up to the
		 * payment-type condition, which has no parameter.
		 */
		public void setPreparedStatementParams(final PreparedStatement ps) throws SQLException {
			int qp = 1;
			if(userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, tenantNo);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
		}

		public void process() {
			
		}
	}
	
	/**
	 * Runs the report for a fixed tenant and date range with no user or company filter.
	 */
	public void call() {
		
		String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
		String user = "sa";
		String pwd = "<password>";
		Connection connection = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String employeeMode = "operatingEmployee";
		String userLoginNm = null;						
		userLoginNm = null;						
		String posCd = null;
		Integer tenantNo = new Integer(2010);
		Date fromDt = null, toDt = null;
		try {
			// If parsing fails, the exception is only printed and the dates stay null.
			fromDt = sdf.parse("2015-08-01");
			toDt = sdf.parse("2020-12-31");
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		Integer companyNo = null;
		FilterSqlObject filterSql = null;				
		try {
			connection = getConnection(driver, url, user, pwd);
			
			// No customer group is passed; createModel does not pass that argument to any query.
			ReportModel m = createModel(connection,  posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, null);
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			// ReportModel is a non-static inner class, so writing it also writes its enclosing
			// MasterCdRevenueReport. That object must therefore be serializable too, or this
			// throws and the catch below prints it.
			oout.writeObject(m);
			oout.flush();
			bout.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally  {
			// The connection is closed in finally, so it is released even when the queries or
			// serialization throw.
			closeConnection(connection);
		}

	}
		
	/**
	 * Reads whether the REDUCE_REV_BY_DISCOUNT property is set to '1' and stores the result in the
	 * model's flag.
	 */
	private class DiscountHandlingQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			// count(*) without grouping yields exactly one row, so processResult runs once and
			// always sets the flag.
			sql = "\tSELECT count(*)  ";

			sql += "\tFROM businessunit_properties\th\t";

			if(userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t    \t\t\t,b.businessunit_no \r\n";
				sql += "\t   ) buFilter   \r\n";
				// This filter joins on businessunit_no rather than pos_cd_hint, because the
				// properties table is keyed by business unit.
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
			}

			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";
			sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
			sql += " \tAND\th.property_value = '1' ";

			// The filter text is appended directly after the property conditions, and its
			// parameters follow the tenant.
			if(filterSql != null) {
				sql += filterSql.getSql();
			}
		}

		public String getSql() {
			return sql;
		}

		public void processResult(final ResultSet r) throws SQLException {
			int pos = 1;
			int cnt = r.getInt(pos++);
			// One matching property row for any visible business unit turns on discount reduction
			// for every customer in the model; a count of 0 turns it off.
			if (cnt > 0) {
				m.reduceRevByDiscount = true;
			} else {
				m.reduceRevByDiscount = false;
			}
			
		}

		public void setPreparedStatementParams(final PreparedStatement ps) throws SQLException {
			int qp = 1;
			
			if(userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, tenantNo);
			if(filterSql != null) {
				// setFilterParameter starts at the next free index and returns the index after its
				// own parameters.
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
			
		}
	}
	
	
	/**
	 * The queries share m and run one after another. Timestamps from one run stay consistent only
	 * if nothing writes to these tables in between.
	 */
	public ReportModel createModel(Connection connection, final String posCd, final Date fromDt, final Date toDt, final String userLoginNm, 
			final Integer tenantNo, final Integer companyNo, final Integer customerGroupNo) {
		ReportModel m = new ReportModel();
		System.err.println("DiscountHandlingQuery");
		// Must run first so the flag is settled before DiscountQuery adds discounts. The order of
		// the other two only changes the order of the sums.
		super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, null));
		System.err.println("SIQuery");
		super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo));
		System.err.println("DiscountQuery");
		super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo));
		
		return m;
	}

	
	/**
	 * Command-line entry that runs the fixed-parameter report in call.
	 */
	public static void main(String[] args) {
		
		MasterCdRevenueReport mr = new MasterCdRevenueReport();
		mr.call();
	}
	
}
