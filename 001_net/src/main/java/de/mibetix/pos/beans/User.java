/*
 * Holds one login account row with tenantNo, loginNm and password. isEqual compares all three
 * values, copy moves all three from one instance to another, and getKey identifies the row by
 * tenantNo and loginNm only.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class User extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private String loginNm;
    private String password;

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public String getLoginNm()
    {
        return this.loginNm;
    }

    public void setLoginNm(String loginNm)
    {
        this.loginNm = loginNm;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * The password takes part in the comparison, so two rows for the same login stop being equal
     * once the password changes.
     */
    public boolean isEqual(User aUser)
    {
        if (!Utils.equals(this.getTenantNo(), aUser.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getLoginNm(), aUser.getLoginNm()))
        {
            return false;
        }
        if (!Utils.equals(this.getPassword(), aUser.getPassword()))
        {
            return false;
        }
        return true;
    }

    public void copy(User to, User from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setLoginNm(from.getLoginNm());
        to.setPassword(from.getPassword());
    }

    /**
     * The password is left out, so changing it keeps the key; tenantNo 4 and loginNm "clerk" give
     * two rendered parts joined by one semicolon.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getLoginNm());
        return result;
    }

}
