/*
 * Holds one employee group row as nullable boxed fields and turns its three identifying fields
 * into a single string key through getKey, with getKeyMember from the TRow base formatting each
 * part.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table employee_groups, keyed by tenant_no, company_no, employee_group_cd.
 */
public class EmployeeGroup extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.String employeeGroupCd;
  private java.lang.String employeeGroupNm;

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

  public java.lang.String getEmployeeGroupCd() {
    return employeeGroupCd;
  }

  public void setEmployeeGroupCd(java.lang.String employeeGroupCd) {
    this.employeeGroupCd = employeeGroupCd;
  }

  public java.lang.String getEmployeeGroupNm() {
    return employeeGroupNm;
  }

  public void setEmployeeGroupNm(java.lang.String employeeGroupNm) {
    this.employeeGroupNm = employeeGroupNm;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins getKeyMember of tenantNo, companyNo and employeeGroupCd in that order with ";" between
   * them, so three parts give two separators; employeeGroupNm plays no part, so renaming a group
   * leaves its key unchanged.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getEmployeeGroupCd());
    return key;
  }

}
