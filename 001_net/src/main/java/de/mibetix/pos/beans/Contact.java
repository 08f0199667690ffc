/*
 * Holds one contacts row as private boxed fields with plain getters and setters that store
 * whatever is given, null included. Besides the fields it only offers a clone that defers to TRow
 * and getKey, which identifies the row by tenantNo and contactNo alone, so the address, name and
 * updateCnt fields never affect the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table contacts, keyed by tenant_no, contact_no.
 */
public class Contact extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * tenantNo and contactNo are the two fields read by getKey; both may be null, since nothing in
   * this class requires them to be set.
   */
  private java.lang.Integer tenantNo;
  private java.lang.Integer contactNo;
  private java.lang.String city;
  private java.lang.String contactNm;
  private java.lang.String countryCd;
  private java.lang.String email;
  private java.lang.String firstNm;
  private java.lang.String mobile;
  private java.lang.String phone;
  private java.lang.String postalCd;
  private java.lang.String salutation;
  private java.lang.String street;
  private java.lang.String title;
  /**
   * Long rather than Integer, unlike the numeric key fields; null means it was never set, and
   * unboxing it to a long would throw NullPointerException.
   */
  private java.lang.Long updateCnt;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(java.lang.Integer contactNo) {
    this.contactNo = contactNo;
  }

  public java.lang.String getCity() {
    return city;
  }

  public void setCity(java.lang.String city) {
    this.city = city;
  }

  public java.lang.String getContactNm() {
    return contactNm;
  }

  public void setContactNm(java.lang.String contactNm) {
    this.contactNm = contactNm;
  }

  public java.lang.String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(java.lang.String countryCd) {
    this.countryCd = countryCd;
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

  /**
   * Public override that returns TRow's clone result unchanged.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Builds the key as getKeyMember(tenantNo), then ';', then getKeyMember(contactNo); two members
   * give exactly one separator slot, and swapping the order changes the key string.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getContactNo());
    return key;
  }

}
