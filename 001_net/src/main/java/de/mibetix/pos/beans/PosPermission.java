/*
 * Carries one permission record as a TRow subclass: tenant, company, permission code and name, a
 * visibility flag, the code of the group it sits in, a description and a sort number. Only getters
 * and setters touch the fields. isEqual and copy cover all eight of them, while getKey identifies
 * a record by tenantNo, companyNo and permissionCd alone.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPermission extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private Integer companyNo;
    private String permissionCd;
    private String permissionNm;
    /**
     * A Boolean with three states: true, false and null. Unboxing the getter's result straight
     * into a boolean throws NullPointerException when the value is null.
     */
    private Boolean invisible;
    /**
     * Not part of the key, so moving a permission to another group keeps its key and is detected
     * only by isEqual.
     */
    private String permissionGroupCd;
    private String permissionDesc;
    private Integer orderNo;

    public PosPermission() {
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

    public String getPermissionCd() {
        return permissionCd;
    }

    public void setPermissionCd(String permissionCd) {
        this.permissionCd = permissionCd;
    }

    public String getPermissionNm() {
        return permissionNm;
    }

    public void setPermissionNm(String permissionNm) {
        this.permissionNm = permissionNm;
    }

    public Boolean getInvisible() {
        return invisible;
    }

    public void setInvisible(Boolean invisible) {
        this.invisible = invisible;
    }

    public String getPermissionGroupCd() {
        return permissionGroupCd;
    }

    public void setPermissionGroupCd(String permissionGroupCd) {
        this.permissionGroupCd = permissionGroupCd;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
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
     * Checks the eight fields in declaration order, returns false at the first mismatch, and
     * dereferences t without a null check.
     */
    public boolean isEqual(PosPermission t) {
        if (!Utils.equals(this.getTenantNo(), t.getTenantNo()))
            return false;
        if (!Utils.equals(this.getCompanyNo(), t.getCompanyNo()))
            return false;
        if (!Utils.equals(this.getPermissionCd(), t.getPermissionCd()))
            return false;
        if (!Utils.equals(this.getPermissionNm(), t.getPermissionNm()))
            return false;
        if (!Utils.equals(this.getInvisible(), t.getInvisible()))
            return false;
        if (!Utils.equals(this.getPermissionGroupCd(), t.getPermissionGroupCd()))
            return false;
        if (!Utils.equals(this.getPermissionDesc(), t.getPermissionDesc()))
            return false;
        if (!Utils.equals(this.getOrderNo(), t.getOrderNo()))
            return false;
        return true;
    }

    /**
     * Copies all eight fields from 소스 into 목적, including invisible and orderNo, without reading or
     * changing this.
     */
    public void copy(PosPermission 목적, PosPermission 소스) {
        목적.setTenantNo(소스.getTenantNo());
        목적.setCompanyNo(소스.getCompanyNo());
        목적.setPermissionCd(소스.getPermissionCd());
        목적.setPermissionNm(소스.getPermissionNm());
        목적.setInvisible(소스.getInvisible());
        목적.setPermissionGroupCd(소스.getPermissionGroupCd());
        목적.setPermissionDesc(소스.getPermissionDesc());
        목적.setOrderNo(소스.getOrderNo());
    }

    /**
     * Three parts separated by two semicolons; name, visibility, group, description and orderNo
     * leave the key unchanged.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getCompanyNo());
        s += ";" + getKeyMember(this.getPermissionCd());
        return s;
    }

}
