/*
 * Holds one tenant row, a number and a name, on the TRow base. isEqual compares both fields, copy
 * moves both from one instance to another, and getKey builds the key from the number alone. Two
 * rows with the same number but different names therefore share a key but are not equal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Tenant extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String tenantNm;

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public String getTenantNm()
    {
        return this.tenantNm;
    }

    public void setTenantNm(String tenantNm)
    {
        this.tenantNm = tenantNm;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public boolean isEqual(Tenant aTenant)
    {
        if (!Utils.equals(this.getTenantNo(), aTenant.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getTenantNm(), aTenant.getTenantNm()))
        {
            return false;
        }
        return true;
    }

    /**
     * Works only on its two arguments; the instance it is called on is neither read nor changed.
     */
    public void copy(Tenant to, Tenant from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setTenantNm(from.getTenantNm());
    }

    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        return result;
    }

}
