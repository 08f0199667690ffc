package de.mibetix.pay.beans;

import java.io.Serializable;

/**
 * One printed line of a receipt; the decoration marks special lines ("E" for a line without text).
 */
public class PayTransactionNoteLine implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Position of the line within its note, starting at 1, set by PayTransactionNote.addNoteLine.
   */
  private Integer payTransactionNoteLineNo;
  /**
   * Stored as given; the setter checks no value.
   */
  private String lineDecoration;
  private String lineTxt;

  public Integer getPayTransactionNoteLineNo() {
    return payTransactionNoteLineNo;
  }

  public void setPayTransactionNoteLineNo(Integer payTransactionNoteLineNo) {
    this.payTransactionNoteLineNo = payTransactionNoteLineNo;
  }

  public String getLineDecoration() {
    return lineDecoration;
  }

  public void setLineDecoration(String lineDecoration) {
    this.lineDecoration = lineDecoration;
  }

  public String getLineTxt() {
    return lineTxt;
  }

  public void setLineTxt(String lineTxt) {
    this.lineTxt = lineTxt;
  }

}
