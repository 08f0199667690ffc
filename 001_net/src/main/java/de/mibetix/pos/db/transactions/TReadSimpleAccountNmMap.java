/*
 * Reads the account rows of one tenant, company and department and returns them as a HashMap from
 * account code to account name. executeSQL builds its select from the column list and table name
 * that the cache holds for SimpleAccount. It binds the three numbers set through the setters and
 * turns each row into a SimpleAccount bean only to take its code and name. All three numbers must
 * be set before executeSQL runs.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadSimpleAccountNmMap extends TRead {

    private Integer tenantNo;
    private Integer departmentNo;
    private Integer companyNo;
    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;

    public TReadSimpleAccountNmMap() {
        super.setClient(false);
    }

    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
	if (tenantNo == null) {
	    // Only tenantNo is checked here. A null companyNo or departmentNo fails when setInt
	    // unboxes it, and that failure reaches the caller as a TransactException through the catch
	    // below.
	    throw new TransactException(14, "no tenantNo given");
	}
	HashMap<String, String> accounts = new HashMap<String, String>();
    
    PreparedStatement ps = null;
    ResultSet r = null;

    try {
        CacheTable ct = cache.getCacheTable(SimpleAccount.class.getName());
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? ";
        ps = connection.prepareStatement(sql + where);
        // qp starts at 1 and is post-incremented, so tenant, company and department land on
        // placeholders 1, 2 and 3, in the same order as the where clause.
        int qp = 1;
        ps.setInt(qp++, tenantNo);
        ps.setInt(qp++, companyNo);
        ps.setInt(qp++, departmentNo);
        
        r = ps.executeQuery();
        
        while (r.next()) {
            SimpleAccount sip = new SimpleAccount();
            // The cache table fills the fresh bean from the current row; the bean is then only
            // read for its code and name.
            ct.getResult(sip, r, 1);
            // A code that appears twice keeps the name from the last row read, because put
            // replaces the earlier entry; HashMap also accepts a null code as a key.
            accounts.put( sip.getSimpleAcctCd(), sip.getSimpleAcctNm() );
        }
    	close(ps);
    	close(r);
    	return accounts;
        
    } catch (Exception ex) {
        ex.printStackTrace();
        // Any failure, from SQL or elsewhere, is printed and rethrown wrapped with code 14.
        throw new TransactException(14, ex);
    } finally {
        close(r);
        close(ps);
    }
    } // executeSQL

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

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Serializable executeCache(Cache cache) throws TransactException {
        return returnValue;
    } // executeCache

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

}
