/*
 * Holds one queued card entry carrying every field of GJSCard and GJSCardsUsage plus queueId and
 * processed, and converts it into a CardsQueue. getKey identifies the entry by tenantNo, cardUid
 * and queueId, so entries for the same card differ by queueId. toCardsQueue copies all 28 fields
 * into a new object on each call. The bean keeps no state beyond its fields; callers fill it
 * through the setters before calling the conversion.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CardsQueue;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring CardsQueue field by field (Gson writes the fields).
 */
public class GJSCardsQueue implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String cardUid;
  /**
   * queueId is the third key part and a Long, so values past the Integer range still print in full
   * in getKey.
   */
  private Long queueId;
  private String posCd;
  /**
   * processed is a Boolean wrapper: true, false, or null when never set, and toCardsQueue hands
   * the null on rather than turning it into false.
   */
  private Boolean processed;
  private String cancelReason;
  private String cardCd;
  /**
   * cardState is copied as a raw Integer; no range is checked here.
   */
  private Integer cardState;
  /**
   * The Date setters store the caller's Date object itself, so a later change to that Date by the
   * caller also shows in this bean.
   */
  private Date cardsUsageTs;
  private String city;
  private String conditionCd;
  private String contactNm;
  private Integer contactNo;
  private String countryCd;
  private Integer customerNo;
  private String email;
  private String firstNm;
  private String mobile;
  private String ownerMasterCd;
  private String phone;
  private String postalCd;
  private String salutation;
  private String street;
  private String title;
  private Long updateCnt;
  /**
   * validFrom and validTo are copied independently; nothing here checks that validFrom lies before
   * validTo.
   */
  private Date validFrom;
  private Date validTo;
  /**
   * cardUsageId is carried but not part of this key; in GJSCardsUsage the same field is the third
   * key part.
   */
  private Integer cardUsageId;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getCardUid() {
    return cardUid;
  }

  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }

  public Long getQueueId() {
    return queueId;
  }

  public void setQueueId(Long queueId) {
    this.queueId = queueId;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Boolean getProcessed() {
    return processed;
  }

  public void setProcessed(Boolean processed) {
    this.processed = processed;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public String getCardCd() {
    return cardCd;
  }

  public void setCardCd(String cardCd) {
    this.cardCd = cardCd;
  }

  public Integer getCardState() {
    return cardState;
  }

  public void setCardState(Integer cardState) {
    this.cardState = cardState;
  }

  public Date getCardsUsageTs() {
    return cardsUsageTs;
  }

  public void setCardsUsageTs(Date cardsUsageTs) {
    this.cardsUsageTs = cardsUsageTs;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public String getContactNm() {
    return contactNm;
  }

  public void setContactNm(String contactNm) {
    this.contactNm = contactNm;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getFirstNm() {
    return firstNm;
  }

  public void setFirstNm(String firstNm) {
    this.firstNm = firstNm;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getOwnerMasterCd() {
    return ownerMasterCd;
  }

  public void setOwnerMasterCd(String ownerMasterCd) {
    this.ownerMasterCd = ownerMasterCd;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPostalCd() {
    return postalCd;
  }

  public void setPostalCd(String postalCd) {
    this.postalCd = postalCd;
  }

  public String getSalutation() {
    return salutation;
  }

  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Date getValidTo() {
    return validTo;
  }

  public void setValidTo(Date validTo) {
    this.validTo = validTo;
  }

  public Integer getCardUsageId() {
    return cardUsageId;
  }

  public void setCardUsageId(Integer cardUsageId) {
    this.cardUsageId = cardUsageId;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 3, cardUid "U1" and queueId 17 give "3;U1;17"; the Long prints without any
    // suffix.
    String key = "";
    key += getTenantNo();
    key += ";" + getCardUid();
    key += ";" + getQueueId();
    return key;
  }

  /**
   * Copies all 28 fields; a field added to the class also needs a setter call here or it is lost
   * on conversion.
   */
  public CardsQueue toCardsQueue() {
    CardsQueue out = new CardsQueue();
    // Key fields come first, then the rest in the same order as the field declarations above.
    out.setTenantNo(getTenantNo());
    out.setCardUid(getCardUid());
    out.setQueueId(getQueueId());
    out.setPosCd(getPosCd());
    out.setProcessed(getProcessed());
    out.setCancelReason(getCancelReason());
    out.setCardCd(getCardCd());
    out.setCardState(getCardState());
    out.setCardsUsageTs(getCardsUsageTs());
    out.setCity(getCity());
    out.setConditionCd(getConditionCd());
    out.setContactNm(getContactNm());
    out.setContactNo(getContactNo());
    out.setCountryCd(getCountryCd());
    out.setCustomerNo(getCustomerNo());
    out.setEmail(getEmail());
    out.setFirstNm(getFirstNm());
    out.setMobile(getMobile());
    out.setOwnerMasterCd(getOwnerMasterCd());
    out.setPhone(getPhone());
    out.setPostalCd(getPostalCd());
    out.setSalutation(getSalutation());
    out.setStreet(getStreet());
    out.setTitle(getTitle());
    out.setUpdateCnt(getUpdateCnt());
    out.setValidFrom(getValidFrom());
    out.setValidTo(getValidTo());
    out.setCardUsageId(getCardUsageId());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
