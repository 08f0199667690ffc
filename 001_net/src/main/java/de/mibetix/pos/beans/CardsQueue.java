/*
 * Holds one row of the cards_queue table as a TRow bean: tenant, card UID and a long queue id form
 * the key, and the other fields carry the POS code, a processed flag, a cancel reason and a
 * snapshot of card, owner contact and validity data. getKey joins the three key fields with
 * semicolons. Dates are java.util.Date and counters Long, all boxed so null is possible.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table cards_queue, keyed by tenant_no, card_uid, queue_id.
 */
public class CardsQueue extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * Key fields, in getKey order.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String cardUid;
  /**
   * queueId is a Long while the other numbers here are Integers; together with tenant and card UID
   * it tells queued rows of one card apart.
   */
  private java.lang.Long queueId;
  private java.lang.String posCd;
  /**
   * Boxed Boolean, so a row can hold true, false or null; callers unboxing it must handle null.
   */
  private java.lang.Boolean processed;
  /**
   * From cancelReason to validTo the fields run alphabetically by name rather than grouped by
   * meaning; cardUsageId follows them.
   */
  private java.lang.String cancelReason;
  private java.lang.String cardCd;
  private java.lang.Integer cardState;
  /**
   * Date fields hold the mutable java.util.Date references as given; the setters store and the
   * getters return the same object, so changing it afterwards changes this row.
   */
  private java.util.Date cardsUsageTs;
  private java.lang.String city;
  private java.lang.String conditionCd;
  private java.lang.String contactNm;
  private java.lang.Integer contactNo;
  private java.lang.String countryCd;
  private java.lang.Integer customerNo;
  private java.lang.String email;
  private java.lang.String firstNm;
  private java.lang.String mobile;
  private java.lang.String ownerMasterCd;
  private java.lang.String phone;
  private java.lang.String postalCd;
  private java.lang.String salutation;
  private java.lang.String street;
  private java.lang.String title;
  /**
   * Long counter stored as given; nothing in this class increments it.
   */
  private java.lang.Long updateCnt;
  /**
   * validFrom and validTo are independent; nothing here checks that one precedes the other.
   */
  private java.util.Date validFrom;
  private java.util.Date validTo;
  private java.lang.Integer cardUsageId;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * Card UID is a String key part taken as given; no trimming or case change happens here.
   */
  public java.lang.String getCardUid() {
    return cardUid;
  }

  public void setCardUid(java.lang.String cardUid) {
    this.cardUid = cardUid;
  }

  public java.lang.Long getQueueId() {
    return queueId;
  }

  public void setQueueId(java.lang.Long queueId) {
    this.queueId = queueId;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Boolean getProcessed() {
    return processed;
  }

  public void setProcessed(java.lang.Boolean processed) {
    this.processed = processed;
  }

  public java.lang.String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(java.lang.String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public java.lang.String getCardCd() {
    return cardCd;
  }

  public void setCardCd(java.lang.String cardCd) {
    this.cardCd = cardCd;
  }

  public java.lang.Integer getCardState() {
    return cardState;
  }

  public void setCardState(java.lang.Integer cardState) {
    this.cardState = cardState;
  }

  public java.util.Date getCardsUsageTs() {
    return cardsUsageTs;
  }

  public void setCardsUsageTs(java.util.Date cardsUsageTs) {
    this.cardsUsageTs = cardsUsageTs;
  }

  public java.lang.String getCity() {
    return city;
  }

  public void setCity(java.lang.String city) {
    this.city = city;
  }

  public java.lang.String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(java.lang.String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public java.lang.String getContactNm() {
    return contactNm;
  }

  public void setContactNm(java.lang.String contactNm) {
    this.contactNm = contactNm;
  }

  public java.lang.Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(java.lang.Integer contactNo) {
    this.contactNo = contactNo;
  }

  public java.lang.String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(java.lang.String countryCd) {
    this.countryCd = countryCd;
  }

  public java.lang.Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(java.lang.Integer customerNo) {
    this.customerNo = customerNo;
  }

  public java.lang.String getEmail() {
    return email;
  }

  public void setEmail(java.lang.String email) {
    this.email = email;
  }

  public java.lang.String getFirstNm() {
    return firstNm;
  }

  public void setFirstNm(java.lang.String firstNm) {
    this.firstNm = firstNm;
  }

  public java.lang.String getMobile() {
    return mobile;
  }

  public void setMobile(java.lang.String mobile) {
    this.mobile = mobile;
  }

  public java.lang.String getOwnerMasterCd() {
    return ownerMasterCd;
  }

  public void setOwnerMasterCd(java.lang.String ownerMasterCd) {
    this.ownerMasterCd = ownerMasterCd;
  }

  public java.lang.String getPhone() {
    return phone;
  }

  public void setPhone(java.lang.String phone) {
    this.phone = phone;
  }

  public java.lang.String getPostalCd() {
    return postalCd;
  }

  public void setPostalCd(java.lang.String postalCd) {
    this.postalCd = postalCd;
  }

  public java.lang.String getSalutation() {
    return salutation;
  }

  public void setSalutation(java.lang.String salutation) {
    this.salutation = salutation;
  }

  public java.lang.String getStreet() {
    return street;
  }

  public void setStreet(java.lang.String street) {
    this.street = street;
  }

  public java.lang.String getTitle() {
    return title;
  }

  public void setTitle(java.lang.String title) {
    this.title = title;
  }

  public java.lang.Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(java.lang.Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public java.util.Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(java.util.Date validFrom) {
    this.validFrom = validFrom;
  }

  public java.util.Date getValidTo() {
    return validTo;
  }

  public void setValidTo(java.util.Date validTo) {
    this.validTo = validTo;
  }

  public java.lang.Integer getCardUsageId() {
    return cardUsageId;
  }

  public void setCardUsageId(java.lang.Integer cardUsageId) {
    this.cardUsageId = cardUsageId;
  }

  /**
   * Public clone returning TRow's clone; if that copy is shallow, the Date fields stay shared with
   * the row it was cloned from.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins the getKeyMember results of tenant number, card UID and queue id with semicolons, tenant
   * first, giving three parts.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCardUid());
    key += ";" + this.getKeyMember(this.getQueueId());
    return key;
  }

}
