/*
 * Holds one audit log entry for JSON transfer: its context, key and login codes, message, data
 * text, timestamp, persistence and severity, scoped by tenant and point of sale. Conversion runs
 * one way in this class. toPosAuditLog builds a fresh PosAuditLog from every field, and nothing
 * here fills the bean from a PosAuditLog. getKey joins the three key fields, and the Double
 * conversion pair is empty because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosAuditLog;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring PosAuditLog field by field (Gson writes the fields).
 */
public class GJSPosAuditLog implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  /**
   * A Long, unlike the Integer ids of the other beans here; it is the third key part.
   */
  private Long auditLogId;
  private String auditLogCtxCd;
  private String auditLogData;
  private String auditLogKeyCd;
  private Integer auditLogLoginId;
  private String auditLogMessage;
  /**
   * getAuditLogTs returns this Date object itself, so a caller that changes it also changes the
   * bean.
   */
  private Date auditLogTs;
  private Integer persistence;
  private Integer severity;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Long getAuditLogId() {
    return auditLogId;
  }

  public void setAuditLogId(Long auditLogId) {
    this.auditLogId = auditLogId;
  }

  public String getAuditLogCtxCd() {
    return auditLogCtxCd;
  }

  public void setAuditLogCtxCd(String auditLogCtxCd) {
    this.auditLogCtxCd = auditLogCtxCd;
  }

  public String getAuditLogData() {
    return auditLogData;
  }

  public void setAuditLogData(String auditLogData) {
    this.auditLogData = auditLogData;
  }

  public String getAuditLogKeyCd() {
    return auditLogKeyCd;
  }

  public void setAuditLogKeyCd(String auditLogKeyCd) {
    this.auditLogKeyCd = auditLogKeyCd;
  }

  public Integer getAuditLogLoginId() {
    return auditLogLoginId;
  }

  public void setAuditLogLoginId(Integer auditLogLoginId) {
    this.auditLogLoginId = auditLogLoginId;
  }

  public String getAuditLogMessage() {
    return auditLogMessage;
  }

  public void setAuditLogMessage(String auditLogMessage) {
    this.auditLogMessage = auditLogMessage;
  }

  public Date getAuditLogTs() {
    return auditLogTs;
  }

  public void setAuditLogTs(Date auditLogTs) {
    this.auditLogTs = auditLogTs;
  }

  public Integer getPersistence() {
    return persistence;
  }

  public void setPersistence(Integer persistence) {
    this.persistence = persistence;
  }

  public Integer getSeverity() {
    return severity;
  }

  public void setSeverity(Integer severity) {
    this.severity = severity;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // Example: tenant 3, posCd "P2" and id 1500 give "3;P2;1500"; the Long is printed in plain
    // decimal with no grouping.
    key += ";" + getAuditLogId();
    return key;
  }

  public PosAuditLog toPosAuditLog() {
    // Every call returns a new PosAuditLog. No field is checked here, so nulls are handed to the
    // setters as they are.
    PosAuditLog out = new PosAuditLog();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setAuditLogId(getAuditLogId());
    out.setAuditLogCtxCd(getAuditLogCtxCd());
    out.setAuditLogData(getAuditLogData());
    out.setAuditLogKeyCd(getAuditLogKeyCd());
    out.setAuditLogLoginId(getAuditLogLoginId());
    out.setAuditLogMessage(getAuditLogMessage());
    out.setAuditLogTs(getAuditLogTs());
    out.setPersistence(getPersistence());
    out.setSeverity(getSeverity());
    return out;
  }

  /**
   * Both conversion hooks are empty because this bean has no Double field; the empty
   * stringToDouble never throws ParseException.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
