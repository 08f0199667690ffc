package net.taldatec.gui;

import java.awt.Color;

import org.jdesktop.swingx.util.PaintUtils;

/**
 * Derives new colors; Color is immutable, so the argument is never changed.
 */
public class ColorFactory {

	/**
	 * The same color with the given alpha (0 transparent ... 255 opaque).
	 */
	public static Color createAlpha(Color color, int alpha) {
		return PaintUtils.setAlpha(color, alpha);
	}
}
