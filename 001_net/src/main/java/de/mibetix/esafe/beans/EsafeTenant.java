/*
 * Holds one tenant row, a tenant number and a tenant name, as a TRow subclass with field-by-field
 * comparison and copying, and a key built from the number alone.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeTenant extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * esafe tenant tenant_no
     */
    private Integer tenantNo;
    /**
     * esafe tenant tenant_nm
     */
    private java.lang.String tenantNm;

    /**
     * returns esafe tenant tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets esafe tenant tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns esafe tenant tenant_nm
     */
    public java.lang.String getTenantNm() {
        return tenantNm;
    }

    /**
     * sets esafe tenant tenant_nm
     */
    public void setTenantNm(java.lang.String tenantNm) {
        this.tenantNm = tenantNm;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * True only when both the number and the name match. dest must not be null.
     */
    public boolean isEqual(EsafeTenant dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getTenantNm(), dest.getTenantNm()))
            return false;
        return true;
    }

    public void copy(EsafeTenant dest, EsafeTenant source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setTenantNm(source.getTenantNm());
    }

    /**
     * With a single identifying field there are no semicolons: the key is just the getKeyMember
     * value of tenantNo, so renaming a tenant leaves its key unchanged.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        return key;
    }

}
