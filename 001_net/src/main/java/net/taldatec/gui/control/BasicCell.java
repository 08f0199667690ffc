/*
 * Abstract base for table cell values that carry their own colours. Each subclass wraps one value
 * plus the four colours given at construction, and renderers read them through the
 * ICellRenderingHints getters to paint the cell either normally or as selected.
 */
package net.taldatec.gui.control;

import java.awt.Color;
import java.io.Serializable;

public abstract class BasicCell implements ICellRenderingHints, Serializable {
	private static final long	serialVersionUID	= 1L;
	
	private Color				foreground;
	private Color				background;
	private Color				selectionForeground;
	private Color				selectionBackground;
	
	/**
	 * Colours are stored exactly as passed, and any of them may be null.
	 */
	public BasicCell(Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		this.foreground = foreground;
		this.selectionForeground = selectionForeground;
		this.background = background;
		this.selectionBackground = selectionBackground;
	}
	
	@Override
	public Color getForeground() {
		return foreground;
	}
	
	@Override
	public Color getSelectionForeground() {
		return selectionForeground;
	}
	
	@Override
	public Color getBackground() {
		return background;
	}
	
	@Override
	public Color getSelectionBackground() {
		return selectionBackground;
	}
	
}
