/*
 * Holds one cancellation reason record scoped by tenant, company, department and business unit,
 * and converts it into a CancelNoteReason. getKey combines the four scope numbers with
 * noteCancelCd, while toCancelNoteReason also copies noteCancelNm. Each call returns a separate
 * new object.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CancelNoteReason;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring CancelNoteReason field by field (Gson writes the fields).
 */
public class GJSCancelNoteReason implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String noteCancelCd;
  /**
   * noteCancelNm is the only field not in the key, so edits to the name keep getKey stable.
   */
  private String noteCancelNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public String getNoteCancelCd() {
    return noteCancelCd;
  }

  public void setNoteCancelCd(String noteCancelCd) {
    this.noteCancelCd = noteCancelCd;
  }

  public String getNoteCancelNm() {
    return noteCancelNm;
  }

  public void setNoteCancelNm(String noteCancelNm) {
    this.noteCancelNm = noteCancelNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, 2, 3, 4 and code "R1" give "1;2;3;4;R1"; the four separators are always added,
    // whatever the values.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getBusinessunitNo();
    key += ";" + getNoteCancelCd();
    return key;
  }

  /**
   * Copies the six fields one to one through the getters; fields never set reach the result as
   * null.
   */
  public CancelNoteReason toCancelNoteReason() {
    CancelNoteReason out = new CancelNoteReason();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setNoteCancelCd(getNoteCancelCd());
    out.setNoteCancelNm(getNoteCancelNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
