/*
 * Holds one sales credit balance entry as twenty-four nullable wrapper fields behind plain getters
 * and setters, and builds a three-part key from tenantNo, posCd and salesCreditBalanceId. Besides
 * the key it carries two POS code and sales invoice id pairs, one for the sold side and one for
 * the used side, plus employee, customer and card columns. Every field is set on its own, and no
 * setter checks or links one value to another. getKey reads the three key fields on every call, so
 * changing them changes the reported key at once.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_credit_balance, keyed by tenant_no, pos_cd, sales_credit_balance_id.
 */
public class SalesCreditBalance extends TRow {

  /**
   * Fixed version id used when instances are serialized. It stays 1 unless edited by hand, so
   * adding or removing fields does not alone change it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first three fields form the key getKey reads, in this order.
   * cancelForSalesCreditBalanceId, though it holds an id too, is ordinary data and is not part of
   * the key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesCreditBalanceId;
  private java.lang.Integer cancelForSalesCreditBalanceId;
  private java.lang.Integer customerContractNo;
  /**
   * salesCreditBalanceTs and validFrom keep the Date object passed to their setters, and the
   * getters return that same object. Changing a Date taken from a getter therefore alters this
   * row.
   */
  private java.util.Date salesCreditBalanceTs;
  /**
   * Integer wrapper holding the points as given. Nothing here limits their sign or range, and a
   * null unboxed to int throws NullPointerException.
   */
  private java.lang.Integer salesCreditPoints;
  /**
   * soldByPosCd and soldBySalesInvId are separate fields, as are usedByPosCd and usedBySalesInvId.
   * Each pair is set through two independent setters, so a caller can leave one half null while
   * the other is filled, and nothing here stops it.
   */
  private java.lang.String soldByPosCd;
  private java.lang.Integer soldBySalesInvId;
  private java.lang.String usedByPosCd;
  private java.lang.Integer usedBySalesInvId;
  private java.util.Date validFrom;
  /**
   * Each employee name field sits next to an employee number field set through its own setter.
   * Nothing here looks up or checks one against the other, so a name and a number can disagree.
   */
  private java.lang.String acceptedByEmployeeNm;
  private java.lang.Integer acceptedByEmployeeNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer contactNo;
  private java.lang.String customerContactNm;
  private java.lang.String customerFirstNm;
  private java.lang.Integer departmentNo;
  private java.lang.String soldByEmployeeNm;
  private java.lang.Integer soldByEmployeeNo;
  private java.lang.String cardUid;
  private java.lang.Integer customerNo;
  private java.lang.String conditionCd;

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

  public java.lang.Integer getSalesCreditBalanceId() {
    return salesCreditBalanceId;
  }

  public void setSalesCreditBalanceId(java.lang.Integer salesCreditBalanceId) {
    this.salesCreditBalanceId = salesCreditBalanceId;
  }

  public java.lang.Integer getCancelForSalesCreditBalanceId() {
    return cancelForSalesCreditBalanceId;
  }

  public void setCancelForSalesCreditBalanceId(java.lang.Integer cancelForSalesCreditBalanceId) {
    this.cancelForSalesCreditBalanceId = cancelForSalesCreditBalanceId;
  }

  public java.lang.Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(java.lang.Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public java.util.Date getSalesCreditBalanceTs() {
    return salesCreditBalanceTs;
  }

  public void setSalesCreditBalanceTs(java.util.Date salesCreditBalanceTs) {
    this.salesCreditBalanceTs = salesCreditBalanceTs;
  }

  public java.lang.Integer getSalesCreditPoints() {
    return salesCreditPoints;
  }

  public void setSalesCreditPoints(java.lang.Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public java.lang.String getSoldByPosCd() {
    return soldByPosCd;
  }

  public void setSoldByPosCd(java.lang.String soldByPosCd) {
    this.soldByPosCd = soldByPosCd;
  }

  public java.lang.Integer getSoldBySalesInvId() {
    return soldBySalesInvId;
  }

  public void setSoldBySalesInvId(java.lang.Integer soldBySalesInvId) {
    this.soldBySalesInvId = soldBySalesInvId;
  }

  public java.lang.String getUsedByPosCd() {
    return usedByPosCd;
  }

  public void setUsedByPosCd(java.lang.String usedByPosCd) {
    this.usedByPosCd = usedByPosCd;
  }

  public java.lang.Integer getUsedBySalesInvId() {
    return usedBySalesInvId;
  }

  public void setUsedBySalesInvId(java.lang.Integer usedBySalesInvId) {
    this.usedBySalesInvId = usedBySalesInvId;
  }

  public java.util.Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(java.util.Date validFrom) {
    this.validFrom = validFrom;
  }

  public java.lang.String getAcceptedByEmployeeNm() {
    return acceptedByEmployeeNm;
  }

  public void setAcceptedByEmployeeNm(java.lang.String acceptedByEmployeeNm) {
    this.acceptedByEmployeeNm = acceptedByEmployeeNm;
  }

  public java.lang.Integer getAcceptedByEmployeeNo() {
    return acceptedByEmployeeNo;
  }

  public void setAcceptedByEmployeeNo(java.lang.Integer acceptedByEmployeeNo) {
    this.acceptedByEmployeeNo = acceptedByEmployeeNo;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(java.lang.Integer contactNo) {
    this.contactNo = contactNo;
  }

  public java.lang.String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(java.lang.String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public java.lang.String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(java.lang.String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.String getSoldByEmployeeNm() {
    return soldByEmployeeNm;
  }

  public void setSoldByEmployeeNm(java.lang.String soldByEmployeeNm) {
    this.soldByEmployeeNm = soldByEmployeeNm;
  }

  public java.lang.Integer getSoldByEmployeeNo() {
    return soldByEmployeeNo;
  }

  public void setSoldByEmployeeNo(java.lang.Integer soldByEmployeeNo) {
    this.soldByEmployeeNo = soldByEmployeeNo;
  }

  public java.lang.String getCardUid() {
    return cardUid;
  }

  public void setCardUid(java.lang.String cardUid) {
    this.cardUid = cardUid;
  }

  public java.lang.Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(java.lang.Integer customerNo) {
    this.customerNo = customerNo;
  }

  public java.lang.String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(java.lang.String conditionCd) {
    this.conditionCd = conditionCd;
  }

  /**
   * Public entry to the superclass clone with no extra copying. Callers must cast the Object
   * result to SalesCreditBalance.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends getKeyMember of each key field with ';' before every member after the first. Three
   * members give two separators, so members rendering as a, b and c yield a;b;c.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesCreditBalanceId());
    return key;
  }

}
