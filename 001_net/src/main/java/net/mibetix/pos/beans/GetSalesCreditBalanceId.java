/*
 * Looks up the largest sales_credit_balance_id recorded for one tenant and point of sale.
 * executeSQL calls getGreatestSalesCreditBalanceId, which hands its MAX query to the private
 * getInt helper. getInt binds tenantNo as parameter 1 and posCd as parameter 2 and reads column 1
 * of the first row, so any query passed to it must fit that shape.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

/**
 * determine the greatest sales credit balance id.
 */
public class GetSalesCreditBalanceId extends TRead {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	public GetSalesCreditBalanceId() {
		this.setNotify(false);
		this.setClient(false);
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

	private Integer getInt(Connection connection, String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql);
			// tenantNo is unboxed here, so it must be set before executing.
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			r = ps.executeQuery();
			// Null comes back either when no row is returned or when column 1 is NULL. MAX over an
			// empty set still yields one row holding NULL, so for a pos with no balances the
			// wasNull branch is the one taken.
			if (!r.next()) {
				return null;
			} else {
				int id = r.getInt(1);
				if (r.wasNull()) {
					return null;
				} else {
					return new Integer(id);
				}
			}
		} finally {
			// Close errors are ignored so they cannot replace the returned value or an exception
			// already in flight.
			if (r != null) {
				try {
					r.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}

	}

	private Integer getGreatestSalesCreditBalanceId(Connection connection) throws SQLException {
		return this.getInt(connection, "select max(sales_credit_balance_id) from sales_credit_balance where tenant_no=? and pos_cd=?");
	}

	/**
	 * Returns null when nothing is found; a failing query is raised as a TransactException
	 * so that callers can tell these two cases apart.
	 */
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		try {
			return this.getGreatestSalesCreditBalanceId(connection);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new TransactException(14, e);
		}
	}

	/**
	 * Always returns null without reading the cache.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

}
