/*
 * Links a user group to one business unit. The unit is located by tenantNo, companyNo,
 * departmentNo and businessunitNo, and userGroupCd names the group. All five values are
 * identifying: getKey joins every one of them, so isEqual and the key cover the same set of
 * fields. copy moves all five from one instance to another and touches nothing else.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class UserGroupBusinessunit extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer businessunitNo;

    private String userGroupCd;

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo()
    {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo)
    {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo()
    {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo)
    {
        this.departmentNo = departmentNo;
    }

    public Integer getBusinessunitNo()
    {
        return this.businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo)
    {
        this.businessunitNo = businessunitNo;
    }

    public String getUserGroupCd()
    {
        return this.userGroupCd;
    }

    public void setUserGroupCd(String userGroupCd)
    {
        this.userGroupCd = userGroupCd;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Checks follow declaration order; returns false at the first mismatch and true only when all
     * five match.
     */
    public boolean isEqual(UserGroupBusinessunit aUserGroupBusinessunit)
    {
        if (!Utils.equals(this.getTenantNo(), aUserGroupBusinessunit.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), aUserGroupBusinessunit.getCompanyNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), aUserGroupBusinessunit.getDepartmentNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getBusinessunitNo(), aUserGroupBusinessunit.getBusinessunitNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupCd(), aUserGroupBusinessunit.getUserGroupCd()))
        {
            return false;
        }
        return true;
    }

    /**
     * The instance it is called on is not used.
     */
    public void copy(UserGroupBusinessunit to, UserGroupBusinessunit from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setBusinessunitNo(from.getBusinessunitNo());
        to.setUserGroupCd(from.getUserGroupCd());
    }

    /**
     * Five parts and four semicolons, in the order tenant, company, department, business unit,
     * group code. For example 1, 2, 3, 4 and "MGR" yield those rendered values separated by ';'.
     * Unlike UserGroupCompany, the group code comes last, after the unit path.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getCompanyNo());
        result += ";" + getKeyMember(this.getDepartmentNo());
        result += ";" + getKeyMember(this.getBusinessunitNo());
        result += ";" + getKeyMember(this.getUserGroupCd());
        return result;
    }

}
