/*
 * Builds a per-day finance summary for one tenant and pos code over a date range. executeSQL first
 * initializes an AccountMapper, then reads sales invoice positions, payments and purchase invoice
 * positions, and finally asks the mapper for open sales and purchase invoice balances. Each row is
 * turned into AccountMappingDetail objects, and all of them pass through addAccountToDayList. That
 * method sums them into the shared dayAccountMap by value date and by an aggregation key chosen by
 * the four enable flags. The day map and the mapper's pos finance are returned together in a
 * FinanceResult.
 */
package de.mibetix.pos.reporting.finance;

import de.mibetix.pos.beans.PosPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.ixvavel.tools.DoubleUtils;

/**
 * Set the filters through the setters before executeSQL runs; tenantNo is unboxed by setInt, so a
 * null tenantNo fails every query.
 */
public class TReadFinance extends TRead {
	
	private Integer tenantNo;
	private String posCd;
	private Integer companyNo;
	private Integer departmentNo;
	private Date fromDate;
	private Date toDate;
	/**
	 * The flags default to false and are passed unchanged to AccountMapper, clearAccount and
	 * getAggregationAccountMappingKey, so they control both the detail kept and the aggregation
	 * level.
	 */
	private Boolean enableSiPositions = false;
	private Boolean enableOperatingEmployeesPerPosition = false;
	private Boolean enableTipEmployeeDetails = false;
	private Boolean enableVoucherDetails = false;
	/**
	 * The TreeMap keeps days in ascending order. Each inner LinkedHashMap keeps keys in
	 * first-insertion order, so the handler order in executeSQL and the payment sort decide the
	 * entry order within a day.
	 */
	private TreeMap<Date, LinkedHashMap<String, AccountMappingDetail>> dayAccountMap = new TreeMap<Date, LinkedHashMap<String, AccountMappingDetail>>();

	private static final long serialVersionUID = 1L;
	
	public TReadFinance() {
		super.setClient(false);
	}
	
