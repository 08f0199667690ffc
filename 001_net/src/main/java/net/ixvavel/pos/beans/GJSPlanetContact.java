/*
 * Holds one PlanetContact record for JSON exchange: identifiers, an update counter, and name,
 * address and phone/email fields, all as wrapper types or Strings. toPlanetContact copies all
 * fifteen fields into a new PlanetContact. This class offers no copy in the other direction.
 * getKey builds the text key from three fields. The conversion hooks are empty because no field is
 * a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetContact;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PlanetContact field by field (Gson writes the fields).
 */
public class GJSPlanetContact implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Only tenantNo, posCd and contactNo enter getKey; updateCnt and the address fields do not.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer contactNo;
  /**
   * A Long, unlike the Integer identifiers; toPlanetContact passes it on unchanged.
   */
  private Long updateCnt;
  private String contactNm;
  private String firstNm;
  private String title;
  private String salutation;
  private String street;
  private String countryCd;
  private String postalCd;
  private String city;
  private String email;
  private String phone;
  private String mobile;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public String getContactNm() {
    return contactNm;
  }

  public void setContactNm(String contactNm) {
    this.contactNm = contactNm;
  }

  public String getFirstNm() {
    return firstNm;
  }

  public void setFirstNm(String firstNm) {
    this.firstNm = firstNm;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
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

  public String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
  }

  public String getPostalCd() {
    return postalCd;
  }

  public void setPostalCd(String postalCd) {
    this.postalCd = postalCd;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, posCd "P1" and contact 42 give "1;P1;42".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getContactNo();
    return key;
  }

  /**
   * Fields are copied in declaration order. A new field must be added both here and to the field
   * list, since nothing copies it automatically.
   */
  public PlanetContact toPlanetContact() {
    PlanetContact out = new PlanetContact();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setContactNo(getContactNo());
    out.setUpdateCnt(getUpdateCnt());
    out.setContactNm(getContactNm());
    out.setFirstNm(getFirstNm());
    out.setTitle(getTitle());
    out.setSalutation(getSalutation());
    out.setStreet(getStreet());
    out.setCountryCd(getCountryCd());
    out.setPostalCd(getPostalCd());
    out.setCity(getCity());
    out.setEmail(getEmail());
    out.setPhone(getPhone());
    out.setMobile(getMobile());
    return out;
  }

  /**
   * Empty, because no field here is a Double, so there is no text twin to fill.
   */
  public void doubleToString() {
  }

  /**
   * The ParseException appears only in the signature; the empty body never throws it.
   */
  public void stringToDouble() throws ParseException {
  }

}
