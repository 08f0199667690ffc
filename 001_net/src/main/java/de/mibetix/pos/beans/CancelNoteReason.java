/*
 * Represents one note-cancel reason as a TRow row, scoped by tenant, company, department and
 * business unit. noteCancelCd completes the identity and noteCancelNm is extra data. getKey is
 * built from the five identifying fields alone. isEqual and copy also include noteCancelNm, so
 * equality is stricter than key identity.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CancelNoteReason extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  /**
   * Last member of the key; together with the four scope numbers it distinguishes one reason from
   * another.
   */
  private java.lang.String noteCancelCd;
  /**
   * Not part of the key; only isEqual and copy read it.
   */
  private java.lang.String noteCancelNm;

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

  public java.lang.String getNoteCancelCd() {
    return noteCancelCd;
  }

  public void setNoteCancelCd(java.lang.String noteCancelCd) {
    this.noteCancelCd = noteCancelCd;
  }

  public java.lang.String getNoteCancelNm() {
    return noteCancelNm;
  }

  public void setNoteCancelNm(java.lang.String noteCancelNm) {
    this.noteCancelNm = noteCancelNm;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Walks all six fields in declaration order and returns false on the first difference. Calling
   * it with null throws, since comp is used without a check. Example: two reasons that match on
   * every key field but differ in noteCancelNm give the same key and compare unequal.
   */
  public boolean isEqual(CancelNoteReason comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getBusinessunitNo(), comp.getBusinessunitNo())) return false;
    if (!Utils.equals(this.getNoteCancelCd(), comp.getNoteCancelCd())) return false;
    if (!Utils.equals(this.getNoteCancelNm(), comp.getNoteCancelNm())) return false;
    return true;
  }

  /**
   * Reads only its arguments and never this, and overwrites all six fields of to. The shared
   * Integer and String objects are immutable, so the two rows stay independent.
   */
  public void copy(CancelNoteReason to, CancelNoteReason from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setBusinessunitNo(from.getBusinessunitNo());
    to.setNoteCancelCd(from.getNoteCancelCd());
    to.setNoteCancelNm(from.getNoteCancelNm());
  }

  /**
   * Joins the four scope numbers and noteCancelCd with ';' in that order through the inherited
   * getKeyMember.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getNoteCancelCd());
    return key;
  }

}
