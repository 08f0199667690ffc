/*
 * A mutable row type on top of TRow that carries twenty nullable boxed values, each with a plain
 * getter and setter that neither checks nor converts. Three helpers work over those values:
 * isEqual compares all twenty in declaration order, copy transfers all twenty from one instance to
 * another, and getKey joins only tenantNo, posCd and salesDlnId into a ';'-separated string.
 * Because the key uses three fields while isEqual uses all twenty, two rows can share a key and
 * still be unequal, so code that matches rows by key and then calls isEqual treats them as
 * different versions of one row.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesDln extends TRow {

    /**
     * This value only takes effect if TRow makes the class serializable. Java serialization then
     * compares it with the value stored in a stream, and keeping it at 1 after fields are added or
     * removed lets older streams still load, with the fields they lack left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed type, so any of them may be null, including the three that make up
     * getKey. The setters store whatever they are given.
     */
    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Integer salesDlnId;
    private java.lang.Boolean deleted;
    private java.lang.Integer finalSalesDlnId;
    private java.lang.Integer companyNo;
    private java.lang.Integer departmentNo;
    private java.lang.Integer businessunitNo;
    private java.lang.Integer marketNo;
    private java.lang.Integer salesBusinessType;
    /**
     * This is the only mutable field type in the class. The getter and setter hand out and store
     * the same Date object, so changing it through one reference changes this row and any row it
     * was copied to or from.
     */
    private java.util.Date salesDlnTs;
    private java.lang.Integer salesDlnNo;
    private java.lang.Boolean canceled;
    private java.lang.String cancelReason;
    private java.lang.Integer customerNo;
    private java.lang.String customerNm;
    private java.lang.Integer customerContractNo;
    private java.lang.String customerContractNm;
    private java.lang.Integer stockNo;
    private java.lang.String stockNm;

    
    public java.lang.Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(final java.lang.Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getPosCd() {
        return posCd;
    }

    public void setPosCd(final java.lang.String posCd) {
        this.posCd = posCd;
    }

    public java.lang.Integer getSalesDlnId() {
        return salesDlnId;
    }

    public void setSalesDlnId(final java.lang.Integer salesDlnId) {
        this.salesDlnId = salesDlnId;
    }

    public java.lang.Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final java.lang.Boolean deleted) {
        this.deleted = deleted;
    }

    public java.lang.Integer getFinalSalesDlnId() {
        return finalSalesDlnId;
    }

    public void setFinalSalesDlnId(final java.lang.Integer finalSalesDlnId) {
        this.finalSalesDlnId = finalSalesDlnId;
    }

    public java.lang.Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(final java.lang.Integer companyNo) {
        this.companyNo = companyNo;
    }

    public java.lang.Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(final java.lang.Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public java.lang.Integer getBusinessunitNo() {
        return businessunitNo;
    }

    public void setBusinessunitNo(final java.lang.Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public java.lang.Integer getMarketNo() {
        return marketNo;
    }

    public void setMarketNo(final java.lang.Integer marketNo) {
        this.marketNo = marketNo;
    }

    public java.lang.Integer getSalesBusinessType() {
        return salesBusinessType;
    }

    public void setSalesBusinessType(final java.lang.Integer salesBusinessType) {
        this.salesBusinessType = salesBusinessType;
    }

    public java.util.Date getSalesDlnTs() {
        return salesDlnTs;
    }

    public void setSalesDlnTs(final java.util.Date salesDlnTs) {
        this.salesDlnTs = salesDlnTs;
    }

    public java.lang.Integer getSalesDlnNo() {
        return salesDlnNo;
    }

    public void setSalesDlnNo(final java.lang.Integer salesDlnNo) {
        this.salesDlnNo = salesDlnNo;
    }

    public java.lang.Boolean getCanceled() {
        return canceled;
    }

    public void setCanceled(final java.lang.Boolean canceled) {
        this.canceled = canceled;
    }

    public java.lang.String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(final java.lang.String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public java.lang.Integer getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(final java.lang.Integer customerNo) {
        this.customerNo = customerNo;
    }

    public java.lang.String getCustomerNm() {
        return customerNm;
    }

    public void setCustomerNm(final java.lang.String customerNm) {
        this.customerNm = customerNm;
    }

    public java.lang.Integer getCustomerContractNo() {
        return customerContractNo;
    }

    public void setCustomerContractNo(final java.lang.Integer customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public java.lang.String getCustomerContractNm() {
        return customerContractNm;
    }

    public void setCustomerContractNm(final java.lang.String customerContractNm) {
        this.customerContractNm = customerContractNm;
    }

    public java.lang.Integer getStockNo() {
        return stockNo;
    }

    public void setStockNo(final java.lang.Integer stockNo) {
        this.stockNo = stockNo;
    }

    public java.lang.String getStockNm() {
        return stockNm;
    }

    public void setStockNm(final java.lang.String stockNm) {
        this.stockNm = stockNm;
    }

    /**
     * Delegates entirely to the superclass and is declared to return Object, so callers must cast
     * the result to DSalesDln. How deep the copy goes is decided by TRow's clone, not here.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns true only when all twenty fields match pairwise under Utils.equals, checking them in
     * declaration order and returning false at the first mismatch. For example, two rows that
     * differ only in stockNm pass nineteen checks and fail the last one. A null _other throws
     * NullPointerException at the first comparison, because _other.getTenantNo() is called before
     * any check can return.
     */
    public boolean isEqual(DSalesDln _other) {
        if (!Utils.equals(this.getTenantNo(), _other.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPosCd(), _other.getPosCd()))
            return false;
        if (!Utils.equals(this.getSalesDlnId(), _other.getSalesDlnId()))
            return false;
        if (!Utils.equals(this.getDeleted(), _other.getDeleted()))
            return false;
        if (!Utils.equals(this.getFinalSalesDlnId(), _other.getFinalSalesDlnId()))
            return false;
        if (!Utils.equals(this.getCompanyNo(), _other.getCompanyNo()))
            return false;
        if (!Utils.equals(this.getDepartmentNo(), _other.getDepartmentNo()))
            return false;
        if (!Utils.equals(this.getBusinessunitNo(), _other.getBusinessunitNo()))
            return false;
        if (!Utils.equals(this.getMarketNo(), _other.getMarketNo()))
            return false;
        if (!Utils.equals(this.getSalesBusinessType(), _other.getSalesBusinessType()))
            return false;
        if (!Utils.equals(this.getSalesDlnTs(), _other.getSalesDlnTs()))
            return false;
        if (!Utils.equals(this.getSalesDlnNo(), _other.getSalesDlnNo()))
            return false;
        if (!Utils.equals(this.getCanceled(), _other.getCanceled()))
            return false;
        if (!Utils.equals(this.getCancelReason(), _other.getCancelReason()))
            return false;
        if (!Utils.equals(this.getCustomerNo(), _other.getCustomerNo()))
            return false;
        if (!Utils.equals(this.getCustomerNm(), _other.getCustomerNm()))
            return false;
        if (!Utils.equals(this.getCustomerContractNo(), _other.getCustomerContractNo()))
            return false;
        if (!Utils.equals(this.getCustomerContractNm(), _other.getCustomerContractNm()))
            return false;
        if (!Utils.equals(this.getStockNo(), _other.getStockNo()))
            return false;
        if (!Utils.equals(this.getStockNm(), _other.getStockNm()))
            return false;
        return true;
    }

    /**
     * This is an instance method that never reads this. It overwrites every one of _to's twenty
     * fields with _from's values, nulls included, so no earlier value of _to survives. Passing the
     * same object as both arguments leaves it unchanged, and a null argument throws
     * NullPointerException on the first assignment.
     */
    public void copy(DSalesDln _to, DSalesDln _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setPosCd(_from.getPosCd());
        _to.setSalesDlnId(_from.getSalesDlnId());
        _to.setDeleted(_from.getDeleted());
        _to.setFinalSalesDlnId(_from.getFinalSalesDlnId());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setBusinessunitNo(_from.getBusinessunitNo());
        _to.setMarketNo(_from.getMarketNo());
        _to.setSalesBusinessType(_from.getSalesBusinessType());
        // Copies the Date reference, not its value, so both rows share one Date object afterwards.
        _to.setSalesDlnTs(_from.getSalesDlnTs());
        _to.setSalesDlnNo(_from.getSalesDlnNo());
        _to.setCanceled(_from.getCanceled());
        _to.setCancelReason(_from.getCancelReason());
        _to.setCustomerNo(_from.getCustomerNo());
        _to.setCustomerNm(_from.getCustomerNm());
        _to.setCustomerContractNo(_from.getCustomerContractNo());
        _to.setCustomerContractNm(_from.getCustomerContractNm());
        _to.setStockNo(_from.getStockNo());
        _to.setStockNm(_from.getStockNm());
    }

    /**
     * Builds three segments from getKeyMember, joined by ';' with no leading or trailing
     * separator. With tenantNo 1, posCd "A" and salesDlnId 7, the result is getKeyMember(1) + ";"
     * + getKeyMember("A") + ";" + getKeyMember(7). The other seventeen fields, deleted and
     * canceled among them, do not affect the key, so toggling them keeps a row under the same key.
     */
    public String getKey() {

        String __result = "";

        __result += getKeyMember(this.getTenantNo());
        __result += ";" + getKeyMember(this.getPosCd());
        __result += ";" + getKeyMember(this.getSalesDlnId());

        return __result;

    }

}
