/*
 * Moves EmployeeContractAttTime rows between JSON and the domain type. Gson fills the ten fields.
 * getKey builds a lookup string from eight of them, leaving toTs and commentTxt out.
 * toEmployeeContractAttTime copies all ten into a new domain object, and the double/string hooks
 * are empty since no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring EmployeeContractAttTime field by field (Gson writes the fields).
 */
public class GJSEmployeeContractAttTime implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer employeeNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Date validFrom;
  private Date fromTs;
  private Date toTs;
  private String commentTxt;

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

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Date getFromTs() {
    return fromTs;
  }

  public void setFromTs(Date fromTs) {
    this.fromTs = fromTs;
  }

  public Date getToTs() {
    return toTs;
  }

  public void setToTs(Date toTs) {
    this.toTs = toTs;
  }

  public String getCommentTxt() {
    return commentTxt;
  }

  public void setCommentTxt(String commentTxt) {
    this.commentTxt = commentTxt;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Both Dates enter the key through Date.toString. That text follows the JVM's default time
    // zone and shows whole seconds, so the same instant gives a different key on a machine set to
    // another zone. For example, tenant 1, pos "K1", company 2, employee 40, department 5 and
    // business unit 9 give "1;K1;2;40;5;9;" followed by the validFrom and fromTs strings joined by
    // ";".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getCompanyNo();
    key += ";" + getEmployeeNo();
    key += ";" + getDepartmentNo();
    key += ";" + getBusinessunitNo();
    key += ";" + getValidFrom();
    key += ";" + getFromTs();
    return key;
  }

  public EmployeeContractAttTime toEmployeeContractAttTime() {
    // Builds a new object on each call. toTs and commentTxt are copied as well, even though getKey
    // ignores them.
    EmployeeContractAttTime out = new EmployeeContractAttTime();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setCompanyNo(getCompanyNo());
    out.setEmployeeNo(getEmployeeNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setValidFrom(getValidFrom());
    out.setFromTs(getFromTs());
    out.setToTs(getToTs());
    out.setCommentTxt(getCommentTxt());
    return out;
  }

  /**
   * There is no Double field here, so there is no text twin to sync.
   */
  public void doubleToString() {
  }

  /**
   * Callers still have to handle the checked ParseException in the signature.
   */
  public void stringToDouble() throws ParseException {
  }

}
