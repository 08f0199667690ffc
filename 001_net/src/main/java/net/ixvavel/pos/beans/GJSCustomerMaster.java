/*
 * Mirrors a CustomerMaster as a serializable bean of eight nullable fields and converts between
 * the two in both directions. toJsCustomerMaster fills a new instance from a CustomerMaster,
 * setCustomerMasterValues overwrites an existing instance from one, and toCustomerMaster builds a
 * new CustomerMaster from this bean. All three move the same eight values through getters and
 * setters, and getKey joins the four identifying numbers into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerMaster;

import java.io.Serializable;
import java.text.ParseException;

public class GJSCustomerMaster implements Serializable {
  /**
   * Fixed at 1L, so Java serialization checks this value rather than one computed from the class
   * shape.
   */
  private static final long  serialVersionUID = 1L;
  private Integer            tenantNo;
  private Integer            contactNo;
  private Integer            companyNo;
  private Integer            customerNo;
  private String             masterCd;
  private Long               updateCnt;
  private Long               mainUpdateCnt;
  private Boolean            deleted;

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getMasterCd() {
    return this.masterCd;
  }

  public void setMasterCd(String masterCd) {
    this.masterCd = masterCd;
  }

  public Long getUpdateCnt() {
    return this.updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public Long getMainUpdateCnt() {
    return this.mainUpdateCnt;
  }

  public void setMainUpdateCnt(Long mainUpdateCnt) {
    this.mainUpdateCnt = mainUpdateCnt;
  }

  public Boolean getDeleted() {
    return this.deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Joins tenant, contact, company and customer numbers with semicolons; masterCd, the counters
   * and the deleted flag are not part of it. For example, tenant 1, contact 20, company 3 and
   * customer 405 give "1;20;3;405". A null number appears as the word null in its slot instead of
   * throwing.
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getContactNo();
    key += ";" + this.getCompanyNo();
    key += ";" + this.getCustomerNo();
    return key;
  }

  /**
   * The body is empty, so calling this changes no field.
   */
  public void doubleToString() {
  }

  /**
   * Also empty and never throws, but the declared checked ParseException still makes callers catch
   * or declare it.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * Fills a fresh instance with each of the eight values read from the argument; a null argument
   * throws NullPointerException at the first getter call.
   */
  public static GJSCustomerMaster toJsCustomerMaster(CustomerMaster customerMaster) {
    GJSCustomerMaster jsCustomerMaster = new GJSCustomerMaster();
    jsCustomerMaster.setTenantNo(customerMaster.getTenantNo());
    jsCustomerMaster.setContactNo(customerMaster.getContactNo());
    jsCustomerMaster.setCompanyNo(customerMaster.getCompanyNo());
    jsCustomerMaster.setCustomerNo(customerMaster.getCustomerNo());
    jsCustomerMaster.setMasterCd(customerMaster.getMasterCd());
    jsCustomerMaster.setUpdateCnt(customerMaster.getUpdateCnt());
    jsCustomerMaster.setMainUpdateCnt(customerMaster.getMainUpdateCnt());
    jsCustomerMaster.setDeleted(customerMaster.getDeleted());
    return jsCustomerMaster;
  }

  /**
   * Makes the same eight assignments as toJsCustomerMaster, but onto this instance, so every field
   * is replaced, null values included.
   */
  public void setCustomerMasterValues(CustomerMaster customerMaster) {
    this.setTenantNo(customerMaster.getTenantNo());
    this.setContactNo(customerMaster.getContactNo());
    this.setCompanyNo(customerMaster.getCompanyNo());
    this.setCustomerNo(customerMaster.getCustomerNo());
    this.setMasterCd(customerMaster.getMasterCd());
    this.setUpdateCnt(customerMaster.getUpdateCnt());
    this.setMainUpdateCnt(customerMaster.getMainUpdateCnt());
    this.setDeleted(customerMaster.getDeleted());
  }

  /**
   * Works in the reverse direction: a new CustomerMaster gets this bean's eight values through its
   * setters.
   */
  public CustomerMaster toCustomerMaster() {
    CustomerMaster customerMaster = new CustomerMaster();
    customerMaster.setTenantNo(this.getTenantNo());
    customerMaster.setContactNo(this.getContactNo());
    customerMaster.setCompanyNo(this.getCompanyNo());
    customerMaster.setCustomerNo(this.getCustomerNo());
    customerMaster.setMasterCd(this.getMasterCd());
    customerMaster.setUpdateCnt(this.getUpdateCnt());
    customerMaster.setMainUpdateCnt(this.getMainUpdateCnt());
    customerMaster.setDeleted(this.getDeleted());
    return customerMaster;
  }
}
