/*
 * Flat toggle button that paints its icon in a white rounded box, tinted with a selection colour
 * while selected, with the same hover shade, border and focus ring as GBGImageButton. Each button
 * holds its own tint, which can be replaced through the setter. All other behaviour comes from
 * GImageToggleButton.
 */
package net.taldatec.gui.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import net.taldatec.gui.ColorFactory;

public class GBGImageToggleButton extends GImageToggleButton {
	private static final long	serialVersionUID			= 1L;
	
	/**
	 * The default tint is built by ColorFactory from orange and 76. The setter replaces it, and
	 * paintComponent reads it on every paint.
	 */
	private Color				selectedBackgroundColor		= ColorFactory.createAlpha(Color.ORANGE, 76);
	
	public GBGImageToggleButton(IForm form, String controlId) {
		super(form, controlId);
		setContentAreaFilled(false);
		// Rollover must be enabled for the model's rollover flag, read in paintComponent, to
		// change.
		setRolloverEnabled(true);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics gTmp = g == null ? null : g.create();
		Graphics2D g2d = (Graphics2D) gTmp;
		
		try {
			int marginX = 0;
			int marginY = 0;
			String os = System.getProperties().getProperty("os.name");
			if (os != null && os.startsWith("Mac")) {
				marginX = 2;
				marginY = 6;
			}
			int width = getWidth() - marginX;
			int height = getHeight() - marginY;
			int x = (getWidth() / 2) - (width / 2);
			int y = (getHeight() / 2) - (height / 2);
			
			// Fill Background
			if (!isOpaque()) {
				g2d.setColor(Color.WHITE);
				g2d.fillRoundRect(x, y, width, height, 2, 2);
			}
			
			// The order of these steps matters: the selection tint is set first and the hover
			// shade second, so hovering over a selected button shows the grey shade instead of the
			// tint.
			if (isSelected()) {
				g2d.setColor(selectedBackgroundColor);
			} else {
				g2d.setColor(Color.WHITE);
			}
			if (isEnabled() && (getModel().isRollover() || getModel().isArmed())) {
				g2d.setColor(new Color(240, 240, 240));
			}
			g2d.fillRoundRect(x, y, width, height, 2, 2);
			
			// Icon
			Icon icon = isEnabled() ? getIcon() : getDisabledIcon();
			if (icon != null) {
				// As in GBGImageButton, the icon is rendered into an ARGB image of its own size
				// and drawn centred in the button.
				BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
				icon.paintIcon(null, image.getGraphics(), 0, 0);
				g2d.drawImage(image, getWidth() / 2 - image.getWidth() / 2, getHeight() / 2 - image.getHeight() / 2, this);
			}
			
			g2d.setStroke(new BasicStroke(1));
			g2d.setColor(new Color(200, 200, 200));
			g2d.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
			
			// The dotted focus ring is inset 3 px on each side of the border.
			if (hasFocus()) {
				float[] dash = new float[] { 1.0f };
				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0));
				g2d.setColor(new Color(110, 110, 110));
				g2d.drawRoundRect(x + 3, y + 3, width - 7, height - 7, 2, 2);
			}
		} finally {
			g2d.dispose();
		}
	}
	
	public Color getSelectedBackgroundColor() {
		return selectedBackgroundColor;
	}
	
	public void setSelectedBackgroundColor(Color selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}
}
