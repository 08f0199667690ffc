/*
 * Reads business units of a tenant into a map keyed by each unit's getKey value. The query narrows
 * by company, department, business unit and POS code hint when those fields are set. When a login
 * name is set, it also joins user_group_businessunit and keeps only units assigned to a user group
 * the login belongs to. The WHERE clause and the parameter bindings follow the same chain of null
 * checks, which keeps them aligned. executeCache returns the map from the last executeSQL run on
 * this instance.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Businessunit;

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
 * Transaction to read business units
 */
public class TReadBusinessunits extends TRead {

    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessUnitNo;

    private String posCd;
    private String loginNm;

    /**
     * Filled by executeSQL and handed back unchanged by executeCache, so it is null on a fresh
     * instance.
     */
    private HashMap<String, Businessunit> businessunits;
    /**
     * the serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public TReadBusinessunits() {
	super.setClient(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection,
     * net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
	// Only the tenant is required; every other filter is optional.
	Objects.requireNonNull(this.tenantNo, "No tenant given");

	PreparedStatement ps = null;
	ResultSet r = null;

	int qp = 1;

	try {
	    CacheTable ctBusinessunits = cache.getCacheTable(Businessunit.class.getName());
	    this.businessunits = new HashMap<String, Businessunit>();
	    String join = "";
	    // The join is added only for login filtering, and the user-group condition below refers to
	    // its ugb alias.
	    if (this.loginNm != null) {
		join = "join user_group_businessunit ugb on "
		    + "ugb.tenant_no = c.tenant_no AND ugb.company_no = c.company_no  AND ugb.department_no = "
		    + "c.department_no  AND ugb.businessunit_no = c.businessunit_no ";

	    }
	    // Placeholder order must match the bind order below: tenant, company, department, business
	    // unit, POS code, then tenant and login for the subquery.
	    String where = " where c.tenant_no=? ";
	    if (this.companyNo != null) {
		where += " and c.company_no=? ";
	    }
	    if (this.departmentNo != null) {
		where += "and c.department_no=?";
	    }
	    if (this.businessUnitNo != null) {
		where += " and c.businessunit_no=?";
	    }
	    if (this.posCd != null) {
		where += " and c.pos_cd_hint=?";
	    }

	    // The subquery selects the login's user groups within the tenant, so the tenant number is
	    // bound a second time for it.
	    if (this.loginNm != null) {
		where += " AND ugb.user_group_cd IN "
		    + "( SELECT user_group_cd   FROM user_group_members  WHERE tenant_no = ?   AND login_nm = ? ) ";
	    }

	    String sql = "select " + ctBusinessunits.getColumnList("c");
	    sql += " from " + ctBusinessunits.getTableName() + " c " + join;
	    sql += where;
	    ps = connection.prepareStatement(sql);

	    // Example: with company 3 and a login set, but department, business unit and POS code
	    // null, the indices become tenant 1, company 2, subquery tenant 3 and login 4.
	    qp = 1;

	    ps.setInt(qp++, this.tenantNo);
	    if (this.companyNo != null) {
		ps.setInt(qp++, this.companyNo);
	    }
	    if (this.departmentNo != null) {
		ps.setInt(qp++, this.departmentNo);
	    }
	    if (this.businessUnitNo != null) {
		ps.setInt(qp++, this.businessUnitNo);
	    }
	    if (this.posCd != null) {
		ps.setString(qp++, this.posCd);
	    }
	    if (this.loginNm != null) {
		ps.setInt(qp++, this.tenantNo);
		ps.setString(qp++, this.loginNm);
	    }
	    r = ps.executeQuery();
	    while (r.next()) {
		Businessunit bu = new Businessunit();
		qp = 1;
		qp = ctBusinessunits.getResult(bu, r, qp);
		// Units with equal keys overwrite each other, so the last row read wins.
		this.businessunits.put(bu.getKey(), bu);
	    }
	} catch (SQLException ex) {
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

	return this.businessunits;
    }

    protected void close(PreparedStatement ps) {
	if (ps != null) {
	    try {
		ps.close();
	    } catch (SQLException e) {
	    }
	}
    }

    protected void close(ResultSet r) {
	if (r != null) {
	    try {
		r.close();
	    } catch (SQLException e) {
	    }
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.
     * Cache)
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
	// Performs no cache lookup of its own.
	return this.businessunits;
    }

    public Integer getTenantNo() {
	return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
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

    public Integer getBusinessUnitNo() {
	return this.businessUnitNo;
    }

    public void setBusinessUnitNo(Integer businessUnitNo) {
	this.businessUnitNo = businessUnitNo;
    }

    public String getPosCd() {
	return this.posCd;
    }

    public void setPosCd(String posCd) {
	this.posCd = posCd;
    }

    public String getLoginNm() {
	return this.loginNm;
    }

    public void setLoginNm(String loginNm) {
	this.loginNm = loginNm;
    }

}
