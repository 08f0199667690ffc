/*
 * Holds one site row, identified by tenant number, owner code and site code, with a site name, as
 * a TRow subclass. Callers fill it through the setters. isEqual compares every field, copy moves
 * every field from one instance to another, and getKey builds a key string from the three
 * identifying fields only, so two sites that differ only in name share a key.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeSite extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * esafe site tenant_no
     */
    private Integer tenantNo;
    /**
     * esafe site owner_cd
     */
    private java.lang.String ownerCd;
    /**
     * esafe site site_cd
     */
    private java.lang.String siteCd;
    /**
     * esafe site site_nm
     */
    private java.lang.String siteNm;

    /**
     * returns esafe site tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets esafe site tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns esafe site owner_cd
     */
    public java.lang.String getOwnerCd() {
        return ownerCd;
    }

    /**
     * sets esafe site owner_cd
     */
    public void setOwnerCd(java.lang.String ownerCd) {
        this.ownerCd = ownerCd;
    }

    /**
     * returns esafe site site_cd
     */
    public java.lang.String getSiteCd() {
        return siteCd;
    }

    /**
     * sets esafe site site_cd
     */
    public void setSiteCd(java.lang.String siteCd) {
        this.siteCd = siteCd;
    }

    /**
     * returns esafe site site_nm
     */
    public java.lang.String getSiteNm() {
        return siteNm;
    }

    /**
     * sets esafe site site_nm
     */
    public void setSiteNm(java.lang.String siteNm) {
        this.siteNm = siteNm;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns false at the first field that differs and true only when all four match, name
     * included. dest must not be null, since its getters are called directly.
     */
    public boolean isEqual(EsafeSite dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getOwnerCd(), dest.getOwnerCd()))
            return false;
        if (!Utils.equals(this.getSiteCd(), dest.getSiteCd()))
            return false;
        if (!Utils.equals(this.getSiteNm(), dest.getSiteNm()))
            return false;
        return true;
    }

    /**
     * Works only on its two arguments and leaves this instance untouched unless it is passed as
     * one of them.
     */
    public void copy(EsafeSite dest, EsafeSite source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setOwnerCd(source.getOwnerCd());
        dest.setSiteCd(source.getSiteCd());
        dest.setSiteNm(source.getSiteNm());
    }

    /**
     * Joins the getKeyMember output for tenant, owner and site with semicolons, giving three
     * segments and two separators. The site name is left out.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getOwnerCd());
        key += ";" + this.getKeyMember(this.getSiteCd());
        return key;
    }

}
