/*
 * Deletes one sales invoice and its dependent rows for a tenant and POS code. It first collects
 * the distinct delivery note ids linked to the invoice through d_sales_inv_position_dln_positions.
 * When there are any, it deletes those link rows, the delivery note positions and the delivery
 * notes, then deletes payments, tax totals, positions and finally the invoice row. Each delete
 * goes through executeDelete, which binds tenant_no and pos_cd, while the invoice id and the id
 * list are written into the SQL text. All statements share the caller's connection, and any
 * SQLException ends the run as a TransactException.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;

/**
 * delete all lines for a given InvoiceId from tables: <br>
 * dSalesInvs <br>
 * dSalesInvPositions <br>
 * dSalesInvTaxTotals <br>
 * dSalesDlnPositions <br>
 * dSalesDlns <br>
 * dSalesInvPayments <br>
 * dSalesInvPositionDlnPositions <br>
 * 
 */
public class TBulkDeleteDSalesInv extends TBulk {

	static private final long serialVersionUID = 1L;
	private Integer dSalesInvId;
	private String posCd;
	private Integer tenantNo;
	private Session jsSession;

	/**
	 * Returns the ids as an SQL list literal, for example "(3,7)" for two linked delivery notes,
	 * or "()" when none are linked; the separator starts empty so no leading comma appears.
	 */
	private String getSalesDlnIds(Connection c) throws SQLException,
			TransactException {
		String set = "(";
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = "select distinct sales_dln_id from d_sales_inv_position_dln_positions where tenant_no=? and pos_cd=? and sales_inv_id=?";
			ps = c.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			ps.setInt(3, dSalesInvId);
			r = ps.executeQuery();
			String sep = "";
			while (r.next()) {
				set = set + sep + r.getInt(1);
				sep = ",";
			}
		} finally {
			close(r);
			close(ps);
		}
		return set + ")";
	}

	/**
	 * Runs a delete whose first two parameters are tenant_no and pos_cd.
	 */
	private void executeDelete(Connection c, String sql) throws SQLException,
			TransactException {
		PreparedStatement ps = null;
		try {
			ps = c.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			// The update count is not checked, so a delete that matches no rows is not an error.
			ps.executeUpdate();
		} finally {
			close(ps);
		}
	}

	/**
	 * 
	 * @see net.taldatec.transaction.TBulk#executeSQL(java.sql.Connection,
	 *      net.taldatec.transaction.Cache)
	 */
	public Serializable executeSQL(Connection c, Cache cache)
			throws TransactException {
		try {
			String sql;
			// The ids must be read before the link rows are deleted, because the list is built
			// from those rows.
			String set = getSalesDlnIds(c);
			// An empty list would produce "in ()", so the delivery note deletes are skipped; no
			// link rows exist for the invoice in that case, since the list came from them.
			if (!set.equals("()")) {
				sql = "delete from d_sales_inv_position_dln_positions where tenant_no=?"
						+ " and pos_cd=?"
						+ " and sales_inv_id=" + dSalesInvId;
				executeDelete(c, sql);
				sql = "delete from d_sales_dln_positions where tenant_no=?"
						+ " and pos_cd=?"
						+ " and sales_dln_id in " + set;
				executeDelete(c, sql);
				sql = "delete from d_sales_dlns where tenant_no=?"
						+ " and pos_cd=? and sales_dln_id in "
						+ set;
				executeDelete(c, sql);
			}
			// Payments, tax totals and positions are removed before the invoice row, which is
			// deleted last.
			sql = "delete from d_sales_inv_payments where tenant_no=?"
					+ " and pos_cd=? and sales_inv_id="
					+ dSalesInvId;
			executeDelete(c, sql);
			sql = "delete from d_sales_inv_tax_totals where tenant_no=?"
					+ " and pos_cd=?"
					+ " and sales_inv_id=" + dSalesInvId;
			executeDelete(c, sql);
			sql = "delete from d_sales_inv_positions where tenant_no=?"
					+ " and pos_cd=?"
					+ " and sales_inv_id=" + dSalesInvId;
			executeDelete(c, sql);
			sql = "delete from d_sales_invs where tenant_no=?"
					+ " and pos_cd=? and sales_inv_id=" + dSalesInvId;
			executeDelete(c, sql);
		} catch (SQLException ex) {
			throw new TransactException(8, ex);
		}
		return null;
	}

	/**
	 * Close errors are ignored so that cleanup never replaces the exception or result of the
	 * statement itself.
	 */
	private void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	private void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * @return Returns the dSalesInvId.
	 */
	public Integer getSalesInvId() {
		return this.dSalesInvId;
	}

	/**
	 * @param salesInvId
	 *            The dSalesInvId to set.
	 */
	public void setSalesInvId(Integer salesInvId) {
		this.dSalesInvId = salesInvId;
	}

	/**
	 * @return Returns the jsSession.
	 */
	public Session getJsSession() {
		return this.jsSession;
	}

	/**
	 * @param jsSession
	 *            The jsSession to set.
	 */
	public void setJsSession(Session jsSession) {
		this.jsSession = jsSession;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/* (non-Javadoc)
	 * @see net.taldatec.transaction.TBulk#executeCache(net.taldatec.transaction.Cache)
	 */
	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

}
