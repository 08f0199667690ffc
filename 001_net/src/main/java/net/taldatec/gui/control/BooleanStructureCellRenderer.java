/*
 * Checkbox renderer for BooleanCell values whose horizontal alignment is fixed when the renderer
 * is built.
 */
package net.taldatec.gui.control;

public class BooleanStructureCellRenderer extends BooleanCellRenderer {
	private static final long	serialVersionUID	= 1L;
	
	public BooleanStructureCellRenderer(int alignment) {
		super.setHorizontalAlignment(alignment);
	}
	
}
