/*
 * Carries one permission-group record: tenant, company, group code and name, a String
 * allPermissionsCd, and a sort number. PosPermission has a permissionGroupCd field of the same
 * name, but this class does no lookup between the two. isEqual and copy cover all six fields, and
 * getKey uses tenantNo, companyNo and permissionGroupCd.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPermissionGroup extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private Integer companyNo;
    private String permissionGroupCd;
    private String permissionGroupNm;
    /**
     * Stored exactly as given; this class neither parses this value nor compares it with
     * permission codes.
     */
    private String allPermissionsCd;
    private Integer orderNo;

    public PosPermissionGroup() {
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public String getPermissionGroupCd() {
        return permissionGroupCd;
    }

    public void setPermissionGroupCd(String permissionGroupCd) {
        this.permissionGroupCd = permissionGroupCd;
    }

    public String getPermissionGroupNm() {
        return permissionGroupNm;
    }

    public void setPermissionGroupNm(String permissionGroupNm) {
        this.permissionGroupNm = permissionGroupNm;
    }

    public String getAllPermissionsCd() {
        return allPermissionsCd;
    }

    public void setAllPermissionsCd(String allPermissionsCd) {
        this.allPermissionsCd = allPermissionsCd;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the six fields in order, returns at the first difference, and throws
     * NullPointerException for a null t.
     */
    public boolean isEqual(PosPermissionGroup t) {
        if (!Utils.equals(this.getTenantNo(), t.getTenantNo()))
            return false;
        if (!Utils.equals(this.getCompanyNo(), t.getCompanyNo()))
            return false;
        if (!Utils.equals(this.getPermissionGroupCd(), t.getPermissionGroupCd()))
            return false;
        if (!Utils.equals(this.getPermissionGroupNm(), t.getPermissionGroupNm()))
            return false;
        if (!Utils.equals(this.getAllPermissionsCd(), t.getAllPermissionsCd()))
            return false;
        if (!Utils.equals(this.getOrderNo(), t.getOrderNo()))
            return false;
        return true;
    }

    /**
     * Copies all six fields from 소스 into 목적 through the setters, independently of this.
     */
    public void copy(PosPermissionGroup 목적, PosPermissionGroup 소스) {
        목적.setTenantNo(소스.getTenantNo());
        목적.setCompanyNo(소스.getCompanyNo());
        목적.setPermissionGroupCd(소스.getPermissionGroupCd());
        목적.setPermissionGroupNm(소스.getPermissionGroupNm());
        목적.setAllPermissionsCd(소스.getAllPermissionsCd());
        목적.setOrderNo(소스.getOrderNo());
    }

    /**
     * Three getKeyMember parts joined by semicolons; renaming a group or changing its orderNo
     * leaves its key unchanged.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getCompanyNo());
        s += ";" + getKeyMember(this.getPermissionGroupCd());
        return s;
    }

}
