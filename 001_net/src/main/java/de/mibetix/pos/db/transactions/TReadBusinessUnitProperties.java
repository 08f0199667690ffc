/*
 * Loads all properties of one business unit from the database into a map keyed by property name.
 * executeSQL requires the tenant, company, department and business unit numbers. It builds a
 * select from the BusinessunitProperty cache table's column list and table name, binds the four
 * numbers in order, and maps each result row onto a new bean. The cache path returns null, so
 * results come only from executeSQL.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Objects;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

/**
 * Transaction to read the properties of a business unit
 */
public class TReadBusinessUnitProperties extends TRead {

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessUnitNo;

	/**
	 * Rebuilt on each executeSQL call. When two rows share a property name, the later one replaces
	 * the earlier.
	 */
	private HashMap<String, BusinessunitProperty> businessUnitProperties;

	/**
	 * the serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public TReadBusinessUnitProperties() {
		super.setClient(false);
	}


	/* (non-Javadoc)
	 * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		// A missing key number fails with a NullPointerException carrying the given message,
		// before any statement is prepared.
		Objects.requireNonNull(this.tenantNo, "No tenant given");
		Objects.requireNonNull(this.companyNo, "No company given");
		Objects.requireNonNull(this.departmentNo, "No department given");
		Objects.requireNonNull(this.businessUnitNo, "No business unit given");

		PreparedStatement ps = null;
		ResultSet r = null;

		int qp = 1;

		try {
			CacheTable ctBusinessunitProperty=cache.getCacheTable(BusinessunitProperty.class.getName());
			this.businessUnitProperties = new HashMap<String, BusinessunitProperty>();

			// The four placeholders are bound in exactly this order below, so reordering the
			// conditions means reordering the setInt calls too.
			String where = " where" +
					" c.tenant_no=?" +
					" and c.company_no=?" +
					" and c.department_no=?" +
					" and c.businessunit_no=?";

			String sql = "select " + ctBusinessunitProperty.getColumnList("c");
			sql+=" from " + ctBusinessunitProperty.getTableName() + " c";
			sql += where;	
			ps = connection.prepareStatement(sql);

			qp = 1;

			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			ps.setInt(qp++, this.businessUnitNo);
			r = ps.executeQuery();
			while (r.next()) {
				BusinessunitProperty bu = new BusinessunitProperty();
				qp = 1;			
				// Mapping restarts at column 1 for each row because the select lists only this
				// table's columns.
				qp = ctBusinessunitProperty.getResult(bu, r, qp);
				this.businessUnitProperties.put(bu.getProperty(), bu);
			}
		} catch (SQLException ex) {
			// Every JDBC or reflection failure is wrapped in a TransactException. The finally
			// block still closes the result set, then the statement.
			throw new TransactException(ex);
		} catch (SecurityException e) {
			throw new TransactException(e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(e);
		} catch (IllegalAccessException e) {
			throw new TransactException(e);
		} catch (InvocationTargetException e) {
			throw new TransactException(e);
		} finally {
			close(r);
			close(ps);
		}

		return this.businessUnitProperties;
	}

	/**
	 * Closes quietly: null is ignored and a close failure is dropped, so it cannot replace the
	 * outcome of the query.
	 */
	protected void close(PreparedStatement ps) {
		if (ps!=null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r!=null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
	 */
	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		// There is no cache-based result for this read.
		return null;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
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

	public Integer getBusinessUnitNo() {
		return businessUnitNo;
	}

	public void setBusinessUnitNo(Integer businessUnitNo) {
		this.businessUnitNo = businessUnitNo;
	}


}
