/*
 * Holds one customer_treatment_groups_v2 row in private boxed fields, each read and written by a
 * getter and setter that do no checks. Its identity is a five-part key of tenantNo, posCd,
 * treatmentId, treatmentGroupId and customerTreatmentGroupId, joined by getKey. The comment and
 * employee fields are carried along without entering the key, and clone is left to TRow.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table customer_treatment_groups_v2, keyed by tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id.
 */
public class CustomerTreatmentGroupsV2 extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * The first five fields are exactly the members getKey joins, and in the same order.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer treatmentId;
  private java.lang.Integer treatmentGroupId;
  private java.lang.Integer customerTreatmentGroupId;
  private java.lang.String comment;
  private java.lang.Integer companyNo;
  /**
   * Two parallel employee pairs, each a name and a number, are stored independently; setting one
   * half of a pair does not update the other.
   */
  private java.lang.String employeeNm;
  private java.lang.Integer employeeNo;
  private java.lang.String operatingEmployeeNm;
  private java.lang.Integer operatingEmployeeNo;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getTreatmentId() {
    return treatmentId;
  }

  public void setTreatmentId(java.lang.Integer treatmentId) {
    this.treatmentId = treatmentId;
  }

  public java.lang.Integer getTreatmentGroupId() {
    return treatmentGroupId;
  }

  public void setTreatmentGroupId(java.lang.Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  public java.lang.Integer getCustomerTreatmentGroupId() {
    return customerTreatmentGroupId;
  }

  public void setCustomerTreatmentGroupId(java.lang.Integer customerTreatmentGroupId) {
    this.customerTreatmentGroupId = customerTreatmentGroupId;
  }

  public java.lang.String getComment() {
    return comment;
  }

  public void setComment(java.lang.String comment) {
    this.comment = comment;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.String getOperatingEmployeeNm() {
    return operatingEmployeeNm;
  }

  public void setOperatingEmployeeNm(java.lang.String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  public java.lang.Integer getOperatingEmployeeNo() {
    return operatingEmployeeNo;
  }

  public void setOperatingEmployeeNo(java.lang.Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  /**
   * Returns TRow's clone result unchanged, exposed as a public method.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins five getKeyMember results with ';' in declaration order, giving four separator slots;
   * the posCd string sits in the second slot, between the numeric tenantNo and treatmentId.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getTreatmentId());
    key += ";" + this.getKeyMember(this.getTreatmentGroupId());
    key += ";" + this.getKeyMember(this.getCustomerTreatmentGroupId());
    return key;
  }

}
