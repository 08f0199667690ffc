package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Answer to a stock note rating request: the rated note, a message code, whether it can be
 * approved, and the level that was rated.
 */
public class JSStockDlnRatingResult implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Holds the rated note by reference, as set.
   */
  private JSStockNote stockNote;
  private String messageCd;
  /**
   * Wrapper type: null until set and distinct from false; unboxing a null throws
   * NullPointerException.
   */
  private Boolean okayable;
  /**
   * Null until set.
   */
  private Integer level;

  public JSStockNote getStockNote() {
    return this.stockNote;
  }

  public void setStockNote(JSStockNote stockNote) {
    this.stockNote = stockNote;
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
