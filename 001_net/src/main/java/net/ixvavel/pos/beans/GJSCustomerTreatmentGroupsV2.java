/*
 * Holds the header data of a customer treatment group as a serializable bean and copies it to and
 * from the CustomerTreatmentGroupsV2 bean. It carries the same four leading properties as
 * GJSCustomerTreatmentGroupFieldsV2 plus customerTreatmentGroupId. It adds company, employee,
 * operating-employee and comment data on top of these. Values come in through the static
 * toJsCustomerTreatmentGroupsV2 factory or through setCustomerTreatmentGroupsV2Values, and they go
 * out through toCustomerTreatmentGroupsV2. Each of these three methods copies all eleven
 * properties. getKey forms a semicolon-separated key from the first five properties only.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Every property is a wrapper type or a String, so an unset property stays null and passes through
 * each conversion as null.
 */
public class GJSCustomerTreatmentGroupsV2 implements Serializable {

  /**
   * A fixed serialization id; changing the fields without care can break reading of instances
   * serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  private Integer           tenantNo;

  private String            posCd;

  private Integer           treatmentId;

  private Integer           treatmentGroupId;

  private Integer           customerTreatmentGroupId;

  /**
   * The fields from companyNo to comment are carried and copied but are not part of getKey.
   */
  private Integer           companyNo;

  private Integer           employeeNo;

  /**
   * The name is stored next to employeeNo as a separate value, and no code here keeps the two
   * consistent.
   */
  private String            employeeNm;

  private Integer           operatingEmployeeNo;

  /**
   * Like employeeNm, this is copied as given and is not checked against operatingEmployeeNo.
   */
  private String            operatingEmployeeNm;

  private String            comment;

  /**
   * Gets the tenantNo
   * 
   * @return tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * Sets the tenantNo
   * 
   * @param tenantNo tenantNo
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * Gets the posCd
   * 
   * @return posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * Sets the posCd
   * 
   * @param posCd posCd
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * Gets the treatmentId
   * 
   * @return treatmentId
   */
  public Integer getTreatmentId() {
    return this.treatmentId;
  }

  /**
   * Sets the treatmentId
   * 
   * @param treatmentId treatmentId
   */
  public void setTreatmentId(Integer treatmentId) {
    this.treatmentId = treatmentId;
  }

  /**
   * Gets the treatmentGroupId
   * 
   * @return treatmentGroupId
   */
  public Integer getTreatmentGroupId() {
    return this.treatmentGroupId;
  }

