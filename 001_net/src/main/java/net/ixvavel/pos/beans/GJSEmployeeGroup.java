/*
 * Moves EmployeeGroup rows between JSON and the domain type. Gson fills the four fields, getKey
 * keys a row by tenant, company and group code, and toEmployeeGroup copies all four into a new
 * domain object.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeGroup;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EmployeeGroup field by field (Gson writes the fields).
 */
public class GJSEmployeeGroup implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private String employeeGroupCd;
  private String employeeGroupNm;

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

  public String getEmployeeGroupCd() {
    return employeeGroupCd;
  }

  public void setEmployeeGroupCd(String employeeGroupCd) {
    this.employeeGroupCd = employeeGroupCd;
  }

  public String getEmployeeGroupNm() {
    return employeeGroupNm;
  }

  public void setEmployeeGroupNm(String employeeGroupNm) {
    this.employeeGroupNm = employeeGroupNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For example, tenant 1, company 2 and code "CASH" give "1;2;CASH". The group name is not part
    // of the key, so renaming a group keeps its key.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getEmployeeGroupCd();
    return key;
  }

  public EmployeeGroup toEmployeeGroup() {
    EmployeeGroup out = new EmployeeGroup();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setEmployeeGroupCd(getEmployeeGroupCd());
    out.setEmployeeGroupNm(getEmployeeGroupNm());
    return out;
  }

  /**
   * Does nothing, because with no Double field there is no text twin to keep in step.
   */
  public void doubleToString() {
  }

  /**
   * Callers must still handle the checked ParseException in the signature.
   */
  public void stringToDouble() throws ParseException {
  }

}
