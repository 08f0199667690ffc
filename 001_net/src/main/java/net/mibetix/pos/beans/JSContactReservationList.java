/*
 * Result row of a scored contact search. setJSContactByContact copies the base data of a local
 * contact. The caller sets the POS code, master code, birthday, group, location and score, which
 * that method does not copy. Nothing in the bean computes or checks the score; it only carries the
 * value the search sets.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Contact;
import java.io.Serializable;
import java.util.Date;

/**
 * A contact found by the scored contact search, with the POS location(s) it is known at and its
 * match score.
 */
public class JSContactReservationList implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer contactNo;
  /**
   * Not filled by setJSContactByContact; the caller sets it next to posLocation.
   */
  private String posCd;
  private String masterCd;
  private String salutation;
  private String title;
  private String firstNm;
  private String lastNm;
  private String street;
  private String postalCd;
  private String city;
  private String countryCd;
  private String email;
  private String phone;
  private String mobile;
  /**
   * Left out by setJSContactByContact, so it stays null unless set directly.
   */
  private Date birthday;
  /**
   * Like birthday, not copied from the contact; set separately or left null.
   */
  private Integer customerGroupNo;
  private String posLocation;
  /**
   * Carries the match score from the search as an Integer. The bean neither derives it nor limits
   * its range, and it may be null.
   */
  private Integer score;

  /**
   * Takes number, name, address and phone data of a local contact; the contact's contactNm is the
   * last name.
   */
  public void setJSContactByContact(Contact contact) {
    // Only the fields written below change. posCd, masterCd, birthday, customerGroupNo,
    // posLocation and score keep their earlier values, so the contact can be copied in before or
    // after the search data is set.
    this.setContactNo(contact.getContactNo());
    this.setSalutation(contact.getSalutation());
    this.setTitle(contact.getTitle());
    this.setFirstNm(contact.getFirstNm());
    this.setLastNm(contact.getContactNm());
    this.setStreet(contact.getStreet());
    this.setPostalCd(contact.getPostalCd());
    this.setCity(contact.getCity());
    this.setCountryCd(contact.getCountryCd());
    this.setEmail(contact.getEmail());
    this.setPhone(contact.getPhone());
    this.setMobile(contact.getMobile());
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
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

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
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

  public Date getBirthday() {
    return this.birthday;
  }

  public void setBirthday(Date birthday) {
    this.birthday = birthday;
  }

  public Integer getCustomerGroupNo() {
    return this.customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public String getPosLocation() {
    return this.posLocation;
  }

  public void setPosLocation(String posLocation) {
    this.posLocation = posLocation;
  }

  public Integer getScore() {
    return this.score;
  }

  public void setScore(Integer score) {
    this.score = score;
  }
}
