/*
 * Holds one user row, made of tenant number, login name, password and a tenant admin flag, as a
 * TRow subclass. isEqual compares all four fields and copy moves all four from source to dest.
 * getKey uses only the tenant number and login name, so a user's key stays the same when the
 * password or the admin flag changes.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeUser extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * esafe user tenant_no
     */
    private Integer tenantNo;
    /**
     * esafe user login_nm
     */
    private java.lang.String loginNm;
    /**
     * esafe user password
     */
    private java.lang.String password;
    /**
     * esafe user tenant_admin
     */
    private java.lang.Boolean tenantAdmin;

    /**
     * returns esafe user tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets esafe user tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns esafe user login_nm
     */
    public java.lang.String getLoginNm() {
        return loginNm;
    }

    /**
     * sets esafe user login_nm
     */
    public void setLoginNm(java.lang.String loginNm) {
        this.loginNm = loginNm;
    }

    /**
     * returns esafe user password
     */
    public java.lang.String getPassword() {
        return password;
    }

    /**
     * sets esafe user password
     */
    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    /**
     * returns esafe user tenant_admin
     */
    public java.lang.Boolean getTenantAdmin() {
        // Returns the Boolean wrapper, which stays null until set. Unboxing it in a condition
        // would then throw a NullPointerException.
        return tenantAdmin;
    }

    /**
     * sets esafe user tenant_admin
     */
    public void setTenantAdmin(java.lang.Boolean tenantAdmin) {
        this.tenantAdmin = tenantAdmin;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the stored password strings as well, so two rows with the same login but different
     * password values are not equal. A null dest throws NullPointerException.
     */
    public boolean isEqual(EsafeUser dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getLoginNm(), dest.getLoginNm()))
            return false;
        if (!Utils.equals(this.getPassword(), dest.getPassword()))
            return false;
        if (!Utils.equals(this.getTenantAdmin(), dest.getTenantAdmin()))
            return false;
        return true;
    }

    public void copy(EsafeUser dest, EsafeUser source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setLoginNm(source.getLoginNm());
        dest.setPassword(source.getPassword());
        dest.setTenantAdmin(source.getTenantAdmin());
    }

    /**
     * Two getKeyMember segments, tenant then login, joined by one semicolon.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getLoginNm());
        return key;
    }

}
