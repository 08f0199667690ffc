/*
 * Holds one attendance interval for an employee contract as a mutable bean on top of TRow, with
 * ten fields whose getters and setters pass values through unchanged. Its key repeats all six
 * fields of the EmployeeContract key, adds posCd and ends with fromTs, so one contract can have
 * many intervals distinguished by start time. toTs and commentTxt lie outside the key. clone
 * delegates to TRow.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table employee_contract_att_times, keyed by tenant_no, pos_cd, company_no, employee_no, department_no, businessunit_no, valid_from, from_ts.
 */
public class EmployeeContractAttTime extends TRow {

  /**
   * The fixed UID keeps older serialized streams compatible after fields change; missing fields
   * come back null.
   */
  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  /**
   * posCd sits second in the key, between tenantNo and companyNo, so an EmployeeContract key
   * string is not a prefix of the key built here even when all shared fields match.
   */
  private java.lang.String posCd;
  private java.lang.Integer companyNo;
  private java.lang.Integer employeeNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  private java.util.Date validFrom;
  /**
   * fromTs is the last key member; setFromTs keeps the caller's Date object, so mutating it later
   * changes this row's key. toTs is stored as given and never compared with fromTs here.
   */
  private java.util.Date fromTs;
  private java.util.Date toTs;
  private java.lang.String commentTxt;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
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

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public java.util.Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(java.util.Date validFrom) {
    this.validFrom = validFrom;
  }

  public java.util.Date getFromTs() {
    return fromTs;
  }

  public void setFromTs(java.util.Date fromTs) {
    this.fromTs = fromTs;
  }

  public java.util.Date getToTs() {
    return toTs;
  }

  public void setToTs(java.util.Date toTs) {
    this.toTs = toTs;
  }

  public java.lang.String getCommentTxt() {
    return commentTxt;
  }

  public void setCommentTxt(java.lang.String commentTxt) {
    this.commentTxt = commentTxt;
  }

  /**
   * Returns TRow's clone result typed as Object; callers cast to EmployeeContractAttTime and
   * handle CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Eight members joined by seven semicolons in fixed order, so any reordering here changes every
   * key produced.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getEmployeeNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getValidFrom());
    key += ";" + this.getKeyMember(this.getFromTs());
    return key;
  }

}
