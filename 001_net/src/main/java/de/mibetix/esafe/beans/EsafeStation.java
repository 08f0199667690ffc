/*
 * Holds one station row, identified by tenant number, owner code, site code and station code, with
 * a station name, as a TRow subclass. The upload transaction in this package keeps one of these
 * and reads its four identifying fields to bind the tenant, owner, site and station parameters of
 * its queries. isEqual checks all five fields, copy moves all five from source to dest, and getKey
 * uses only the four identifying ones.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeStation extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * esafe station tenant_no
     */
    private Integer tenantNo;
    /**
     * esafe station owner_cd
     */
    private java.lang.String ownerCd;
    /**
     * esafe station site_cd
     */
    private java.lang.String siteCd;
    /**
     * esafe station station_cd
     */
    private java.lang.String stationCd;
    /**
     * esafe station station_nm
     */
    private java.lang.String stationNm;

    /**
     * returns esafe station tenant_no
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * sets esafe station tenant_no
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * returns esafe station owner_cd
     */
    public java.lang.String getOwnerCd() {
        return ownerCd;
    }

    /**
     * sets esafe station owner_cd
     */
    public void setOwnerCd(java.lang.String ownerCd) {
        this.ownerCd = ownerCd;
    }

    /**
     * returns esafe station site_cd
     */
    public java.lang.String getSiteCd() {
        return siteCd;
    }

    /**
     * sets esafe station site_cd
     */
    public void setSiteCd(java.lang.String siteCd) {
        this.siteCd = siteCd;
    }

    /**
     * returns esafe station station_cd
     */
    public java.lang.String getStationCd() {
        return stationCd;
    }

    /**
     * sets esafe station station_cd
     */
    public void setStationCd(java.lang.String stationCd) {
        this.stationCd = stationCd;
    }

    /**
     * returns esafe station station_nm
     */
    public java.lang.String getStationNm() {
        return stationNm;
    }

    /**
     * sets esafe station station_nm
     */
    public void setStationNm(java.lang.String stationNm) {
        this.stationNm = stationNm;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Stops at the first mismatch. stationNm takes part here although getKey ignores it, so two
     * stations can share a key without being equal. A null dest causes a NullPointerException.
     */
    public boolean isEqual(EsafeStation dest) {
        if (!Utils.equals(this.getTenantNo(), dest.getTenantNo()))
            return false;
        if (!Utils.equals(this.getOwnerCd(), dest.getOwnerCd()))
            return false;
        if (!Utils.equals(this.getSiteCd(), dest.getSiteCd()))
            return false;
        if (!Utils.equals(this.getStationCd(), dest.getStationCd()))
            return false;
        if (!Utils.equals(this.getStationNm(), dest.getStationNm()))
            return false;
        return true;
    }

    /**
     * Copies field by field in declaration order. This instance is not read or written unless it
     * is passed as dest or source.
     */
    public void copy(EsafeStation dest, EsafeStation source) {
        dest.setTenantNo(source.getTenantNo());
        dest.setOwnerCd(source.getOwnerCd());
        dest.setSiteCd(source.getSiteCd());
        dest.setStationCd(source.getStationCd());
        dest.setStationNm(source.getStationNm());
    }

    /**
     * Produces four semicolon-separated getKeyMember segments in the order tenant, owner, site,
     * station. Keep this order stable, since reordering changes every key string.
     */
    public java.lang.String getKey() {
        java.lang.String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getOwnerCd());
        key += ";" + this.getKeyMember(this.getSiteCd());
        key += ";" + this.getKeyMember(this.getStationCd());
        return key;
    }

}
