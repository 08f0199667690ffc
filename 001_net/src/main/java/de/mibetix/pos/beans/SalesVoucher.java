/*
 * Holds one voucher row, each field reachable through its own getter and setter. The fields cover
 * identifying values, businessunit, company and department numbers, a code and timestamp, type and
 * value, canceled and printed flags, two sales inv id fields, salesVoucherNo and two customer
 * fields. getKey uses only tenantNo, posCd and salesVoucherId. companyNo, departmentNo,
 * businessunitNo and every other field can change without changing the row's key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_vouchers, keyed by tenant_no, pos_cd, sales_voucher_id.
 */
public class SalesVoucher extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesVoucherId;
  /**
   * Plain String that the setter stores with no format check; it is not part of the key.
   */
  private java.lang.String buVoucherFormUrl;
  private java.lang.Integer businessunitNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String salesVoucherCd;
  private java.util.Date salesVoucherTs;
  /**
   * Integer code with no range check here; any Integer, including null, is accepted.
   */
  private java.lang.Integer voucherType;
  /**
   * Boxed Double, so null is possible, and unboxing it throws NullPointerException.
   */
  private java.lang.Double voucherValue;
  /**
   * Held as a bare Integer id. The class neither loads nor checks the voucher with that id, and
   * the field stays outside the key.
   */
  private java.lang.Integer cancelForSalesVoucherId;
  /**
   * canceled and printed are boxed Booleans that may be null, so a caller testing them in an if
   * must guard against unboxing null.
   */
  private java.lang.Boolean canceled;
  private java.lang.Boolean printed;
  /**
   * soldBySalesInvId and usedBySalesInvId are independent nullable Integers. Neither is in the
   * key, so setting one does not change getKey.
   */
  private java.lang.Integer soldBySalesInvId;
  private java.lang.Integer usedBySalesInvId;
  /**
   * salesVoucherNo and salesVoucherCd are separate from salesVoucherId, and only salesVoucherId
   * takes part in the key.
   */
  private java.lang.Integer salesVoucherNo;
  private java.lang.String customerFirstNm;
  private java.lang.String customerContactNm;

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

  public java.lang.Integer getSalesVoucherId() {
    return salesVoucherId;
  }

  public void setSalesVoucherId(java.lang.Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  public java.lang.String getBuVoucherFormUrl() {
    return buVoucherFormUrl;
  }

  public void setBuVoucherFormUrl(java.lang.String buVoucherFormUrl) {
    this.buVoucherFormUrl = buVoucherFormUrl;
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

  public java.lang.String getSalesVoucherCd() {
    return salesVoucherCd;
  }

  public void setSalesVoucherCd(java.lang.String salesVoucherCd) {
    this.salesVoucherCd = salesVoucherCd;
  }

  public java.util.Date getSalesVoucherTs() {
    return salesVoucherTs;
  }

  public void setSalesVoucherTs(java.util.Date salesVoucherTs) {
    this.salesVoucherTs = salesVoucherTs;
  }

  public java.lang.Integer getVoucherType() {
    return voucherType;
  }

  public void setVoucherType(java.lang.Integer voucherType) {
    this.voucherType = voucherType;
  }

  public java.lang.Double getVoucherValue() {
    return voucherValue;
  }

  public void setVoucherValue(java.lang.Double voucherValue) {
    this.voucherValue = voucherValue;
  }

  public java.lang.Integer getCancelForSalesVoucherId() {
    return cancelForSalesVoucherId;
  }

  public void setCancelForSalesVoucherId(java.lang.Integer cancelForSalesVoucherId) {
    this.cancelForSalesVoucherId = cancelForSalesVoucherId;
  }

  public java.lang.Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(java.lang.Boolean canceled) {
    this.canceled = canceled;
  }

  public java.lang.Boolean getPrinted() {
    return printed;
  }

  public void setPrinted(java.lang.Boolean printed) {
    this.printed = printed;
  }

  public java.lang.Integer getSoldBySalesInvId() {
    return soldBySalesInvId;
  }

  public void setSoldBySalesInvId(java.lang.Integer soldBySalesInvId) {
    this.soldBySalesInvId = soldBySalesInvId;
  }

  public java.lang.Integer getUsedBySalesInvId() {
    return usedBySalesInvId;
  }

  public void setUsedBySalesInvId(java.lang.Integer usedBySalesInvId) {
    this.usedBySalesInvId = usedBySalesInvId;
  }

  public java.lang.Integer getSalesVoucherNo() {
    return salesVoucherNo;
  }

  public void setSalesVoucherNo(java.lang.Integer salesVoucherNo) {
    this.salesVoucherNo = salesVoucherNo;
  }

  public java.lang.String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(java.lang.String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public java.lang.String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(java.lang.String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  /**
   * Delegates to TRow's clone and passes its declared CloneNotSupportedException on to callers.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Three members and two semicolons. For two vouchers with the same tenantNo and posCd, the key
   * differs only through salesVoucherId.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesVoucherId());
    return key;
  }

}
