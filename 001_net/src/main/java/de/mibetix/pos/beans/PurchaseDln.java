/*
 * Holds one purchase record for a point of sale, identified by purchaseDlnId under a tenant and
 * point-of-sale code, with company, department and business unit numbers, a stock and supplier by
 * number and name, a type number, an item code, and references to a sales and a stock record by id
 * and time. All values are nullable boxed fields passed straight through accessors. getKey uses
 * only the three identifying ones, so the many descriptive fields can change without changing the
 * key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table purchase_dlns, keyed by tenant_no, pos_cd, purchase_dln_id.
 */
public class PurchaseDln extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer purchaseDlnId;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  /**
   * A String code kept beside the Integer purchaseDlnId; only the id takes part in the key, so two
   * rows with the same code but different ids have different keys.
   */
  private java.lang.String purchaseDlnCd;
  /**
   * A mutable Date kept by reference, as are salesDlnTs and stockDlnTs; changing a passed-in Date
   * later changes this row, though not its key.
   */
  private java.util.Date purchaseDlnTs;
  /**
   * Stock and supplier are each held as a number and a name; this class stores both as given and
   * does not check that they agree.
   */
  private java.lang.String stockNm;
  private java.lang.Integer stockNo;
  private java.lang.String supplierContractDesc;
  private java.lang.String supplierNm;
  private java.lang.Integer supplierNo;
  private java.lang.Integer businessunitNo;
  /**
   * An Integer with no checks here; its values are not interpreted by this class.
   */
  private java.lang.Integer purchaseDlnType;
  /**
   * salesDlnId with salesDlnTs, and stockDlnId with stockDlnTs, are stored as pairs of an id and a
   * Date, each set through its own setter, so nothing here keeps one half of a pair set when the
   * other is.
   */
  private java.lang.Integer salesDlnId;
  private java.util.Date salesDlnTs;
  private java.lang.Integer stockDlnId;
  private java.util.Date stockDlnTs;
  private java.lang.String itemCd;
  /**
   * Boxed Boolean with three states; unboxing it while null throws NullPointerException.
   */
  private java.lang.Boolean stockable;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(java.lang.Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.String getPurchaseDlnCd() {
    return purchaseDlnCd;
  }

  public void setPurchaseDlnCd(java.lang.String purchaseDlnCd) {
    this.purchaseDlnCd = purchaseDlnCd;
  }

  public java.util.Date getPurchaseDlnTs() {
    return purchaseDlnTs;
  }

  public void setPurchaseDlnTs(java.util.Date purchaseDlnTs) {
    this.purchaseDlnTs = purchaseDlnTs;
  }

  public java.lang.String getStockNm() {
    return stockNm;
  }

  public void setStockNm(java.lang.String stockNm) {
    this.stockNm = stockNm;
  }

  public java.lang.Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(java.lang.Integer stockNo) {
    this.stockNo = stockNo;
  }

  public java.lang.String getSupplierContractDesc() {
    return supplierContractDesc;
  }

  public void setSupplierContractDesc(java.lang.String supplierContractDesc) {
    this.supplierContractDesc = supplierContractDesc;
  }

  public java.lang.String getSupplierNm() {
    return supplierNm;
  }

  public void setSupplierNm(java.lang.String supplierNm) {
    this.supplierNm = supplierNm;
  }

  public java.lang.Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(java.lang.Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public java.lang.Integer getPurchaseDlnType() {
    return purchaseDlnType;
  }

  public void setPurchaseDlnType(java.lang.Integer purchaseDlnType) {
    this.purchaseDlnType = purchaseDlnType;
  }

  public java.lang.Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(java.lang.Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public java.util.Date getSalesDlnTs() {
    return salesDlnTs;
  }

  public void setSalesDlnTs(java.util.Date salesDlnTs) {
    this.salesDlnTs = salesDlnTs;
  }

  public java.lang.Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(java.lang.Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public java.util.Date getStockDlnTs() {
    return stockDlnTs;
  }

  public void setStockDlnTs(java.util.Date stockDlnTs) {
    this.stockDlnTs = stockDlnTs;
  }

  public java.lang.String getItemCd() {
    return itemCd;
  }

  public void setItemCd(java.lang.String itemCd) {
    this.itemCd = itemCd;
  }

  public java.lang.Boolean getStockable() {
    return stockable;
  }

  public void setStockable(java.lang.Boolean stockable) {
    this.stockable = stockable;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * tenantNo, posCd and purchaseDlnId joined by ";"; none of the Date fields are in the key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getPurchaseDlnId());
    return key;
  }

}
