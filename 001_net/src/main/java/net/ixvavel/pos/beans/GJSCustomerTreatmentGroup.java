/*
 * Mirrors a CustomerTreatmentGroup as a serializable bean of ten nullable fields and converts
 * between the two in both directions. It holds the treatment it belongs to (tenant, posCd,
 * treatmentId), its own group id, a company number, two employee number and name pairs, and a
 * comment. toJsCustomerTreatmentGroup and setCustomerTreatmentGroupValues load these ten values
 * from a CustomerTreatmentGroup, into a new instance or this one. toCustomerTreatmentGroup writes
 * them back, and getKey extends the treatment key with the group id.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerTreatmentGroup;

import java.io.Serializable;
import java.text.ParseException;

public class GJSCustomerTreatmentGroup implements Serializable {
  /**
   * Fixed at 1L, so Java serialization compares against this value rather than one computed from
   * the class.
   */
  private static final long  serialVersionUID = 1L;
  private Integer            tenantNo;
  private String             posCd;
  private Integer            treatmentId;
  private Integer            treatmentGroupId;
  private Integer            companyNo;
  /**
   * This employee pair is stored separately from operatingEmployeeNo and operatingEmployeeNm, and
   * every conversion keeps the two pairs apart.
   */
  private Integer            employeeNo;
  private String             employeeNm;
  private Integer            operatingEmployeeNo;
  private String             operatingEmployeeNm;
  private String             comment;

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

  public Integer getTreatmentGroupId() {
    return this.treatmentGroupId;
  }

  public void setTreatmentGroupId(Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public String getEmployeeNm() {
    return this.employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getOperatingEmployeeNo() {
    return this.operatingEmployeeNo;
  }

  public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  public String getOperatingEmployeeNm() {
    return this.operatingEmployeeNm;
  }

  public void setOperatingEmployeeNm(String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * Appends treatmentGroupId to the same tenant;posCd;treatmentId prefix that
   * GJSCustomerTreatment.getKey builds, so a group key starts with its treatment's key. For
   * example, tenant 2, posCd "K1", treatment 17 and group 3 give "2;K1;17;3". The company,
   * employee and comment fields take no part, and a null part is written as null.
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentId();
    key += ";" + this.getTreatmentGroupId();
    return key;
  }

  /**
   * The body is empty, so calling this changes nothing.
   */
  public void doubleToString() {
  }

  /**
   * Empty and never throws, but its checked ParseException still has to be caught or declared by
   * callers.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * Reads each of the ten values from the argument into a new instance; a null argument throws
   * NullPointerException on the first getter.
   */
  public static GJSCustomerTreatmentGroup toJsCustomerTreatmentGroup(CustomerTreatmentGroup customerTreatmentGroup) {
    GJSCustomerTreatmentGroup jsCustomerTreatmentGroup = new GJSCustomerTreatmentGroup();
    jsCustomerTreatmentGroup.setTenantNo(customerTreatmentGroup.getTenantNo());
    jsCustomerTreatmentGroup.setPosCd(customerTreatmentGroup.getPosCd());
    jsCustomerTreatmentGroup.setTreatmentId(customerTreatmentGroup.getTreatmentId());
    jsCustomerTreatmentGroup.setTreatmentGroupId(customerTreatmentGroup.getTreatmentGroupId());
    jsCustomerTreatmentGroup.setCompanyNo(customerTreatmentGroup.getCompanyNo());
    jsCustomerTreatmentGroup.setEmployeeNo(customerTreatmentGroup.getEmployeeNo());
    jsCustomerTreatmentGroup.setEmployeeNm(customerTreatmentGroup.getEmployeeNm());
    jsCustomerTreatmentGroup.setOperatingEmployeeNo(customerTreatmentGroup.getOperatingEmployeeNo());
    jsCustomerTreatmentGroup.setOperatingEmployeeNm(customerTreatmentGroup.getOperatingEmployeeNm());
    jsCustomerTreatmentGroup.setComment(customerTreatmentGroup.getComment());
    return jsCustomerTreatmentGroup;
  }

  /**
   * Makes the same ten assignments as toJsCustomerTreatmentGroup, but into this instance,
   * replacing every field, including with null. Unlike the master and treatment beans, this one
   * has no update counter or deleted flag to copy.
   */
  public void setCustomerTreatmentGroupValues(CustomerTreatmentGroup customerTreatmentGroup) {
    this.setTenantNo(customerTreatmentGroup.getTenantNo());
    this.setPosCd(customerTreatmentGroup.getPosCd());
    this.setTreatmentId(customerTreatmentGroup.getTreatmentId());
    this.setTreatmentGroupId(customerTreatmentGroup.getTreatmentGroupId());
    this.setCompanyNo(customerTreatmentGroup.getCompanyNo());
    this.setEmployeeNo(customerTreatmentGroup.getEmployeeNo());
    this.setEmployeeNm(customerTreatmentGroup.getEmployeeNm());
    this.setOperatingEmployeeNo(customerTreatmentGroup.getOperatingEmployeeNo());
    this.setOperatingEmployeeNm(customerTreatmentGroup.getOperatingEmployeeNm());
    this.setComment(customerTreatmentGroup.getComment());
  }

  /**
   * Builds a new CustomerTreatmentGroup from this bean's ten values, reversing
   * toJsCustomerTreatmentGroup field for field.
   */
  public CustomerTreatmentGroup toCustomerTreatmentGroup() {
    CustomerTreatmentGroup customerTreatmentGroup = new CustomerTreatmentGroup();
    customerTreatmentGroup.setTenantNo(this.getTenantNo());
    customerTreatmentGroup.setPosCd(this.getPosCd());
    customerTreatmentGroup.setTreatmentId(this.getTreatmentId());
    customerTreatmentGroup.setTreatmentGroupId(this.getTreatmentGroupId());
    customerTreatmentGroup.setCompanyNo(this.getCompanyNo());
    customerTreatmentGroup.setEmployeeNo(this.getEmployeeNo());
    customerTreatmentGroup.setEmployeeNm(this.getEmployeeNm());
    customerTreatmentGroup.setOperatingEmployeeNo(this.getOperatingEmployeeNo());
    customerTreatmentGroup.setOperatingEmployeeNm(this.getOperatingEmployeeNm());
    customerTreatmentGroup.setComment(this.getComment());
    return customerTreatmentGroup;
  }
}
