package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row bean linking a user login to a site. All four fields make up the key.
 */
public class EsafeSiteUser extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * assigning esafe site tenant_no
     */
    private Integer tenantNo;
    /**
     * assigning esafe site owner_cd
     */
    private java.lang.String ownerCd;
    /**
     * assigning esafe site site_cd
     */
    private java.lang.String siteCd;
    /**
     * esafe user login_nm
     */
    private java.lang.String loginNm;

    /**
     * returns assigning esafe site tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets assigning esafe site tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns assigning esafe site owner_cd
     */
    public java.lang.String getOwnerCd() {
        return ownerCd;
    }

    /**
     * sets assigning esafe site owner_cd
     */
    public void setOwnerCd(java.lang.String ownerCd) {
        this.ownerCd = ownerCd;
    }

    /**
     * returns assigning esafe site site_cd
     */
    public java.lang.String getSiteCd() {
        return siteCd;
    }

    /**
     * sets assigning esafe site site_cd
     */
    public void setSiteCd(java.lang.String siteCd) {
        this.siteCd = siteCd;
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
     * Delegates to the superclass clone, so the copy shares the field objects with this row.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares all four fields. Since every field is also part of the key, equal rows also have
     * equal keys. A null dest throws a NullPointerException.
     */
    public boolean isEqual(EsafeSiteUser dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getOwnerCd(), dest.getOwnerCd()))
            return false;
        if (!Utils.equals(this.getSiteCd(), dest.getSiteCd()))
            return false;
        if (!Utils.equals(this.getLoginNm(), dest.getLoginNm()))
            return false;
        return true;
    }

    /**
     * Copies every field from source into dest. This instance is not touched unless it is passed
     * in.
     */
    public void copy(EsafeSiteUser dest, EsafeSiteUser source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setOwnerCd(source.getOwnerCd());
        dest.setSiteCd(source.getSiteCd());
        dest.setLoginNm(source.getLoginNm());
    }

    /**
     * The key is tenant, owner, site and login joined by ";". Its order must match the column
     * order used by the other site beans, so the first three members line up with EsafeSite's key.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getOwnerCd());
        key += ";" + this.getKeyMember(this.getSiteCd());
        key += ";" + this.getKeyMember(this.getLoginNm());
        return key;
    }

}
