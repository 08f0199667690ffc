/*
 * Returns one rated purchase note position to the client together with the level and two flags,
 * okayable and stored, all set by the caller.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Answer to a purchase invoice position rating request.
 */
public class JSPurchaseInvPositionRatingResult implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Plain Integer; nothing here checks it against the level constants of the request bean.
   */
  private Integer level;
  private JSPurchaseNotePosition purchaseNotePosition;
  /**
   * Boxed Booleans, so each flag may be null in addition to true or false.
   */
  private Boolean okayable;
  private Boolean stored;

  public Integer getLevel() {
    return this.level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public JSPurchaseNotePosition getPurchaseNotePosition() {
    return this.purchaseNotePosition;
  }

  public void setPurchaseNotePosition(JSPurchaseNotePosition purchaseNotePosition) {
    this.purchaseNotePosition = purchaseNotePosition;
  }

  public Boolean getOkayable() {
    return this.okayable;
  }

  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }

  public Boolean getStored() {
    return this.stored;
  }

  public void setStored(Boolean stored) {
    this.stored = stored;
  }
}
