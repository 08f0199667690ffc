/*
 * BasicCellRenderer whose horizontal alignment, a SwingConstants value, is fixed when the renderer
 * is built.
 */
package net.taldatec.gui.control;

public class BasicStructureCellRenderer extends BasicCellRenderer {
	private static final long	serialVersionUID	= 1L;
	
	public BasicStructureCellRenderer(int alignment) {
		super.setHorizontalAlignment(alignment);
	}
	
}
