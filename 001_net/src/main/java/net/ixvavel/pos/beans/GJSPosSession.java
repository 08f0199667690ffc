/*
 * Describes one drawer session of a point of sale: session code, start and end time, employee name
 * and a cash protocol amount. The amount is held twice, as a Double and as text. doubleToString
 * fills the text from the number and stringToDouble fills the number from the text, both through
 * DoubleUtils. toPosSession copies only the Double, so text that arrived through JSON has to go
 * through stringToDouble before conversion. getKey joins tenant, point of sale, drawer and session
 * id.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PosSession field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPosSession implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private String posSessionCd;
  /**
   * Both session Dates are returned as the stored objects, so a caller that mutates them changes
   * this bean.
   */
  private Date sessionStartTs;
  private Date sessionEndTs;
  private String employeeNm;
  private Double cashProtocolAmount;
  /**
   * Not copied by toPosSession; it only matters through doubleToString and stringToDouble.
   */
  private String cashProtocolAmountDesc;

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

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Integer getPosSessionId() {
    return posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public String getPosSessionCd() {
    return posSessionCd;
  }

  public void setPosSessionCd(String posSessionCd) {
    this.posSessionCd = posSessionCd;
  }

  public Date getSessionStartTs() {
    return sessionStartTs;
  }

  public void setSessionStartTs(Date sessionStartTs) {
    this.sessionStartTs = sessionStartTs;
  }

  public Date getSessionEndTs() {
    return sessionEndTs;
  }

  public void setSessionEndTs(Date sessionEndTs) {
    this.sessionEndTs = sessionEndTs;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Double getCashProtocolAmount() {
    return cashProtocolAmount;
  }

  /**
   * Sets only the Double. cashProtocolAmountDesc keeps its old text until doubleToString runs.
   */
  public void setCashProtocolAmount(Double cashProtocolAmount) {
    this.cashProtocolAmount = cashProtocolAmount;
  }

  public String getCashProtocolAmountDesc() {
    return cashProtocolAmountDesc;
  }

  public void setCashProtocolAmountDesc(String cashProtocolAmountDesc) {
    this.cashProtocolAmountDesc = cashProtocolAmountDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getDrawerNo();
    // Example: 1, "K", 3 and 40 give "1;K;3;40"; payment notes and cash snapshots of this session
    // start their keys with the same four parts.
    key += ";" + getPosSessionId();
    return key;
  }

  public PosSession toPosSession() {
    PosSession out = new PosSession();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setDrawerNo(getDrawerNo());
    out.setPosSessionId(getPosSessionId());
    out.setPosSessionCd(getPosSessionCd());
    out.setSessionStartTs(getSessionStartTs());
    out.setSessionEndTs(getSessionEndTs());
    out.setEmployeeNm(getEmployeeNm());
    // Only the numeric amount crosses over; the text twin has no counterpart in PosSession.
    out.setCashProtocolAmount(getCashProtocolAmount());
    return out;
  }

  public void doubleToString() {
    // Overwrites the text twin on every call. The amount, which may be null, is handed to
    // DoubleUtils together with the literal "0,00".
    setCashProtocolAmountDesc(DoubleUtils.defaultIfNull(getCashProtocolAmount(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // The reverse direction, with 0d paired with the text as the "0,00" literal is above. Nothing
    // here catches ParseException, so one thrown by DoubleUtils reaches the caller before the
    // setter runs, and the Double keeps its old value.
    setCashProtocolAmount(DoubleUtils.defaultIfNull(getCashProtocolAmountDesc(), 0d));
  }

}
