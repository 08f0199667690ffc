/*
 * Holds one employee contract period as a mutable bean on top of TRow, with fifteen fields whose
 * getters and setters pass values through unchanged. Six fields form the key, ending in validFrom,
 * so one employee can hold several contracts for the same company, department and business unit
 * that differ only by start date. validTo is not in the key and is never compared with validFrom
 * here. clone delegates to TRow.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table employee_contracts, keyed by tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from.
 */
public class EmployeeContract extends TRow {

  /**
   * The pinned UID keeps streams written before a field change readable; missing fields
   * deserialize as null.
   */
  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer employeeNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  /**
   * setValidFrom stores the caller's Date itself, and validFrom is a key member, so calling
   * setTime on that object afterwards silently changes what getKey returns for this row.
   */
  private java.util.Date validFrom;
  /**
   * Outside the key; any value, including null or a date before validFrom, is stored as given.
   */
  private java.util.Date validTo;
  private java.lang.Integer professionNo;
  /**
   * These doubles carry no range checks, so negative values, zero or NaN are stored as given;
   * arithmetic on them also carries binary rounding error, such as 0.1 + 0.2 giving
   * 0.30000000000000004.
   */
  private java.lang.Double targetRevenueProduct;
  private java.lang.Double targetRevenueService;
  private java.lang.Double planedWeekWorkingHours;
  private java.lang.Double planedWeekWorkingDays;
  private java.lang.Double workFactor;
  private java.lang.String insuranceCd;
  private java.lang.String employeeCd;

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

  public java.util.Date getValidTo() {
    return validTo;
  }

  public void setValidTo(java.util.Date validTo) {
    this.validTo = validTo;
  }

  public java.lang.Integer getProfessionNo() {
    return professionNo;
  }

  public void setProfessionNo(java.lang.Integer professionNo) {
    this.professionNo = professionNo;
  }

  public java.lang.Double getTargetRevenueProduct() {
    return targetRevenueProduct;
  }

  public void setTargetRevenueProduct(java.lang.Double targetRevenueProduct) {
    this.targetRevenueProduct = targetRevenueProduct;
  }

  public java.lang.Double getTargetRevenueService() {
    return targetRevenueService;
  }

  public void setTargetRevenueService(java.lang.Double targetRevenueService) {
    this.targetRevenueService = targetRevenueService;
  }

  public java.lang.Double getPlanedWeekWorkingHours() {
    return planedWeekWorkingHours;
  }

  public void setPlanedWeekWorkingHours(java.lang.Double planedWeekWorkingHours) {
    this.planedWeekWorkingHours = planedWeekWorkingHours;
  }

  public java.lang.Double getPlanedWeekWorkingDays() {
    return planedWeekWorkingDays;
  }

  public void setPlanedWeekWorkingDays(java.lang.Double planedWeekWorkingDays) {
    this.planedWeekWorkingDays = planedWeekWorkingDays;
  }

  public java.lang.Double getWorkFactor() {
    return workFactor;
  }

  public void setWorkFactor(java.lang.Double workFactor) {
    this.workFactor = workFactor;
  }

  public java.lang.String getInsuranceCd() {
    return insuranceCd;
  }

  public void setInsuranceCd(java.lang.String insuranceCd) {
    this.insuranceCd = insuranceCd;
  }

  public java.lang.String getEmployeeCd() {
    return employeeCd;
  }

  public void setEmployeeCd(java.lang.String employeeCd) {
    this.employeeCd = employeeCd;
  }

  /**
   * Yields TRow's clone result as Object; callers cast to EmployeeContract and handle
   * CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Six members, five semicolons, in the order tenantNo, companyNo, employeeNo, departmentNo,
   * businessunitNo, validFrom; changing any of these fields after a row is stored under its key
   * makes the key differ.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getEmployeeNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getValidFrom());
    return key;
  }

}
