/*
 * Collects the permission codes that one employee holds through membership in employee groups,
 * within one tenant and company. executeSQL first checks the required fields and then runs a
 * single query joining group permissions to the employee's group memberships. Each code becomes a
 * key in an insertion-ordered map with the value 1. An error during the query is printed and not
 * rethrown, so the map is returned with whatever was collected up to that point. executeCache
 * returns null.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TGetEmployeePermissions extends TRead {
    private Integer tenantNo;
    private String posCd;
    private Integer companyNo;
    private Integer employeeNo;
    private Integer drawerNo;
    private static final long serialVersionUID = 1L;

    public TGetEmployeePermissions() {
        super.setClient(false);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        // Used as an ordered set. The keys are permission codes in row order, and every value is
        // 1.
        final LinkedHashMap<String, Integer> availablePermissions = new LinkedHashMap<String, Integer>();
        // tenantNo, posCd, companyNo and employeeNo must all be set. Each missing one fails with
        // code 14 before any statement is prepared.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (this.companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }

        if (this.employeeNo == null) {
            throw new TransactException(14, "no employeeNo given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            // The subquery finds the employee's groups in the same tenant and company as the outer
            // row. distinct then yields each permission code once, even when several groups grant
            // it.
            String sql = "select distinct t.permission_cd from employee_group_permissions t";
            sql += " where t.tenant_no=? and t.company_no=?";
            sql += " and t.employee_group_cd IN (SELECT distinct egm.employee_group_cd FROM  employee_group_members egm where egm.tenant_no=t.tenant_no and egm.company_no=t.company_no and egm.employee_no=?)";
            ps = connection.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.companyNo);
            ps.setInt(qp++, this.employeeNo);

            r = ps.executeQuery();
            while (r.next()) {
                String permissionCd = r.getString(1);
                // A repeated code would only overwrite the same key, so the map never holds
                // duplicates.
                availablePermissions.put(permissionCd, new Integer(1));
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            this.close(r);
            this.close(ps);
        }
        return availablePermissions;
    }

    /**
     * close statement save
     * 
     * @param ps
     */
    protected void close(final PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (final SQLException e) {
            }
        }
    }

    /**
     * close ResultSet save
     * 
     * @param r
     */
    protected void close(final ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (final SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(final Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(final String posCd) {
        this.posCd = posCd;
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(final Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(final Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(final Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

}
