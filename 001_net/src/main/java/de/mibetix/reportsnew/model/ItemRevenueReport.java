/*
 * Builds an in-memory revenue report per item from point-of-sale invoices, either per sales
 * location or per employee, by running a fixed sequence of SQL queries whose row handlers all fill
 * one shared ReportModel. createModel first reads a discount-handling flag, then the location map,
 * the invoice headers, the invoice discounts, optionally the operating employees of each position,
 * and finally the invoice positions. SIPQuery groups the position rows per invoice and hands each
 * group to processSi. processSi scales each position by the invoice discount when the flag is set,
 * and handleSip books amount and revenue per item code, either on the location's Saloon or on one
 * or more Employee entries.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Report entry point; the nested query classes read and write the same ReportModel, so they only
 * work when run in the order createModel uses.
 */
public class ItemRevenueReport extends ReportBase implements Serializable {

	/**
	 * Totals for one sales location (pos code), keyed by item code; the business unit fields are
	 * filled by addPosBuMap and stay null for a location that only appears in invoice data.
	 */
	public class Saloon implements Serializable{
		String posCd; 
		String buName; 
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		/**
		 * Created eagerly, so getItems on a Saloon is non-null even before any value is added.
		 */
		HashMap<String,Item> items=new HashMap<String,Item>();
		/**
		 * Finds or creates the Item for the code and adds to it, so repeated positions with the
		 * same item code accumulate into one entry.
		 */
		private void addValues(String itemCd, Date dt, double amount,double total) {
			Item  item=items.get(itemCd);
			if(item==null){
				item=new Item();
				items.put(itemCd,item);
			}
			item.addValues(dt,amount,total);
		}
		public String getPosCd() {
			return posCd;
		}
		public String getBuName() {
			return buName;
		}
		public Integer getCompanyNo() {
			return companyNo;
		}
		public Integer getDepartmentNo() {
			return departmentNo;
		}
		public Integer getBusinessunitNo() {
			return businessunitNo;
		}
		public HashMap<String, Item> getItems() {
			return items;
		}
		
		
	}
	
	/**
	 * Per-employee totals for one location, keyed by item code; name is set later by addEmployee
	 * and stays null if no matching employee row is found.
	 */
	public class Employee implements Serializable{
		String name; 
		HashMap<String,Item> items;
		private void addValues(String itemCd, Date dt, double amount,double total) {
			// The map is created lazily, so getItems returns null for an Employee that was created
			// but never received a value.
			if(items==null) {
				items=new HashMap<String, ItemRevenueReport.Item>();
			}
			Item  item=items.get(itemCd);
			if(item==null){
				item=new Item();
				items.put(itemCd,item);
			}
			item.addValues(dt,amount,total);
		}
		public String getName() {
			return name;
		}
		public HashMap<String, Item> getItems() {
			return items;
		}

		
		
	}
	
	/**
	 * Running totals for one item: summed amount, summed revenue and the latest invoice timestamp
	 * seen.
	 */
	public class Item implements Serializable{
		Date max_dt;
		double r_total;
		double r_amount;
		public void addValues(Date dt, double amount,double total){
			// Keeps the latest date; equal timestamps leave max_dt unchanged, and a null max_dt
			// takes the first date given.
			if(max_dt==null||max_dt.before(dt)){
				max_dt=dt;
			}
			r_amount+=amount;
			r_total+=total;
		}
		public Date getMax_dt() {
			return max_dt;
		}
		public double getR_total() {
			return r_total;
		}
		public double getR_amount() {
			return r_amount;
		}
	}
	
	/**
	 * Invoice header as read by SIQuery; gross and the type come from the header row, discount is
	 * summed from payment rows by addSIDiscount.
	 */
	class SI implements Serializable {
		Date ts;
		double discount;
		double gross;
		/**
		 * Defaults to 1, matching the coalesce(sales_inv_type,1) in the header query.
		 */
		int sityype=1;
		/**
		 * Holds only the positions created by addOPE, keyed by position number, to carry operating
		 * employee numbers until processSi copies them onto the positions read by SIPQuery.
		 */
		TreeMap<Integer,SIP> sips=new TreeMap<Integer,SIP>();
		int cusgroupno;
		public void addSIP(Integer posNo,SIP sip) {
			sips.put(posNo, sip);
		}
	}
	
	/**
	 * One invoice position; values are already sign-flipped by SIPQuery when the invoice type is
	 * 2.
	 */
	class SIP implements Serializable {
		double gross;
		Integer consultingEmployeeNo;
		/**
		 * Compared with 1 or 0 against the report's stockable switch; SIPQuery coalesces a
		 * database NULL to 0.
		 */
		int stockable=0;
		String itemCd;
		double amount;
		/**
		 * Filled only through addOPE; one entry per work-record row, so an employee listed twice
		 * for a position gets two shares.
		 */
		ArrayList<Integer> operatingEmployeeNo;
	}
	
