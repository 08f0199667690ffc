/*
 * Colour and text hints that a table cell provides to the renderer that draws it.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public interface ICellRenderingHints {

	public Color getForeground();

	public Color getSelectionForeground();

	public Color getBackground();

	public Color getSelectionBackground();

	public String formatValue();

}
