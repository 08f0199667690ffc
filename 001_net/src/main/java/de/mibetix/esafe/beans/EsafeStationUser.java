package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row bean granting a login access to a station. TPosBackupUpload checks for such a row before it
 * accepts an upload.
 */
public class EsafeStationUser extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * assigned esafe station tenant_no
     */
    private Integer tenantNo;
    /**
     * assigned esafe station owner_cd
     */
    private java.lang.String ownerCd;
    /**
     * assigned esafe station site_cd
     */
    private java.lang.String siteCd;
    /**
     * assigned esafe station station_cd
     */
    private java.lang.String stationCd;
    /**
     * esafe user login_nm
     */
    private java.lang.String loginNm;
    /**
     * esafe station_user secret
     */
    private java.lang.String secret;

    /**
     * returns assigned esafe station tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets assigned esafe station tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns assigned esafe station owner_cd
     */
    public java.lang.String getOwnerCd() {
        return ownerCd;
    }

    /**
     * sets assigned esafe station owner_cd
     */
    public void setOwnerCd(java.lang.String ownerCd) {
        this.ownerCd = ownerCd;
    }

    /**
     * returns assigned esafe station site_cd
     */
    public java.lang.String getSiteCd() {
        return siteCd;
    }

    /**
     * sets assigned esafe station site_cd
     */
    public void setSiteCd(java.lang.String siteCd) {
        this.siteCd = siteCd;
    }

    /**
     * returns assigned esafe station station_cd
     */
    public java.lang.String getStationCd() {
        return stationCd;
    }

    /**
     * sets assigned esafe station station_cd
     */
    public void setStationCd(java.lang.String stationCd) {
        this.stationCd = stationCd;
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
     * returns esafe station_user secret
     */
    public java.lang.String getSecret() {
        return secret;
    }

    /**
     * sets esafe station_user secret
     */
    public void setSecret(java.lang.String secret) {
        this.secret = secret;
    }

    /**
     * Delegates to the superclass clone, so the copy shares the field objects with this row,
     * including the secret.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Also compares the secret, which getKey leaves out. Two rows with the same key but different
     * secrets are therefore not equal. A null dest throws a NullPointerException.
     */
    public boolean isEqual(EsafeStationUser dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getOwnerCd(), dest.getOwnerCd()))
            return false;
        if (!Utils.equals(this.getSiteCd(), dest.getSiteCd()))
            return false;
        if (!Utils.equals(this.getStationCd(), dest.getStationCd()))
            return false;
        if (!Utils.equals(this.getLoginNm(), dest.getLoginNm()))
            return false;
        if (!Utils.equals(this.getSecret(), dest.getSecret()))
            return false;
        return true;
    }

    /**
     * Copies all six fields, including the secret, from source into dest.
     */
    public void copy(EsafeStationUser dest, EsafeStationUser source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setOwnerCd(source.getOwnerCd());
        dest.setSiteCd(source.getSiteCd());
        dest.setStationCd(source.getStationCd());
        dest.setLoginNm(source.getLoginNm());
        dest.setSecret(source.getSecret());
    }

    /**
     * The key is tenant, owner, site, station and login joined by ";". The secret is not part of
     * it, so changing the secret keeps the same key.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getOwnerCd());
        key += ";" + this.getKeyMember(this.getSiteCd());
        key += ";" + this.getKeyMember(this.getStationCd());
        key += ";" + this.getKeyMember(this.getLoginNm());
        return key;
    }

}
