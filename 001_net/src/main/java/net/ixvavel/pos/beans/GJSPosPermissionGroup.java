/*
 * Holds one POS permission group as a serializable bean and converts it to and from the
 * PosPermissionGroup entity. toJsPosPermissionGroup creates a bean, setPosPermissionGroupValues
 * overwrites an existing one, and toPosPermissionGroup creates a new entity. Each copies the same
 * six properties. getKey joins tenant number, company number and group code with semicolons.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPermissionGroup;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Mutable, with nullable fields and no validation, so a half-filled group can be built and
 * converted.
 */
public class GJSPosPermissionGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /* JavaScript Beans framework. */

    /**
     * variable: tenantNo
     */
    private Integer tenantNo;

    /**
     * variable: companyNo
     */
    private Integer companyNo;

    /**
     * variable: permissionGroupCd
     */
    private String permissionGroupCd;

    /**
     * variable: permissionGroupNm
     */
    private String permissionGroupNm;

    /**
     * variable: allPermissionsCd
     */
    private String allPermissionsCd;

    /**
     * variable: orderNo
     */
    private Integer orderNo;

    /**
     * constructor
     */
    public GJSPosPermissionGroup() {
    }

    public Integer getTenantNo() {
    return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
    return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
    }

    public String getPermissionGroupCd() {
    return this.permissionGroupCd;
    }

    public void setPermissionGroupCd(String permissionGroupCd) {
    this.permissionGroupCd = permissionGroupCd;
    }

    public String getPermissionGroupNm() {
    return this.permissionGroupNm;
    }

    public void setPermissionGroupNm(String permissionGroupNm) {
    this.permissionGroupNm = permissionGroupNm;
    }

    public String getAllPermissionsCd() {
    return this.allPermissionsCd;
    }

    /**
     * Stored as a plain string; nothing here parses or checks its content.
     */
    public void setAllPermissionsCd(String allPermissionsCd) {
    this.allPermissionsCd = allPermissionsCd;
    }

    public Integer getOrderNo() {
    return this.orderNo;
    }

    public void setOrderNo(Integer orderNo) {
    this.orderNo = orderNo;
    }

    /**
     * conversion hooks; this bean has no values to convert
     */

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }

    /* JavaScript Beans framework. */

    /**
     * @return a composite key
     */
    public String getKey() {

        String key = "";

        // tenantNo 1, companyNo 3 and permissionGroupCd ADMIN give 1;3;ADMIN, and a null part
        // appears as the text null instead of throwing.
        key = key + this.getTenantNo();
        key = key + ";" + this.getCompanyNo();
        key = key + ";" + this.getPermissionGroupCd();

        return key;
    }

    /**
     * @return a GJSPosPermissionGroup bean
     */
    public static GJSPosPermissionGroup toJsPosPermissionGroup(PosPermissionGroup ent) {

        // A null ent throws NullPointerException at the first getter call.
        GJSPosPermissionGroup bn = new GJSPosPermissionGroup();

        bn.setTenantNo(ent.getTenantNo());
        bn.setCompanyNo(ent.getCompanyNo());
        bn.setPermissionGroupCd(ent.getPermissionGroupCd());
        bn.setPermissionGroupNm(ent.getPermissionGroupNm());
        bn.setAllPermissionsCd(ent.getAllPermissionsCd());
        bn.setOrderNo(ent.getOrderNo());

        return bn;
    }

    /**
     * copy the values from entity to GJSPosPermissionGroup bean<br>
     * non-static version
     */
    public void setPosPermissionGroupValues(PosPermissionGroup ent) {

        // Overwrites all six fields, including the key, with the entity's values, nulls included,
        // so this is a full replace and not a merge.
        this.setTenantNo(ent.getTenantNo());
        this.setCompanyNo(ent.getCompanyNo());
        this.setPermissionGroupCd(ent.getPermissionGroupCd());
        this.setPermissionGroupNm(ent.getPermissionGroupNm());
        this.setAllPermissionsCd(ent.getAllPermissionsCd());
        this.setOrderNo(ent.getOrderNo());
    }

    /**
     * @return a PosPermissionGroup entity
     */
    public PosPermissionGroup toPosPermissionGroup() {

        // Creates a new entity each call, independent of earlier results.
        PosPermissionGroup ent = new PosPermissionGroup();

        ent.setTenantNo(this.getTenantNo());
        ent.setCompanyNo(this.getCompanyNo());
        ent.setPermissionGroupCd(this.getPermissionGroupCd());
        ent.setPermissionGroupNm(this.getPermissionGroupNm());
        ent.setAllPermissionsCd(this.getAllPermissionsCd());
        ent.setOrderNo(this.getOrderNo());

        return ent;
    }

}
