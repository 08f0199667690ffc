/*
 * Carries one voucher card row with bu-prefixed address and tax fields, customer fields, employee
 * and pos values, businessunit, company and department numbers, an initial value and a timestamp.
 * Callers fill and read every field through its own getter and setter, and the class derives
 * nothing itself. getKey uses only tenantNo and salesVoucherCardUid. All 28 other fields,
 * including salesVoucherCardCd and salesVoucherCardKey, can change without altering the row's key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_voucher_cards, keyed by tenant_no, sales_voucher_card_uid.
 */
public class SalesVoucherCard extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  /**
   * String uid that, together with tenantNo, makes up the whole key. The setter accepts any
   * String, including null, without a format check.
   */
  private java.lang.String salesVoucherCardUid;
  /**
   * The eight bu-prefixed fields, buCity through buTaxId, are plain Strings held independently of
   * businessunitNo; setting businessunitNo neither fills nor clears them.
   */
  private java.lang.String buCity;
  private java.lang.String buCountryCd;
  private java.lang.String buEuTaxId;
  private java.lang.String buNm1;
  private java.lang.String buNm2;
  private java.lang.String buPostalCd;
  private java.lang.String buStreet;
  private java.lang.String buTaxId;
  /**
   * businessunitNo, companyNo and departmentNo are boxed Integers outside the key and may be null.
   */
  private java.lang.Integer businessunitNo;
  private java.lang.Integer companyNo;
  /**
   * The nine customer fields from customerCity to customerTitle are all Strings except customerNo.
   * None is in the key, and none is checked against customerNo.
   */
  private java.lang.String customerCity;
  private java.lang.String customerContactNm;
  private java.lang.String customerCountryCd;
  private java.lang.String customerFirstNm;
  private java.lang.Integer customerNo;
  private java.lang.String customerPostalCd;
  private java.lang.String customerSalutation;
  private java.lang.String customerStreet;
  private java.lang.String customerTitle;
  private java.lang.Integer departmentNo;
  /**
   * employeeNm and employeeNo are set separately, so the class does not keep one in step with the
   * other.
   */
  private java.lang.String employeeNm;
  private java.lang.Integer employeeNo;
  /**
   * Boxed Double that may be null; a caller unboxing it into a double must check for null first.
   */
  private java.lang.Double initialVoucherCardValue;
  private java.lang.String masterCd;
  /**
   * posCd is a plain field here, unlike in SalesVoucher and SalesTip, where it is part of the key.
   */
  private java.lang.String posCd;
  /**
   * salesVoucherCardCd stays outside the key, so as far as this class is concerned two rows may
   * carry the same code with different uids.
   */
  private java.lang.String salesVoucherCardCd;
  /**
   * A plain data field despite its name: getKey does not read it, and setting it leaves the key
   * string unchanged.
   */
  private java.lang.String salesVoucherCardKey;
  /**
   * Stored by reference: neither accessor copies the Date, so mutating it after setting or getting
   * changes this row.
   */
  private java.util.Date salesVoucherTs;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getSalesVoucherCardUid() {
    return salesVoucherCardUid;
  }

  public void setSalesVoucherCardUid(java.lang.String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  public java.lang.String getBuCity() {
    return buCity;
  }

  public void setBuCity(java.lang.String buCity) {
    this.buCity = buCity;
  }

  public java.lang.String getBuCountryCd() {
    return buCountryCd;
  }

  public void setBuCountryCd(java.lang.String buCountryCd) {
    this.buCountryCd = buCountryCd;
  }

  public java.lang.String getBuEuTaxId() {
    return buEuTaxId;
  }

  public void setBuEuTaxId(java.lang.String buEuTaxId) {
    this.buEuTaxId = buEuTaxId;
  }

  public java.lang.String getBuNm1() {
    return buNm1;
  }

  public void setBuNm1(java.lang.String buNm1) {
    this.buNm1 = buNm1;
  }

  public java.lang.String getBuNm2() {
    return buNm2;
  }

  public void setBuNm2(java.lang.String buNm2) {
    this.buNm2 = buNm2;
  }

  public java.lang.String getBuPostalCd() {
    return buPostalCd;
  }

  public void setBuPostalCd(java.lang.String buPostalCd) {
    this.buPostalCd = buPostalCd;
  }

  public java.lang.String getBuStreet() {
    return buStreet;
  }

  public void setBuStreet(java.lang.String buStreet) {
    this.buStreet = buStreet;
  }

  public java.lang.String getBuTaxId() {
    return buTaxId;
  }

  public void setBuTaxId(java.lang.String buTaxId) {
    this.buTaxId = buTaxId;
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

  public java.lang.String getCustomerCity() {
    return customerCity;
  }

  public void setCustomerCity(java.lang.String customerCity) {
    this.customerCity = customerCity;
  }

  public java.lang.String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(java.lang.String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public java.lang.String getCustomerCountryCd() {
    return customerCountryCd;
  }

  public void setCustomerCountryCd(java.lang.String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  public java.lang.String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(java.lang.String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public java.lang.Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(java.lang.Integer customerNo) {
    this.customerNo = customerNo;
  }

  public java.lang.String getCustomerPostalCd() {
    return customerPostalCd;
  }

  public void setCustomerPostalCd(java.lang.String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  public java.lang.String getCustomerSalutation() {
    return customerSalutation;
  }

  public void setCustomerSalutation(java.lang.String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  public java.lang.String getCustomerStreet() {
    return customerStreet;
  }

  public void setCustomerStreet(java.lang.String customerStreet) {
    this.customerStreet = customerStreet;
  }

  public java.lang.String getCustomerTitle() {
    return customerTitle;
  }

  public void setCustomerTitle(java.lang.String customerTitle) {
    this.customerTitle = customerTitle;
  }

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.Double getInitialVoucherCardValue() {
    return initialVoucherCardValue;
  }

  public void setInitialVoucherCardValue(java.lang.Double initialVoucherCardValue) {
    this.initialVoucherCardValue = initialVoucherCardValue;
  }

  public java.lang.String getMasterCd() {
    return masterCd;
  }

  public void setMasterCd(java.lang.String masterCd) {
    this.masterCd = masterCd;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.String getSalesVoucherCardCd() {
    return salesVoucherCardCd;
  }

  public void setSalesVoucherCardCd(java.lang.String salesVoucherCardCd) {
    this.salesVoucherCardCd = salesVoucherCardCd;
  }

  /**
   * Returns the salesVoucherCardKey field, which is unrelated to getKey's result.
   */
  public java.lang.String getSalesVoucherCardKey() {
    return salesVoucherCardKey;
  }

  public void setSalesVoucherCardKey(java.lang.String salesVoucherCardKey) {
    this.salesVoucherCardKey = salesVoucherCardKey;
  }

  public java.util.Date getSalesVoucherTs() {
    return salesVoucherTs;
  }

  public void setSalesVoucherTs(java.util.Date salesVoucherTs) {
    this.salesVoucherTs = salesVoucherTs;
  }

  /**
   * Delegates to TRow's clone; callers must handle the declared CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Two members joined by one semicolon, tenantNo first. For a tenant member t and a uid member u,
   * the result is t;u, where t and u are getKeyMember's outputs.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getSalesVoucherCardUid());
    return key;
  }

}
