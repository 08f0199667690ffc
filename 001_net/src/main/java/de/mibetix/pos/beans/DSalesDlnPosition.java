/*
 * A mutable row type on TRow holding twelve nullable boxed values, among them item and unit codes,
 * two Boolean flags and a Double amount. isEqual compares all twelve fields in order, copy
 * transfers all twelve between two instances, and getKey joins tenantNo, posCd, salesDlnId and
 * salesDlnPositionId with ';'. Its first three key members are the getters DSalesDln uses for its
 * key, in the same order, so given equal values for those three fields this key begins with the
 * segments of the DSalesDln key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesDlnPosition extends TRow {

    private static final long serialVersionUID = 1L;

    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Integer salesDlnId;
    private java.lang.Integer salesDlnPositionId;
    /**
     * companyNo is stored and compared but is not part of getKey, unlike in
     * DSalesDlnPosWorkRecord.
     */
    private java.lang.Integer companyNo;
    private java.lang.Integer departmentNo;
    private java.lang.String itemCd;
    private java.lang.String itemNm;
    private java.lang.String unitCd;
    /**
     * A Boolean wrapper allows a third state, null, beside true and false. Unboxing one that is
     * null, for example in an if condition, throws NullPointerException.
     */
    private java.lang.Boolean stockable;
    private java.lang.Boolean customerContract;
    private java.lang.Double amount;

    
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

    public java.lang.Integer getSalesDlnPositionId() {
        return salesDlnPositionId;
    }

    public void setSalesDlnPositionId(final java.lang.Integer salesDlnPositionId) {
        this.salesDlnPositionId = salesDlnPositionId;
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

    public java.lang.String getItemCd() {
        return itemCd;
    }

    public void setItemCd(final java.lang.String itemCd) {
        this.itemCd = itemCd;
    }

    public java.lang.String getItemNm() {
        return itemNm;
    }

    public void setItemNm(final java.lang.String itemNm) {
        this.itemNm = itemNm;
    }

    public java.lang.String getUnitCd() {
        return unitCd;
    }

    public void setUnitCd(final java.lang.String unitCd) {
        this.unitCd = unitCd;
    }

    public java.lang.Boolean getStockable() {
        return stockable;
    }

    public void setStockable(final java.lang.Boolean stockable) {
        this.stockable = stockable;
    }

    public java.lang.Boolean getCustomerContract() {
        return customerContract;
    }

    public void setCustomerContract(final java.lang.Boolean customerContract) {
        this.customerContract = customerContract;
    }

    public java.lang.Double getAmount() {
        return amount;
    }

    public void setAmount(final java.lang.Double amount) {
        this.amount = amount;
    }

    /**
     * Delegates to the superclass clone and returns Object. All fields are immutable wrappers or
     * Strings, so the clone shares no mutable state with the original through them.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * True only when all twelve fields match under Utils.equals, returning false at the first
     * difference. A row with the same key but a changed amount or itemNm is unequal. A null _other
     * throws NullPointerException.
     */
    public boolean isEqual(DSalesDlnPosition _other) {
        if (!Utils.equals(this.getTenantNo(), _other.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPosCd(), _other.getPosCd()))
            return false;
        if (!Utils.equals(this.getSalesDlnId(), _other.getSalesDlnId()))
            return false;
        if (!Utils.equals(this.getSalesDlnPositionId(), _other.getSalesDlnPositionId()))
            return false;
        if (!Utils.equals(this.getCompanyNo(), _other.getCompanyNo()))
            return false;
        if (!Utils.equals(this.getDepartmentNo(), _other.getDepartmentNo()))
            return false;
        if (!Utils.equals(this.getItemCd(), _other.getItemCd()))
            return false;
        if (!Utils.equals(this.getItemNm(), _other.getItemNm()))
            return false;
        if (!Utils.equals(this.getUnitCd(), _other.getUnitCd()))
            return false;
        if (!Utils.equals(this.getStockable(), _other.getStockable()))
            return false;
        if (!Utils.equals(this.getCustomerContract(), _other.getCustomerContract()))
            return false;
        if (!Utils.equals(this.getAmount(), _other.getAmount()))
            return false;
        return true;
    }

    /**
     * Overwrites every field of _to with the value from _from, nulls included, without reading
     * this. Passing the same object as both arguments changes nothing.
     */
    public void copy(DSalesDlnPosition _to, DSalesDlnPosition _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setPosCd(_from.getPosCd());
        _to.setSalesDlnId(_from.getSalesDlnId());
        _to.setSalesDlnPositionId(_from.getSalesDlnPositionId());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setItemCd(_from.getItemCd());
        _to.setItemNm(_from.getItemNm());
        _to.setUnitCd(_from.getUnitCd());
        _to.setStockable(_from.getStockable());
        _to.setCustomerContract(_from.getCustomerContract());
        _to.setAmount(_from.getAmount());
    }

    /**
     * Builds four ';'-separated segments. For tenantNo 1, posCd "A", salesDlnId 7 and
     * salesDlnPositionId 3, the result is getKeyMember(1) + ";" + getKeyMember("A") + ";" +
     * getKeyMember(7) + ";" + getKeyMember(3).
     */
    public String getKey() {

        String __result = "";

        __result += getKeyMember(this.getTenantNo());
        __result += ";" + getKeyMember(this.getPosCd());
        __result += ";" + getKeyMember(this.getSalesDlnId());
        __result += ";" + getKeyMember(this.getSalesDlnPositionId());

        return __result;

    }

}
