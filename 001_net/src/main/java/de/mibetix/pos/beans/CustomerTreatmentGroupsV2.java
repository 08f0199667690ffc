package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table customer_treatment_groups_v2, keyed by tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id.
 */
public class CustomerTreatmentGroupsV2 extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer treatmentId;
  private java.lang.Integer treatmentGroupId;
  private java.lang.Integer customerTreatmentGroupId;
  private java.lang.String comment;
  private java.lang.Integer companyNo;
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

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(CustomerTreatmentGroupsV2 comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getTreatmentId(), comp.getTreatmentId())) return false;
    if (!Utils.equals(this.getTreatmentGroupId(), comp.getTreatmentGroupId())) return false;
    if (!Utils.equals(this.getCustomerTreatmentGroupId(), comp.getCustomerTreatmentGroupId())) return false;
    if (!Utils.equals(this.getComment(), comp.getComment())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getEmployeeNm(), comp.getEmployeeNm())) return false;
    if (!Utils.equals(this.getEmployeeNo(), comp.getEmployeeNo())) return false;
    if (!Utils.equals(this.getOperatingEmployeeNm(), comp.getOperatingEmployeeNm())) return false;
    if (!Utils.equals(this.getOperatingEmployeeNo(), comp.getOperatingEmployeeNo())) return false;
    return true;
  }

  public void copy(CustomerTreatmentGroupsV2 to, CustomerTreatmentGroupsV2 from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setTreatmentId(from.getTreatmentId());
    to.setTreatmentGroupId(from.getTreatmentGroupId());
    to.setCustomerTreatmentGroupId(from.getCustomerTreatmentGroupId());
    to.setComment(from.getComment());
    to.setCompanyNo(from.getCompanyNo());
    to.setEmployeeNm(from.getEmployeeNm());
    to.setEmployeeNo(from.getEmployeeNo());
    to.setOperatingEmployeeNm(from.getOperatingEmployeeNm());
    to.setOperatingEmployeeNo(from.getOperatingEmployeeNo());
  }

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
