package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table pos_audit_logs, keyed by tenant_no, pos_cd, audit_log_id.
 */
public class PosAuditLog extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Long auditLogId;
  private java.lang.String auditLogCtxCd;
  private java.lang.String auditLogData;
  private java.lang.String auditLogKeyCd;
  private java.lang.Integer auditLogLoginId;
  private java.lang.String auditLogMessage;
  private java.util.Date auditLogTs;
  private java.lang.Integer persistence;
  private java.lang.Integer severity;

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

  public java.lang.Long getAuditLogId() {
    return auditLogId;
  }

  public void setAuditLogId(java.lang.Long auditLogId) {
    this.auditLogId = auditLogId;
  }

  public java.lang.String getAuditLogCtxCd() {
    return auditLogCtxCd;
  }

  public void setAuditLogCtxCd(java.lang.String auditLogCtxCd) {
    this.auditLogCtxCd = auditLogCtxCd;
  }

  public java.lang.String getAuditLogData() {
    return auditLogData;
  }

  public void setAuditLogData(java.lang.String auditLogData) {
    this.auditLogData = auditLogData;
  }

  public java.lang.String getAuditLogKeyCd() {
    return auditLogKeyCd;
  }

  public void setAuditLogKeyCd(java.lang.String auditLogKeyCd) {
    this.auditLogKeyCd = auditLogKeyCd;
  }

  public java.lang.Integer getAuditLogLoginId() {
    return auditLogLoginId;
  }

  public void setAuditLogLoginId(java.lang.Integer auditLogLoginId) {
    this.auditLogLoginId = auditLogLoginId;
  }

  public java.lang.String getAuditLogMessage() {
    return auditLogMessage;
  }

  public void setAuditLogMessage(java.lang.String auditLogMessage) {
    this.auditLogMessage = auditLogMessage;
  }

  public java.util.Date getAuditLogTs() {
    return auditLogTs;
  }

  public void setAuditLogTs(java.util.Date auditLogTs) {
    this.auditLogTs = auditLogTs;
  }

  public java.lang.Integer getPersistence() {
    return persistence;
  }

  public void setPersistence(java.lang.Integer persistence) {
    this.persistence = persistence;
  }

  public java.lang.Integer getSeverity() {
    return severity;
  }

  public void setSeverity(java.lang.Integer severity) {
    this.severity = severity;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(PosAuditLog comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getAuditLogId(), comp.getAuditLogId())) return false;
    if (!Utils.equals(this.getAuditLogCtxCd(), comp.getAuditLogCtxCd())) return false;
    if (!Utils.equals(this.getAuditLogData(), comp.getAuditLogData())) return false;
    if (!Utils.equals(this.getAuditLogKeyCd(), comp.getAuditLogKeyCd())) return false;
    if (!Utils.equals(this.getAuditLogLoginId(), comp.getAuditLogLoginId())) return false;
    if (!Utils.equals(this.getAuditLogMessage(), comp.getAuditLogMessage())) return false;
    if (!Utils.equals(this.getAuditLogTs(), comp.getAuditLogTs())) return false;
    if (!Utils.equals(this.getPersistence(), comp.getPersistence())) return false;
    if (!Utils.equals(this.getSeverity(), comp.getSeverity())) return false;
    return true;
  }

  public void copy(PosAuditLog to, PosAuditLog from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setAuditLogId(from.getAuditLogId());
    to.setAuditLogCtxCd(from.getAuditLogCtxCd());
    to.setAuditLogData(from.getAuditLogData());
    to.setAuditLogKeyCd(from.getAuditLogKeyCd());
    to.setAuditLogLoginId(from.getAuditLogLoginId());
    to.setAuditLogMessage(from.getAuditLogMessage());
    to.setAuditLogTs(from.getAuditLogTs());
    to.setPersistence(from.getPersistence());
    to.setSeverity(from.getSeverity());
  }

  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getAuditLogId());
    return key;
  }

}
