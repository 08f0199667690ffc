/*
 * Moves EmployeeGroupMember rows, each pairing a group code with an employee number, between JSON
 * and the domain type. setEmployeeGroupMemberValues fills the bean from a domain object and
 * toEmployeeGroupMember goes the other way. getKey joins all four fields, since every field is
 * part of the key.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeGroupMember;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EmployeeGroupMember field by field (Gson writes the fields).
 */
public class GJSEmployeeGroupMember implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private String employeeGroupCd;
  private Integer employeeNo;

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

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // For example, tenant 1, company 2, group "CASH" and employee 40 give "1;2;CASH;40".
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getEmployeeGroupCd();
    key += ";" + getEmployeeNo();
    return key;
  }

  /**
   * Overwrites all four fields from in. A null in throws NullPointerException at the first getter
   * call, before any field changes.
   */
  public void setEmployeeGroupMemberValues(EmployeeGroupMember in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setEmployeeGroupCd(in.getEmployeeGroupCd());
    setEmployeeNo(in.getEmployeeNo());
  }

  public EmployeeGroupMember toEmployeeGroupMember() {
    // Builds a fresh object on each call, and its fields are immutable Integer and String values,
    // so later edits to it leave this bean unchanged.
    EmployeeGroupMember out = new EmployeeGroupMember();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setEmployeeGroupCd(getEmployeeGroupCd());
    out.setEmployeeNo(getEmployeeNo());
    return out;
  }

  /**
   * There is no Double field, so there is nothing to convert.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
