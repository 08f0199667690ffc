/*
 * Looks up the use record of an external voucher by its code for one tenant, leaving out any use
 * that another record marks as cancelled. The caller sets the tenant, the voucher code and
 * optionally isPlanet. executeSQL then builds and runs one query and keeps the single result for
 * executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.ExternalVoucherUse;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.Utils;

public class TReadExternalVoucherUseByVoucherCd extends Transaction {

	private Integer tenantNo;
	private String externalVoucherCd;
	private Boolean isPlanet;

	// variable for returning values from the transaction
	private Serializable returnValue = null;

	private static final long serialVersionUID = 1L;

	@Override
	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {
		// Tenant and voucher code are required, while isPlanet may stay null.
		if (this.tenantNo == null) {
			throw new TransactException(
					14,
					"no tenantNo given");
		}

		if (this.externalVoucherCd == null) {
			throw new TransactException(
					14,
					"no externalVoucherCd given");
		}

		// bei Planet ist die Bildung des Strings + statt ||
		String sqlConcat = "||";
		// A null isPlanet counts as false, so the || operator is used unless isPlanet is true.
		if (Utils.coalesce(this.isPlanet, new Boolean(false))) {
			sqlConcat = "+";
		}

		PreparedStatement ps = null;
		ResultSet r = null;
		ExternalVoucherUse pD = null;
		try {
			// ----------------- Fetch the data ---------------------------------------
			CacheTable ct = cache.getCacheTable(ExternalVoucherUse.class.getName());

			String sql = " select ";
			sql += ct.getColumnList("t");
			sql += " from ";
			sql += ct.getTableName();
			sql += " t";
			// darf nicht als cancel verwendet worden sein
			sql += " WHERE  pos_cd  " + sqlConcat + " ';' " + sqlConcat + " cast(external_voucher_use_id as varchar(10)) not in( ";
			sql += "       SELECT  pos_cd  " + sqlConcat + "';' " + sqlConcat + " cast(cancel_for_external_voucher_use_id as varchar(10)) ";
			sql += "         FROM " + ct.getTableName() + " where  tenant_no = ? AND cancel_for_external_voucher_use_id IS NOT NULL )";
			sql += "   AND tenant_no = ? AND  external_voucher_cd = ? ";

			// There are three placeholders: the tenant for the cancel subquery, then the tenant
			// and the voucher code for the outer filter.
			int qp = 1;

			ps = connection.prepareStatement(sql);
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.externalVoucherCd);

			r = ps.executeQuery();

			// Each row replaces pD, so the result is the last row read, or null when no
			// uncancelled use exists.
			while (r.next()) {
				pD = new ExternalVoucherUse();
				ct.getResult(pD, r, 1);
			}

		} catch (Exception ex) {
			// Unlike the list readers, a failure here is raised again as a TransactException that
			// carries the original message.
			ex.printStackTrace();
			throw new TransactException(
					14,
					"reading external voucher use failed: " + ex.getMessage());
		} finally {
			this.close(r);
			this.close(ps);
		}

		// Stored for executeCache, which returns it without a new query.
		this.returnValue = pD;
		return pD;
	}

	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException ex) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException ex) {
			}
		}
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getExternalVoucherCd() {
		return this.externalVoucherCd;
	}

	public void setExternalVoucherCd(String externalVoucherCd) {
		this.externalVoucherCd = externalVoucherCd;
	}

	public Boolean getIsPlanet() {
		return this.isPlanet;
	}

	public void setIsPlanet(Boolean isPlanet) {
		this.isPlanet = isPlanet;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return this.returnValue;
	}

}
