/*
 * Holds one employee record as a mutable bean on top of TRow: seventeen fields, each with a getter
 * and setter that store and return the value unchanged. tenantNo, companyNo and employeeNo make up
 * the key that getKey joins in a fixed order; the contact, address and other fields never enter
 * it. clone delegates to TRow.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table employees, keyed by tenant_no, company_no, employee_no.
 */
public class Employee extends TRow {

  /**
   * The fixed UID keeps older serialized streams readable after fields change; fields absent from
   * a stream come back null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Key fields in getKey order; the same employeeNo under a different companyNo yields a different
   * key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer employeeNo;
  private java.lang.String employeeNm;
  private java.lang.String employeeNickNm;
  private java.lang.String street;
  private java.lang.String countryCd;
  private java.lang.String postalCd;
  private java.lang.String city;
  private java.lang.String email;
  private java.lang.String phone;
  private java.lang.String mobile;
  private java.lang.String pincode;
  /**
   * Not part of the key, so two rows may hold the same employeeNo2 and still have distinct keys,
   * or differ here and share one.
   */
  private java.lang.Integer employeeNo2;
  private java.lang.String comment;
  /**
   * setBirthday keeps the caller's Date object itself, so a later setTime on that object changes
   * the value this row reports.
   */
  private java.util.Date birthday;
  /**
   * May be null; if (e.getUnselectable()) then throws NullPointerException, while
   * Boolean.TRUE.equals(...) treats null as false.
   */
  private java.lang.Boolean unselectable;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public java.lang.String getEmployeeNickNm() {
    return employeeNickNm;
  }

  public void setEmployeeNickNm(java.lang.String employeeNickNm) {
    this.employeeNickNm = employeeNickNm;
  }

  public java.lang.String getStreet() {
    return street;
  }

  public void setStreet(java.lang.String street) {
    this.street = street;
  }

  public java.lang.String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(java.lang.String countryCd) {
    this.countryCd = countryCd;
  }

  public java.lang.String getPostalCd() {
    return postalCd;
  }

  public void setPostalCd(java.lang.String postalCd) {
    this.postalCd = postalCd;
  }

  public java.lang.String getCity() {
    return city;
  }

  public void setCity(java.lang.String city) {
    this.city = city;
  }

  public java.lang.String getEmail() {
    return email;
  }

  public void setEmail(java.lang.String email) {
    this.email = email;
  }

  public java.lang.String getPhone() {
    return phone;
  }

  public void setPhone(java.lang.String phone) {
    this.phone = phone;
  }

  public java.lang.String getMobile() {
    return mobile;
  }

  public void setMobile(java.lang.String mobile) {
    this.mobile = mobile;
  }

  public java.lang.String getPincode() {
    return pincode;
  }

  public void setPincode(java.lang.String pincode) {
    this.pincode = pincode;
  }

  public java.lang.Integer getEmployeeNo2() {
    return employeeNo2;
  }

  public void setEmployeeNo2(java.lang.Integer employeeNo2) {
    this.employeeNo2 = employeeNo2;
  }

  public java.lang.String getComment() {
    return comment;
  }

  public void setComment(java.lang.String comment) {
    this.comment = comment;
  }

  public java.util.Date getBirthday() {
    return birthday;
  }

  public void setBirthday(java.util.Date birthday) {
    this.birthday = birthday;
  }

  public java.lang.Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(java.lang.Boolean unselectable) {
    this.unselectable = unselectable;
  }

  /**
   * Returns TRow's clone result typed as Object; callers cast it to Employee and handle
   * CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins the three key members with two semicolons in the order tenantNo, companyNo, employeeNo.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getEmployeeNo());
    return key;
  }

}
