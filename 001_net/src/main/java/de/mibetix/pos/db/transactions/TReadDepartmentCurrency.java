/*
 * Looks up the currency assigned to one department by joining the currency table with the
 * department table on tenant and currency code. The query filters by tenant, company and
 * department numbers. All three must be set, otherwise a TransactException with code 14 is thrown.
 * The result is a single Currency, or null when no department matches, and executeCache returns
 * null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.Department;
import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadDepartmentCurrency extends TRead {
   
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	
	private static final long serialVersionUID = 1L;


	public TReadDepartmentCurrency() {
		super();
		this.setClient(false);
	}
	
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (this.tenantNo==null) throw new TransactException(14, "no tenantNo given");
		if (this.companyNo==null) throw new TransactException(14, "no companyNo given");
		if (this.departmentNo==null) throw new TransactException(14, "no departemntNo given");
		PreparedStatement ps = null;
		ResultSet r = null;
		PosDrawer pD = null; 
		Currency departmentCurrency=null;
	

		try {
			// Only the department table's name is used here; its rows are not mapped.
			CacheTable ctDepartment = cache.getCacheTable(Department.class.getName());
			CacheTable ctCurrency = cache.getCacheTable(Currency.class.getName());
			// Only currency columns are selected, so mapping starts at column 1.
			String sql = " select " + ctCurrency.getColumnList("c");
			sql+=" from " + ctCurrency.getTableName() + " c ";
			sql+=" join " + ctDepartment.getTableName() + " d ";
			// Joining on tenant_no as well keeps a department from matching another tenant's
			// currency with the same code.
			sql+=" on c.tenant_no = d.tenant_no AND c.currency_cd = d.currency_cd ";
			sql+=" where d.tenant_no = ? ";
			sql+=" and d.company_no = ? ";
			sql+=" and d.department_no = ? ";
			ps = connection.prepareStatement(sql);
		
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			r = ps.executeQuery();

			// At most one row is read; if several match, only the first is used.
			if (r.next()) {
				departmentCurrency = new Currency();
				ctCurrency.getResult(departmentCurrency, r, 1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return departmentCurrency;
	}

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

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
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

		

}
