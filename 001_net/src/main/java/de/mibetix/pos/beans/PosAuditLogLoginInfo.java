/*
 * Holds the employee name and login name recorded for one audit login id at a point of sale, keyed
 * by tenantNo, posCd and auditLogLoginId.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table pos_audit_log_login_infos, keyed by tenant_no, pos_cd, audit_log_login_id.
 */
public class PosAuditLogLoginInfo extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  /**
   * Same name and type as the auditLogLoginId of PosAuditLog, so an audit entry's tenantNo, posCd
   * and auditLogLoginId give exactly the parts of this row's key.
   */
  private java.lang.Integer auditLogLoginId;
  private java.lang.String auditLogEmployeeNm;
  private java.lang.String auditLogLoginNm;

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

  public java.lang.Integer getAuditLogLoginId() {
    return auditLogLoginId;
  }

  public void setAuditLogLoginId(java.lang.Integer auditLogLoginId) {
    this.auditLogLoginId = auditLogLoginId;
  }

  public java.lang.String getAuditLogEmployeeNm() {
    return auditLogEmployeeNm;
  }

  public void setAuditLogEmployeeNm(java.lang.String auditLogEmployeeNm) {
    this.auditLogEmployeeNm = auditLogEmployeeNm;
  }

  public java.lang.String getAuditLogLoginNm() {
    return auditLogLoginNm;
  }

  public void setAuditLogLoginNm(java.lang.String auditLogLoginNm) {
    this.auditLogLoginNm = auditLogLoginNm;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Only the three identifying fields are appended, joined by ";"; both name fields can change
   * without altering the key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getAuditLogLoginId());
    return key;
  }

}
