/*
 * Holds one property entry addressed by tenant, company, department and business unit numbers plus
 * a property name, with its value in propertyValue. toBusinessunitProperty copies all six fields
 * into a new BusinessunitProperty per call. Fields begin as null and stay so until set.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.BusinessunitProperty;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring BusinessunitProperty field by field (Gson writes the fields).
 */
public class GJSBusinessunitProperty implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String property;
  /**
   * propertyValue is the only field outside the key, so changing it never changes getKey.
   */
  private String propertyValue;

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

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public String getPropertyValue() {
    return propertyValue;
  }

  public void setPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, 2, 3, 4 and property "P1" give "1;2;3;4;P1"; a null department gives
    // "1;2;null;4;P1".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getBusinessunitNo();
    key += ";" + getProperty();
    return key;
  }

  /**
   * Builds a fresh object each call; the copied Integer and String values are immutable, so later
   * setter calls on this bean do not reach an object already returned.
   */
  public BusinessunitProperty toBusinessunitProperty() {
    BusinessunitProperty out = new BusinessunitProperty();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setProperty(getProperty());
    out.setPropertyValue(getPropertyValue());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
