/*
 * Represents one payment-cancel reason as a TRow row, scoped by tenant, company, department and
 * business unit. paymentCancelCd completes the identity and paymentCancelNm is extra data. getKey
 * uses only the five identifying fields. isEqual and copy include all six, so two rows can share a
 * key while isEqual reports them as different.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CancelPaymentReason extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  /**
   * Last key member; the four scope numbers plus this value separate one reason from another.
   */
  private java.lang.String paymentCancelCd;
  /**
   * Outside the key; only isEqual and copy read it.
   */
  private java.lang.String paymentCancelNm;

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

  public java.lang.String getPaymentCancelCd() {
    return paymentCancelCd;
  }

  public void setPaymentCancelCd(java.lang.String paymentCancelCd) {
    this.paymentCancelCd = paymentCancelCd;
  }

  public java.lang.String getPaymentCancelNm() {
    return paymentCancelNm;
  }

  public void setPaymentCancelNm(java.lang.String paymentCancelNm) {
    this.paymentCancelNm = paymentCancelNm;
  }

  /**
   * Delegates to TRow and returns Object, so callers must cast back to CancelPaymentReason.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Checks the six fields in declaration order and returns false at the first mismatch. comp is
   * dereferenced directly, so null throws. Example: equal scope numbers and paymentCancelCd but
   * different paymentCancelNm values give the same key and a false result.
   */
  public boolean isEqual(CancelPaymentReason comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getBusinessunitNo(), comp.getBusinessunitNo())) return false;
    if (!Utils.equals(this.getPaymentCancelCd(), comp.getPaymentCancelCd())) return false;
    if (!Utils.equals(this.getPaymentCancelNm(), comp.getPaymentCancelNm())) return false;
    return true;
  }

  /**
   * Works only on its arguments and overwrites all six fields of to. The shared Integer and String
   * references are immutable, so neither row can change the other afterwards.
   */
  public void copy(CancelPaymentReason to, CancelPaymentReason from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setBusinessunitNo(from.getBusinessunitNo());
    to.setPaymentCancelCd(from.getPaymentCancelCd());
    to.setPaymentCancelNm(from.getPaymentCancelNm());
  }

  /**
   * Joins the four scope numbers and paymentCancelCd with ';' in a fixed order through the
   * inherited getKeyMember.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getPaymentCancelCd());
    return key;
  }

}
