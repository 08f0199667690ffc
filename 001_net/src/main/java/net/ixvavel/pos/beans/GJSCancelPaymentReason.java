/*
 * Holds one payment cancellation reason record scoped by tenant, company, department and business
 * unit, and converts it into a CancelPaymentReason. getKey combines the four scope numbers with
 * paymentCancelCd, while toCancelPaymentReason also copies paymentCancelNm. Each call returns a
 * separate new object, and the bean keeps no state beyond its six fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CancelPaymentReason;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring CancelPaymentReason field by field (Gson writes the fields).
 */
public class GJSCancelPaymentReason implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String paymentCancelCd;
  /**
   * paymentCancelNm is the only field not in the key, so edits to the name keep getKey stable.
   */
  private String paymentCancelNm;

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

  public String getPaymentCancelCd() {
    return paymentCancelCd;
  }

  public void setPaymentCancelCd(String paymentCancelCd) {
    this.paymentCancelCd = paymentCancelCd;
  }

  public String getPaymentCancelNm() {
    return paymentCancelNm;
  }

  public void setPaymentCancelNm(String paymentCancelNm) {
    this.paymentCancelNm = paymentCancelNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, 2, 3, 4 and code "P1" give "1;2;3;4;P1"; a null business unit gives
    // "1;2;3;null;P1", so the four separators are always there.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getBusinessunitNo();
    key += ";" + getPaymentCancelCd();
    return key;
  }

  /**
   * Copies the six fields one to one through the getters; fields never set reach the result as
   * null.
   */
  public CancelPaymentReason toCancelPaymentReason() {
    CancelPaymentReason out = new CancelPaymentReason();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setPaymentCancelCd(getPaymentCancelCd());
    out.setPaymentCancelNm(getPaymentCancelNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
