/*
 * Bundles the database reads and writes used around a POS day closure. Most of them are scoped to
 * the tenant and POS code held in this worker, and the payment statistics also use company and
 * department. Some methods run SQL directly over sales_invs, pos_payments and the day-closure and
 * cash-snapshot tables, closing their result set and statement in finally. Others fill and execute
 * transaction objects. getLastCashProtokolOfDay chains getLastCashProtocolTsOfDay into a
 * cash-protocol request, and getNextPosCashProtocolId delegates to getNextId. The scope fields are
 * copied from the PosContext at construction and can be replaced later through the setters.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.beans.PosDayClosure;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TCheckForOpenPosSession;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.ixvavel.pos.transactions.RequestCashProtocol;
import net.mibetix.pos.beans.JSPosOverview;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;
import net.mibetix.pos.beans.PaymentStatisticReport;

/**
 * Utility collection for day closure logic
 */
public class PosDayClosureWorker implements IPosContextProvider{

	/**
	 * Every query here binds tenantNo with setInt, which auto-unboxes it, so a null tenantNo
	 * throws NullPointerException when the statement is prepared.
	 */
	private Integer tenantNo;

	/**
	 * Among the queries, only getPaymentStatistikReport uses companyNo and departmentNo.
	 */
	private Integer companyNo;

	private Integer departmentNo;

	/**
	 * No query in this class filters by businessunitNo; it is only handed back through
	 * getBusinessunitNo and getPosContext.
	 */
	private Integer businessunitNo;

	private String posCd;

	/**
	 * Context passed to the constructor; the setters below change only the copied scope fields,
	 * never this object.
	 */
	private PosContext posContext;

	public PosDayClosureWorker(PosContext posContext) {
		this.posContext = posContext;
		// With a null context every scope field stays null until the setters fill it.
		if(posContext != null){
			this.tenantNo = posContext.getTenantNo();
			this.companyNo = posContext.getCompanyNo();
			this.departmentNo = posContext.getDepartmentNo();
			this.businessunitNo = posContext.getBusinessunitNo();
			this.posCd = posContext.getPosCd();
		}
	}

	/**
	 * @param connection
	 * @param cache
	 * @param drawerNo
	 * @param paymentTsFrom
	 *            Zeitabschnitt Beginn
	 * @param paymentTsTo
	 *            Zeitabschnitt Ende
	 * @return
	 * @throws TransactException
	 */
	public PaymentStatisticReport getPaymentStatistikReport(Connection connection, Cache cache, Integer drawerNo, Date paymentTsFrom, Date paymentTsTo) throws TransactException {
		// The transaction receives this worker's tenant, company, department and POS code plus the
		// drawer and the from/to range, and its result is cast to PaymentStatisticReport and
		// returned unchanged.
		TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
		trSessionData.setPosCd(this.posCd);
		trSessionData.setDrawerNo(drawerNo);
		trSessionData.setCompanyNo(this.companyNo);
		trSessionData.setDepartmentNo(this.departmentNo);
		trSessionData.setFromDate(paymentTsFrom);
		trSessionData.setToDate(paymentTsTo);
		trSessionData.setTenantNo(this.tenantNo);

		JSPosOverview jsPosOverview = new JSPosOverview();
		jsPosOverview.setFromTs(paymentTsFrom);
		jsPosOverview.setToTs(paymentTsTo);

		PaymentStatisticReport psr = (PaymentStatisticReport) trSessionData.executeSQL(connection, cache);
		return psr;
	}

