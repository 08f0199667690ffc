/*
 * Holds three independent parts set by the caller: the overview in data, the open session and a
 * message code; nothing here ties them together or checks which are set.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * POS overview of a drawer together with its open cashier session, or a message code.
 */
public class JSPosSessionResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private JSPosOverview data;
  /**
   * Plain text code with no check against a known list.
   */
  private String messageCd;
  private JSPosSession openPosSession;

  public JSPosOverview getData() {
    return this.data;
  }

  public void setData(JSPosOverview data) {
    this.data = data;
  }

  public String getMessageCd() {
    return this.messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

  public JSPosSession getOpenPosSession() {
    return this.openPosSession;
  }

  public void setOpenPosSession(JSPosSession openPosSession) {
    this.openPosSession = openPosSession;
  }
}
