/*
 * Carries one customer remark between a CustomerRemark and a serializable bean. The remark holds
 * its text, timestamp, the contact, company and customer numbers it belongs to, two employee
 * number and name pairs, and the remark type's id and name. toJsCustomerRemark creates a bean and
 * fills it through setCustomerRemarkValues, and toCustomerRemark builds a new CustomerRemark from
 * the bean. getKey forms the identity from tenantNo, posCd and customerRemarkId.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerRemark;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring CustomerRemark field by field (Gson writes the fields).
 */
public class GJSCustomerRemark implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Only tenantNo, posCd and customerRemarkId make up the key. contactNo, companyNo and customerNo
   * point to the customer but are not key parts.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer customerRemarkId;
  private Integer contactNo;
  private Integer companyNo;
  private Integer customerNo;
  /**
   * The bean's own getter and setter store and return this Date reference without making a copy.
   */
  private Date remarkTs;
  private String remarkTxt;
  /**
   * The employee pair and the operating employee pair are separate fields, each copied as given.
   * The bean does not check that a number matches its name.
   */
  private Integer employeeNo;
  private String employeeNm;
  private Integer operatingEmployeeNo;
  private String operatingEmployeeNm;
  private Integer customerRemarkTypeId;
  private String customerRemarkTypeNm;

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

  public Integer getCustomerRemarkId() {
    return customerRemarkId;
  }

  public void setCustomerRemarkId(Integer customerRemarkId) {
    this.customerRemarkId = customerRemarkId;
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

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Date getRemarkTs() {
    return remarkTs;
  }

  public void setRemarkTs(Date remarkTs) {
    this.remarkTs = remarkTs;
  }

  public String getRemarkTxt() {
    return remarkTxt;
  }

  public void setRemarkTxt(String remarkTxt) {
    this.remarkTxt = remarkTxt;
  }

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getOperatingEmployeeNo() {
    return operatingEmployeeNo;
  }

  public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  public String getOperatingEmployeeNm() {
    return operatingEmployeeNm;
  }

  public void setOperatingEmployeeNm(String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  public Integer getCustomerRemarkTypeId() {
    return customerRemarkTypeId;
  }

  public void setCustomerRemarkTypeId(Integer customerRemarkTypeId) {
    this.customerRemarkTypeId = customerRemarkTypeId;
  }

  public String getCustomerRemarkTypeNm() {
    return customerRemarkTypeNm;
  }

  public void setCustomerRemarkTypeNm(String customerRemarkTypeNm) {
    this.customerRemarkTypeNm = customerRemarkTypeNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Starting from an empty String makes the first += append the Integer's text. posCd is a
    // String and goes in as its text. For example, tenant 1, posCd "P1" and id 77 give "1;P1;77".
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getCustomerRemarkId();
    return key;
  }

  public static GJSCustomerRemark toJsCustomerRemark(CustomerRemark in) {
    // The bean is created empty, then filled with the values the argument returns at this moment.
    GJSCustomerRemark out = new GJSCustomerRemark();
    out.setCustomerRemarkValues(in);
    return out;
  }

  public void setCustomerRemarkValues(CustomerRemark in) {
    // This overwrites all fourteen fields, so earlier values on a reused bean are replaced. A null
    // argument throws NullPointerException at this first getter call.
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setCustomerRemarkId(in.getCustomerRemarkId());
    setContactNo(in.getContactNo());
    setCompanyNo(in.getCompanyNo());
    setCustomerNo(in.getCustomerNo());
    setRemarkTs(in.getRemarkTs());
    setRemarkTxt(in.getRemarkTxt());
    setEmployeeNo(in.getEmployeeNo());
    setEmployeeNm(in.getEmployeeNm());
    setOperatingEmployeeNo(in.getOperatingEmployeeNo());
    setOperatingEmployeeNm(in.getOperatingEmployeeNm());
    setCustomerRemarkTypeId(in.getCustomerRemarkTypeId());
    setCustomerRemarkTypeNm(in.getCustomerRemarkTypeNm());
  }

  public CustomerRemark toCustomerRemark() {
    // Each call returns a new CustomerRemark built from the same fourteen fields that
    // setCustomerRemarkValues reads. A field added to one list must also be added to the other, or
    // it is dropped in that direction.
    CustomerRemark out = new CustomerRemark();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setCustomerRemarkId(getCustomerRemarkId());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerNo(getCustomerNo());
    out.setRemarkTs(getRemarkTs());
    out.setRemarkTxt(getRemarkTxt());
    out.setEmployeeNo(getEmployeeNo());
    out.setEmployeeNm(getEmployeeNm());
    out.setOperatingEmployeeNo(getOperatingEmployeeNo());
    out.setOperatingEmployeeNm(getOperatingEmployeeNm());
    out.setCustomerRemarkTypeId(getCustomerRemarkTypeId());
    out.setCustomerRemarkTypeNm(getCustomerRemarkTypeNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
