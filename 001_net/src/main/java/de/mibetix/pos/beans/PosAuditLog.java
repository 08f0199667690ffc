/*
 * Holds one audit entry for a point of sale: a message with context and key codes, free-form data,
 * a timestamp, numeric severity and persistence values, and the login it belongs to. getKey
 * identifies the entry by tenant, point-of-sale code and auditLogId alone. The tenantNo, posCd and
 * auditLogLoginId held here are the three values that form a PosAuditLogLoginInfo key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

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
  /**
   * A mutable Date held by reference: setAuditLogTs stores the caller's object and getAuditLogTs
   * hands out that same object, so changing it afterwards changes this row's timestamp too.
   */
  private java.util.Date auditLogTs;
  /**
   * Plain Integers, as is severity below, whose values this class neither checks nor interprets;
   * null is allowed.
   */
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

  /**
   * Three parts joined by two ";"; timestamp, severity and message are not part of it, so two
   * entries of one tenant and point of sale differ in key only through auditLogId.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getAuditLogId());
    return key;
  }

}
