/*
 * Represents one business-unit property row built on TRow. Four numbers and property identify the
 * row, and propertyValue is the data it carries. getKey uses only the five identifying fields,
 * while isEqual and copy cover all six. Two rows can therefore share a key and still compare
 * unequal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class BusinessunitProperty extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  private java.lang.String property;
  private java.lang.String propertyValue;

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

  public java.lang.String getProperty() {
    return property;
  }

  public void setProperty(java.lang.String property) {
    this.property = property;
  }

  public java.lang.String getPropertyValue() {
    return propertyValue;
  }

  public void setPropertyValue(java.lang.String propertyValue) {
    this.propertyValue = propertyValue;
  }

  /**
   * Public override that only delegates to TRow, and it returns Object, so callers must cast the
   * result back to BusinessunitProperty.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Checks all six fields in declaration order and returns false at the first one that differs.
   * comp is dereferenced directly, so passing null throws. Example: two rows that share all five
   * key members but hold values "a" and "b" get the same key, yet this returns false.
   */
  public boolean isEqual(BusinessunitProperty comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getBusinessunitNo(), comp.getBusinessunitNo())) return false;
    if (!Utils.equals(this.getProperty(), comp.getProperty())) return false;
    if (!Utils.equals(this.getPropertyValue(), comp.getPropertyValue())) return false;
    return true;
  }

  /**
   * Uses only its arguments and never reads or writes this, so any instance can run the copy.
   * Every field of to is overwritten with a shared reference, which is harmless because Integer
   * and String are immutable.
   */
  public void copy(BusinessunitProperty to, BusinessunitProperty from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setBusinessunitNo(from.getBusinessunitNo());
    to.setProperty(from.getProperty());
    to.setPropertyValue(from.getPropertyValue());
  }

  /**
   * Joins tenant, company, department, business unit and property with ';' in that fixed order,
   * passing each through the inherited getKeyMember. propertyValue is left out, so changing it
   * leaves the key unchanged.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getProperty());
    return key;
  }

}
