/*
 * Holds one order row for a tenant and POS code, identified by purchaseOrderId. It carries
 * organisational numbers, an order number, timestamp and code, a supplier number with the
 * supplier's name and address parts, and a stock number and name. The row is a TRow filled and
 * read through plain getter and setter pairs. isEqual compares it with another row over all
 * twenty-three fields, copy overwrites one instance with another's values, and getKey yields the
 * three-part identity string. No setter checks or links values, so supplierNo and the supplier
 * text fields, or stockNo and stockNm, can disagree.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PurchaseOrder extends TRow {

    /**
     * Fixed serialization version; if it is changed, streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    /**
     * An Integer, unlike the Long purchaseInvTransactionId of PurchaseInvTransaction. It forms the
     * third segment of getKey.
     */
    private java.lang.Integer purchaseOrderId;
    /**
     * A Boolean that may be null, and unboxing null throws a NullPointerException. It lies outside
     * the key, so setting it does not change getKey and the row keeps its identity.
     */
    private java.lang.Boolean deleted;
    /**
     * An independent Integer: nothing in this class sets it from, or compares it with,
     * purchaseOrderId.
     */
    private java.lang.Integer finalPurchaseOrderId;
    private java.lang.Integer companyNo;
    private java.lang.Integer departmentNo;
    private java.lang.Integer businessunitNo;
    /**
     * purchaseOrderNo, purchaseOrderTs and purchaseOrderCd lie outside the key. Two rows may share
     * them and still have different keys, and rows with the same key may differ in them.
     */
    private java.lang.Integer purchaseOrderNo;
    private java.util.Date purchaseOrderTs;
    private java.lang.String purchaseOrderCd;
    private java.lang.Integer supplierNo;
    /**
     * The supplier name and address strings are kept on the order itself as separate fields, not
     * looked up through supplierNo. They keep whatever values were set, even if supplierNo changes
     * later.
     */
    private java.lang.String supplierSalutation;
    private java.lang.String supplierTitle;
    private java.lang.String supplierFirstNm;
    private java.lang.String supplierContactNm;
    private java.lang.String supplierStreet;
    private java.lang.String supplierCountryCd;
    private java.lang.String supplierPostalCd;
    private java.lang.String supplierCity;
    private java.lang.String supplierContractDesc;
    /**
     * stockNo and stockNm are likewise two unlinked fields.
     */
    private java.lang.Integer stockNo;
    private java.lang.String stockNm;


    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }


    public void setTenantNo(java.lang.Integer aValue) {
        this.tenantNo = aValue;
    }


    public java.lang.String getPosCd() {
        return this.posCd;
    }


    public void setPosCd(java.lang.String aValue) {
        this.posCd = aValue;
    }


    public java.lang.Integer getPurchaseOrderId() {
        return this.purchaseOrderId;
    }


    public void setPurchaseOrderId(java.lang.Integer aValue) {
        this.purchaseOrderId = aValue;
    }


    public java.lang.Boolean getDeleted() {
        return this.deleted;
    }


    /**
     * Only assigns the field. getKey stays the same, but isEqual will now report a difference
     * against a row that is otherwise identical.
     */
    public void setDeleted(java.lang.Boolean aValue) {
        this.deleted = aValue;
    }


    public java.lang.Integer getFinalPurchaseOrderId() {
        return this.finalPurchaseOrderId;
    }


    public void setFinalPurchaseOrderId(java.lang.Integer aValue) {
        this.finalPurchaseOrderId = aValue;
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


    public java.lang.Integer getBusinessunitNo() {
        return this.businessunitNo;
    }


    public void setBusinessunitNo(java.lang.Integer aValue) {
        this.businessunitNo = aValue;
    }


    public java.lang.Integer getPurchaseOrderNo() {
        return this.purchaseOrderNo;
    }


    public void setPurchaseOrderNo(java.lang.Integer aValue) {
        this.purchaseOrderNo = aValue;
    }


    public java.util.Date getPurchaseOrderTs() {
        return this.purchaseOrderTs;
    }


    /**
     * Keeps the caller's Date instance, so later changes the caller makes to it show up in this
     * order and in isEqual results.
     */
    public void setPurchaseOrderTs(java.util.Date aValue) {
        this.purchaseOrderTs = aValue;
    }


    public java.lang.String getPurchaseOrderCd() {
        return this.purchaseOrderCd;
    }


    public void setPurchaseOrderCd(java.lang.String aValue) {
        this.purchaseOrderCd = aValue;
    }


    public java.lang.Integer getSupplierNo() {
        return this.supplierNo;
    }


    public void setSupplierNo(java.lang.Integer aValue) {
        this.supplierNo = aValue;
    }


    public java.lang.String getSupplierSalutation() {
        return this.supplierSalutation;
    }


    public void setSupplierSalutation(java.lang.String aValue) {
        this.supplierSalutation = aValue;
    }


    public java.lang.String getSupplierTitle() {
        return this.supplierTitle;
    }


    public void setSupplierTitle(java.lang.String aValue) {
        this.supplierTitle = aValue;
    }


    public java.lang.String getSupplierFirstNm() {
        return this.supplierFirstNm;
    }


    public void setSupplierFirstNm(java.lang.String aValue) {
        this.supplierFirstNm = aValue;
    }


    public java.lang.String getSupplierContactNm() {
        return this.supplierContactNm;
    }


    public void setSupplierContactNm(java.lang.String aValue) {
        this.supplierContactNm = aValue;
    }


    public java.lang.String getSupplierStreet() {
        return this.supplierStreet;
    }


    public void setSupplierStreet(java.lang.String aValue) {
        this.supplierStreet = aValue;
    }


    public java.lang.String getSupplierCountryCd() {
        return this.supplierCountryCd;
    }


    public void setSupplierCountryCd(java.lang.String aValue) {
        this.supplierCountryCd = aValue;
    }


    public java.lang.String getSupplierPostalCd() {
        return this.supplierPostalCd;
    }


    public void setSupplierPostalCd(java.lang.String aValue) {
        this.supplierPostalCd = aValue;
    }


    public java.lang.String getSupplierCity() {
        return this.supplierCity;
    }


    public void setSupplierCity(java.lang.String aValue) {
        this.supplierCity = aValue;
    }


    public java.lang.String getSupplierContractDesc() {
        return this.supplierContractDesc;
    }


    public void setSupplierContractDesc(java.lang.String aValue) {
        this.supplierContractDesc = aValue;
    }


    public java.lang.Integer getStockNo() {
        return this.stockNo;
    }


    public void setStockNo(java.lang.Integer aValue) {
        this.stockNo = aValue;
    }


    public java.lang.String getStockNm() {
        return this.stockNm;
    }


    public void setStockNm(java.lang.String aValue) {
        this.stockNm = aValue;
    }


    /**
     * Adds nothing beyond the inherited clone; whatever TRow or Object does with the fields
     * applies here unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Checks all twenty-three fields in declaration order and stops at the first pair that
     * Utils.equals rejects, so a difference in tenant or POS code is found before the supplier
     * block is read. The deleted flag and finalPurchaseOrderId take part in the comparison. A null
     * argument throws a NullPointerException at the first line.
     */
    public boolean isEqual(PurchaseOrder another) {
        if ( !Utils.equals(this.getTenantNo(), another.getTenantNo()) ) return false;
        if ( !Utils.equals(this.getPosCd(), another.getPosCd()) ) return false;
        if ( !Utils.equals(this.getPurchaseOrderId(), another.getPurchaseOrderId()) ) return false;
        if ( !Utils.equals(this.getDeleted(), another.getDeleted()) ) return false;
        if ( !Utils.equals(this.getFinalPurchaseOrderId(), another.getFinalPurchaseOrderId()) ) return false;
        if ( !Utils.equals(this.getCompanyNo(), another.getCompanyNo()) ) return false;
        if ( !Utils.equals(this.getDepartmentNo(), another.getDepartmentNo()) ) return false;
        if ( !Utils.equals(this.getBusinessunitNo(), another.getBusinessunitNo()) ) return false;
        if ( !Utils.equals(this.getPurchaseOrderNo(), another.getPurchaseOrderNo()) ) return false;
        if ( !Utils.equals(this.getPurchaseOrderTs(), another.getPurchaseOrderTs()) ) return false;
        if ( !Utils.equals(this.getPurchaseOrderCd(), another.getPurchaseOrderCd()) ) return false;
        if ( !Utils.equals(this.getSupplierNo(), another.getSupplierNo()) ) return false;
        if ( !Utils.equals(this.getSupplierSalutation(), another.getSupplierSalutation()) ) return false;
        if ( !Utils.equals(this.getSupplierTitle(), another.getSupplierTitle()) ) return false;
        if ( !Utils.equals(this.getSupplierFirstNm(), another.getSupplierFirstNm()) ) return false;
        if ( !Utils.equals(this.getSupplierContactNm(), another.getSupplierContactNm()) ) return false;
        if ( !Utils.equals(this.getSupplierStreet(), another.getSupplierStreet()) ) return false;
        if ( !Utils.equals(this.getSupplierCountryCd(), another.getSupplierCountryCd()) ) return false;
        if ( !Utils.equals(this.getSupplierPostalCd(), another.getSupplierPostalCd()) ) return false;
        if ( !Utils.equals(this.getSupplierCity(), another.getSupplierCity()) ) return false;
        if ( !Utils.equals(this.getSupplierContractDesc(), another.getSupplierContractDesc()) ) return false;
        if ( !Utils.equals(this.getStockNo(), another.getStockNo()) ) return false;
        if ( !Utils.equals(this.getStockNm(), another.getStockNm()) ) return false;
        return true;
    }


    /**
     * copy bean-data from -> to. both must be non-null.
     */
    public void copy(PurchaseOrder to, PurchaseOrder from) {
        // Ignores this and overwrites every one of the twenty-three fields of the first argument
        // with the second argument's values, nulls included. The purchaseOrderTs Date becomes
        // shared by both beans rather than duplicated.
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setPurchaseOrderId(from.getPurchaseOrderId());
        to.setDeleted(from.getDeleted());
        to.setFinalPurchaseOrderId(from.getFinalPurchaseOrderId());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setBusinessunitNo(from.getBusinessunitNo());
        to.setPurchaseOrderNo(from.getPurchaseOrderNo());
        to.setPurchaseOrderTs(from.getPurchaseOrderTs());
        to.setPurchaseOrderCd(from.getPurchaseOrderCd());
        to.setSupplierNo(from.getSupplierNo());
        to.setSupplierSalutation(from.getSupplierSalutation());
        to.setSupplierTitle(from.getSupplierTitle());
        to.setSupplierFirstNm(from.getSupplierFirstNm());
        to.setSupplierContactNm(from.getSupplierContactNm());
        to.setSupplierStreet(from.getSupplierStreet());
        to.setSupplierCountryCd(from.getSupplierCountryCd());
        to.setSupplierPostalCd(from.getSupplierPostalCd());
        to.setSupplierCity(from.getSupplierCity());
        to.setSupplierContractDesc(from.getSupplierContractDesc());
        to.setStockNo(from.getStockNo());
        to.setStockNm(from.getStockNm());
    }


    /**
     * Builds the identity from tenant number, POS code and purchaseOrderId only, each passed
     * through the inherited getKeyMember and joined by semicolons. The layout matches
     * PurchaseInvTransaction's key, so the two types can produce alike keys, for example "1;K2;42"
     * for both. Changes to deleted, the supplier fields or the stock fields leave the key
     * unchanged.
     */
    public String getKey() {
        String key = "";
        key += getKeyMember(getTenantNo());
        key += ";" + getKeyMember(getPosCd());
        key += ";" + getKeyMember(getPurchaseOrderId());
        return key;
    }


}
