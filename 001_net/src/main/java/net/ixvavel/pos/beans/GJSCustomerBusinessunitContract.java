/*
 * Holds the numbers that tie a contact, company, department, business unit, customer and customer
 * contract to one tenant, and converts them into a CustomerBusinessunitContract. getKey joins the
 * tenant, contact, company, department, customer and contract numbers into an identity string. The
 * conversion copies every field, businessunitNo included.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerBusinessunitContract;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring CustomerBusinessunitContract field by field (Gson writes the fields).
 */
public class GJSCustomerBusinessunitContract implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /**
   * All seven fields are Integer, so any of them may be null. Neither getKey nor the conversion
   * checks for null; they pass such values through, and getKey writes them as text.
   */
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer customerNo;
  private Integer customerContractNo;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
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

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // The order of these appends fixes the order of the key parts, so reordering the lines changes
    // every key produced. For example, tenant 1, contact 5, company 2, department 3, customer 8
    // and contract 4 give "1;5;2;3;8;4".
    key += getTenantNo();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getCustomerNo();
    key += ";" + getCustomerContractNo();
    return key;
  }

  public CustomerBusinessunitContract toCustomerBusinessunitContract() {
    // Each call returns a new object holding all seven numbers and leaves this bean unchanged.
    CustomerBusinessunitContract out = new CustomerBusinessunitContract();
    out.setTenantNo(getTenantNo());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerContractNo(getCustomerContractNo());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
