/*
 * Table renderer that paints each cell in the colours carried by its BasicCell value, switching to
 * the selection pair when the row is selected.
 */
package net.taldatec.gui.control;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BasicCellRenderer extends DefaultTableCellRenderer {
	private static final long	serialVersionUID	= 1L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// The value must be a BasicCell. Any other type fails this cast, and a null value fails at
		// the first getter below.
		BasicCell bc = (BasicCell) value;
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
		// Apply Rendering Hints
		c.setBackground(bc.getBackground());
		c.setForeground(bc.getForeground());
		// The selection colours overwrite the normal pair set just above, so a selected cell shows
		// only its selection colours.
		if (isSelected) {
			c.setBackground(bc.getSelectionBackground());
			c.setForeground(bc.getSelectionForeground());
		}
		return c;
	}
}
