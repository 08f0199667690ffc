/*
 * Holds one user group row, identified by tenantNo and userGroupCd, with a display name and the
 * two Boolean flags allCompanies and allBusinessunits. isEqual compares all five values in
 * declaration order, copy moves all five from one instance to another, and getKey uses only the
 * two identifying values. The flags are Boolean objects, so they can hold null as well as true and
 * false. isEqual passes a null flag to Utils.equals like any other value.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class UserGroup extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String userGroupCd;

    private String userGroupNm;

    private Boolean allCompanies;

    private Boolean allBusinessunits;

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

    public String getUserGroupNm()
    {
        return this.userGroupNm;
    }

    public void setUserGroupNm(String userGroupNm)
    {
        this.userGroupNm = userGroupNm;
    }

    public Boolean getAllCompanies()
    {
        return this.allCompanies;
    }

    public void setAllCompanies(Boolean allCompanies)
    {
        this.allCompanies = allCompanies;
    }

    public Boolean getAllBusinessunits()
    {
        return this.allBusinessunits;
    }

    public void setAllBusinessunits(Boolean allBusinessunits)
    {
        this.allBusinessunits = allBusinessunits;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Stops at the first differing pair, so a group whose name or flags changed is not equal even
     * though its getKey still matches.
     */
    public boolean isEqual(UserGroup aUserGroup)
    {
        if (!Utils.equals(this.getTenantNo(), aUserGroup.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupCd(), aUserGroup.getUserGroupCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupNm(), aUserGroup.getUserGroupNm()))
        {
            return false;
        }
        if (!Utils.equals(this.getAllCompanies(), aUserGroup.getAllCompanies()))
        {
            return false;
        }
        if (!Utils.equals(this.getAllBusinessunits(), aUserGroup.getAllBusinessunits()))
        {
            return false;
        }
        return true;
    }

    /**
     * Only the five setters on to run; this instance is neither read nor written.
     */
    public void copy(UserGroup to, UserGroup from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setUserGroupCd(from.getUserGroupCd());
        to.setUserGroupNm(from.getUserGroupNm());
        to.setAllCompanies(from.getAllCompanies());
        to.setAllBusinessunits(from.getAllBusinessunits());
    }

    /**
     * Example: tenantNo 1 and userGroupCd "ADMIN" give two rendered parts joined by a single
     * semicolon.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getUserGroupCd());
        return result;
    }

}
