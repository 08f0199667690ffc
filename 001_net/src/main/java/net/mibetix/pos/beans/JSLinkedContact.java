/*
 * Inbound contact data for linking, searching and storing customers, turned into the JSContact
 * client view by mapToJsContact. The conversion renames notes to customerNotes and imported to
 * wasImportedFromCRS. It drops crsCustomerId and searchText, which only this bean carries.
 * JSContact fields with no counterpart here, such as contactOrigin, customerGroupNm,
 * customerGroupRole, customerCardCds and the supplier data, stay null in the result.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * A contact as sent for linking, searching and storing customers (also from the CRS).
 * searchText is the free text of a contact search; notes are the customer notes.
 */
public class JSLinkedContact implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer customerNo;
  /**
   * Not passed on by mapToJsContact; code that needs the CRS id must read it from this bean before
   * or instead of converting.
   */
  private Integer crsCustomerId;
  private String masterCd;
  private String salutation;
  private String title;
  private String firstNm;
  private String lastNm;
  private String street;
  private String postalCd;
  private String city;
  private String countryCd;
  private String phone;
  private String mobile;
  private String email;
  private Date birthday;
  private String comment;
  /**
   * Customer notes; they arrive in JSContact as customerNotes.
   */
  private String notes;
  private Integer customerGroupNo;
  /**
   * Arrives in JSContact as wasImportedFromCRS.
   */
  private Boolean imported;
  private Boolean unselectable;
  /**
   * Only the search input; it has no place in JSContact and is left out of the conversion.
   */
  private String searchText;

  /**
   * Each call returns a new JSContact. Values are copied by reference, so the birthday Date is the
   * same object in both beans, and changing it in one shows in the other.
   */
  public JSContact mapToJsContact() {
    JSContact jsContact = new JSContact();
    jsContact.setTenantNo(this.getTenantNo());
    jsContact.setCompanyNo(this.getCompanyNo());
    jsContact.setContactNo(this.getContactNo());
    jsContact.setCustomerNo(this.getCustomerNo());
    jsContact.setMasterCd(this.getMasterCd());
    jsContact.setSalutation(this.getSalutation());
    jsContact.setTitle(this.getTitle());
    jsContact.setFirstNm(this.getFirstNm());
    jsContact.setLastNm(this.getLastNm());
    jsContact.setStreet(this.getStreet());
    jsContact.setPostalCd(this.getPostalCd());
    jsContact.setCity(this.getCity());
    jsContact.setCountryCd(this.getCountryCd());
    jsContact.setPhone(this.getPhone());
    jsContact.setMobile(this.getMobile());
    jsContact.setEmail(this.getEmail());
    jsContact.setBirthday(this.getBirthday());
    jsContact.setComment(this.getComment());
    jsContact.setCustomerNotes(this.getNotes());
    // Only the group number is copied; no group name exists here, so the JSContact group name
    // stays null.
    jsContact.setCustomerGroupNo(this.getCustomerGroupNo());
    jsContact.setUnselectable(this.getUnselectable());
    jsContact.setWasImportedFromCRS(this.getImported());
    return jsContact;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Integer getCrsCustomerId() {
    return this.crsCustomerId;
  }

  public void setCrsCustomerId(Integer crsCustomerId) {
    this.crsCustomerId = crsCustomerId;
  }

  public String getMasterCd() {
    return this.masterCd;
  }

  public void setMasterCd(String masterCd) {
    this.masterCd = masterCd;
  }

  public String getSalutation() {
    return this.salutation;
  }

  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getFirstNm() {
    return this.firstNm;
  }

  public void setFirstNm(String firstNm) {
    this.firstNm = firstNm;
  }

  public String getLastNm() {
    return this.lastNm;
  }

  public void setLastNm(String lastNm) {
    this.lastNm = lastNm;
  }

  public String getStreet() {
    return this.street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getPostalCd() {
    return this.postalCd;
  }

  public void setPostalCd(String postalCd) {
    this.postalCd = postalCd;
  }

  public String getCity() {
    return this.city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCountryCd() {
    return this.countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getMobile() {
    return this.mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Date getBirthday() {
    return this.birthday;
  }

  public void setBirthday(Date birthday) {
    this.birthday = birthday;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Integer getCustomerGroupNo() {
    return this.customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public Boolean getImported() {
    return this.imported;
  }

  public void setImported(Boolean imported) {
    this.imported = imported;
  }

  public Boolean getUnselectable() {
    return this.unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public String getSearchText() {
    return this.searchText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }
}