	/**
	 * reads sales invs, payments and purchase invs of the date range and aggregates them per day
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		
		// The range is half-open and whole-day: fromDate at 14:00 on day D and toDate at 09:00 on
		// day D+2 give [D 00:00, D+3 00:00), so all of toDate's day is included.
		Date pbFromDt = DateUtils.stripTime(this.fromDate);
		Date pBToDt = DateUtils.addDays(DateUtils.stripTime(this.toDate) , 1);

		AccountMapper accountMapper = new AccountMapper(enableOperatingEmployeesPerPosition, enableTipEmployeeDetails);
		
		// The mapper must be initialized before any map call; companyNo and departmentNo are used
		// only here.
		accountMapper.initializeDependentTables(connection, cache, this.tenantNo, this.companyNo, this.departmentNo, this.posCd, pbFromDt, pBToDt);
		
		// handle all salesinvs in time range: sales_invs.sales_inv_ts
		handleSalesInvs(connection, cache, accountMapper, pbFromDt, pBToDt);

		// handle payments in range: coalesce(payment_booking_ts, payment_ts)
		handlePayments(connection, cache, accountMapper, pbFromDt, pBToDt);

		// handle all purchaseinvs in range: coalesce(purchase_inv_create_ts, purchase_inv_ts)
		handlePurchaseInvs(connection, cache, accountMapper, pbFromDt, pBToDt);

		// add balance of open salesinvs and purchaseinvs
		List<AccountMappingDetail> accountList = new Vector<AccountMappingDetail>();
		// Runs after all three handlers; each call receives and returns the list, so the open
		// sales invoice entries are passed into the purchase invoice call.
		accountList = accountMapper.calculateOpenSiValues(accountList);
		accountList = accountMapper.calculateOpenPiValues(accountList);
		// Open balances go through the same aggregation path, so they are summed with matching
		// keys from the handlers.
		addAccountsToDayList(accountList);
	
		FinanceResult psr = new FinanceResult();
		psr.setDayAccountMap(this.dayAccountMap);
		psr.setPosFinance(accountMapper.getPosFinance());
		
		return psr;
	}

	
	/**
	 * handle all purchaseinvs in range: coalesce(purchase_inv_create_ts, purchase_inv_ts)
	 *
	 */
	private void handlePurchaseInvs(Connection connection, Cache cache, AccountMapper accountMapper, Date pbFromDt, Date pbToDt) throws TransactException {
		// Resources are declared outside the try so the finally block can close them even when
		// prepareStatement or executeQuery throws.
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql;
			int qp;

			sql =  " select " ;
			sql +=  " si.purchase_inv_ts";
			sql +=  ",si.purchase_inv_create_ts";
			sql +=  ", si.purchase_inv_id";
			sql += " ,coalesce(si.purchase_inv_type,1)"; // type 1 is the default
			
			sql +=  ", h.purchase_inv_position_id";
			sql +=  ", h.position_gross_price";
			sql +=  ", h.position_net_price";
			sql +=  ", h.simple_acct_cd";
			
			sql += " FROM ";
			sql += "purchase_inv_positions h " ;
			// The WHERE conditions on si columns drop positions that have no matching invoice, so
			// only matched rows come back despite the left join.
			sql += "  left join purchase_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.purchase_inv_id = si.purchase_inv_id ";

			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			
			// Purchase invoices are dated by their create timestamp, falling back to the invoice
			// timestamp when it is null.
			sql += " and coalesce(si.purchase_inv_create_ts,si.purchase_inv_ts) >= ? ";
			sql += " and coalesce(si.purchase_inv_create_ts,si.purchase_inv_ts)  < ?  ";
			
			
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(pbFromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(pbToDt.getTime()));
			r = ps.executeQuery();
			
			int pos = 1;
			Date purchaseInvTs = null;
			Date purchaseBookedTs = null;
			Integer purchaseInvId = 0;
			int purchaseInvType = 1;
			while (r.next()) {
				// pos is reset for every row, so each read follows the select column order; adding
				// a column to the SQL shifts every later index.
				pos=1;
				
				// read the data
				purchaseInvTs  = new Date(r.getTimestamp(pos++).getTime());
				// The second column, purchase_inv_create_ts, is what the mapper receives as the
				// booked timestamp.
				purchaseBookedTs = new Date(r.getTimestamp(pos++).getTime());
				purchaseInvId  = new Integer(r.getInt(pos++));
				purchaseInvType = r.getInt(pos++);

				// map the data
				AccountMappingDetail detail = accountMapper.mapPurchaseInvPosition(purchaseBookedTs, purchaseInvTs, purchaseInvId, purchaseInvType, new Integer(r.getInt(pos++)), DoubleUtils.round(r.getDouble(pos++),100L), DoubleUtils.round(r.getDouble(pos++),100L), r.getString(pos++));  

				// add into daylist
				addAccountToDayList(detail);
			}
		} catch (Exception ex) {
			// Any failure, including mapping errors, is rethrown as TransactException code 14, and
			// the finally block still closes the result set before the statement.
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		
		return;
	}

	
	/**
	 * read all salesinvpositions in a time range of sales_inv_ts</br>
	 * and add them to the day list
	 * 
	 * 
	 */
	private void handleSalesInvs(Connection connection, Cache cache, AccountMapper accountMapper, Date pbFromDt, Date pBToDt) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql;
			int qp;

			sql =  " select " ;
			sql +=  " si.sales_inv_ts, si.sales_inv_id,si.sales_inv_no, si.sales_inv_cd, si.sales_inv_type, si.customer_contract_no,si.market_no,si.cc_condition_sales_pricelist_id,si.alternate_tax_hint,";
			
			sql +=  "h.sales_inv_position_id, h.position_gross_price, h.position_net_price, h.applied_item_rebate_price ,h.applied_pos_rebate_price  , h.applied_inv_rebate_price ," ;
			sql +=  "h.position_tax_price,h.tax_cd,h.tax_rate_percent, h.item_cd, h.reporting_cd, h.stockable ";

			sql += " FROM " ;
			sql += " sales_inv_positions h " ;
			