	/**
	 * Shared result object for one report run; it is an inner class, so serializing it also writes
	 * the enclosing ItemRevenueReport instance.
	 */
	public class ReportModel implements Serializable{
		Date to;
		Date from;
		boolean stockable;
		String employeeMode;
		String reportView;
		Integer employeeNo;
		
	
		/**
		 * Set by DiscountHandlingQuery; when false the invoice discount is ignored and positions
		 * keep their full gross.
		 */
		boolean reduceRevByDiscount=false;
		/**
		 * pos code to invoice number to header; processSi removes each invoice once its positions
		 * are handled, so entries left over belong to invoices that had no position rows.
		 */
		TreeMap<String, TreeMap<Integer,SI>> sis=new TreeMap<String,TreeMap<Integer,SI>>();
		/**
		 * pos code to employee number to Employee; only filled in the employee report view.
		 */
		TreeMap<String,TreeMap<Integer,Employee>> emps=new TreeMap<String,TreeMap<Integer,Employee>>();
		/**
		 * pos code to Saloon; entries come both from the location map and from handleSip in
		 * non-employee views.
		 */
		TreeMap<String,Saloon> bus=new TreeMap<String,Saloon>();
		/**
		 * company number to the pos codes of its business units, used by addEmployee to find which
		 * locations an employee's company covers.
		 */
		TreeMap<Integer,TreeSet<String>> compPosCdMap=new TreeMap<Integer, TreeSet<String>>();
		/**
		 * A second header with the same pos code and invoice number replaces the first.
		 */
		private void addSI(String posCd, Integer siNo, SI si) {
			TreeMap<Integer,SI> sisal=sis.get(posCd);
			if(sisal==null){
				sisal=new TreeMap<Integer, SI>();
				sis.put(posCd, sisal);
			}
			sisal.put(siNo,si);
		}
		/**
		 * Needs the header already added by SIQuery for this pos code and invoice; the position
		 * entry is created here if missing and collects every employee number given for it.
		 */
		private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo) {
			TreeMap<Integer,SI> sisal=sis.get(posCd);
			SI si=sisal.get(siNo);
			SIP sip=si.sips.get(posNo);
			if(sip==null){
				sip = new SIP();
				si.sips.put(posNo, sip);
			}
			if(sip.operatingEmployeeNo==null){
				sip.operatingEmployeeNo=new ArrayList<Integer>();
			}
			if(emplNo==null){
				System.err.println("emplNo is NULL ##########################################");
			}
			sip.operatingEmployeeNo.add(emplNo);
		}
		/**
		 * Adds to the header found by pos code and invoice number; several payment rows for one
		 * invoice sum up, and the header must already exist.
		 */
		private void addSIDiscount(String posCd, Integer siNo,double discount) {
			TreeMap<Integer,SI> sisal=sis.get(posCd);
			SI si=sisal.get(siNo);
			
			si.discount+=discount;
		}
		
