/*
 * Loads a page of the payment log for one tenant, POS and cash drawer, optionally limited to a
 * range of booking dates. executeSQL first gets the total from countNumResults, which applies the
 * same filters without joins, and derives the paging from that total. It then runs a select that
 * joins payments with payment types and with sales and purchase invoices, and builds a readable
 * reference text in SQL. Each row on the page is mapped by column position into a
 * JSTransactionLog. Tenant and POS code come from the responder in execute; the drawer number and
 * the dates must be set beforehand.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSTransactionLog;

public class LoadJSTransactionLog extends TRead implements IJsonTransaction {

	/**
	 * Must be set before execution; both queries unbox it with intValue.
	 */
	private Integer			drawerNo;
	/**
	 * Optional lower bound on the booking date; when null, no lower limit is applied.
	 */
	private Date			dateTs = null;
	private Date			toDateTs = null;
	
	private Boolean						ignorePaging;
	private Paging						paging;

	private String							sessionHash;

	private String							posCd;
	private Integer							tenantNo;

	public LoadJSTransactionLog() {
		this.setClient(false);
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		SearchResult searchResult = new SearchResult();

		int numResults = 0;
		// The count must use the same filters as the select below, or the page offsets computed
		// from it would not match the rows returned.
		numResults = this.countNumResults(connection, cache);
		
		// ref_txt describes the payment's sales invoice (number and customer, prefixed 'Storno-'
		// for invoice type 2) or its purchase invoice (code, id and supplier), or is empty.
		// payment_value is payment minus change with nulls as 0, so 50 paid with 7.5 change gives
		// 42.5. The payment-type join matches the sales_inv and purchase_inv flags against whether
		// an invoice id is present. The column order must match the positional reads in
		// getSearchResultEntry.
		String sql = "select	pp.PAYMENT_BOOKING_TS,					"
				+ "pp.payment_ts,								"
				+ "pp.employee_nm,							"
				+ "pp.payment_ref,							"
				+ "case when not pp.sales_inv_id is null		"
				+ "then											"
				+ "case when siv.sales_inv_type=2				"
				+ "then											"
				+ "'Storno-'									"
				+ "else											"
				+ "''											"
				+ "end											"
				+ "|| 'VK-Beleg '								"
				+ "|| trim(cast (siv.sales_inv_no as char(15)))	"
				+ "||' / '								"
				+ "|| coalesce(siv.customer_first_nm, '')	"
				+ "|| ' '										"
				+ "||  coalesce(siv.customer_contact_nm,'')		"
				+ "else														"
				+ "case when												"
				+ "not pp.purchase_inv_id is null							"
				+ "then														"
				+ "'EK-Beleg '												"
				+ "|| 	coalesce(piv.purchase_inv_cd,'')              "
				+ "||' / '												 "
 				+ "|| trim(cast (pp.purchase_inv_id as char(15))) "
				+ "||' / ' 													"
				+ "|| coalesce(piv.supplier_first_nm, '')					"
				+ "|| ' '													"
				+ "||  coalesce(piv.supplier_contact_nm,'')				"
				+ "else														"
				+ "''														"
				+ "end														"
				+ "end ref_txt,												"
				+ "case when pp.cancel_for_pos_payment_id IS NULL THEN '' ELSE ' Storno: ' || pp.cancel_reason END storno_ref_reason_txt,		"
				+ "pt.report_nm as transaction_type, "
 				+ "(coalesce(pp.payment,0) - coalesce( pp.payment_change,0)) payment_value, "				
				+ "pp.payment_type, "												
				+ "case when pp.cancel_for_pos_payment_id IS NULL THEN '' ELSE ' (Storno)' END storno_ref_txt "
				+ "from pos_payments pp							"
				+ "left join pos_payment_types pt on pt.tenant_no=pp.tenant_no and pt.payment_type=pp.payment_type and pt.payment_direction=pp.payment_direction "
				+ "and pt.sales_inv=(case when pp.sales_inv_id is null then 0					"
				+ "else 1 end)	and pt.purchase_inv=(case when pp.purchase_inv_id is null then 0		"
				+ "else 1 end)	"
				+ "left join sales_invs siv on siv.tenant_no=pp.tenant_no and siv.pos_cd=pp.pos_cd and siv.sales_inv_id=pp.sales_inv_id					"
				+ "left join purchase_invs piv on piv.tenant_no=pp.tenant_no and piv.pos_cd=pp.pos_cd and piv.purchase_inv_id=pp.purchase_inv_id where pp.tenant_no=? and pp.pos_cd=?	"
				+ "and pp.DRAWER_NO = ?" ;

		// Both bounds cast to DATE, so the time of day is ignored and each bound is inclusive; a
		// booking late on the to-date still matches.
		if (this.dateTs != null) {
			sql += "  and cast(pp.PAYMENT_BOOKING_TS AS DATE) >= cast( ? AS DATE) ";
		}
		if (this.toDateTs != null) {
			sql += " and   cast(pp.PAYMENT_BOOKING_TS AS DATE) <=  cast( ? AS DATE) ";
		}
		
		// The booking-time order gives the page boundaries a stable sequence across requests.
		sql += " order by pp.PAYMENT_BOOKING_TS";
		

		int cnt = 0;

		Paging resultPaging = Paging.getResultPaging(numResults, this.paging, this.ignorePaging);
		searchResult.setPaging(resultPaging);

		int offset = resultPaging.getOffset();
		int pageSize = resultPaging.getDataPerPage();
		int lastRecordOnPage = offset + pageSize;

		try {
			int qp = 1;
			
			preparedStatement = connection.prepareStatement(sql);

			// Binding order is tenant, POS, drawer, then from-date and to-date only when they are
			// set; this is the same order in which the placeholders were appended.
			preparedStatement.setInt(qp++, tenantNo);
			preparedStatement.setString(qp++, posCd);
			preparedStatement.setInt(qp++, drawerNo.intValue());
			
			if (this.dateTs != null) {
				preparedStatement.setTimestamp(qp++, new Timestamp(this.dateTs.getTime()));
			}
			if (this.toDateTs != null) {
				preparedStatement.setTimestamp(qp++, new Timestamp(this.toDateTs.getTime()));
			}

			
			resultSet = preparedStatement.executeQuery();
			// Rows before the offset are only counted. With offset 0 and pageSize 25, rows 0 to 24
			// are added and row 25 stops the loop.
			while (resultSet.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= lastRecordOnPage) {
					break;
				}
				cnt++;
				SearchResultEntry searchResultEntry = null;
				searchResultEntry = this.getSearchResultEntry(connection, cache, resultSet);
				searchResult.addData(searchResultEntry);
			}
			return searchResult;
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} finally {
			this.close(resultSet);
			this.close(preparedStatement);
		}

	}

	/**
	 * Reads the ten select columns in order, 1 to 10. Null timestamps leave the dates unset.
	 * getDouble and getInt return 0 for SQL NULL. On a SQLException the entry is still returned,
	 * but without data.
	 */
	private SearchResultEntry getSearchResultEntry(Connection connection, Cache cache, ResultSet resultSet) {
		SearchResultEntry sre = new SearchResultEntry();

		Timestamp ts;

		int columnPosition = 1;
		try {
			JSTransactionLog transactionLog = new JSTransactionLog();
				
			ts = resultSet.getTimestamp(columnPosition++);
			if (ts != null) {
				transactionLog.setPaymentBookingTS(new Date(ts.getTime()));
			}
			ts = resultSet.getTimestamp(columnPosition++);
			if (ts != null) {
				transactionLog.setPaymentTS(new Date(ts.getTime()));
			}
			transactionLog.setEmployeeNM(resultSet.getString(columnPosition++));
			transactionLog.setPaymentRef(resultSet.getString(columnPosition++));
			
			transactionLog.setRefTxt(resultSet.getString(columnPosition++));
			transactionLog.setStornoRefReasonTxt(resultSet.getString(columnPosition++));
			transactionLog.setTransactionType(resultSet.getString(columnPosition++));
			transactionLog.setPaymentValue(resultSet.getDouble(columnPosition++));
			transactionLog.setPaymentType(resultSet.getInt(columnPosition++));
			transactionLog.setStornoRefTxt(resultSet.getString(columnPosition++));

			transactionLog.doubleToString();
			sre.setData(transactionLog);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sre;
	}

	/**
	 * Counts matching payments on the table mapped for PosPayment, with the same tenant, POS,
	 * drawer and date filters as the main select but without its joins.
	 */
	private Integer countNumResults(Connection connection, Cache cache) throws TransactException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			CacheTable cacheTablePosPayments = cache.getCacheTable(PosPayment.class.getName());
			String sql = "select count(*) from " + cacheTablePosPayments.getTableName() + " pp"
					+ " where pp.tenant_no=?"
					+ " and pp.pos_cd=?"
					+ "	and pp.DRAWER_NO = ?";

			if (this.dateTs != null) {
				sql += "  and cast(pp.PAYMENT_BOOKING_TS AS DATE) >= cast( ? AS DATE) ";
			}
			if (this.toDateTs != null) {
				sql += " and cast(pp.PAYMENT_BOOKING_TS AS DATE) <=  cast( ? AS DATE) ";
			}

			int qp = 1;

			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(qp++, tenantNo);
			preparedStatement.setString(qp++, posCd);
			preparedStatement.setInt(qp++, drawerNo.intValue());
		
			if (this.dateTs != null) {
				preparedStatement.setTimestamp(qp++, new Timestamp(this.dateTs.getTime()));
			}
			if (this.toDateTs != null) {
				preparedStatement.setTimestamp(qp++, new Timestamp(this.toDateTs.getTime()));
			}


			int numResults = 0;

			resultSet = preparedStatement.executeQuery();

			// The count yields one row; 0 is returned if none comes back.
			while (resultSet.next()) {
				numResults = resultSet.getInt(1);
			}

			this.close(preparedStatement);
			this.close(resultSet);

			return numResults;
		} catch (SQLException ex) {
			throw new TransactException(14, ex);
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} finally {
			this.close(resultSet);
			this.close(preparedStatement);
		}
	}

	/**
	 * Results come only from executeSQL; there is no cached path.
	 */
	public Serializable executeCache(Cache cache) {
		return null;
	}

	/**
	 * Close errors are swallowed so cleanup in finally cannot replace an exception already being
	 * thrown.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {}
		}
	}

	protected void close(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {}
		}
	}

	public void execute(Session session, IResponder response) throws Exception {
		// Tenant defaults to 1, and the POS code is always taken from the responder, so any values
		// set earlier are overwritten; drawer number and dates keep their set values.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd");
		
		SearchResult sr = (SearchResult) response.executeAgent(this);

		response.respond(sr);
	}

	public Date getDateTs() {
		return dateTs;
	}

	public void setDateTs(Date dateTs) {
		this.dateTs = dateTs;
	}

	/**
	 * Returns the upper bound of the booking date range, the same field that setToDateTs writes.
	 */
	public Date getDateToFilter() {
		return toDateTs;
	}

	public void setToDateTs(Date toDateTs) {
		this.toDateTs = toDateTs;
	}

	public Integer getDrawerNo() {
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Boolean getIgnorePaging() {
		return ignorePaging;
	}

	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

}
