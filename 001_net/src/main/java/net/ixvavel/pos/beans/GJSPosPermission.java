/*
 * Holds one POS permission entry as a serializable bean and converts it to and from the
 * PosPermission entity. toJsPosPermission creates a bean from an entity, setPosPermissionValues
 * overwrites an existing bean, and toPosPermission creates a new entity. Each copies the same
 * eight properties. getKey joins tenant number, company number and permission code into one
 * string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPermission;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Mutable, with nullable wrapper fields throughout; invisible is a Boolean object, so it has a
 * third state, null, besides true and false.
 */
public class GJSPosPermission implements Serializable {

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
     * variable: permissionCd
     */
    private String permissionCd;

    /**
     * variable: permissionNm
     */
    private String permissionNm;

    /**
     * variable: invisible
     */
    private Boolean invisible;

    /**
     * variable: permissionGroupCd
     */
    private String permissionGroupCd;

    /**
     * variable: permissionDesc
     */
    private String permissionDesc;

    /**
     * variable: orderNo
     */
    private Integer orderNo;

    /**
     * constructor
     */
    public GJSPosPermission() {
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

    public String getPermissionCd() {
    return this.permissionCd;
    }

    public void setPermissionCd(String permissionCd) {
    this.permissionCd = permissionCd;
    }

    public String getPermissionNm() {
    return this.permissionNm;
    }

    public void setPermissionNm(String permissionNm) {
    this.permissionNm = permissionNm;
    }

    public Boolean getInvisible() {
    return this.invisible;
    }

    /**
     * Accepts and keeps null, so code that reads getInvisible must handle null before unboxing to
     * boolean or it gets a NullPointerException.
     */
    public void setInvisible(Boolean invisible) {
    this.invisible = invisible;
    }

    public String getPermissionGroupCd() {
    return this.permissionGroupCd;
    }

    public void setPermissionGroupCd(String permissionGroupCd) {
    this.permissionGroupCd = permissionGroupCd;
    }

    public String getPermissionDesc() {
    return this.permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
    this.permissionDesc = permissionDesc;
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

    /**
     * Does nothing and never throws, although callers must still handle the declared
     * ParseException.
     */
    public void stringToDouble() throws ParseException {
    }

    /* JavaScript Beans framework. */

    /**
     * @return a composite key
     */
    public String getKey() {

        String key = "";

        // Semicolons separate the parts, so tenantNo 1, companyNo 3 and permissionCd EDIT give
        // 1;3;EDIT, and a null part shows up as the text null.
        key = key + this.getTenantNo();
        key = key + ";" + this.getCompanyNo();
        key = key + ";" + this.getPermissionCd();

        return key;
    }

    /**
     * @return a GJSPosPermission bean
     */
    public static GJSPosPermission toJsPosPermission(PosPermission ent) {

        // A null ent throws NullPointerException at the first getter call.
        GJSPosPermission bn = new GJSPosPermission();

        bn.setTenantNo(ent.getTenantNo());
        bn.setCompanyNo(ent.getCompanyNo());
        bn.setPermissionCd(ent.getPermissionCd());
        bn.setPermissionNm(ent.getPermissionNm());
        bn.setInvisible(ent.getInvisible());
        bn.setPermissionGroupCd(ent.getPermissionGroupCd());
        bn.setPermissionDesc(ent.getPermissionDesc());
        bn.setOrderNo(ent.getOrderNo());

        return bn;
    }

    /**
     * copy the values from entity to GJSPosPermission bean<br>
     * non-static version
     */
    public void setPosPermissionValues(PosPermission ent) {

        // Replaces every field, key fields included, with the entity's values, nulls too, so
        // nothing from the bean's earlier state survives.
        this.setTenantNo(ent.getTenantNo());
        this.setCompanyNo(ent.getCompanyNo());
        this.setPermissionCd(ent.getPermissionCd());
        this.setPermissionNm(ent.getPermissionNm());
        this.setInvisible(ent.getInvisible());
        this.setPermissionGroupCd(ent.getPermissionGroupCd());
        this.setPermissionDesc(ent.getPermissionDesc());
        this.setOrderNo(ent.getOrderNo());
    }

    /**
     * @return a PosPermission entity
     */
    public PosPermission toPosPermission() {

        // A new entity each call, independent of any entity created earlier.
        PosPermission ent = new PosPermission();

        ent.setTenantNo(this.getTenantNo());
        ent.setCompanyNo(this.getCompanyNo());
        ent.setPermissionCd(this.getPermissionCd());
        ent.setPermissionNm(this.getPermissionNm());
        ent.setInvisible(this.getInvisible());
        ent.setPermissionGroupCd(this.getPermissionGroupCd());
        ent.setPermissionDesc(this.getPermissionDesc());
        ent.setOrderNo(this.getOrderNo());

        return ent;
    }

}
