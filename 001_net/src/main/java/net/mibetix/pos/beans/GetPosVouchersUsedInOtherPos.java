/*
 * Finds the sales vouchers issued at one point of sale that were redeemed as payments at a
 * different point of sale of the same tenant, leaving out redemptions that a cancellation row
 * points back to. A caller sets tenantNo, posCd and, if needed, the planet flag, then runs
 * executeSQL on an open connection. The rows of one SQL query become a Vector of SalesVoucher. The
 * planet flag only picks the string concatenation operator used to build the composite payment
 * keys inside that query.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

/**
 * get all vouchers that are used in a different pos
 */
public class GetPosVouchersUsedInOtherPos extends TRead {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound to all three tenant placeholders of the query, so it must be set before executeSQL,
	 * because setInt unboxes it and a null throws.
	 */
	private Integer tenantNo;

	/**
	 * The issuing point of sale; payments are searched only at points of sale other than this one.
	 */
	private String posCd;
	
	/**
	 * True selects "+" and false selects "||" as the SQL concatenation operator.
	 */
	private boolean isPlanet;

	public GetPosVouchersUsedInOtherPos() {
		this.setNotify(false);
		this.setClient(false);
		// The default is the "+" operator.
		this.setPlanet(true);
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	/**
	 * Returns the vouchers of this pos that were paid with at another pos and whose payment there
	 * was never cancelled. The result is never null; an SQLException is passed on.
	 */
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		Vector<SalesVoucher> vouchers = new Vector<SalesVoucher>();
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			
			// Standard SQL joins strings with "||". SQL Server, whose CONVERT(type, value) form
			// this query uses, needs "+" instead.
			String concatString = "||";
			if (this.isPlanet()) {
				concatString = "+";
			}
			
			// The outer part takes payments at other points of sale with payment_type 2 and
			// payment_direction 1 whose payment_ref is the code of a voucher issued here, with its
			// latest use in state 1 or 5. The NOT IN part joins tenant 3, pos "B", session 12,
			// drawer 1 and payment 40 into the key "3_B_12_1_40". It compares that key with keys
			// built from each cancellation row's own tenant and pos plus its cancel_for_ columns,
			// so a cancelled redemption drops out.
			String sql = 	"SELECT tenant_no,pos_cd, "+
							"   payment_ref, payment_ts"+
							" FROM pos_payments p "+
							" where tenant_no = ? AND pos_cd <> ? "+
							" AND payment_type = 2 "+
							"AND payment_direction= 1 "+
							"  AND payment_ref IN "+
							"   (SELECT distinct sales_voucher_cd "+
							"from sales_vouchers  sv"+
							" join sales_voucher_uses svu on sv.tenant_no = svu.tenant_no "+
							"AND sv.pos_cd = svu.pos_cd "+
							"AND sv.sales_voucher_id = svu.sales_voucher_id "+
							"	 where sv.tenant_no = ? AND sv.pos_cd = ?  "+
							"	AND coalesce(svu.is_latest,0) = 1 "+
							"AND svu.voucher_state in ( 1, 5) 	"+
							")"+
							"	 AND CONVERT(varchar(5), tenant_no) "+concatString+" '_' "+concatString+" pos_cd "+concatString+" '_' "+concatString+" "+
							" CONVERT(varchar(5), pos_session_id) "+concatString+"'_' "+concatString+" "+
							" CONVERT(varchar(5), drawer_no) "+concatString+" '_' "+concatString+" "+
							" CONVERT(varchar(10), pos_payment_id)  "+
							" NOT IN "+
							"	(SELECT CONVERT(varchar(5),tenant_no) "+concatString+"'_' "+concatString+" "+
							"pos_cd "+concatString+" '_' "+concatString+" "+
							"CONVERT(varchar(5),cancel_for_pos_session_id) "+concatString+"'_' "+concatString+" "+
							"CONVERT(varchar(5),cancel_for_drawer_no) "+concatString+" '_' "+concatString+" "+
							"CONVERT(varchar(10), cancel_for_pos_payment_id) "+
							"	  FROM pos_payments "+
							"  where tenant_no = ? "+
							"    AND pos_cd <> ? "+
							"    AND payment_type = 2 "+
							"    AND cancel_for_pos_payment_id IS NOT NULL "+
							")";
			
			ps = connection.prepareStatement(sql);
			// Six placeholders in three pairs, one pair each for the outer query, the voucher
			// subquery and the cancellation subquery, all receiving the same tenant and pos.
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			ps.setInt(3, this.tenantNo);
			ps.setString(4, this.posCd);
			ps.setInt(5, this.tenantNo);
			ps.setString(6, this.posCd);
			r = ps.executeQuery();
			
			int rp = 1;
			while (r.next()) {
				// Columns are read by position in SELECT order, so reordering the select list
				// means reordering these reads.
				rp = 1;
				
				SalesVoucher salesVoucher = new SalesVoucher();
				// Tenant and pos come from the payment row, so the voucher's posCd is the point of
				// sale where it was used, not the issuing one.
				salesVoucher.setTenantNo(r.getInt(rp++));
				salesVoucher.setPosCd(r.getString(rp++));
				salesVoucher.setSalesVoucherCd(r.getString(rp++));
				// The redemption time becomes the voucher time; payment_ts has to be non-null
				// because getTime is called on it.
				salesVoucher.setSalesVoucherTs(new Date(r.getTimestamp(rp++).getTime()));
				
				vouchers.add(salesVoucher);
			}
			return vouchers;
		} catch (SQLException e) {
			e.printStackTrace();
			// SQL failures are printed and rethrown as TransactException with code 14, the same
			// code GetSalesCreditBalanceId uses.
			throw new TransactException(14, e);
		} finally {
			// The result set and the statement are closed in separate try blocks, so a failure
			// closing one still lets the other close; the connection belongs to the caller and
			// stays open.
			try {
				if (r != null) {
					r.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always returns null without reading the cache.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public boolean isPlanet() {
		return isPlanet;
	}

	public void setPlanet(boolean isPlanet) {
		this.isPlanet = isPlanet;
	}
	
	
}
