/*
 * Holds one customer role record for JSON exchange: identifiers, comment and notes text, a
 * customer group number, a birthday Date, three Boolean flags and a Long update counter.
 * toPlanetCustomerRole copies all thirteen fields into a new PlanetCustomerRole, and getKey joins
 * the five identifiers. The conversion hooks stay empty, since no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerRole;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring PlanetCustomerRole field by field (Gson writes the fields).
 */
public class GJSPlanetCustomerRole implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer contactNo;
  private Integer companyNo;
  private Integer customerNo;
  private String comment;
  private String notes;
  /**
   * customerGroupNo is plain data here, not part of the key.
   */
  private Integer customerGroupNo;
  /**
   * Gson reads and writes this Date by reflection on the field, not through getBirthday or
   * setBirthday.
   */
  private Date birthday;
  /**
   * Boolean wrappers, so each flag can be true, false or null; the converter passes null on as
   * null.
   */
  private Boolean groupRole;
  private Boolean unselectable;
  private Boolean imported;
  /**
   * A Long counter, copied unchanged to the domain object.
   */
  private Long updateCnt;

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

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Integer getCustomerGroupNo() {
    return customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public Date getBirthday() {
    return birthday;
  }

  public void setBirthday(Date birthday) {
    this.birthday = birthday;
  }

  public Boolean getGroupRole() {
    return groupRole;
  }

  public void setGroupRole(Boolean groupRole) {
    this.groupRole = groupRole;
  }

  public Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public Boolean getImported() {
    return imported;
  }

  public void setImported(Boolean imported) {
    this.imported = imported;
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
    // Example: tenant 1, posCd "P1", contact 5, company 2 and customer 8 give "1;P1;5;2;8".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getCustomerNo();
    return key;
  }

  /**
   * Copies each of the thirteen fields in declaration order; the flags and birthday pass through
   * even when null.
   */
  public PlanetCustomerRole toPlanetCustomerRole() {
    PlanetCustomerRole out = new PlanetCustomerRole();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerNo(getCustomerNo());
    out.setComment(getComment());
    out.setNotes(getNotes());
    out.setCustomerGroupNo(getCustomerGroupNo());
    out.setBirthday(getBirthday());
    out.setGroupRole(getGroupRole());
    out.setUnselectable(getUnselectable());
    out.setImported(getImported());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * Empty, because there is no Double field here.
   */
  public void doubleToString() {
  }

  /**
   * Empty; it never throws the declared ParseException.
   */
  public void stringToDouble() throws ParseException {
  }

}
