/*
 * Holds one Profession record as a flat bean with a getter and setter per field. getKey joins the
 * four numeric key parts into one text key, and toProfession copies all five fields into a new
 * Profession. The doubleToString and stringToDouble pair has no work to do because the bean has no
 * Double field.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Profession;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Profession field by field (Gson writes the fields).
 */
public class GJSProfession implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, companyNo, departmentNo and professionNo are the parts getKey joins; professionNm is
   * the only field outside the key.
   */
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer professionNo;
  private String professionNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getProfessionNo() {
    return professionNo;
  }

  public void setProfessionNo(Integer professionNo) {
    this.professionNo = professionNo;
  }

  public String getProfessionNm() {
    return professionNm;
  }

  public void setProfessionNm(String professionNm) {
    this.professionNm = professionNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from "" keeps a ";" off the front of the key. For parts 1, 2, 3 and 4 the result is
    // "1;2;3;4".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getProfessionNo();
    return key;
  }

  public Profession toProfession() {
    Profession out = new Profession();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setProfessionNo(getProfessionNo());
    out.setProfessionNm(getProfessionNm());
    return out;
  }

  /**
   * Empty, as is stringToDouble below: there is no Double and text pair to convert, and the
   * declared ParseException is never thrown.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
