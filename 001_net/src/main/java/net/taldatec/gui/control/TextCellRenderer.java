/*
 * A table cell renderer that draws a TextCell as a word-wrapping text area. It uses the cell's own
 * colours, or its selection colours when the row is selected.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class TextCellRenderer extends JTextArea implements TableCellRenderer, Serializable {

	// UID *****************************************************************************************

	private static final long serialVersionUID = 1L;

	// CONSTRUCTOR, INIT ***************************************************************************

	public TextCellRenderer() {
		// Lines wrap at word boundaries so that long text spans several lines in the cell.
		super.setLineWrap(true);
		super.setWrapStyleWord(true);
	}

	// From TableCellRenderer **********************************************************************

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Every value in the column must be a TextCell; any other value throws ClassCastException.
		BasicCell bc = (BasicCell) value;

		Component c = this;

		super.setText(((TextCell) value).getText());

		// Normal colours are set first, so unselected rows never keep selection colours from an
		// earlier row.
		c.setBackground(bc.getBackground());
		c.setForeground(bc.getForeground());

		if (isSelected) {
			c.setBackground(bc.getSelectionBackground());
			c.setForeground(bc.getSelectionForeground());
		}

		return c;
	}

}
