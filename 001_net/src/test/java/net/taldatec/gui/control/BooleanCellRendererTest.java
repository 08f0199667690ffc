/*
 * Checks that the renderer shows a BooleanCell as a selected check box painted with the cell's own
 * colours (blue when the table cell is selected), and that a null value gives an unchecked box
 * with no background.
 */
package net.taldatec.gui.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The check-box renderer of BooleanCell table values (headless). */
class BooleanCellRendererTest {

  @Test
  void drawsACellAndAnEmptyCell() {
    BooleanCellRenderer renderer = new BooleanCellRenderer();
    JTable table = new JTable();
    // The four colours are the cell's; with the table cell selected, the last one, blue, becomes
    // the background.
    Component c = renderer.getTableCellRendererComponent(table, new BooleanCell(Boolean.TRUE, Color.BLACK, Color.WHITE, Color.YELLOW, Color.BLUE), true, false, 0, 0);
    assertTrue(renderer.isSelected());
    assertEquals(Color.BLUE, c.getBackground());
    c = renderer.getTableCellRendererComponent(table, null, false, false, 1, 0);
    assertFalse(renderer.isSelected());
    assertNull(c.getBackground());
  }
}