			// Inner join: only positions with a matching sales invoice of the same tenant and pos
			// code are read.
			sql += "  join sales_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.sales_inv_id = si.sales_inv_id ";

			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			sql += " and si.sales_inv_ts  >= ?  ";
			sql += " and si.sales_inv_ts < ? ";
			
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(pbFromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(pBToDt.getTime()));
			r = ps.executeQuery();
			
			int pos = 1;
			Integer salesInvId = 0;
			Integer salesInvNo = 0;
			// These start values are overwritten on every row and only keep the variables defined
			// before the loop.
			String salesInvCd = "-";
			int salesInvType = 1;
			while (r.next()) {
				pos=1;

				// read the data
				Date dt = DateUtils.stripTime(new Date(r.getTimestamp(pos++).getTime()));
				salesInvId  = new Integer(r.getInt(pos++));
				salesInvNo  = new Integer(r.getInt(pos++));
				salesInvCd = r.getString(pos++);
				salesInvType = r.getInt(pos++);
				
				// The remaining 16 columns are read in select order, from customer_contract_no to
				// stockable, for 21 columns in all. The six price columns and tax_rate_percent go
				// through DoubleUtils.round with factor 100. getInt and getDouble yield 0 for SQL
				// NULL, and stockable becomes true for any nonzero value.
				AccountMappingDetail detail = accountMapper.mapSalesInvPosition(dt, dt, salesInvId, salesInvNo, salesInvCd, salesInvType,new Integer(r.getInt(pos++)),new Integer(r.getInt(pos++)),new Integer(r.getInt(pos++)),r.getString(pos++),
				new Integer(r.getInt(pos++)), DoubleUtils.round(r.getDouble(pos++),100L), DoubleUtils.round(r.getDouble(pos++),100L), DoubleUtils.round(r.getDouble(pos++),100L), DoubleUtils.round(r.getDouble(pos++),100L), DoubleUtils.round(r.getDouble(pos++),100L) , DoubleUtils.round(r.getDouble(pos++),100L),r.getString(pos++),DoubleUtils.round(r.getDouble(pos++),100L),r.getString(pos++),r.getString(pos++), r.getInt(pos++) != 0);

				// add into daysAccountList
				addAccountToDayList(detail);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		
		return;
	}

	
	/**
	 * read all payments in a time range of payment_booking_ts or payment_ts
	 * 
	 */
	private void handlePayments(Connection connection, Cache cache, AccountMapper accountMapper, Date fromDate, Date toDate) throws TransactException {
		// The cache table supplies both the column list and the table name, so the select and
		// getResult at 261 stay aligned.
		CacheTable ctPosPayment = cache.getCacheTable(PosPayment.class.getName());
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql;
			int qp;
			PosPayment pp;

			sql =  " select " ;
			sql +=  ctPosPayment.getColumnList("pp") ;
			sql += " FROM " ;
			sql += ctPosPayment.getTableName() + " pp ";
			sql += " WHERE pp.tenant_no=? ";
			sql += "   AND pp.pos_cd=? ";
				
			
			// Payments are dated by their booking timestamp, or by the payment timestamp when no
			// booking timestamp is set.
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  >=  ?  ";
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  <  ? ";
			
			// Newest payments arrive first, which sets the insertion order of payment keys first
			// seen in each day map.
			sql += " ORDER BY payment_ts DESC ";
			
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
			r = ps.executeQuery();
			
			while (r.next()) {
				
				// read the data
				pp = new PosPayment();
				// Fills pp from the result row starting at column 1, matching the column list
				// built at 237.
				ctPosPayment.getResult(pp, r, 1);

				// map the data
				List<AccountMappingDetail> list = accountMapper.mapPayment(pp);

				// add into daylist
				if (list != null) {
					// One payment may produce several details or none (null), and each one is
					// aggregated separately.
					for (AccountMappingDetail el : list) {
						addAccountToDayList(el);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		
		return;
	}

	
	/**
	 * add a single account detail element in the hashmap
	 * 
	 */
	private void addAccountToDayList(AccountMappingDetail accountDetail) {
		// Null details from the mappers are ignored.
		if (accountDetail != null) {
			LinkedHashMap<String, AccountMappingDetail> subMap = dayAccountMap.get(accountDetail.getValueDt());

			// clear the account detail according to the enabled options
			accountDetail.clearAccount(
					this.enableSiPositions, 
					this.enableOperatingEmployeesPerPosition, 
					this.enableTipEmployeeDetails, 
					this.enableVoucherDetails);
			
			// get key for the specific aggregation level
			String accKey = accountDetail.getAggregationAccountMappingKey(
					this.enableSiPositions, 
					this.enableOperatingEmployeesPerPosition, 
					this.enableTipEmployeeDetails, 
					this.enableVoucherDetails);
			
			// create submap for the day
			if (subMap == null) {
				subMap = new LinkedHashMap<String, AccountMappingDetail>();
				dayAccountMap.put(accountDetail.getValueDt(), subMap);
			}
			
			// look up an existing entry for the key in the submap of the day
			AccountMappingDetail existingAcctMappingDetail = subMap.get(accKey);
			
			// none exists so insert it
			if (existingAcctMappingDetail == null) {
				
				// The first detail for a key is stored as-is and becomes the accumulator that
				// later details with the same day and key are added into.
				subMap.put(accKey, accountDetail);
			} else {
				// up balance of existing
				existingAcctMappingDetail.add(accountDetail);
			}
		}
	}
	
	/**
	 * iterate through the list of accounts to add into hashmap
	 * 
	 */
	private void addAccountsToDayList(List<AccountMappingDetail> accountDetails) {
		if(accountDetails != null) {
			for(AccountMappingDetail accountDetail : accountDetails) {
				addAccountToDayList(accountDetail);
			}
		}
	}
	
	
	/**
	 * close preparedstmt
	 * @param ps
	 */
	protected void close(PreparedStatement ps) {
		// A failing close is ignored so that cleanup never hides the exception from the query.
		if (ps != null)
			try {
				ps.close();
			} catch (SQLException e) {
			}
	}

	/**
	 * close resultset
	 * @param r
	 */
	protected void close(ResultSet r) {
		// Same as for statements: a SQLException on close is swallowed.
		if (r != null)
			try {
				r.close();
			} catch (SQLException e) {
			}
	}
	
	
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public String getPosCd() {
		return posCd;
	}
	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
	public Integer getCompanyNo() {
		return companyNo;
	}
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
	public Integer getDepartmentNo() {
		return departmentNo;
	}
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}
	public Date getToDate() {
		return toDate;
	}
	/**
	 * toDate counts inclusively; executeSQL extends the range to the start of the following day.
	 */
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public Date getFromDate() {
		return fromDate;
	}
	/**
	 * Only the day part matters, because executeSQL strips the time.
	 */
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Boolean getEnableSiPositions() {
		return enableSiPositions;
	}

	/**
	 * These flags are read only when executeSQL runs, so they must be set before it.
	 */
	public void setEnableSiPositions(Boolean enableSiPositions) {
		this.enableSiPositions = enableSiPositions;
	}

	public Boolean getEnableOperatingEmployeesPerPosition() {
		return enableOperatingEmployeesPerPosition;
	}

	public void setEnableOperatingEmployeesPerPosition(Boolean enableOperatingEmployeesPerPosition) {
		this.enableOperatingEmployeesPerPosition = enableOperatingEmployeesPerPosition;
	}

	public Boolean getEnableTipEmployeeDetails() {
		return enableTipEmployeeDetails;
	}

	public void setEnableTipEmployeeDetails(Boolean enableTipEmployeeDetails) {
		this.enableTipEmployeeDetails = enableTipEmployeeDetails;
	}

	public Boolean getEnableVoucherDetails() {
		return enableVoucherDetails;
	}

	public void setEnableVoucherDetails(Boolean enableVoucherDetails) {
		this.enableVoucherDetails = enableVoucherDetails;
	}
	

}
