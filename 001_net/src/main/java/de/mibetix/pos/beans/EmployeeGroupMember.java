/*
 * Holds one link between an employee group code and an employee number under a tenant and company,
 * and builds a four-part string key from those same fields through getKey.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table employee_group_members, keyed by tenant_no, company_no, employee_group_cd, employee_no.
 */
public class EmployeeGroupMember extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.String employeeGroupCd;
  private java.lang.Integer employeeNo;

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

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends the parts in the order tenantNo, companyNo, employeeGroupCd, employeeNo; the first
   * three come from the same calls on the same fields as in EmployeeGroup.getKey, followed by ";"
   * and the employee part.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getEmployeeGroupCd());
    key += ";" + this.getKeyMember(this.getEmployeeNo());
    return key;
  }

}
