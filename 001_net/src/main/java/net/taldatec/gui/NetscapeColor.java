/*
 * Fixed opaque colors shared as constants, each built from red, green and blue components in
 * 0–255.
 */
package net.taldatec.gui;

import java.awt.Color;

/**
 * Named colors of the Netscape/X11 color table.
 */
public class NetscapeColor {

	public static final Color RED = new Color(255, 0, 0);
	public static final Color FORESTGREEN = new Color(34, 139, 34);
	public static final Color ALICEBLUE = new Color(240, 248, 255);
	public static final Color ROSYBROWN = new Color(188, 143, 143);
}
