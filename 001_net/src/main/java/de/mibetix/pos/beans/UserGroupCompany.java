/*
 * Links a user group, named by userGroupCd, to one company within a tenant. All three values form
 * the key, so isEqual and getKey cover the same fields; copy moves the three values between two
 * instances.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class UserGroupCompany extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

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
     * Checks tenantNo, companyNo and userGroupCd in that order, returning false at the first
     * mismatched pair and true only when all three match.
     */
    public boolean isEqual(UserGroupCompany aUserGroupCompany)
    {
        if (!Utils.equals(this.getTenantNo(), aUserGroupCompany.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), aUserGroupCompany.getCompanyNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupCd(), aUserGroupCompany.getUserGroupCd()))
        {
            return false;
        }
        return true;
    }

    /**
     * The instance it is called on is neither read nor changed.
     */
    public void copy(UserGroupCompany to, UserGroupCompany from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setUserGroupCd(from.getUserGroupCd());
    }

    /**
     * Example: tenantNo 1, companyNo 10 and userGroupCd "SALES" yield three rendered parts joined
     * by two semicolons.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getCompanyNo());
        result += ";" + getKeyMember(this.getUserGroupCd());
        return result;
    }

}
