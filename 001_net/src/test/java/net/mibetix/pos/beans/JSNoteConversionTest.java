/*
 * Checks that purchase note totals are summed and rounded, that amounts are formatted with a
 * decimal comma, and how a sales invoice's type decides whether the note converted from it is a
 * credit note.
 */
package net.mibetix.pos.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.mibetix.pos.beans.SalesInv;

class JSNoteConversionTest {

  private static JSPurchaseNotePosition position(double net, double gross) {
    JSPurchaseNotePosition p = new JSPurchaseNotePosition();
    p.setPositionNetPrice(net);
    p.setPositionGrossPrice(gross);
    return p;
  }

  @Test
  void purchaseNoteTotalsAreTheRoundedSumOfItsPositions() {
    // Gross 12.02 + 0.24 = 12.26; net 10.1 + 0.2 gives 10.3 only after rounding. The empty third
    // position counts as 0 and is shown as "0,00".
    JSPurchaseNote note = new JSPurchaseNote();
    note.addPositions(position(10.1, 12.02));
    note.addPositions(position(0.2, 0.24));
    note.addPositions(new JSPurchaseNotePosition());
    // The open amount is set before formatting, so its description shows the rounded total
    // "12,26".
    note.setOpen(note.getTotalGrossPrice());
    note.convertAllDoubleToString();
    assertEquals(12.26, note.getTotalGrossPrice());
    assertEquals(10.3, note.getTotalNetPrice());
    assertEquals("12,26", note.getOpenDesc());
    assertEquals("0,00", note.getPositions().get(2).getPositionGrossPriceDesc());
  }

  @Test
  void salesInvOfTypeTwoIsACreditNote() {
    SalesInv si = new SalesInv();
    // Only type 2 marks a credit note; types 1 and null do not. The negative total keeps its sign,
    // "-5,00".
    si.setSalesInvType(2);
    si.setTotalGrossPrice(-5.0);
    JSNote credit = JSNote.salesInvToJSNote(si);
    credit.doubleValuesToString();
    assertTrue(credit.getIsCreditNote());
    assertEquals("-5,00", credit.getTotalGrossPriceDesc());
    si.setSalesInvType(1);
    assertFalse(JSNote.salesInvToJSNote(si).getIsCreditNote());
    si.setSalesInvType(null);
    assertFalse(JSNote.salesInvToJSNote(si).getIsCreditNote());
  }
}
