/*
 * Renders a Color cell as a solid swatch by setting the label's background to that color, and adds
 * an RGB tooltip. One label is reconfigured and returned for every cell. Each matte border is
 * built from the table's colors on first use and reused afterwards.
 */
package net.taldatec.gui.control;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Color cell as a swatch filled with that color; with isBordered the swatch gets a border
 * in the table's background or selection color.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	private Border unselectedBorder;
	private Border selectedBorder;
	private boolean isBordered;

	public ColorRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		// A JLabel is not opaque by default, so without this its background, which is the swatch
		// itself, would not be painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {
		Color c = (Color) color;
		setBackground(c);
		if (isBordered) {
			if (isSelected) {
				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (unselectedBorder == null) {
					unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				}
				setBorder(unselectedBorder);
			}
		}
		// new Color(255, 128, 0) shows as "RGB 255, 128, 0"; a null cell value clears the tooltip.
		setToolTipText(c == null ? null : "RGB " + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
		return this;
	}
}