  /**
   * Sets the treatmentGroupId
   * 
   * @param treatmentGroupId treatmentGroupId
   */
  public void setTreatmentGroupId(Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  /**
   * Gets the customerTreatmentGroupId
   * 
   * @return customerTreatmentGroupId
   */
  public Integer getCustomerTreatmentGroupId() {
    return this.customerTreatmentGroupId;
  }

  /**
   * Sets the customerTreatmentGroupId
   * 
   * @param customerTreatmentGroupId customerTreatmentGroupId
   */
  public void setCustomerTreatmentGroupId(Integer customerTreatmentGroupId) {
    this.customerTreatmentGroupId = customerTreatmentGroupId;
  }

  /**
   * Gets the companyNo
   * 
   * @return companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * Sets the companyNo
   * 
   * @param companyNo companyNo
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * Gets the employeeNo
   * 
   * @return employeeNo
   */
  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  /**
   * Sets the employeeNo
   * 
   * @param employeeNo employeeNo
   */
  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  /**
   * Gets the employeeNm
   * 
   * @return employeeNm
   */
  public String getEmployeeNm() {
    return this.employeeNm;
  }

  /**
   * Sets the employeeNm
   * 
   * @param employeeNm employeeNm
   */
  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  /**
   * Gets the operatingEmployeeNo
   * 
   * @return operatingEmployeeNo
   */
  public Integer getOperatingEmployeeNo() {
    return this.operatingEmployeeNo;
  }

  /**
   * Sets the operatingEmployeeNo
   * 
   * @param operatingEmployeeNo operatingEmployeeNo
   */
  public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  /**
   * Gets the operatingEmployeeNm
   * 
   * @return operatingEmployeeNm
   */
  public String getOperatingEmployeeNm() {
    return this.operatingEmployeeNm;
  }

  /**
   * Sets the operatingEmployeeNm
   * 
   * @param operatingEmployeeNm operatingEmployeeNm
   */
  public void setOperatingEmployeeNm(String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  /**
   * Gets the comment
   * 
   * @return comment
   */
  public String getComment() {
    return this.comment;
  }

  /**
   * Sets the comment
   * 
   * @param comment comment
   */
  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * Builds tenantNo;posCd;treatmentId;treatmentGroupId;customerTreatmentGroupId. For example, 1,
   * "A", 5, 2 and 7 give "1;A;5;2;7", which is the start of each matching fields key such as
   * "1;A;5;2;7;3". That shared prefix is what lets a group key be matched against its field keys.
   */
  public String getKey() {
    // The empty start string turns each += into string concatenation, so a null property becomes
    // the text null instead of causing an exception.
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentId();
    key += ";" + this.getTreatmentGroupId();
    // Two groups that differ only in company, employee or comment data produce the same key.
    key += ";" + this.getCustomerTreatmentGroupId();
    return key;
  }

  /**
   * The body is empty, so calling it leaves every property unchanged.
   */
  public void doubleToString() {
  }

  /**
   * The body is empty; the ParseException in the signature is never thrown here, but callers must
   * still catch or declare it.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * A null argument causes a NullPointerException on the first getter call. Otherwise it returns a
   * new instance holding all eleven source values.
   */
  public static GJSCustomerTreatmentGroupsV2 toJsCustomerTreatmentGroupsV2(
      CustomerTreatmentGroupsV2 customerTreatmentGroupsV2) {
    GJSCustomerTreatmentGroupsV2 jsCustomerTreatmentGroupsV2 = new GJSCustomerTreatmentGroupsV2();
    jsCustomerTreatmentGroupsV2.setTenantNo(customerTreatmentGroupsV2.getTenantNo());
    jsCustomerTreatmentGroupsV2.setPosCd(customerTreatmentGroupsV2.getPosCd());
    jsCustomerTreatmentGroupsV2.setTreatmentId(customerTreatmentGroupsV2.getTreatmentId());
    jsCustomerTreatmentGroupsV2.setTreatmentGroupId(customerTreatmentGroupsV2.getTreatmentGroupId());
    // The call is split over two lines only for width; it copies customerTreatmentGroupId like the
    // steps around it.
    jsCustomerTreatmentGroupsV2
        .setCustomerTreatmentGroupId(customerTreatmentGroupsV2.getCustomerTreatmentGroupId());
    jsCustomerTreatmentGroupsV2.setCompanyNo(customerTreatmentGroupsV2.getCompanyNo());
    jsCustomerTreatmentGroupsV2.setEmployeeNo(customerTreatmentGroupsV2.getEmployeeNo());
    jsCustomerTreatmentGroupsV2.setEmployeeNm(customerTreatmentGroupsV2.getEmployeeNm());
    jsCustomerTreatmentGroupsV2.setOperatingEmployeeNo(customerTreatmentGroupsV2.getOperatingEmployeeNo());
    jsCustomerTreatmentGroupsV2.setOperatingEmployeeNm(customerTreatmentGroupsV2.getOperatingEmployeeNm());
    jsCustomerTreatmentGroupsV2.setComment(customerTreatmentGroupsV2.getComment());
    return jsCustomerTreatmentGroupsV2;
  }

  /**
   * Replaces every property of this instance with the source's values, nulls included, so no
   * earlier value is kept. A null argument throws NullPointerException before any property is set.
   */
  public void setCustomerTreatmentGroupsV2Values(CustomerTreatmentGroupsV2 customerTreatmentGroupsV2) {
    this.setTenantNo(customerTreatmentGroupsV2.getTenantNo());
    this.setPosCd(customerTreatmentGroupsV2.getPosCd());
    this.setTreatmentId(customerTreatmentGroupsV2.getTreatmentId());
    this.setTreatmentGroupId(customerTreatmentGroupsV2.getTreatmentGroupId());
    this.setCustomerTreatmentGroupId(customerTreatmentGroupsV2.getCustomerTreatmentGroupId());
    this.setCompanyNo(customerTreatmentGroupsV2.getCompanyNo());
    this.setEmployeeNo(customerTreatmentGroupsV2.getEmployeeNo());
    this.setEmployeeNm(customerTreatmentGroupsV2.getEmployeeNm());
    this.setOperatingEmployeeNo(customerTreatmentGroupsV2.getOperatingEmployeeNo());
    this.setOperatingEmployeeNm(customerTreatmentGroupsV2.getOperatingEmployeeNm());
    this.setComment(customerTreatmentGroupsV2.getComment());
  }

  /**
   * Builds a new CustomerTreatmentGroupsV2 from this instance's current values. Setter calls made
   * on this instance afterwards do not reach the returned object.
   */
  public CustomerTreatmentGroupsV2 toCustomerTreatmentGroupsV2() {
    CustomerTreatmentGroupsV2 customerTreatmentGroupsV2 = new CustomerTreatmentGroupsV2();
    customerTreatmentGroupsV2.setTenantNo(this.getTenantNo());
    customerTreatmentGroupsV2.setPosCd(this.getPosCd());
    customerTreatmentGroupsV2.setTreatmentId(this.getTreatmentId());
    customerTreatmentGroupsV2.setTreatmentGroupId(this.getTreatmentGroupId());
    customerTreatmentGroupsV2.setCustomerTreatmentGroupId(this.getCustomerTreatmentGroupId());
    customerTreatmentGroupsV2.setCompanyNo(this.getCompanyNo());
    customerTreatmentGroupsV2.setEmployeeNo(this.getEmployeeNo());
    customerTreatmentGroupsV2.setEmployeeNm(this.getEmployeeNm());
    customerTreatmentGroupsV2.setOperatingEmployeeNo(this.getOperatingEmployeeNo());
    customerTreatmentGroupsV2.setOperatingEmployeeNm(this.getOperatingEmployeeNm());
    // The comment is copied last, and after that step all eleven properties have been transferred
    // in declaration order.
    customerTreatmentGroupsV2.setComment(this.getComment());
    return customerTreatmentGroupsV2;
  }
}
