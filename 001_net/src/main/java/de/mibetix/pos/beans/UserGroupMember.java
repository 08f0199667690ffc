/*
 * Records that the login loginNm belongs to the user group userGroupCd within one tenant. It
 * carries the same values that make up the key of a User row and of a UserGroup row. All three
 * values are part of the key, so isEqual and getKey cover the same fields; copy moves them between
 * two instances.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class UserGroupMember extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String userGroupCd;

    private String loginNm;

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public String getUserGroupCd()
    {
        return this.userGroupCd;
    }

    public void setUserGroupCd(String userGroupCd)
    {
        this.userGroupCd = userGroupCd;
    }

    public String getLoginNm()
    {
        return this.loginNm;
    }

    public void setLoginNm(String loginNm)
    {
        this.loginNm = loginNm;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returns false at the first mismatch and true only when tenant, group code and login all
     * match.
     */
    public boolean isEqual(UserGroupMember aUserGroupMember)
    {
        if (!Utils.equals(this.getTenantNo(), aUserGroupMember.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupCd(), aUserGroupMember.getUserGroupCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getLoginNm(), aUserGroupMember.getLoginNm()))
        {
            return false;
        }
        return true;
    }

    public void copy(UserGroupMember to, UserGroupMember from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setUserGroupCd(from.getUserGroupCd());
        to.setLoginNm(from.getLoginNm());
    }

    /**
     * The group code comes before the login: tenantNo 1, group "ADMIN" and login "clerk" give
     * their parts in that order, joined by two semicolons.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getUserGroupCd());
        result += ";" + getKeyMember(this.getLoginNm());
        return result;
    }

}
