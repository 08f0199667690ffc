/*
 * Holds one sales Dln header as nineteen nullable wrapper fields behind plain getters and setters,
 * keyed by tenantNo, posCd and salesDlnId through getKey. Several entities appear twice, as a name
 * and as a number (customer, customer contract, stock). The class stores both halves as given,
 * without any lookup between them. Cancellation is modelled by a nullable canceled flag and a
 * separate cancelReason, which no code here ties together.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_dlns, keyed by tenant_no, pos_cd, sales_dln_id.
 */
public class SalesDln extends TRow {

  /**
   * Fixed version id used when instances are serialized. It stays 1 unless edited, so changing the
   * field list alone does not change it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first three fields form the key getKey reads, in this order. salesDlnNo, despite its
   * similar name, is plain data and does not enter the key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesDlnId;
  private java.lang.String customerContractNm;
  private java.lang.Integer customerContractNo;
  private java.lang.String customerNm;
  private java.lang.Integer customerNo;
  private java.lang.Integer salesDlnNo;
  /**
   * The getter returns the stored Date object itself, so changing it through the returned
   * reference alters this row.
   */
  private java.util.Date salesDlnTs;
  private java.lang.String stockNm;
  private java.lang.Integer stockNo;
  private java.lang.Integer salesDlnType;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  private java.lang.Integer marketNo;
  private java.lang.Integer salesBusinessType;
  /**
   * Boolean wrapper with three possible states: true, false and null. Unboxing null into a
   * primitive boolean throws NullPointerException. Setting it does not set or clear cancelReason.
   */
  private java.lang.Boolean canceled;
  private java.lang.String cancelReason;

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

  public java.lang.Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(java.lang.Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public java.lang.String getCustomerContractNm() {
    return customerContractNm;
  }

  public void setCustomerContractNm(java.lang.String customerContractNm) {
    this.customerContractNm = customerContractNm;
  }

  public java.lang.Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(java.lang.Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public java.lang.String getCustomerNm() {
    return customerNm;
  }

  public void setCustomerNm(java.lang.String customerNm) {
    this.customerNm = customerNm;
  }

  public java.lang.Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(java.lang.Integer customerNo) {
    this.customerNo = customerNo;
  }

  public java.lang.Integer getSalesDlnNo() {
    return salesDlnNo;
  }

  public void setSalesDlnNo(java.lang.Integer salesDlnNo) {
    this.salesDlnNo = salesDlnNo;
  }

  public java.util.Date getSalesDlnTs() {
    return salesDlnTs;
  }

  public void setSalesDlnTs(java.util.Date salesDlnTs) {
    this.salesDlnTs = salesDlnTs;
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

  public java.lang.Integer getSalesDlnType() {
    return salesDlnType;
  }

  public void setSalesDlnType(java.lang.Integer salesDlnType) {
    this.salesDlnType = salesDlnType;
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

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public java.lang.Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(java.lang.Integer marketNo) {
    this.marketNo = marketNo;
  }

  public java.lang.Integer getSalesBusinessType() {
    return salesBusinessType;
  }

  public void setSalesBusinessType(java.lang.Integer salesBusinessType) {
    this.salesBusinessType = salesBusinessType;
  }

  public java.lang.Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(java.lang.Boolean canceled) {
    this.canceled = canceled;
  }

  public java.lang.String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(java.lang.String cancelReason) {
    this.cancelReason = cancelReason;
  }

  /**
   * Public entry to the superclass clone with no copying of its own. Callers must cast the Object
   * result to SalesDln.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends getKeyMember of each key field with ';' before every member after the first. Three
   * members always give two separators, so members rendering as a, b and c yield a;b;c. The string
   * is computed on each call from the current field values.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesDlnId());
    return key;
  }

}
