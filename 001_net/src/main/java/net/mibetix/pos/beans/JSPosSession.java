/*
 * Carries a cashier session to the client: which tenant, point of sale and drawer it belongs to,
 * its id and code, start and end times, the employee name and a cash protocol amount. The single
 * static converter builds it from a PosSession, and the setters let callers adjust values
 * afterwards.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PosSession;
import java.io.Serializable;
import java.util.Date;

/**
 * Client view of a cashier session.
 */
public class JSPosSession implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private String posSessionCd;
  /**
   * Start and end times as Date; the end time is copied as given, so it is null whenever the
   * source has none.
   */
  private Date sessionStartTs;
  private Date sessionEndTs;
  private String employeeNm;
  /**
   * Kept only as a number; unlike the price beans in this package there is no Desc text field for
   * it.
   */
  private Double cashProtocolAmount;

  /**
   * Copies all nine fields one to one from the PosSession, with no defaults, so any null there
   * stays null here; a null posSession throws NullPointerException at the first getter.
   */
  public static JSPosSession posSessionToJSPosSession(PosSession posSession) {
    JSPosSession jsPosSession = new JSPosSession();
    jsPosSession.setTenantNo(posSession.getTenantNo());
    jsPosSession.setPosCd(posSession.getPosCd());
    jsPosSession.setDrawerNo(posSession.getDrawerNo());
    jsPosSession.setPosSessionId(posSession.getPosSessionId());
    jsPosSession.setPosSessionCd(posSession.getPosSessionCd());
    jsPosSession.setSessionStartTs(posSession.getSessionStartTs());
    jsPosSession.setSessionEndTs(posSession.getSessionEndTs());
    jsPosSession.setEmployeeNm(posSession.getEmployeeNm());
    jsPosSession.setCashProtocolAmount(posSession.getCashProtocolAmount());
    return jsPosSession;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public String getPosSessionCd() {
    return this.posSessionCd;
  }

  public void setPosSessionCd(String posSessionCd) {
    this.posSessionCd = posSessionCd;
  }

  public Date getSessionStartTs() {
    return this.sessionStartTs;
  }

  public void setSessionStartTs(Date sessionStartTs) {
    this.sessionStartTs = sessionStartTs;
  }

  public Date getSessionEndTs() {
    return this.sessionEndTs;
  }

  public void setSessionEndTs(Date sessionEndTs) {
    this.sessionEndTs = sessionEndTs;
  }

  public String getEmployeeNm() {
    return this.employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Double getCashProtocolAmount() {
    return this.cashProtocolAmount;
  }

  public void setCashProtocolAmount(Double cashProtocolAmount) {
    this.cashProtocolAmount = cashProtocolAmount;
  }
}
