package net.taldatec.gui.control;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.taldatec.util.Utils;

/**
 * Draws a BooleanCell as a check box, reusing this same component for every cell.
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer, Serializable {
	private static final long	serialVersionUID	= 1L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A non-null value that is not a BooleanCell fails on the cast below; a null value is drawn
		// as a BooleanCell without a value or colours of its own.
		BasicCell bc = value != null ? (BasicCell) value : new BooleanCell(null, null, null, null, null);
		Component c = this;
		
		boolean selected = false;
		if (value != null) {
			// A null Boolean is handed to Utils.isTrue, so the box shows unchecked unless that
			// method treats null as true.
			selected = Utils.isTrue(((BooleanCell) value).getBoolean());
		}
		
		setSelected(selected);
		
		// Apply Rendering Hints
		c.setBackground(bc.getBackground());
		c.setForeground(bc.getForeground());
		if (isSelected) {
			c.setBackground(bc.getSelectionBackground());
			c.setForeground(bc.getSelectionForeground());
		}
		
		return c;
	}
}