		/**
		 * Called once per invoice by SIPQuery with the positions of that invoice; it needs the
		 * header from SIQuery, the summed discount from DiscountQuery and, in operating mode, the
		 * employees from OPEQuery to be loaded already.
		 */
		private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
			TreeMap<Integer,SI> sisal=sis.get(posCd);
			SI si=sisal.get(siNo);
			// The invoice gross used for the factor is summed from the passed positions, not taken
			// from the header's gross.
			double siGross=0;
			for (Integer sipKey : sips.keySet()) {
				SIP sip=sips.get(sipKey);
				siGross+=sip.gross;
			}
			double toDistribute = siGross-si.discount;
			double factor=1;
			// The factor stays 1 unless the invoice has a non-zero discount and the discount
			// property is on. With the numbers above it is 90 / 100 = 0.9, so a 60 position counts
			// as 54. A siGross of 0 keeps the factor at 1.
			if((si.discount<0||si.discount>0)&&reduceRevByDiscount&&siGross!=0){
				factor =toDistribute/siGross; 
			}
			// Each position is matched by position number with the entry addOPE created, and the
			// employee list is taken over before booking.
			for (Integer sipKey : sips.keySet()) {
				SIP sip=sips.get(sipKey);
				// getEmployeeNos 
				SIP sipO=si.sips.get(sipKey);
				if(sipO!=null){
					sip.operatingEmployeeNo=sipO.operatingEmployeeNo;
				}
				// The model's employeeMode is passed on, so the branch taken in handleSip is the
				// same for every position of a run.
				handleSip(posCd,siNo,si,factor,sip,employeeMode);
				
			}
			// Dropping the handled header keeps the invoice map small while positions stream in; a
			// later group with the same key would find no header.
			sisal.remove(siNo);
		
		}
		
		
		/**
		 * Books one position: in the employee view it goes to employees depending on the mode,
		 * otherwise it goes to the location's Saloon; a view of employee with a mode other than
		 * the two handled books nothing.
		 */
		private void handleSip(String posCd, Integer siNo, SI si , double factor, SIP sip, String employeMode) {
			// Outside operating mode the count stays 1 and is not used.
			int cntEmpl=1;
			if("operatingEmployee".equals(employeMode)){
				cntEmpl=0;
				if(sip.operatingEmployeeNo!=null){
					cntEmpl=sip.operatingEmployeeNo.size();
				}
			}
			// Revenue of the position after the discount factor, e.g. gross 60 with factor 0.9
			// gives 54.
			double toDistributeOpPos= sip.gross*factor;
			if("employee".equals(reportView)){
				if("operatingEmployee".equals(employeMode)){
					if(cntEmpl>0){
						// Splits revenue evenly and rounds each share half-up to two decimals; the
						// last employee later receives what is left, so the shares add up to the
						// position revenue. Example: 100 over three employees gives 33.33, 33.33
						// and 33.34.
						double part= toDistributeOpPos/Integer.valueOf(cntEmpl).doubleValue();
						BigDecimal b = new BigDecimal(part);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						part=b.doubleValue();
						// The amount is also split and rounded, but without a remainder
						// correction: amount 1 over three employees gives 0.33 each, summing to
						// 0.99.
						double amount=sip.amount/cntEmpl;
						b = new BigDecimal(amount);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						amount=b.doubleValue();
										
						// All but the last listed employee get the rounded share, and each share
						// is taken off the remaining revenue.
						for (int i = 0; i < cntEmpl-1; i++) {
							double empPart=part;
							addEMPl(posCd,sip.itemCd,si.ts,sip.operatingEmployeeNo.get(i),sip.stockable,amount,empPart);
							toDistributeOpPos-=empPart;
						}
						// The last employee takes the remainder, which absorbs the rounding
						// difference of the earlier shares.
						double empPart=toDistributeOpPos;
						addEMPl(posCd,sip.itemCd,si.ts,sip.operatingEmployeeNo.get(cntEmpl-1),sip.stockable,amount,empPart);
						
					}
				}else{
					// Consulting mode books the whole position on the employee stored on the
					// position row; positions without one are skipped.
					if("consultingEmployee".equals(employeMode)){
						if(sip.consultingEmployeeNo!=null){
							addEMPl(posCd,sip.itemCd,si.ts,sip.consultingEmployeeNo,sip.stockable,sip.amount,toDistributeOpPos);	
						}
						
					}
				}
				
			}else{
							
				// Non-employee view: the location's Saloon is found or created here, so locations
				// missing from the business unit map still get totals.
				Saloon bu=bus.get(posCd);
				if(bu==null){
					bu=new Saloon();
					bus.put(posCd, bu);
				}
				// Only positions whose stockable flag matches the report switch are booked: switch
				// on keeps flag 1, switch off keeps flag 0.
				if((stockable&&sip.stockable==1)||(!stockable&&sip.stockable==0)){
					bu.addValues(sip.itemCd,si.ts,sip.amount,toDistributeOpPos);
				}
				
				
			}
			
		}
		/**
		 * Finds or creates the Employee under the pos code and employee number and adds one share
		 * to its item totals, after a filter check.
		 */
		private void addEMPl(String posCd, String itemCd, Date ts, Integer employeeNo, int stockable, double amount, double empPart) {
			Employee emp=null;
			TreeMap<Integer,Employee> empList=null;
			// Returns early when the stockable flag does not match the switch, when the employee
			// number is null, or when a single employee was requested and this is a different one.
			if(!(((this.stockable&&stockable==1)||(!this.stockable&&stockable==0))&&employeeNo!=null&&(this.employeeNo==null||(employeeNo.equals((this.employeeNo)))))){
				return;
			}
			empList=emps.get(posCd);
			if(empList==null){
				empList=new TreeMap<Integer, Employee>();
				emps.put(posCd, empList);
			}
			emp=empList.get(employeeNo);
			if(emp==null){
				emp=new Employee();
				empList.put(employeeNo,emp);
			}
							
			emp.addValues(itemCd,ts,amount,empPart);
			
						
		}
		public void setEmployeeMode(String employeeMode) {
			this.employeeMode=employeeMode;
		}
		
		/**
		 * Registers a business unit by its pos code: fills name and numbers on the Saloon,
		 * creating it if needed, and records the pos code under the company number.
		 */
		private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
			Saloon bu=bus.get(buPosCd);
			if(bu==null){
				bu =new Saloon();
				bus.put(buPosCd,bu);
			}
			bu.buName=buNm; 
			bu.companyNo=compNo;
			bu.departmentNo=depNo;
			bu.businessunitNo=buNo;
			if(compPosCdMap==null){
				compPosCdMap=new TreeMap<Integer,TreeSet<String>>();
			}
			TreeSet<String> posCdSet=compPosCdMap.get(compNo);
			if(posCdSet==null){
				posCdSet = new TreeSet<String>();
				compPosCdMap.put(compNo, posCdSet);
			}
			posCdSet.add(buPosCd);
			
		}
		/**
		 * Sets the name on every already booked Employee with this number at any location of the
		 * company; employees never booked are ignored, so this must run after the positions are
		 * processed.
		 */
		private void addEmployee(Integer companyNo, Integer employeeNo,String emplNm) {
			if(compPosCdMap!=null){
				TreeSet<String> posCdSet=compPosCdMap.get(companyNo);
				if(posCdSet!=null){
					for (String posCd : posCdSet) {
						Employee emp=null;
						TreeMap<Integer,Employee> empList=null; 
						empList=emps.get(posCd);
						if(empList!=null){
							emp=empList.get(employeeNo);
							if(emp!=null){
								emp.name=emplNm;
							}
						}
					}
				}
			}
			
		}
		public TreeMap<String, TreeMap<Integer,Employee>> getEmps() {
			return emps;
		}
		public TreeMap<String, Saloon> getBus() {
			return bus;
		}
	}

	/**
	 * Reads invoice headers in the date range and adds each one to the model.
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

		
		/**
		 * Builds the SQL once in the constructor; the parameters are bound later in
		 * setPreparedStatementParams in the same order as the placeholders appear here.
		 */
		public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m=m;
			this.fromDt=from;
			this.toDt=to;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
			 sql = "";
			sql+="\t\tSELECT  \r\n";
			sql+="   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";

			sql+="\tfrom sales_invs h \r\n";
			// With a login name, only invoices of business units granted to that user's groups are
			// kept, by joining on the unit's pos code hint.
			if(userLoginNm!=null){
				sql+="\tjoin (SELECT b.tenant_no \r\n";
				sql+="\t        ,b.company_no \r\n";
				sql+="\t        ,b.department_no \r\n";
				sql+="\t        ,b.businessunit_no  \r\n";
				sql+="\t       ,b.pos_cd_hint  \r\n";
				sql+="\t        FROM user_group_businessunit ugb  \r\n";
				sql+="\t        join businessunits b  \r\n";
				sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql+="\t         AND ugb.company_no = b.company_no \r\n";
				sql+="\t         AND ugb.department_no = b.department_no \r\n";
				sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				// Binding a null company number lets coalesce fall back to the column itself, so
				// all companies of the tenant pass.
				sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql+="\t                                         FROM user_group_members \r\n";
				sql+="\t                                          WHERE tenant_no =? \r\n";
				sql+="\t                                          AND login_nm = ? ) \r\n";
				sql+="\t       \tGROUP BY b.tenant_no \r\n";
				sql+="\t    \t\t    ,b.company_no \r\n";
				sql+="\t    \t\t\t,b.department_no \r\n";
				sql+="\t       \t\t\t,b.businessunit_no \r\n";
				sql+="\t       \t\t,b.pos_cd_hint     \r\n";
				sql+="\t   ) buFilter   \r\n";
				sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql+="\twhere ";
			sql+=" \t\th.tenant_no = ? ";
			if(posCd!=null){
				sql+="  \t\tAND h.pos_cd = ? ";
			}
			// Both bounds compare calendar dates, so the whole from day and the whole to day are
			// included, whatever time the passed dates carry.
			sql+=" \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			
			// The filter text is appended after the date condition, so its placeholders come last
			// and are bound last.
			if(this.filterSql!=null){
				sql+=this.filterSql.getSql();
			}
			
			
		}

		public String getSql() {
			return this.sql;
		}

		/**
		 * Columns are read by position in the order of the select list.
		 */
		public void processResult(ResultSet r) throws SQLException {
			SI si=new SI();
			int pos=1;
			 
			String posCd= r.getString(pos++);
			Integer siNo=r.getInt(pos++);
			int type = r.getInt(pos++);		// sales_inv_type
			// The timestamp is copied into a plain Date; a NULL invoice timestamp would make
			// getTimestamp return null here.
			si.ts = new Date(r.getTimestamp(pos++).getTime()); 	//h.sales_inv_ts, 

			// Only one branch of the conditional runs, so the column index moves forward once; for
			// type 2 the header gross is negated.
			si.gross = type==2?(-r.getDouble(pos++)):r.getDouble(pos++);   	//	total_gross_price
			si.cusgroupno=r.getInt(pos++);
			// getInt returns 0 for a database NULL, so a missing customer group ends up as group
			// 1.
			if(si.cusgroupno==0){
				 si.cusgroupno=1;
			}
			si.sityype=type;
			
			m.addSI(posCd,siNo,si);
			
		}

		/**
		 * The order of binds must follow the SQL: four user-filter values when a login name is
		 * set, then tenant, optional pos code, the two dates, and finally the filter's own
		 * parameters from the next index on.
		 */
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				// setObject is used because the company number may be null.
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(posCd!=null){
				ps.setString(qp++, posCd); 
			}
			// The dates are bound as timestamps and cut to dates by the cast in the SQL.
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime())); 
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime())); 
			// The filter returns the next free index, keeping the counter correct for any further
			// bind.
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}

		}
		/**
		 * Headers need no work after the last row.
		 */
		public void process() {
			
		}

	}
	
	/**
	 * Streams invoice positions and groups them per invoice, handing each complete group to
	 * processSi.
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
		 * Positions of the invoice currently being collected, keyed by position number; together
		 * with the two fields below it is the state carried between rows.
		 */
		private TreeMap<Integer, SIP> sips=null;
		private Integer currentSiNo=null;
		private String currentPosCd=null;
		
		/**
		 * Same filter and parameter layout as the header query, plus the join from positions to
		 * their invoice header.
		 */
		public SIPQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m=m;
			this.fromDt=from;
			this.toDt=to;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
			 sql = "";
			sql+="\t\tSELECT  \r\n";
			sql+=" h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd";

			sql+=" from sales_inv_positions p\r\n";
			sql+=" join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			if(userLoginNm!=null){
				sql+="\tjoin (SELECT b.tenant_no \r\n";
				sql+="\t        ,b.company_no \r\n";
				sql+="\t        ,b.department_no \r\n";
				sql+="\t        ,b.businessunit_no  \r\n";
				sql+="\t       ,b.pos_cd_hint  \r\n";
				sql+="\t        FROM user_group_businessunit ugb  \r\n";
				sql+="\t        join businessunits b  \r\n";
				sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql+="\t         AND ugb.company_no = b.company_no \r\n";
				sql+="\t         AND ugb.department_no = b.department_no \r\n";
				sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql+="\t                                         FROM user_group_members \r\n";
				sql+="\t                                          WHERE tenant_no =? \r\n";
				sql+="\t                                          AND login_nm = ? ) \r\n";
				sql+="\t       \tGROUP BY b.tenant_no \r\n";
				sql+="\t    \t\t    ,b.company_no \r\n";
				sql+="\t    \t\t\t,b.department_no \r\n";
				sql+="\t       \t\t\t,b.businessunit_no \r\n";
				sql+="\t       \t\t,b.pos_cd_hint     \r\n";
				sql+="\t   ) buFilter   \r\n";
				sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql+="\twhere ";
			sql+=" \t\th.tenant_no = ? ";
			if(posCd!=null){
				sql+="  \t\tAND h.pos_cd = ? ";
			}
			sql+=" \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";
			if(this.filterSql!=null){
				sql+=this.filterSql.getSql();
			}
			// The grouping in processResult relies on this ordering: all rows of one invoice
			// arrive together.
			sql+=" order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
			
		}

		public String getSql() {
			return this.sql;
		}

		/**
		 * Each row adds one position; when the pos code or invoice number differs from the
		 * previous row, the collected group is processed first and a new group starts.
		 */
		public void processResult(ResultSet r) throws SQLException {
			SIP sip=new SIP();
			int pos=1;
			
			String posCd=r.getString(pos++);
			Integer siNo=r.getInt(pos++);
			int type=r.getInt(pos++);		// h.sales_inv_type
			Integer sipNo=r.getInt(pos++);		// sales_inv_position_id 
			
			// The position gross and the amount are negated for type 2 invoices, the same rule the
			// header query applies to the header gross.
			sip.gross=type==2?(-r.getDouble(pos++)):r.getDouble(pos++);	// p.position_gross_price
			sip.stockable=r.getInt(pos++);	// p.stockable
			sip.amount=type==2?(-r.getDouble(pos++)):r.getDouble(pos++);		// p.amount
			
			// getObject is checked first because getInt would turn a NULL employee number into 0.
			if(r.getObject(pos)!=null){
				sip.consultingEmployeeNo=new Integer(r.getInt(pos));	// p.employee_no 
			}
			pos++;
			sip.itemCd=r.getString(pos++);
			pos++;
			// On the first row no group exists yet, so the map is created before any position is
			// stored.
			if(this.currentPosCd==null){
				this.sips=new TreeMap<Integer, SIP>();
			}
			// rows are ordered by invoice; collected positions are processed once the invoice changes
			if((this.currentPosCd!=null&&!posCd.equals(currentPosCd))||(this.currentSiNo!=null&&siNo.intValue()!=this.currentSiNo.intValue())){
				m.processSi(this.currentPosCd,this.currentSiNo,this.sips);
				this.sips=new TreeMap<Integer, SIP>();
				sips.put(sipNo, sip);
			}else{
				sips.put(sipNo, sip);
			}
			// The current keys are updated after the comparison, so the next row is compared with
			// this one.
			currentPosCd=posCd;
			currentSiNo=siNo;
		}
		/**
		 * Flushes the last invoice, which no later row can trigger; it must be called after the
		 * final row or that invoice is never booked.
		 */
		public void process(){
			if(this.sips!=null&&this.sips.size()>0){
				m.processSi(this.currentPosCd,this.currentSiNo,this.sips);
			}
		}
		

		/**
		 * Bind order matches the placeholders built in the constructor.
		 */
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(posCd!=null){
				ps.setString(qp++, posCd); 
			}
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime())); 
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime())); 
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}
			
		}

	}
	
	/**
	 * Reads the operating employees of each invoice position and attaches them to the invoice
	 * headers before the positions are processed.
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
		
		public OPEQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m=m;
			this.fromDt=from;
			this.toDt=to;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
			 sql = "";
			sql+="\t\tSELECT  \r\n";
			sql+="h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO ";

			sql+="\tfrom sales_inv_positions p\r\n";
			sql+="\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// Work records are matched through the invoice's delivery id and the position number,
			// so a position with no work record produces no row and gets no operating employee.
			sql+=" \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";
			if(userLoginNm!=null){
				sql+="\tjoin (SELECT b.tenant_no \r\n";
				sql+="\t        ,b.company_no \r\n";
				sql+="\t        ,b.department_no \r\n";
				sql+="\t        ,b.businessunit_no  \r\n";
				sql+="\t       ,b.pos_cd_hint  \r\n";
				sql+="\t        FROM user_group_businessunit ugb  \r\n";
				sql+="\t        join businessunits b  \r\n";
				sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql+="\t         AND ugb.company_no = b.company_no \r\n";
				sql+="\t         AND ugb.department_no = b.department_no \r\n";
				sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql+="\t                                         FROM user_group_members \r\n";
				sql+="\t                                          WHERE tenant_no =? \r\n";
				sql+="\t                                          AND login_nm = ? ) \r\n";
				sql+="\t       \tGROUP BY b.tenant_no \r\n";
				sql+="\t    \t\t    ,b.company_no \r\n";
				sql+="\t    \t\t\t,b.department_no \r\n";
				sql+="\t       \t\t\t,b.businessunit_no \r\n";
				sql+="\t       \t\t,b.pos_cd_hint     \r\n";
				sql+="\t   ) buFilter   \r\n";
				sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			
			sql+="\twhere ";
			sql+=" \t\th.tenant_no = ? ";
			if(posCd!=null){
				sql+="  \t\tAND h.pos_cd = ? ";
			}
			sql+=" \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			if(this.filterSql!=null){
				sql+=this.filterSql.getSql();
			}
			
			
			
		}

		public String getSql() {
			return this.sql;
		}

		/**
		 * One row per employee and position; several rows for the same position append several
		 * employees.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos=1;
			String posCd=r.getString(pos++);
			Integer siNo=r.getInt(pos++);
			Integer sipNo=r.getInt(pos++);
			// getInt returns 0 for a NULL column, so the value handed on is never null here.
			Integer emplNo=r.getInt(pos++);
			
			m.addOPE(posCd,siNo,sipNo,emplNo);
			
			
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(posCd!=null){
				ps.setString(qp++, posCd); 
			}
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime())); 
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime())); 
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}
			
		}
		public void process() {
			
		}

	}
	
	/**
	 * Reads the business units of the tenant and maps each pos code hint to its company,
	 * department, unit number and name.
	 */
	private class PosBuMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		/**
		 * No date range applies; only tenant, user grants and the optional filter restrict the
		 * rows.
		 */
		public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m=m;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
				 sql = "";
				sql+="\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";

				sql+="\tFROM businessunits\th\t";
				if(userLoginNm!=null){
					sql+="\tjoin (SELECT b.tenant_no \r\n";
					sql+="\t        ,b.company_no \r\n";
					sql+="\t        ,b.department_no \r\n";
					sql+="\t        ,b.businessunit_no \r\n";
					sql+="\t        FROM user_group_businessunit ugb  \r\n";
					sql+="\t        join businessunits b  \r\n";
					sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
					sql+="\t         AND ugb.company_no = b.company_no \r\n";
					sql+="\t         AND ugb.department_no = b.department_no \r\n";
					sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
					sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
					sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
					sql+="\t                                         FROM user_group_members \r\n";
					sql+="\t                                          WHERE tenant_no =? \r\n";
					sql+="\t                                          AND login_nm = ? ) \r\n";
					sql+="\t       \tGROUP BY b.tenant_no \r\n";
					sql+="\t    \t\t    ,b.company_no \r\n";
					sql+="\t    \t\t\t,b.department_no \r\n";
					sql+="\t    \t\t\t,b.businessunit_no \r\n";
					sql+="\t   ) buFilter   \r\n";
					// Here the user filter is joined on the unit numbers themselves, not on the
					// pos code hint.
					sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
				}
				sql+="\twhere ";
				sql+=" \t\th.tenant_no = ? ";
				if(this.filterSql!=null){
					sql+=this.filterSql.getSql();
				}

		}

		public String getSql() {
			return this.sql;
		}
		/**
		 * Reads the five columns in select order.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos=1;
			Integer compNo= r.getInt(pos++); 
			Integer depNo= r.getInt(pos++); 
			Integer buNo= r.getInt(pos++); 
			String buNm= r.getString(pos++); 
			String buPosCd= r.getString(pos++);
			// Units without a pos code hint are skipped, since the model keys locations by pos
			// code.
			if(buPosCd!=null){
				m.addPosBuMap(compNo,depNo,buNo,buNm,buPosCd);	
			}
			
			
			
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			
			
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}
			
		}

		public void process() {
			
		}

	}
	
	/**
	 * Reads selected payment rows of the invoices in range and sums them as discount onto the
	 * invoice headers.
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
		
		public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m=m;
			this.fromDt=from;
			this.toDt=to;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
			 sql = "";
			sql+="\t\tSELECT  \r\n";
			sql+="p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,p.payment_type ,p.sales_credit_points  ";

			sql+="\tfrom pos_payments p\r\n";
			sql+="\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			if(userLoginNm!=null){
				sql+="\tjoin (SELECT b.tenant_no \r\n";
				sql+="\t        ,b.company_no \r\n";
				sql+="\t        ,b.department_no \r\n";
				sql+="\t        ,b.businessunit_no  \r\n";
				sql+="\t       ,b.pos_cd_hint  \r\n";
				sql+="\t        FROM user_group_businessunit ugb  \r\n";
				sql+="\t        join businessunits b  \r\n";
				sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql+="\t         AND ugb.company_no = b.company_no \r\n";
				sql+="\t         AND ugb.department_no = b.department_no \r\n";
				sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql+="\t                                         FROM user_group_members \r\n";
				sql+="\t                                          WHERE tenant_no =? \r\n";
				sql+="\t                                          AND login_nm = ? ) \r\n";
				sql+="\t       \tGROUP BY b.tenant_no \r\n";
				sql+="\t    \t\t    ,b.company_no \r\n";
				sql+="\t    \t\t\t,b.department_no \r\n";
				sql+="\t       \t\t\t,b.businessunit_no \r\n";
				sql+="\t       \t\t,b.pos_cd_hint     \r\n";
				sql+="\t   ) buFilter   \r\n";
				sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql+="\twhere ";
			sql+=" \t\th.tenant_no = ? ";
			if(this.posCd!=null){
				sql+="\t\tAND h.pos_cd = ? ";
			}
			sql+="\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			// Only the listed payment types count as discount.
			sql+=" \t\tAND p.payment_type in ( 6,12,10)  ";
			if(this.filterSql!=null){
				sql+=this.filterSql.getSql();
			}
			
			
			
		}

		public String getSql() {
			return this.sql;
		}
		/**
		 * Must run after SIQuery, because addSIDiscount needs the header of each invoice to exist.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos=1;
			String posCd= r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int direction = r.getInt(pos++);
			// Payments in direction IN are negated; only one branch reads, so the index advances
			// once.
			double discount = direction==PosPayment.IN?(-r.getDouble(pos++)):r.getDouble(pos++);
			int type = r.getInt(pos++);
			int creditPoints = r.getInt(pos++);
			
			// An incoming sales credit voucher counts only when it carries credit points; every
			// other selected payment is always added.
			if(type==PosPayment.SALESCREDITVOUCHER&&direction==PosPayment.IN){
				if(creditPoints!=0){
					m.addSIDiscount(posCd, siNo, discount);
				}
				
			}else{
				m.addSIDiscount(posCd, siNo, discount);
			}
			
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(posCd!=null){
				ps.setString(qp++, posCd); 
			}
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime())); 
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime())); 
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}
		}

		public void process() {
			
		}

	}
	
	/**
	 * Counts business unit properties that switch on discount reduction and stores the result as
	 * the model's flag.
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
			this.m=m;
			this.userLoginNm=userLoginNm;
			this.posCd=posCd;
			this.tenantNo=tenantNo;
			this.filterSql=filterSql;
			this.companyNo=companyNo;
				 sql = "";
				sql+="\tSELECT count(*)  ";

				sql+="\tFROM businessunit_properties\th\t";
				if(userLoginNm!=null){
					sql+="\tjoin (SELECT b.tenant_no \r\n";
					sql+="\t        ,b.company_no \r\n";
					sql+="\t        ,b.department_no \r\n";
					sql+="\t        ,b.businessunit_no \r\n";
					sql+="\t        FROM user_group_businessunit ugb  \r\n";
					sql+="\t        join businessunits b  \r\n";
					sql+="\t          on ugb.tenant_no = b.tenant_no  \r\n";
					sql+="\t         AND ugb.company_no = b.company_no \r\n";
					sql+="\t         AND ugb.department_no = b.department_no \r\n";
					sql+="\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
					sql+="\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
					sql+="\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
					sql+="\t                                         FROM user_group_members \r\n";
					sql+="\t                                          WHERE tenant_no =? \r\n";
					sql+="\t                                          AND login_nm = ? ) \r\n";
					sql+="\t       \tGROUP BY b.tenant_no \r\n";
					sql+="\t    \t\t    ,b.company_no \r\n";
					sql+="\t    \t\t\t,b.department_no \r\n";
					sql+="\t    \t\t\t,b.businessunit_no \r\n";
					sql+="\t   ) buFilter   \r\n";
					sql+="\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
				}
				sql+="\twhere ";
				sql+=" \t\th.tenant_no = ? ";
				// Only rows with this property set to the value 1 are counted.
				sql+=" \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
				sql+=" \tAND\th.property_value = '1' ";
				if(this.filterSql!=null){
					sql+=this.filterSql.getSql();
				}

		}

		public String getSql() {
			return this.sql;
		}
		/**
		 * The count query returns one row; any matching property anywhere in the selection turns
		 * the flag on for the whole report.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos=1;
			int cnt= r.getInt(pos++); 
						
			if(cnt>0){
				m.reduceRevByDiscount=true;
			}else{
				m.reduceRevByDiscount=false;
			}
			
			
			
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			if(userLoginNm!=null){
				ps.setInt(qp++, tenantNo); 
				ps.setObject(qp++, companyNo); 
				ps.setInt(qp++, tenantNo); 
				ps.setString(qp++, userLoginNm); 
			}
			ps.setInt(qp++, tenantNo); 
			if(this.filterSql!=null){
				qp=this.filterSql.setFilterParameter(ps, qp);
			}
			
		}
		public void process() {
			
		}

	}
	
	

	/**
	 * Reads all employees of the tenant to put names on the employees already booked.
	 */
	private class EmployeeQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Integer tenantNo;

		public EmployeeQuery(ReportModel m,  Integer tenantNo) {
			this.m=m;
			this.tenantNo=tenantNo;
		
			this.sql="";
			sql+="\t\tSELECT company_no,\temployee_no, employee_nm ";
		
			sql+="\t\tFROM  \r\n";
			sql+="\t\t\t\temployees e \r\n";
			sql+="\t\tWHERE   e.tenant_no=? \r\n";
			
			
			
		}

		public String getSql() {
			return this.sql;
		}
		/**
		 * Each row is offered to addEmployee, which only names entries that already exist.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos=1;
			Integer companyNo= r.getInt(pos++); 
			Integer employeeNo= r.getInt(pos++); 
			String employeeNm= r.getString(pos++); 
		
			m.addEmployee(companyNo,employeeNo,employeeNm);
			
			
			
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp=1;
			ps.setInt(qp++, tenantNo); 
			
			
		}

		public void process() {
			
		}

	}

	/**
	 * Runs one report with fixed connection settings and parameters and checks that the result can
	 * be written with Java serialization.
	 */
	public void call() {

		String driver		="com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url			="jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
		String user			="sa";
		String pwd			="<db-password>";
		Connection connection=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String employeeMode="operatingEmployee";
		String userLoginNm=null;
		userLoginNm=null;
		String posCd=null;
		Integer tenantNo=new Integer(2010);
		Date fromDt=null;
		Date toDt=null;
		try {
			fromDt=sdf.parse("2015-08-01");
			toDt=sdf.parse("2020-12-31");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Integer companyNo=null;
		FilterSqlObject filterSql=null;
		try {
			// Failures are caught and printed below, and the connection is closed in finally even
			// after an error.
			connection=getConnection(driver, url, user, pwd);
			// Passes no employee filter, the stockable switch off and a view other than employee,
			// so totals go to the locations.
			ReportModel m = createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql,null,false,"salon");
			// The model is written to an in-memory stream and the bytes are dropped; a
			// non-serializable field makes writeObject throw, which the catch prints.
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			ObjectOutputStream oout= new ObjectOutputStream(bout);
			oout.writeObject(m);
			oout.flush();
			bout.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeConnection(connection);
		}
	}

	/**
	 * Runs the queries in a fixed order on the given connection and returns the filled model; each
	 * query depends on state left by the earlier ones.
	 */
	public ReportModel createModel(Connection connection, String posCd, Date fromDt, Date toDt, String userLoginNm, Integer tenantNo, Integer companyNo, String employeeMode, FilterSqlObject filterSql, Integer employeeNo, boolean stockable, String reportView) {
		ReportModel m=new ReportModel();
		m.setEmployeeMode(employeeMode);
		m.employeeNo=employeeNo;
		m.stockable=stockable;
		m.reportView=reportView;
		System.err.println("DiscountHandlingQuery");
		// The discount flag must be known before any position is processed.
		super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("BuQuery");
		// Loads the location map that addEmployee later uses to find an employee's locations.
		super.readTable(connection, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("SIQuery");
		// Headers must exist before discounts, operating employees and positions refer to them.
		super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("DiscountQuery");
		// Discounts are summed onto the headers before processSi computes the factor.
		super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		// operating employees have to be known before the positions are distributed
		if("operatingEmployee".equals(employeeMode)){
			System.err.println("OPEQuery");
			super.readTable(connection, new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		}
		System.err.println("SIPQuery");
		// Processing happens while positions stream in, so everything above must be loaded by now.
		super.readTable(connection, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		if("employee".equals(reportView)){
			System.err.println("Employee");
			// Names are added last, since addEmployee only touches employees already booked.
			super.readTable(connection, new EmployeeQuery(m, tenantNo));
		}
		return m;
	}

	/**
	 * Runs call on a new instance.
	 */
	public static void main(String[] args) {
		ItemRevenueReport mr=new ItemRevenueReport();
		mr.call();
	}

}
