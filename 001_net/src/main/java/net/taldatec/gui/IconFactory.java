/*
 * Static factory methods hand out Swing Icon objects that paint themselves with Java2D: a filled
 * triangular arrow, small outline glyphs for arranging internal frames, and a solid square. Every
 * icon is square, with width and height both equal to the iconSize given at creation. When the
 * colour is null, each icon paints in the component's background colour, or in gray when no
 * component is passed. The int constants pick the arrow direction or the frame layout, and any
 * value that no case matches falls through to the default branch.
 */
package net.taldatec.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class IconFactory {
	/**
	 * Arrow orientations for createArrowIcon; any other value paints a right arrow.
	 */
	public static final int ARROW_UP = 0;
	public static final int ARROW_DOWN = 1;
	public static final int ARROW_LEFT = 2;
	public static final int ARROW_RIGHT = 3;

	/**
	 * Layout codes for createArrangeIFrameIcon; any other value paints the 2x2 grid.
	 */
	public static final int IFRAME_TILE = 0;
	public static final int IFRAME_HORIZONTAL = 1;
	public static final int IFRAME_VERTICAL = 2;
	public static final int IFRAME_XY = 3;

	private static class ArrowIcon implements Icon {

		private int iconSize;
		private int arrowHeight;
		private int arrowWidth;
		private int orientation;
		private Color iconColor;

		public ArrowIcon(Color iconColor, int iconSize, int arrowWidth, int arrowHeight, int orientation) {
			this.iconColor = iconColor;
			this.iconSize = iconSize;
			this.arrowHeight = arrowHeight;
			this.arrowWidth = arrowWidth;
			this.orientation = orientation;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = iconColor;
			if (color == null)
				color = c == null ? Color.GRAY : c.getBackground();
			int[] xp, yp;
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			switch (orientation) {
			case ARROW_UP: {
				// For up and down arrows, arrowHeight is the base length along x and arrowWidth is
				// the tip depth along y; with iconSize 16, arrowWidth 6 and arrowHeight 10 this
				// gives x0 3, y0 8 and the points (3,14), (13,14), (8,8).
				int x0 = (iconSize - arrowHeight) / 2;
				int y0 = (iconSize - arrowWidth) / 2 + 3;
				xp = new int[] { x0, x0 + arrowHeight, x0 + arrowHeight / 2 };
				yp = new int[] { y0 + arrowWidth, y0 + arrowWidth, y0 };
				break;
			}
			case ARROW_DOWN: {
				int x0 = (iconSize - arrowHeight) / 2;
				int y0 = (iconSize - arrowWidth) / 2 + 3;
				xp = new int[] { x0, x0 + arrowHeight, x0 + arrowHeight / 2 };
				yp = new int[] { y0, y0, y0 + arrowWidth };
				break;
			}
			case ARROW_LEFT: {
				int x0 = (iconSize - arrowWidth) / 2;
				int y0 = (iconSize - arrowHeight) / 2 + 2;
				xp = new int[] { x0 + arrowWidth, x0 + arrowWidth, x0 };
				yp = new int[] { y0, y0 + arrowHeight, y0 + arrowHeight / 2 };
				break;
			}
			default: {
				// The right arrow is not centred horizontally: its tip lands on x = iconSize, the
				// right edge of the icon.
				int x0 = iconSize - arrowWidth;
				int y0 = (iconSize - arrowHeight) / 2 + 4;
				xp = new int[] { x0, x0, x0 + arrowWidth };
				yp = new int[] { y0, y0 + arrowHeight, y0 + arrowHeight / 2 };
				break;
			}

			}
			// The arrow is drawn relative to the x and y passed in.
			g.setColor(color);
			g.translate(x, y);
			g.fillPolygon(xp, yp, 3);
			// Undoing the translation leaves the caller's Graphics at its original origin for
			// later painting.
			g.translate(-x, -y);
		}

		@Override
		public int getIconWidth() {
			return iconSize;
		}

		@Override
		public int getIconHeight() {
			return iconSize;
		}

	}

	private static class ArrangeIFrameIcon implements Icon {

		private Color iconColor;
		private int iconSize;
		private int type;

		public ArrangeIFrameIcon(Color iconColor, int iconSize, int innerSize, int type) {
			this.iconColor = iconColor;
			this.iconSize = iconSize;
			this.type = type;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = iconColor;
			if (color == null)
				color = c == null ? Color.GRAY : c.getBackground();
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(color);
			switch (type) {
			// Two L-shaped strokes at offset 2 suggest a frame behind, and the full rectangle at
			// offset 5 is the frame in front.
			case IFRAME_TILE:
				g.drawLine(x+2, y+2, x+iconSize-8, y+2);
				g.drawLine(x+2, y+2, x+2, y+iconSize-8);
				g.drawLine(x+iconSize-8, y+2, x+iconSize-8, y+5);
				g.drawLine(x+2, y+iconSize-8, x+5, y+iconSize-8);
				g.drawRect(x+5, y+5, iconSize-8, iconSize-8);
				break;
			case IFRAME_HORIZONTAL:
				// Two side-by-side halves with a 2-pixel gap; with iconSize 16 they cover x 0..7
				// and 9..16.
				g.drawRect(x,y+2,iconSize/2-1, iconSize-4);
				g.drawRect(x+iconSize/2+1,y+2,iconSize/2-1, iconSize-4);
				break;
			case IFRAME_VERTICAL:
				// Two stacked rectangles, each (iconSize-4)/2-1 high, below a 1-pixel top margin
				// and separated by a 2-pixel step.
				g.drawRect(x,y+1,iconSize,(iconSize-4)/2-1);
				g.drawRect(x,y+1+(iconSize-4)/2+1,iconSize,(iconSize-4)/2-1);
				break;
			default:
				// Four equal quadrants, each iconSize/2-1 wide and high, offset by iconSize/2+1 so
				// that neighbours stay apart.
				g.drawRect(x, y, iconSize / 2 - 1, iconSize / 2 - 1);
				g.drawRect(x + iconSize / 2 + 1, y, iconSize / 2 - 1, iconSize / 2 - 1);
				g.drawRect(x, y + iconSize / 2 + 1, iconSize / 2 - 1, iconSize / 2 - 1);
				g.drawRect(x + iconSize / 2 + 1, y + iconSize / 2 + 1, iconSize / 2 - 1, iconSize / 2 - 1);
				break;
			}
		}

		@Override
		public int getIconWidth() {
			return iconSize;
		}

		@Override
		public int getIconHeight() {
			return iconSize;
		}

	}

	public static Icon createArrowIcon(Color iconColor, int iconSize, int arrowWidth, int arrowHeight, int orientation) {
		return new ArrowIcon(iconColor, iconSize, arrowWidth, arrowHeight, orientation);
	}

	public static Icon createArrangeIFrameIcon(Color iconColor, int iconSize, int innerSize, int type) {
		return new ArrangeIFrameIcon(iconColor, iconSize, innerSize, type);
	}

	private static class SemaphoreIcon implements Icon {

		private Color iconColor;
		private int iconSize;

		public SemaphoreIcon(Color iconColor, int iconSize) {
			this.iconColor = iconColor;
			this.iconSize = iconSize;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = iconColor;
			if (color == null)
				color = c == null ? Color.GRAY : c.getBackground();
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(color);
			// Fills the whole icon area, so the icon is only a colour swatch.
			g.fillRect(x, y, iconSize, iconSize);
		}

		@Override
		public int getIconWidth() {
			return iconSize;
		}

		@Override
		public int getIconHeight() {
			return iconSize;
		}

	}

	public static Icon createSemaphoreIcon(Color iconColor, int iconSize) {
		return new SemaphoreIcon(iconColor, iconSize);
	}

}
