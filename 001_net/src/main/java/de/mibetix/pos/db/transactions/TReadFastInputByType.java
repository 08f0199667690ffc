/*
 * Reads the fast-input entries set up for one tenant, company, department and market, optionally
 * narrowed to one fast-input type. Keys come in through the setters. executeSQL checks them, runs
 * a single query and stores the resulting list so that executeCache can return it later.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.FastInput;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TReadFastInputByType extends Transaction {

	private Integer tenantNo;
	private String posCd;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private Integer fastInputType;

	// variable for returning values from the transaction
	private Serializable returnValue = null;

	private static final long serialVersionUID = 1L;

	@Override
	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {
		// The four location keys are required, and fastInputType is optional and may stay null.
		if (this.tenantNo == null) {
			throw new TransactException(
					14,
					"no tenantNo given");
		}
		if (this.companyNo == null) {
			throw new TransactException(
					14,
					"no companyNo given");
		}
		if (this.departmentNo == null) {
			throw new TransactException(
					14,
					"no departmentNo given");
		}
		if (this.marketNo == null) {
			throw new TransactException(
					14,
					"no marketNo given");
		}

		PreparedStatement ps = null;
		ResultSet r = null;
		FastInput pD = null;
		Vector<FastInput> fastInputs = new Vector<FastInput>();
		try {

			CacheTable ct = cache.getCacheTable(FastInput.class.getName());

			// The column list is requested with a null alias because this query reads one table
			// without an alias.
			String sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName();
			sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND market_no = ?";
			// The type condition and its bind are added under the same null check, so the
			// placeholder count always matches the SQL. Through coalesce, rows with a null type
			// compare as -11, so passing -11 selects exactly those rows.
			if (fastInputType != null) sql += " AND coalesce(fast_input_type,-11)  = ? ";

			int qp = 1;

			ps = connection.prepareStatement(sql);
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			ps.setInt(qp++, this.marketNo);
			if (fastInputType != null) ps.setInt(qp++, fastInputType);

			r = ps.executeQuery();

			// Each row becomes its own FastInput bean, read from column 1 onward.
			while (r.next()) {
				FastInput obj = new FastInput();
				ct.getResult(obj, r, 1);
				fastInputs.add(obj);
			}

		} catch (Exception ex) {
			// The error is printed and the entries read so far are returned, possibly an empty
			// list.
			ex.printStackTrace();
		} finally {
			this.close(r);
			this.close(ps);
		}

		// Kept so that executeCache can return this list without querying again.
		this.returnValue = fastInputs;
		return fastInputs;
	}

	/**
	 * Closes quietly, and exceptions from closing are ignored.
	 */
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

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return this.returnValue;
	}

	public Integer getFastInputType() {
		return this.fastInputType;
	}

	public void setFastInputType(Integer fastInputType) {
		this.fastInputType = fastInputType;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getMarketNo() {
		return this.marketNo;
	}

	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

}
