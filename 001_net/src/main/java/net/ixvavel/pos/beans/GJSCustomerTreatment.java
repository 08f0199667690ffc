/*
 * Mirrors a CustomerTreatment as a serializable bean of nine nullable fields, including a
 * timestamp, and converts between the two in both directions. toJsCustomerTreatment creates a new
 * instance from a CustomerTreatment, setCustomerTreatmentValues refreshes an existing one, and
 * toCustomerTreatment builds a CustomerTreatment back. getKey identifies a treatment by tenant,
 * posCd and treatmentId, not by the customer numbers the bean also holds.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerTreatment;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class GJSCustomerTreatment implements Serializable {
  /**
   * Fixed at 1L, so Java serialization uses this value instead of one derived from the fields.
   */
  private static final long  serialVersionUID = 1L;
  private Integer            tenantNo;
  private String             posCd;
  private Integer            treatmentId;
  private Integer            contactNo;
  private Integer            companyNo;
  private Integer            customerNo;
  /**
   * Holds the Date object handed to the setter; the conversions pass this object along instead of
   * building a new Date.
   */
  private Date               treatmentTs;
  private Long               updateCnt;
  private Boolean            deleted;

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getTreatmentId() {
    return this.treatmentId;
  }

  public void setTreatmentId(Integer treatmentId) {
    this.treatmentId = treatmentId;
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

  public Date getTreatmentTs() {
    return this.treatmentTs;
  }

  public void setTreatmentTs(Date treatmentTs) {
    this.treatmentTs = treatmentTs;
  }

  public Long getUpdateCnt() {
    return this.updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public Boolean getDeleted() {
    return this.deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Concatenates tenant, posCd and treatmentId with semicolons, in that order. For example, tenant
   * 2, posCd "K1" and treatment 17 give "2;K1;17". Two treatments for different customers share a
   * key whenever these three values match, and a null part is written as the word null.
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentId();
    return key;
  }

  /**
   * The body is empty, so calling this leaves every field as it was.
   */
  public void doubleToString() {
  }

  /**
   * Empty and never throws, yet the declared checked ParseException still has to be caught or
   * declared by callers.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * Copies all nine values from the argument into a new instance; a null argument throws
   * NullPointerException on the first getter call.
   */
  public static GJSCustomerTreatment toJsCustomerTreatment(CustomerTreatment customerTreatment) {
    GJSCustomerTreatment jsCustomerTreatment = new GJSCustomerTreatment();
    jsCustomerTreatment.setTenantNo(customerTreatment.getTenantNo());
    jsCustomerTreatment.setPosCd(customerTreatment.getPosCd());
    jsCustomerTreatment.setTreatmentId(customerTreatment.getTreatmentId());
    jsCustomerTreatment.setContactNo(customerTreatment.getContactNo());
    jsCustomerTreatment.setCompanyNo(customerTreatment.getCompanyNo());
    jsCustomerTreatment.setCustomerNo(customerTreatment.getCustomerNo());
    jsCustomerTreatment.setTreatmentTs(customerTreatment.getTreatmentTs());
    jsCustomerTreatment.setUpdateCnt(customerTreatment.getUpdateCnt());
    jsCustomerTreatment.setDeleted(customerTreatment.getDeleted());
    return jsCustomerTreatment;
  }

  /**
   * Makes the same nine assignments as toJsCustomerTreatment, but into this instance, overwriting
   * each field, including with null.
   */
  public void setCustomerTreatmentValues(CustomerTreatment customerTreatment) {
    this.setTenantNo(customerTreatment.getTenantNo());
    this.setPosCd(customerTreatment.getPosCd());
    this.setTreatmentId(customerTreatment.getTreatmentId());
    this.setContactNo(customerTreatment.getContactNo());
    this.setCompanyNo(customerTreatment.getCompanyNo());
    this.setCustomerNo(customerTreatment.getCustomerNo());
    this.setTreatmentTs(customerTreatment.getTreatmentTs());
    this.setUpdateCnt(customerTreatment.getUpdateCnt());
    this.setDeleted(customerTreatment.getDeleted());
  }

  /**
   * Builds a new CustomerTreatment from this bean's nine values, reversing toJsCustomerTreatment
   * field for field.
   */
  public CustomerTreatment toCustomerTreatment() {
    CustomerTreatment customerTreatment = new CustomerTreatment();
    customerTreatment.setTenantNo(this.getTenantNo());
    customerTreatment.setPosCd(this.getPosCd());
    customerTreatment.setTreatmentId(this.getTreatmentId());
    customerTreatment.setContactNo(this.getContactNo());
    customerTreatment.setCompanyNo(this.getCompanyNo());
    customerTreatment.setCustomerNo(this.getCustomerNo());
    customerTreatment.setTreatmentTs(this.getTreatmentTs());
    customerTreatment.setUpdateCnt(this.getUpdateCnt());
    customerTreatment.setDeleted(this.getDeleted());
    return customerTreatment;
  }
}
