/*
 * Holds one price row for an item, identified by tenant, contact, company, department, supplier,
 * stock, item code and price timestamp. It also carries a currency code, a net price, a Boolean
 * flag and a gross price. Like the other TRow beans, it is filled through setters, compared field
 * by field with isEqual, overwritten from another instance with copy, and identified by the string
 * from getKey. Nothing here derives one price from the other.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PurchaseItemPrice extends TRow {

    private static final long serialVersionUID = 1L;
    private java.lang.Integer tenantNo;
    private java.lang.Integer contactNo;
    private java.lang.Integer companyNo;
    private java.lang.Integer departmentNo;
    private java.lang.Integer supplierNo;
    private java.lang.Integer stockNo;
    private java.lang.String itemCd;
    /**
     * priceTs is part of the key, so rows for the same item and supplier are told apart by
     * timestamp. The Date is stored and returned by reference, so mutating it after the row is
     * keyed changes what getKey produces.
     */
    private java.util.Date priceTs;
    private java.lang.String currencyCd;
    /**
     * Net and gross prices are independent Double fields. Setting one never updates the other, and
     * either may be null.
     */
    private java.lang.Double itemNetPrice;
    /**
     * Boxed Boolean with three states: true, false and null. Unboxing null in a condition throws a
     * NullPointerException.
     */
    private java.lang.Boolean grossPrice;
    private java.lang.Double itemGrossPrice;


    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }


    public void setTenantNo(java.lang.Integer aValue) {
        this.tenantNo = aValue;
    }


    public java.lang.Integer getContactNo() {
        return this.contactNo;
    }


    public void setContactNo(java.lang.Integer aValue) {
        this.contactNo = aValue;
    }


    public java.lang.Integer getCompanyNo() {
        return this.companyNo;
    }


    public void setCompanyNo(java.lang.Integer aValue) {
        this.companyNo = aValue;
    }


    public java.lang.Integer getDepartmentNo() {
        return this.departmentNo;
    }


    public void setDepartmentNo(java.lang.Integer aValue) {
        this.departmentNo = aValue;
    }


    public java.lang.Integer getSupplierNo() {
        return this.supplierNo;
    }


    public void setSupplierNo(java.lang.Integer aValue) {
        this.supplierNo = aValue;
    }


    public java.lang.Integer getStockNo() {
        return this.stockNo;
    }


    public void setStockNo(java.lang.Integer aValue) {
        this.stockNo = aValue;
    }


    public java.lang.String getItemCd() {
        return this.itemCd;
    }


    public void setItemCd(java.lang.String aValue) {
        this.itemCd = aValue;
    }


    public java.util.Date getPriceTs() {
        return this.priceTs;
    }


    public void setPriceTs(java.util.Date aValue) {
        this.priceTs = aValue;
    }


    public java.lang.String getCurrencyCd() {
        return this.currencyCd;
    }


    public void setCurrencyCd(java.lang.String aValue) {
        this.currencyCd = aValue;
    }


    public java.lang.Double getItemNetPrice() {
        return this.itemNetPrice;
    }


    public void setItemNetPrice(java.lang.Double aValue) {
        this.itemNetPrice = aValue;
    }


    public java.lang.Boolean getGrossPrice() {
        return this.grossPrice;
    }


    public void setGrossPrice(java.lang.Boolean aValue) {
        this.grossPrice = aValue;
    }


    public java.lang.Double getItemGrossPrice() {
        return this.itemGrossPrice;
    }


    public void setItemGrossPrice(java.lang.Double aValue) {
        this.itemGrossPrice = aValue;
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Returns false at the first of the twelve fields that Utils.equals rejects, checked in
     * declaration order, so an item code mismatch is reported before any price is read. Passing
     * null throws a NullPointerException on the first comparison.
     */
    public boolean isEqual(PurchaseItemPrice another) {
        if ( !Utils.equals(this.getTenantNo(), another.getTenantNo()) ) return false;
        if ( !Utils.equals(this.getContactNo(), another.getContactNo()) ) return false;
        if ( !Utils.equals(this.getCompanyNo(), another.getCompanyNo()) ) return false;
        if ( !Utils.equals(this.getDepartmentNo(), another.getDepartmentNo()) ) return false;
        if ( !Utils.equals(this.getSupplierNo(), another.getSupplierNo()) ) return false;
        if ( !Utils.equals(this.getStockNo(), another.getStockNo()) ) return false;
        if ( !Utils.equals(this.getItemCd(), another.getItemCd()) ) return false;
        if ( !Utils.equals(this.getPriceTs(), another.getPriceTs()) ) return false;
        if ( !Utils.equals(this.getCurrencyCd(), another.getCurrencyCd()) ) return false;
        if ( !Utils.equals(this.getItemNetPrice(), another.getItemNetPrice()) ) return false;
        if ( !Utils.equals(this.getGrossPrice(), another.getGrossPrice()) ) return false;
        if ( !Utils.equals(this.getItemGrossPrice(), another.getItemGrossPrice()) ) return false;
        return true;
    }


    /**
     * copy bean-data from -> to. both must be non-null.
     */
    public void copy(PurchaseItemPrice to, PurchaseItemPrice from) {
        // Ignores this and copies all twelve fields from the second argument into the first. The
        // priceTs Date is shared between the two beans afterwards, not duplicated.
        to.setTenantNo(from.getTenantNo());
        to.setContactNo(from.getContactNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setSupplierNo(from.getSupplierNo());
        to.setStockNo(from.getStockNo());
        to.setItemCd(from.getItemCd());
        to.setPriceTs(from.getPriceTs());
        to.setCurrencyCd(from.getCurrencyCd());
        to.setItemNetPrice(from.getItemNetPrice());
        to.setGrossPrice(from.getGrossPrice());
        to.setItemGrossPrice(from.getItemGrossPrice());
    }


    /**
     * Concatenates eight parts, each run through the inherited getKeyMember, with seven
     * semicolons. Currency, the flag and both prices are left out, so a price change keeps the
     * same key. With parts rendered as 1, 2, 3, 4, 5, 6, "X" and a timestamp string T, the key
     * reads "1;2;3;4;5;6;X;T".
     */
    public String getKey() {
        String key = "";
        key += getKeyMember(getTenantNo());
        key += ";" + getKeyMember(getContactNo());
        key += ";" + getKeyMember(getCompanyNo());
        key += ";" + getKeyMember(getDepartmentNo());
        key += ";" + getKeyMember(getSupplierNo());
        key += ";" + getKeyMember(getStockNo());
        key += ";" + getKeyMember(getItemCd());
        key += ";" + getKeyMember(getPriceTs());
        return key;
    }


}
