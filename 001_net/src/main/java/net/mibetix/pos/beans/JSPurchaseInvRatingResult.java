package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Answer to a purchase invoice rating request: the rated note, a message code, whether it can be
 * approved, and the level that was rated.
 */
public class JSPurchaseInvRatingResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private JSPurchaseNote purchaseNote;
  private String messageCd;
  /**
   * okayable is null until set. A missing value is not the same as false, so check for null before
   * unboxing.
   */
  private Boolean okayable;
  private Integer level;

  public JSPurchaseNote getPurchaseNote() {
    return this.purchaseNote;
  }

  public void setPurchaseNote(JSPurchaseNote purchaseNote) {
    this.purchaseNote = purchaseNote;
  }

  public String getMessageCd() {
    return this.messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

  public Boolean getOkayable() {
    return this.okayable;
  }

  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }

  public Integer getLevel() {
    return this.level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }
}
