/*
 * Holds a serializable copy of the twelve fields of a PlanetSupplierRole and copies them between
 * the two types in both directions. toJsPlanetSupplierRole creates a new bean,
 * setPlanetSupplierRoleValues overwrites an existing one, and toPlanetSupplierRole builds a fresh
 * PlanetSupplierRole from the bean. All three copy the same twelve fields in the same order.
 * getKey combines the first five fields into one string, and the other seven, such as webpage and
 * updateCnt, never affect it. doubleToString and stringToDouble have empty bodies.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetSupplierRole;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPlanetSupplierRole implements Serializable {
    /**
     * Because the number stays at 1 while fields change, serialized forms keep matching by
     * version, and a field that is absent from an older stream is read back as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The five fields tenantNo, posCd, contactNo, companyNo and supplierNo form getKey, in that
     * order.
     */
    private Integer tenantNo;
    private String posCd;
    private Integer contactNo;
    private Integer companyNo;
    private Integer supplierNo;
    private String webpage;
    private String contactPersonNm;
    private String orderUrl;
    private String euTaxId;
    private String creditorCd;
    private Boolean unselectable;
    /**
     * updateCnt is passed through unchanged by all three conversions; nothing else in this class
     * reads or alters it.
     */
    private Long updateCnt;

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getContactNo() {
        return contactNo;
    }

    public void setContactNo(Integer contactNo) {
        this.contactNo = contactNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getSupplierNo() {
        return supplierNo;
    }

    public void setSupplierNo(Integer supplierNo) {
        this.supplierNo = supplierNo;
    }

    public String getWebpage() {
        return webpage;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    public String getContactPersonNm() {
        return contactPersonNm;
    }

    public void setContactPersonNm(String contactPersonNm) {
        this.contactPersonNm = contactPersonNm;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getEuTaxId() {
        return euTaxId;
    }

    public void setEuTaxId(String euTaxId) {
        this.euTaxId = euTaxId;
    }

    public String getCreditorCd() {
        return creditorCd;
    }

    public void setCreditorCd(String creditorCd) {
        this.creditorCd = creditorCd;
    }

    public Boolean getUnselectable() {
        return unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    public Long getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    /**
     * Each part is appended after a ";", so the five values keep their field order. For example,
     * tenantNo 1, posCd "P01", contactNo 7, companyNo 2 and supplierNo 9 give "1;P01;7;2;9". A
     * null Integer or a null posCd is written as "null", so a bean with only tenantNo 1 set gives
     * "1;null;null;null;null".
     */
    public String getKey() {
        String key = "";
        key = key + this.getTenantNo();
        key = key + ";" + this.getPosCd();
        key = key + ";" + this.getContactNo();
        key = key + ";" + this.getCompanyNo();
        key = key + ";" + this.getSupplierNo();
        return key;
    }

    /**
     * A null source throws NullPointerException at the first getter call. Any null field in the
     * source stays null in the new bean, because no default values are applied.
     */
    public static GJSPlanetSupplierRole toJsPlanetSupplierRole(PlanetSupplierRole xPlanetSupplierRole) {
        GJSPlanetSupplierRole jsPlanetSupplierRole = new GJSPlanetSupplierRole();
        jsPlanetSupplierRole.setTenantNo(xPlanetSupplierRole.getTenantNo());
        jsPlanetSupplierRole.setPosCd(xPlanetSupplierRole.getPosCd());
        jsPlanetSupplierRole.setContactNo(xPlanetSupplierRole.getContactNo());
        jsPlanetSupplierRole.setCompanyNo(xPlanetSupplierRole.getCompanyNo());
        jsPlanetSupplierRole.setSupplierNo(xPlanetSupplierRole.getSupplierNo());
        jsPlanetSupplierRole.setWebpage(xPlanetSupplierRole.getWebpage());
        jsPlanetSupplierRole.setContactPersonNm(xPlanetSupplierRole.getContactPersonNm());
        jsPlanetSupplierRole.setOrderUrl(xPlanetSupplierRole.getOrderUrl());
        jsPlanetSupplierRole.setEuTaxId(xPlanetSupplierRole.getEuTaxId());
        jsPlanetSupplierRole.setCreditorCd(xPlanetSupplierRole.getCreditorCd());
        jsPlanetSupplierRole.setUnselectable(xPlanetSupplierRole.getUnselectable());
        jsPlanetSupplierRole.setUpdateCnt(xPlanetSupplierRole.getUpdateCnt());
        return jsPlanetSupplierRole;
    }

    /**
     * Replaces all twelve fields of this bean, the five key fields included, so getKey can return
     * a different value after this call than before it.
     */
    public void setPlanetSupplierRoleValues(PlanetSupplierRole xPlanetSupplierRole) {
        this.setTenantNo(xPlanetSupplierRole.getTenantNo());
        this.setPosCd(xPlanetSupplierRole.getPosCd());
        this.setContactNo(xPlanetSupplierRole.getContactNo());
        this.setCompanyNo(xPlanetSupplierRole.getCompanyNo());
        this.setSupplierNo(xPlanetSupplierRole.getSupplierNo());
        this.setWebpage(xPlanetSupplierRole.getWebpage());
        this.setContactPersonNm(xPlanetSupplierRole.getContactPersonNm());
        this.setOrderUrl(xPlanetSupplierRole.getOrderUrl());
        this.setEuTaxId(xPlanetSupplierRole.getEuTaxId());
        this.setCreditorCd(xPlanetSupplierRole.getCreditorCd());
        this.setUnselectable(xPlanetSupplierRole.getUnselectable());
        this.setUpdateCnt(xPlanetSupplierRole.getUpdateCnt());
    }

    /**
     * Creates the target with its no-argument constructor and sets the twelve fields in the same
     * order used by the other two copy methods.
     */
    public PlanetSupplierRole toPlanetSupplierRole() {
        PlanetSupplierRole xPlanetSupplierRole = new PlanetSupplierRole();
        xPlanetSupplierRole.setTenantNo(this.getTenantNo());
        xPlanetSupplierRole.setPosCd(this.getPosCd());
        xPlanetSupplierRole.setContactNo(this.getContactNo());
        xPlanetSupplierRole.setCompanyNo(this.getCompanyNo());
        xPlanetSupplierRole.setSupplierNo(this.getSupplierNo());
        xPlanetSupplierRole.setWebpage(this.getWebpage());
        xPlanetSupplierRole.setContactPersonNm(this.getContactPersonNm());
        xPlanetSupplierRole.setOrderUrl(this.getOrderUrl());
        xPlanetSupplierRole.setEuTaxId(this.getEuTaxId());
        xPlanetSupplierRole.setCreditorCd(this.getCreditorCd());
        xPlanetSupplierRole.setUnselectable(this.getUnselectable());
        xPlanetSupplierRole.setUpdateCnt(this.getUpdateCnt());
        return xPlanetSupplierRole;
    }

    /**
     * Has an empty body here, as does stringToDouble: no field of this bean is a Double with a
     * text field to keep in step.
     */
    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }
}
