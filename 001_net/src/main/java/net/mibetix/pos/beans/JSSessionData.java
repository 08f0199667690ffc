/*
 * Holds a terminal name, a drawer name and a central flag; isCentral is a Boolean wrapper, so it
 * stays null until set.
 */
package net.mibetix.pos.beans;

public class JSSessionData {

  private String terminalNm;
  private String drawerNm;
  private Boolean isCentral;

  public String getDrawerNm() {
    return drawerNm;
  }

  public void setDrawerNm(String drawerNm) {
    this.drawerNm = drawerNm;
  }

  public String getTerminalNm() {
    return terminalNm;
  }

  public void setTerminalNm(String terminalNm) {
    this.terminalNm = terminalNm;
  }

  public Boolean getIsCentral() {
    return isCentral;
  }

  public void setIsCentral(Boolean isCentral) {
    this.isCentral = isCentral;
  }

}
