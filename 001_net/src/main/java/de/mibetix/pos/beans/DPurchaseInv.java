/*
 * Holds one d_purchase_invs row as private boxed fields, each with a getter and setter that read
 * or assign it without checks. getKey identifies the row by tenantNo, posCd and purchaseInvId.
 * Every other field, including the price totals, booking state, related ids and supplier address,
 * is carried as a plain value outside the key. The supplier address lives in this row as separate
 * strings, so changing supplierNo does not touch them, and clone defers to TRow.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table d_purchase_invs, keyed by tenant_no, pos_cd, purchase_inv_id.
 */
public class DPurchaseInv extends TRow {

  /**
   * Java serialization checks this fixed value against a stored instance's, so changing it makes
   * earlier serialized rows unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Key fields read by getKey, in this order; being boxed, each may be null.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer purchaseInvId;
  /**
   * All four Date fields store and return the caller's own Date object, so mutating it afterwards
   * changes this row too.
   */
  private java.util.Date bookingTs;
  private java.lang.Integer businessunitNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  /**
   * An id number only; nothing here ties it to a DPurchaseDln instance or checks that such a row
   * exists.
   */
  private java.lang.Integer purchaseDlnId;
  private java.util.Date purchaseInvTs;
  private java.util.Date stockDlnTs;
  private java.lang.String stockNm;
  private java.lang.Integer stockNo;
  /**
   * The supplier contact name and supplierNo are separate fields that are set independently.
   */
  private java.lang.String supplierContactNm;
  private java.lang.Integer supplierNo;
  /**
   * The two totals are independent Doubles; nothing here derives one from the other or keeps them
   * consistent, and either may be null.
   */
  private java.lang.Double totalGrossPrice;
  private java.lang.Double totalNetPrice;
  /**
   * Free text that may be null or empty; no check links it to cancelForPurchaseInvId or
   * bookingState.
   */
  private java.lang.String cancelReason;
  /**
   * Plain Integer id; nothing in this class resolves it or prevents it from equalling
   * purchaseInvId.
   */
  private java.lang.Integer finalPurchaseInvId;
  /**
   * Stored as given; no allowed values or transitions are enforced by this class.
   */
  private java.lang.Integer bookingState;
  private java.lang.Integer cancelForPurchaseInvId;
  private java.lang.String purchaseInvCd;
  private java.util.Date purchaseInvCreateTs;
  /**
   * Raw Integer with no range checked; any value or null is accepted.
   */
  private java.lang.Integer purchaseInvType;
  /**
   * Held as a String code, unlike the Integer ids, and not tied to any other field of this row.
   */
  private java.lang.String salesInvCd;
  /**
   * The supplier address strings from here down are stored in this row itself as separate fields,
   * independent of supplierNo.
   */
  private java.lang.String supplierCity;
  private java.lang.String supplierCountryCd;
  private java.lang.String supplierFirstNm;
  private java.lang.String supplierPostalCd;
  private java.lang.String supplierSalutation;
  private java.lang.String supplierStreet;
  private java.lang.String supplierTitle;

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

