/*
 * Holds one receipt of a card transaction: its type and its printed lines in order.
 */
package de.mibetix.pay.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One receipt of a card transaction (1 customer, 2 dealer, 3/4 reversal customer/dealer, 5 end of
 * day) with its lines numbered from 1.
 */
public class PayTransactionNote implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer noteType;
  private List<PayTransactionNoteLine> noteLines = new ArrayList<PayTransactionNoteLine>();

  public Integer getNoteType() {
    return noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  public List<PayTransactionNoteLine> getNoteLines() {
    return noteLines;
  }

  /**
   * Numbers the new line as the current list size plus one, e.g. with two lines present it gets 3;
   * lines added directly through getNoteLines stay unnumbered yet count toward later numbers.
   */
  public void addNoteLine(String lineDecoration, String lineTxt) {
    PayTransactionNoteLine line = new PayTransactionNoteLine();
    line.setPayTransactionNoteLineNo(this.noteLines.size() + 1);
    line.setLineDecoration(lineDecoration);
    line.setLineTxt(lineTxt);
    this.noteLines.add(line);
  }

}
