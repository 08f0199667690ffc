/*
 * Holds one position row of a sales record as a TRow subclass with twelve nullable wrapper fields
 * behind plain getters and setters. isEqual and copy walk all twelve fields in declaration order,
 * while getKey builds an identity string from only the first four. A new field must be added to
 * isEqual and copy by hand, and to getKey only if it belongs to the row's identity.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

@SuppressWarnings("restriction")
public class SalesDlnPosition extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * First of the four fields that getKey joins into the row key; everything after
     * salesDlnPositionId is data, not identity.
     */
    private java.lang.Integer tenantNo;

    private java.lang.String posCd;

    private java.lang.Integer salesDlnId;

    private java.lang.Integer salesDlnPositionId;

    private java.lang.Integer companyNo;

    private java.lang.Integer departmentNo;

    private java.lang.String itemCd;

    private java.lang.String itemNm;

    private java.lang.String unitCd;

    /**
     * stockable and customerContract are Boolean wrappers, so each can also be null; unboxing an
     * unset value into a boolean throws NullPointerException.
     */
    private java.lang.Boolean stockable;

    private java.lang.Double amount;

    private java.lang.Boolean customerContract;

    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(java.lang.Integer t) {
        this.tenantNo = t;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(java.lang.String p) {
        this.posCd = p;
    }

    public java.lang.Integer getSalesDlnId() {
        return this.salesDlnId;
    }

    public void setSalesDlnId(java.lang.Integer s) {
        this.salesDlnId = s;
    }

    public java.lang.Integer getSalesDlnPositionId() {
        return this.salesDlnPositionId;
    }

    public void setSalesDlnPositionId(java.lang.Integer s) {
        this.salesDlnPositionId = s;
    }

    public java.lang.Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(java.lang.Integer c) {
        this.companyNo = c;
    }

    public java.lang.Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(java.lang.Integer d) {
        this.departmentNo = d;
    }

    public java.lang.String getItemCd() {
        return this.itemCd;
    }

    public void setItemCd(java.lang.String i) {
        this.itemCd = i;
    }

    public java.lang.String getItemNm() {
        return this.itemNm;
    }

    public void setItemNm(java.lang.String i) {
        this.itemNm = i;
    }

    public java.lang.String getUnitCd() {
        return this.unitCd;
    }

    public void setUnitCd(java.lang.String u) {
        this.unitCd = u;
    }

    public java.lang.Boolean getStockable() {
        return this.stockable;
    }

    public void setStockable(java.lang.Boolean s) {
        this.stockable = s;
    }

    public java.lang.Double getAmount() {
        return this.amount;
    }

    public void setAmount(java.lang.Double a) {
        this.amount = a;
    }

    public java.lang.Boolean getCustomerContract() {
        return this.customerContract;
    }

    public void setCustomerContract(java.lang.Boolean c) {
        this.customerContract = c;
    }

    /**
     * Returns whatever super.clone produces, cast to this type; no field is copied or replaced
     * here, so the clone holds exactly the state the superclass clone gives it.
     */
    public Object clone() throws CloneNotSupportedException {
        SalesDlnPosition copy = (SalesDlnPosition) super.clone();
        return copy;
    }

    /**
     * Compares each field pair with Utils.equals and returns false at the first mismatch, so field
     * order only decides how early it stops. that must not be null, since its getters are called
     * directly. It checks all fields, unlike getKey: two positions with key 1;A;5;2 but amounts
     * 3.0 and 4.0 share a key yet are not equal.
     */
    public boolean isEqual(SalesDlnPosition that) {
        if (!Utils.equals(this.getTenantNo(), that.getTenantNo())) return false;
        if (!Utils.equals(this.getPosCd(), that.getPosCd())) return false;
        if (!Utils.equals(this.getSalesDlnId(), that.getSalesDlnId())) return false;
        if (!Utils.equals(this.getSalesDlnPositionId(), that.getSalesDlnPositionId())) return false;
        if (!Utils.equals(this.getCompanyNo(), that.getCompanyNo())) return false;
        if (!Utils.equals(this.getDepartmentNo(), that.getDepartmentNo())) return false;
        if (!Utils.equals(this.getItemCd(), that.getItemCd())) return false;
        if (!Utils.equals(this.getItemNm(), that.getItemNm())) return false;
        if (!Utils.equals(this.getUnitCd(), that.getUnitCd())) return false;
        if (!Utils.equals(this.getStockable(), that.getStockable())) return false;
        if (!Utils.equals(this.getAmount(), that.getAmount())) return false;
        if (!Utils.equals(this.getCustomerContract(), that.getCustomerContract())) return false;
        return true;
    }

    /**
     * Copies each field from from into to through the setters and never touches this, so it can be
     * called on any instance; passing the same object twice leaves it unchanged.
     */
    public void copy(SalesDlnPosition to, SalesDlnPosition from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setSalesDlnId(from.getSalesDlnId());
        to.setSalesDlnPositionId(from.getSalesDlnPositionId());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setItemCd(from.getItemCd());
        to.setItemNm(from.getItemNm());
        to.setUnitCd(from.getUnitCd());
        to.setStockable(from.getStockable());
        to.setAmount(from.getAmount());
        to.setCustomerContract(from.getCustomerContract());
    }

    /**
     * Joins tenantNo, posCd, salesDlnId and salesDlnPositionId, each rendered by the inherited
     * getKeyMember, with three ";" separators in that order. No other field is read, so changing
     * amount or itemNm leaves the key unchanged.
     */
    public String getKey() {
        String retVal = "";
        retVal += this.getKeyMember(this.getTenantNo());
        retVal += ";" + this.getKeyMember(this.getPosCd());
        retVal += ";" + this.getKeyMember(this.getSalesDlnId());
        retVal += ";" + this.getKeyMember(this.getSalesDlnPositionId());
        return retVal;
    }

}
