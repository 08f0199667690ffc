/*
 * Moves a department between Department and this serializable bean in both directions.
 * toJsDepartment or setDepartmentValues read a Department, and toDepartment writes a new one from
 * the same five fields. getKey joins tenantNo, companyNo and departmentNo. There is no Double
 * field, so doubleToString and stringToDouble do nothing.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Department;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Department field by field (Gson writes the fields).
 */
public class GJSDepartment implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String departmentNm;
  private String currencyCd;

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

  public String getDepartmentNm() {
    return departmentNm;
  }

  public void setDepartmentNm(String departmentNm) {
    this.departmentNm = departmentNm;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 2, companyNo 10 and departmentNo null give "2;10;null".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    return key;
  }

  /**
   * Static factory that returns a fresh bean filled through setDepartmentValues; a null argument
   * fails there with a NullPointerException.
   */
  public static GJSDepartment toJsDepartment(Department in) {
    GJSDepartment out = new GJSDepartment();
    out.setDepartmentValues(in);
    return out;
  }

  /**
   * Overwrites all five fields, nulls included; in must not be null, because the first getter call
   * then throws before any field changes.
   */
  public void setDepartmentValues(Department in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setDepartmentNm(in.getDepartmentNm());
    setCurrencyCd(in.getCurrencyCd());
  }

  /**
   * Builds a fresh Department on each call and leaves this bean unchanged.
   */
  public Department toDepartment() {
    Department out = new Department();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setDepartmentNm(getDepartmentNm());
    out.setCurrencyCd(getCurrencyCd());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
