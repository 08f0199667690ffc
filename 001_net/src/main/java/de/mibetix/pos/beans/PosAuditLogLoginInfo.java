package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table pos_audit_log_login_infos, keyed by tenant_no, pos_cd, audit_log_login_id.
 */
public class PosAuditLogLoginInfo extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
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

  public boolean isEqual(PosAuditLogLoginInfo comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getAuditLogLoginId(), comp.getAuditLogLoginId())) return false;
    if (!Utils.equals(this.getAuditLogEmployeeNm(), comp.getAuditLogEmployeeNm())) return false;
    if (!Utils.equals(this.getAuditLogLoginNm(), comp.getAuditLogLoginNm())) return false;
    return true;
  }

  public void copy(PosAuditLogLoginInfo to, PosAuditLogLoginInfo from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setAuditLogLoginId(from.getAuditLogLoginId());
    to.setAuditLogEmployeeNm(from.getAuditLogEmployeeNm());
    to.setAuditLogLoginNm(from.getAuditLogLoginNm());
  }

  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getAuditLogLoginId());
    return key;
  }

}
