/*
 * Reports the result of printing one sales note back to the client, keyed by its salesInvId.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Outcome of printing a sales note; messageCd names the first print step that failed.
 */
public class JSPrintSalesInvResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer salesInvId;
  /**
   * Boxed Boolean, so it can be null as well as true or false; callers reading it as boolean must
   * handle null.
   */
  private Boolean okay;
  private String messageCd;

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Boolean getOkay() {
    return this.okay;
  }

  public void setOkay(Boolean okay) {
    this.okay = okay;
  }

  public String getMessageCd() {
    return this.messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }
}
