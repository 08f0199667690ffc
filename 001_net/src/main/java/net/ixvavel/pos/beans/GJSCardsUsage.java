/*
 * Holds one card usage entry and converts it into a CardsUsage. getKey identifies it by tenantNo,
 * cardUid and cardUsageId, and toCardsUsage copies all 23 fields into a new object on each call.
 * The field set is the one GJSCardsQueue carries minus queueId, processed, cardCd, conditionCd and
 * updateCnt. Fields stay null until set, and nulls pass through the conversion unchanged.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CardsUsage;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring CardsUsage field by field (Gson writes the fields).
 */
public class GJSCardsUsage implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String cardUid;
  /**
   * cardUsageId is the third key part, so usage entries for the same card differ in this number.
   */
  private Integer cardUsageId;
  private String cancelReason;
  /**
   * cardState is a raw Integer copied without a range check.
   */
  private Integer cardState;
  private String city;
  private String contactNm;
  private Integer contactNo;
  private String countryCd;
  private Integer customerNo;
  private String email;
  private String firstNm;
  private String mobile;
  private String ownerMasterCd;
  private String phone;
  /**
   * posCd is carried as plain data and takes no part in the key.
   */
  private String posCd;
  private String postalCd;
  private String salutation;
  private String street;
  private String title;
  /**
   * The Date setters keep the caller's Date object rather than a copy, so changing that Date
   * afterwards changes this bean too; nothing here checks that validFrom comes before validTo.
   */
  private Date validFrom;
  private Date validTo;
  /**
   * cardsUsageTs is not in the key, so two entries with the same tenantNo, cardUid and cardUsageId
   * but different timestamps share one key.
   */
  private Date cardsUsageTs;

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

  public Integer getCardUsageId() {
    return cardUsageId;
  }

  public void setCardUsageId(Integer cardUsageId) {
    this.cardUsageId = cardUsageId;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public Integer getCardState() {
    return cardState;
  }

  public void setCardState(Integer cardState) {
    this.cardState = cardState;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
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

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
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

  public Date getCardsUsageTs() {
    return cardsUsageTs;
  }

  public void setCardsUsageTs(Date cardsUsageTs) {
    this.cardsUsageTs = cardsUsageTs;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 3, cardUid "U1" and cardUsageId 5 give "3;U1;5".
    String key = "";
    key += getTenantNo();
    key += ";" + getCardUid();
    key += ";" + getCardUsageId();
    return key;
  }

  /**
   * Copies all 23 fields in declaration order; a new field needs its own setter call here or the
   * conversion drops it.
   */
  public CardsUsage toCardsUsage() {
    CardsUsage out = new CardsUsage();
    out.setTenantNo(getTenantNo());
    out.setCardUid(getCardUid());
    out.setCardUsageId(getCardUsageId());
    out.setCancelReason(getCancelReason());
    out.setCardState(getCardState());
    out.setCity(getCity());
    out.setContactNm(getContactNm());
    out.setContactNo(getContactNo());
    out.setCountryCd(getCountryCd());
    out.setCustomerNo(getCustomerNo());
    out.setEmail(getEmail());
    out.setFirstNm(getFirstNm());
    out.setMobile(getMobile());
    out.setOwnerMasterCd(getOwnerMasterCd());
    out.setPhone(getPhone());
    out.setPosCd(getPosCd());
    out.setPostalCd(getPostalCd());
    out.setSalutation(getSalutation());
    out.setStreet(getStreet());
    out.setTitle(getTitle());
    out.setValidFrom(getValidFrom());
    out.setValidTo(getValidTo());
    out.setCardsUsageTs(getCardsUsageTs());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