	public Double getOpenRevenueByYear(Connection connection, Cache cache, Date day) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		// Nets gross totals for the year of the given day: type 2 rows are subtracted and all
		// others, including a null type, are added. For example, invoices of 100 and 50 plus one
		// of 30 with type 2 give 120.
		String openSql = " select sum(case when coalesce(iv.sales_inv_type,1) =2 then -iv.total_gross_price else iv.total_gross_price end) r_total, ";
		openSql += " sum(case when iv.sales_inv_type=2 then -1 else 1 end) c_total ";
		openSql += " from sales_invs iv ";
		openSql += " where  iv.tenant_no= ? and iv.pos_cd= ? and year(cast (iv.sales_inv_ts as DATE)) = year(cast (? as DATE)) ";
		// Only rows whose booking_state is null or 0 are counted.
		openSql += " and coalesce(iv.booking_state,0) = 0 ";
		try {
			ps = connection.prepareStatement(openSql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			// The full timestamp is bound, but the SQL casts it to DATE and compares only its
			// year.
			ps.setTimestamp(qp++, new java.sql.Timestamp(day.getTime()));
			r = ps.executeQuery();
			if (r.next()) {
				// SUM over no matching rows yields SQL NULL, which getDouble reads as 0.0.
				return r.getDouble(1);
			}
		} catch (SQLException e) {
			throw new TransactException(e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return new Double(0.0);
	}

	public Double getRevenueByTimestampRange(Connection connection, Cache cache, Date fromTs, Date toTs) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		String sql = " select ";
		// Type 1 or null adds the gross price, type 2 subtracts it, and any other type contributes
		// 0. For example, 200 (type 1) + 40 (type 2) + 15 (type 3) gives 160.
		sql += "   sum(case when coalesce(h.sales_inv_type,1)=1  then h.total_gross_price else case when coalesce(h.sales_inv_type,1)=2 then -h.total_gross_price else 0 end  end) r_revenue";
		sql += " from sales_invs h ";
		// Both ends of the range are inclusive, and unlike the yearly sum, booking_state is not
		// filtered here.
		sql += " where h.tenant_no= ? and h.pos_cd= ? and h.sales_inv_ts  >= ? and h.sales_inv_ts  <= ?  ";
		try {
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromTs.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toTs.getTime()));
			r = ps.executeQuery();
			if (r.next()) {
				return r.getDouble(1);
			}
		} catch (SQLException e) {
			throw new TransactException(e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return new Double(0.0);
	}

	public Date getMaxPaymentTimestampForDay(Connection connection, Cache cache, Date dayDt, Integer drawerNo) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		String sql = " select max(payment_ts) ";
		sql += " from pos_payments pp ";
		// Only the calendar day of payment_ts is compared with dayDt, which is bound as
		// java.sql.Date, and only for the one drawer.
		sql += " where pp.tenant_no= ? and pp.pos_cd= ? and cast(pp.payment_ts as Date)  = ? and pp.drawer_no  = ?  ";
		try {
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setDate(qp++, new java.sql.Date(dayDt.getTime()));
			ps.setInt(qp++, drawerNo);
			r = ps.executeQuery();
			if (r.next()) {
				// MAX over no payments is NULL, so null comes back when the drawer had no payment
				// that day.
				return r.getTimestamp(1);
			}
		} catch (SQLException e) {
			throw new TransactException(e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

		return null;
	}

	
	/**
	 * @param connection
	 * @param cache
	 * @param day
	 * @param drawerNo
	 * @return false => if Drawer is not closed
	 * @throws TransactException
	 */
	public Boolean isDrawerClosed(Connection connection, Cache cache, Date day, Integer drawerNo) throws TransactException {
		TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
		trIsDrawerOpen.setPosCd(this.posCd);
		trIsDrawerOpen.setTenantNo(this.tenantNo);
		trIsDrawerOpen.setDrawerNo(drawerNo);
		trIsDrawerOpen.setDay(day);
		// A null answer from TIsDrawerOpen counts as not open, so the drawer is then reported as
		// closed.
		Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));
		if (isDrawerOpen) {
			return new Boolean(false); // Drawer is not closed
		}
		return new Boolean(true); // Drawer closed
	}
	
	
	/**
	 * @param connection
	 * @param cache
	 * @param day
	 * @return
	 * @throws TransactException 
	 */
	public Boolean isDayClosed(Connection connection, Cache cache, Date day) throws TransactException {
		// Remains false unless a closure row for the day is found with status CLOSED.
		Boolean dayClosed = new Boolean(false);
		PreparedStatement ps = null;
		ResultSet r = null;
		PosDayClosure pD = null;
		try {
			CacheTable ctPosDayClosures = cache.getCacheTable(PosDayClosure.class.getName());
			String sql = " select " + ctPosDayClosures.getColumnList("t");
			sql += " from " + ctPosDayClosures.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			// closure_day is matched by date only, against the day with its time stripped.
			sql += " and  cast(closure_day as DATE) = cast(? as Date)  ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new Timestamp(DateUtils.stripTime(day).getTime()));
			
			r = ps.executeQuery();
			// Only the first matching row is examined.
			if (r.next()) {
				pD = new PosDayClosure();
				ctPosDayClosures.getResult(pD, r, 1);
				// A null status counts as OPEN, so only an explicit CLOSED marks the day as
				// closed.
				if (Utils.coalesce(pD.getStatus(), new Integer(PosDayClosure.OPEN)).intValue() == PosDayClosure.CLOSED) {
					dayClosed = new Boolean(true); // closed
				}
			}
		} catch (Exception e) {
			// Any failure, including the cache lookup and row mapping, is wrapped with code 14.
			throw new TransactException(14, "error in getDrawers", e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return dayClosed;
	}

	public Date getLastCashProtocolTsOfDay(Connection connection, Cache cache, Date day, Integer drawerNo) throws TransactException {
		Date lastTs = null;
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			CacheTable ct = cache.getCacheTable(PosCashSnapshot.class.getName());
			String sql = " select max( snapshot_ts) ";
			// The window runs from the start of the day to DateUtils.endOfDayTime(day), both
			// bounds inclusive, for one drawer.
			sql += " FROM " + ct.getTableName() + "  WHERE tenant_no = ? AND pos_cd = ? AND snapshot_ts >= ? and snapshot_ts <= ? AND drawer_no = ? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(DateUtils.stripTime(day).getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(DateUtils.endOfDayTime(day).getTime()));
			ps.setInt(qp++, drawerNo);
			r = ps.executeQuery();
			if (r.next()) {
				// MAX over no snapshots is NULL, which leaves lastTs null.
				if (r.getTimestamp(1) != null) {
					lastTs = new Date(r.getTimestamp(1).getTime());
				}
			}
		} catch (Exception e) {
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return lastTs;
	}

	/**
	 * @param connection
	 * @param cache
	 * @param day
	 * @param drawerNo
	 * @return
	 * @throws TransactException
	 */
	public JSSessionCashProtocolResult getLastCashProtokolOfDay(Connection connection, Cache cache, Date day, Integer drawerNo) throws TransactException {
		// If the drawer has no snapshot that day, no protocol is requested and null is returned.
		Date lastCashProtocolTs = getLastCashProtocolTsOfDay(connection, cache, day, drawerNo);
		if (lastCashProtocolTs != null) {
			RequestCashProtocol requestCashProtocol = new RequestCashProtocol();
			requestCashProtocol.setPosContext(this.getPosContext());
			// Requests level 0 at the snapshot's own timestamp, while calculateRequestCashProtokol
			// uses level 1.
			requestCashProtocol.setLevel(0);
			requestCashProtocol.setSnapShotTs(lastCashProtocolTs);
			requestCashProtocol.setDrawerNo(drawerNo);
			return (JSSessionCashProtocolResult) requestCashProtocol.executeSQL(connection, cache);
		}

		return null;
	}

	/**
	 * 
	 * Cash-Protocol
	 * 
	 * @param connection
	 * @param cache
	 * @param timestamp
	 *            : Info the timestamp of the cash-protocol
	 * @param drawerNo
	 * @param cashProtocolList
	 * @return
	 * @throws TransactException
	 */
	public JSSessionCashProtocolResult calculateRequestCashProtokol(Connection connection, Cache cache, Date timestamp, Integer drawerNo,
			Hashtable<String, Integer> cashProtocolList) throws TransactException {

		// A null timestamp returns null without running a request.
		if (timestamp != null) {
			RequestCashProtocol requestCashProtocol = new RequestCashProtocol();
			requestCashProtocol.setPosContext(this.getPosContext());
			// Level 1 request that also carries the caller's amount list.
			requestCashProtocol.setLevel(1);
			requestCashProtocol.setSnapShotTs(timestamp);
			requestCashProtocol.setDrawerNo(drawerNo);
			requestCashProtocol.setMode("");
			requestCashProtocol.setAmountList(cashProtocolList);
			return (JSSessionCashProtocolResult) requestCashProtocol.executeSQL(connection, cache);
		}
		return null;
	}

	public void deletePosCashProtocol(Connection connection, Integer tenantNo, String posCd, Integer drawerNo, Date snapShotTs) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		// Uses the tenant and POS code passed in, not the worker's fields, and removes every
		// snapshot row with that timestamp and drawer. An SQLException reaches the caller
		// unwrapped.
		String sql = "DELETE from pos_cash_snapshots where tenant_no=? and pos_cd=? AND snapshot_ts = ? AND drawer_no = ? ";
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			ps.setTimestamp(3, new java.sql.Timestamp(snapShotTs.getTime()));
			ps.setInt(4, drawerNo);
			ps.execute();
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	public boolean existsPosCashProtocolForTimestamp(Connection connection, Integer drawerNo, Date snapShotTs) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		// Same key as deletePosCashProtocol, but tenant and POS code come from this worker.
		String sql = "SELECT * from pos_cash_snapshots where tenant_no=? and pos_cd=? AND snapshot_ts = ? AND drawer_no = ? ";
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			ps.setTimestamp(3, new java.sql.Timestamp(snapShotTs.getTime()));
			ps.setInt(4, drawerNo);
			r = ps.executeQuery();
			// True as soon as one matching row exists.
			return(r.next());
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		
	}

	public Integer getNextPosCashProtocolId(Connection connection, Integer drawerNo, Date snapshotTs) throws SQLException {
		// IDs are counted per tenant, POS code, snapshot timestamp and drawer, so each snapshot
		// numbers its rows from 1.
		return getNextId(connection, "select max(pos_cash_snapshot_id) from pos_cash_snapshots where tenant_no=? and pos_cd=? AND snapshot_ts = ? AND drawer_no = ?",
				drawerNo, snapshotTs);
	}

	public PosContext getPosContext() {
		if (this.posContext != null) {
			this.posContext = new PosContext();
			this.posContext.setTenantNo(tenantNo);
			this.posContext.setCompanyNo(companyNo);
			this.posContext.setDepartmentNo(departmentNo);
			this.posContext.setBusinessunitNo(businessunitNo);
			this.posContext.setPosCd(posCd);
		}
		return this.posContext;
	}

	public PosSession getPosSession(Connection connection, Cache cache, Integer drawerNo) throws TransactException {
		// A null drawer returns null without querying.
		if (drawerNo != null) {
			TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
			tCheck.setPosCd(this.posCd);
			tCheck.setTenantNo(this.tenantNo);
			tCheck.setDrawerNo(drawerNo);
			PosSession posSession = (PosSession) tCheck.executeSQL(connection, cache);
			// A session that already has an end timestamp is dropped, so only a session still open
			// is returned.
			if (posSession != null && posSession.getSessionEndTs() != null) {
				posSession = null;
			}

			if (posSession != null) {
				return posSession;
			}
		}
		return null;
	}

	/**
	 * The SQL must have exactly four placeholders, in the order tenant, POS code, timestamp,
	 * drawer.
	 */
	private Integer getNextId(Connection connection, String sql, Integer drawerNo, Date snapshotTs) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			ps.setTimestamp(3, new java.sql.Timestamp(snapshotTs.getTime()));
			ps.setInt(4, drawerNo);
			r = ps.executeQuery();
			// Starts at 1. MAX over no rows is NULL, which getInt reads as 0, so the result is
			// then also 1; a current maximum of 7 gives 8.
			Integer nextId = new Integer(1);
			if (r.next()) {
				nextId = new Integer(r.getInt(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/* (non-Javadoc)
	 * @see de.mibetix.pos.db.IPosContextProvider#getTenantNo()
	 */
	@Override
	public Integer getTenantNo() {
		return tenantNo;
	}

	/* (non-Javadoc)
	 * @see de.mibetix.pos.db.IPosContextProvider#getCompanyNo()
	 */
	@Override
	public Integer getCompanyNo() {
		return companyNo;
	}

	/* (non-Javadoc)
	 * @see de.mibetix.pos.db.IPosContextProvider#getDepartmentNo()
	 */
	@Override
	public Integer getDepartmentNo() {
		return departmentNo;
	}

	/* (non-Javadoc)
	 * @see de.mibetix.pos.db.IPosContextProvider#getBusinessunitNo()
	 */
	@Override
	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	/* (non-Javadoc)
	 * @see de.mibetix.pos.db.IPosContextProvider#getPosCd()
	 */
	@Override
	public String getPosCd() {
		return posCd;
	}

	/**
	 * Changes the scope used by later queries; the stored posContext object is not updated.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	};

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	};

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	};

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	};

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	};

}
