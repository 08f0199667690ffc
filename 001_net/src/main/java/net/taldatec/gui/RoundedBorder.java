/*
 * Paints a rounded-rectangle outline around a component in one fixed colour and stroke width, with
 * corner arcs sized by archWidth and archHeight.
 */
package net.taldatec.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

public class RoundedBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;
	private Color color;
	private float linewidth;
	private int archHeight;
	private int archWidth;


	public RoundedBorder(Color color, int archWidth, int archHeight, float linewidth) {
		this.color = color;
		this.archHeight = archHeight;
		this.archWidth = archWidth;
		this.linewidth = linewidth;
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		super.paintBorder(c, g, x, y, width, height);
		// A Graphics that is not a Graphics2D gets only the superclass painting.
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(color);
			// Using width-1 and height-1 keeps the right and bottom edges of a 1-pixel stroke
			// inside the border area.
			RoundRectangle2D rr = new RoundRectangle2D.Double(x, y, width - 1, height - 1, archWidth, archHeight);
			BasicStroke line = new BasicStroke(linewidth);
			g2d.setStroke(line);
			g2d.draw(rr);
		}
	}

}
