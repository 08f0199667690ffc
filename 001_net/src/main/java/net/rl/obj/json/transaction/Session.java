/*
 * Serializable bean for one logged-in session, holding its hash, login name, employee id and name,
 * drawer number and terminal code; every field starts null and changes only through its setter,
 * with no checks.
 */
package net.rl.obj.json.transaction;

import java.io.Serializable;

/**
 * A logged-in user of the JSON service, filled by the host at login and looked up by its hash.
 */
public class Session implements Serializable {

  /**
   * Kept at 1; changing it makes Session objects serialized under the old value fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String sessionHash;
  private String loginNm;
  private Integer employeeId;
  private String employeeNm;
  private Integer drawerNo;
  private String terminalCd;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public String getLoginNm() {
    return loginNm;
  }

  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }

  public Integer getEmployeeId() {
    return employeeId;
  }

  public void setEmployeeId(Integer employeeId) {
    this.employeeId = employeeId;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

}
