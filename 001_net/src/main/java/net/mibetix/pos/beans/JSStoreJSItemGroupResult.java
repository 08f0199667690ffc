/*
 * Three boxed fields set by the caller: an action number, a stored flag and a message code. Any
 * field left unset is null.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Outcome of storing an item group.
 */
public class JSStoreJSItemGroupResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer action;
  private Boolean stored;
  private String messageCd;

  public Integer getAction() {
    return this.action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  public Boolean getStored() {
    return this.stored;
  }

  public void setStored(Boolean stored) {
    this.stored = stored;
  }

  public String getMessageCd() {
    return this.messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }
}