  public java.lang.Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(java.lang.Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public java.util.Date getBookingTs() {
    return bookingTs;
  }

  public void setBookingTs(java.util.Date bookingTs) {
    this.bookingTs = bookingTs;
  }

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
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

  public java.lang.Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(java.lang.Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public java.util.Date getPurchaseInvTs() {
    return purchaseInvTs;
  }

  public void setPurchaseInvTs(java.util.Date purchaseInvTs) {
    this.purchaseInvTs = purchaseInvTs;
  }

  public java.util.Date getStockDlnTs() {
    return stockDlnTs;
  }

  public void setStockDlnTs(java.util.Date stockDlnTs) {
    this.stockDlnTs = stockDlnTs;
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

  public java.lang.String getSupplierContactNm() {
    return supplierContactNm;
  }

  public void setSupplierContactNm(java.lang.String supplierContactNm) {
    this.supplierContactNm = supplierContactNm;
  }

  public java.lang.Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(java.lang.Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public java.lang.Double getTotalGrossPrice() {
    return totalGrossPrice;
  }

  public void setTotalGrossPrice(java.lang.Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public java.lang.Double getTotalNetPrice() {
    return totalNetPrice;
  }

  public void setTotalNetPrice(java.lang.Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public java.lang.String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(java.lang.String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public java.lang.Integer getFinalPurchaseInvId() {
    return finalPurchaseInvId;
  }

  public void setFinalPurchaseInvId(java.lang.Integer finalPurchaseInvId) {
    this.finalPurchaseInvId = finalPurchaseInvId;
  }

  public java.lang.Integer getBookingState() {
    return bookingState;
  }

  public void setBookingState(java.lang.Integer bookingState) {
    this.bookingState = bookingState;
  }

  public java.lang.Integer getCancelForPurchaseInvId() {
    return cancelForPurchaseInvId;
  }

  public void setCancelForPurchaseInvId(java.lang.Integer cancelForPurchaseInvId) {
    this.cancelForPurchaseInvId = cancelForPurchaseInvId;
  }

  public java.lang.String getPurchaseInvCd() {
    return purchaseInvCd;
  }

  public void setPurchaseInvCd(java.lang.String purchaseInvCd) {
    this.purchaseInvCd = purchaseInvCd;
  }

  public java.util.Date getPurchaseInvCreateTs() {
    return purchaseInvCreateTs;
  }

  public void setPurchaseInvCreateTs(java.util.Date purchaseInvCreateTs) {
    this.purchaseInvCreateTs = purchaseInvCreateTs;
  }

  public java.lang.Integer getPurchaseInvType() {
    return purchaseInvType;
  }

  public void setPurchaseInvType(java.lang.Integer purchaseInvType) {
    this.purchaseInvType = purchaseInvType;
  }

  public java.lang.String getSalesInvCd() {
    return salesInvCd;
  }

  public void setSalesInvCd(java.lang.String salesInvCd) {
    this.salesInvCd = salesInvCd;
  }

  public java.lang.String getSupplierCity() {
    return supplierCity;
  }

  public void setSupplierCity(java.lang.String supplierCity) {
    this.supplierCity = supplierCity;
  }

  public java.lang.String getSupplierCountryCd() {
    return supplierCountryCd;
  }

  public void setSupplierCountryCd(java.lang.String supplierCountryCd) {
    this.supplierCountryCd = supplierCountryCd;
  }

  public java.lang.String getSupplierFirstNm() {
    return supplierFirstNm;
  }

  public void setSupplierFirstNm(java.lang.String supplierFirstNm) {
    this.supplierFirstNm = supplierFirstNm;
  }

  public java.lang.String getSupplierPostalCd() {
    return supplierPostalCd;
  }

  public void setSupplierPostalCd(java.lang.String supplierPostalCd) {
    this.supplierPostalCd = supplierPostalCd;
  }

  public java.lang.String getSupplierSalutation() {
    return supplierSalutation;
  }

  public void setSupplierSalutation(java.lang.String supplierSalutation) {
    this.supplierSalutation = supplierSalutation;
  }

  public java.lang.String getSupplierStreet() {
    return supplierStreet;
  }

  public void setSupplierStreet(java.lang.String supplierStreet) {
    this.supplierStreet = supplierStreet;
  }

  public java.lang.String getSupplierTitle() {
    return supplierTitle;
  }

  public void setSupplierTitle(java.lang.String supplierTitle) {
    this.supplierTitle = supplierTitle;
  }

  /**
   * Public override that returns TRow's clone result as is.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Builds the key from getKeyMember of tenantNo, posCd and purchaseInvId joined by ';', two
   * separator slots in all; it has the same shape as DPurchaseDln.getKey but reads purchaseInvId,
   * not the purchaseDlnId field this class also carries.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getPurchaseInvId());
    return key;
  }

}
