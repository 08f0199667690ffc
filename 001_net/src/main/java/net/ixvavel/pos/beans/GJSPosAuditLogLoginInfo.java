/*
 * Holds one audit log login record for JSON transfer: a login id with employee name and login
 * name, scoped by tenant and point of sale. toPosAuditLogLoginInfo copies all five fields into a
 * new PosAuditLogLoginInfo. getKey identifies the record by tenant, point of sale and login id.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosAuditLogLoginInfo;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosAuditLogLoginInfo field by field (Gson writes the fields).
 */
public class GJSPosAuditLogLoginInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  /**
   * Third key part; GJSPosAuditLog has a field of the same name and type.
   */
  private Integer auditLogLoginId;
  private String auditLogEmployeeNm;
  private String auditLogLoginNm;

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

  public Integer getAuditLogLoginId() {
    return auditLogLoginId;
  }

  public void setAuditLogLoginId(Integer auditLogLoginId) {
    this.auditLogLoginId = auditLogLoginId;
  }

  public String getAuditLogEmployeeNm() {
    return auditLogEmployeeNm;
  }

  public void setAuditLogEmployeeNm(String auditLogEmployeeNm) {
    this.auditLogEmployeeNm = auditLogEmployeeNm;
  }

  public String getAuditLogLoginNm() {
    return auditLogLoginNm;
  }

  public void setAuditLogLoginNm(String auditLogLoginNm) {
    this.auditLogLoginNm = auditLogLoginNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // Example: 3, "P2" and login id 12 give "3;P2;12"; a missing login id gives "3;P2;null".
    key += ";" + getAuditLogLoginId();
    return key;
  }

  public PosAuditLogLoginInfo toPosAuditLogLoginInfo() {
    // A new object is created on each call; fields are passed on without checks or changes.
    PosAuditLogLoginInfo out = new PosAuditLogLoginInfo();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setAuditLogLoginId(getAuditLogLoginId());
    out.setAuditLogEmployeeNm(getAuditLogEmployeeNm());
    out.setAuditLogLoginNm(getAuditLogLoginNm());
    return out;
  }

  /**
   * No Double fields exist, so both conversion methods do nothing.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
