/*
 * Holds one main-contact record for JSON exchange, identified by tenantNo and masterCd, with name,
 * address, phone and email fields and a Long update counter. setPlanetMainContactValues fills this
 * bean from a PlanetMainContact, and toPlanetMainContact builds a new one from the bean. Both
 * cover the same fourteen fields, so a round trip keeps them all. getKey joins the two
 * identifiers. The conversion hooks are empty because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetMainContact;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PlanetMainContact field by field (Gson writes the fields).
 */
public class GJSPlanetMainContact implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  /**
   * masterCd is a String code that, together with tenantNo, makes up the whole key.
   */
  private String masterCd;
  /**
   * The data fields follow in alphabetical order, and both copy methods list them in this same
   * order, which makes a missed field easy to spot.
   */
  private String city;
  private String contactNm;
  private String countryCd;
  private String email;
  private String firstNm;
  private String mobile;
  private String phone;
  private String postalCd;
  private String salutation;
  private String street;
  private String title;
  private Long updateCnt;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getMasterCd() {
    return masterCd;
  }

  public void setMasterCd(String masterCd) {
    this.masterCd = masterCd;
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

  public String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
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

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1 and masterCd "M7" give "1;M7".
    String key = "";
    key += getTenantNo();
    key += ";" + getMasterCd();
    return key;
  }

  /**
   * Overwrites every field of this bean, updateCnt included; a null argument throws
   * NullPointerException at the first getter.
   */
  public void setPlanetMainContactValues(PlanetMainContact in) {
    setTenantNo(in.getTenantNo());
    setMasterCd(in.getMasterCd());
    setCity(in.getCity());
    setContactNm(in.getContactNm());
    setCountryCd(in.getCountryCd());
    setEmail(in.getEmail());
    setFirstNm(in.getFirstNm());
    setMobile(in.getMobile());
    setPhone(in.getPhone());
    setPostalCd(in.getPostalCd());
    setSalutation(in.getSalutation());
    setStreet(in.getStreet());
    setTitle(in.getTitle());
    setUpdateCnt(in.getUpdateCnt());
  }

  /**
   * Mirror of setPlanetMainContactValues, so adding a field means adding it to both methods.
   */
  public PlanetMainContact toPlanetMainContact() {
    PlanetMainContact out = new PlanetMainContact();
    out.setTenantNo(getTenantNo());
    out.setMasterCd(getMasterCd());
    out.setCity(getCity());
    out.setContactNm(getContactNm());
    out.setCountryCd(getCountryCd());
    out.setEmail(getEmail());
    out.setFirstNm(getFirstNm());
    out.setMobile(getMobile());
    out.setPhone(getPhone());
    out.setPostalCd(getPostalCd());
    out.setSalutation(getSalutation());
    out.setStreet(getStreet());
    out.setTitle(getTitle());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * Empty, because there is no Double to render as text.
   */
  public void doubleToString() {
  }

  /**
   * Empty; the declared ParseException is never thrown.
   */
  public void stringToDouble() throws ParseException {
  }

}
