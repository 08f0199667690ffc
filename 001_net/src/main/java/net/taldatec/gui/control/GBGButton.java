/*
 * Flat push button that paints itself: a white rounded box that turns light grey while hovered or
 * pressed, centred text, a grey border and a dotted focus ring. Its text, tooltip, font and
 * mnemonic come from the language resources for its form and control id, and its presses reach the
 * form through GButton.
 */
package net.taldatec.gui.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.SwingUtilities;

public class GBGButton extends GButton {
	private static final long	serialVersionUID	= 1L;
	
	public GBGButton(IForm form, String controlId) {
		super(form, controlId);
		setContentAreaFilled(false);
		// Rollover must be enabled so that the model's rollover flag, read in paintComponent,
		// changes as the mouse moves over the button.
		setRolloverEnabled(true);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// Painting happens on a copy of the graphics context, disposed in the finally block, so
		// colour and stroke changes do not carry over to other painting.
		Graphics gTmp = g == null ? null : g.create();
		Graphics2D g2d = (Graphics2D) gTmp;
		
		try {
			int marginX = 0;
			int marginY = 0;
			String os = System.getProperties().getProperty("os.name");
			// On Mac OS the box shrinks by 2 px across and 6 px down but stays centred. A 100x30
			// button gives width 98 and height 24, with x = 50 - 49 = 1 and y = 15 - 12 = 3.
			if (os != null && os.startsWith("Mac")) {
				marginX = 2;
				marginY = 6;
			}
			int width = getWidth() - marginX;
			int height = getHeight() - marginY;
			int x = (getWidth() / 2) - (width / 2);
			int y = (getHeight() / 2) - (height / 2);
			
			g2d.setColor(Color.WHITE);
			if (isEnabled() && (getModel().isRollover() || getModel().isArmed())) {
				g2d.setColor(new Color(240, 240, 240));
			}
			g2d.fillRoundRect(x, y, width, height, 2, 2);
			
			g2d.setFont(getFont());
			g2d.setColor(getForeground());
			if (getText() != null && !getText().trim().isEmpty()) {
				if (isEnabled()) {
					g2d.setColor(getForeground());
				} else {
					g2d.setColor(Color.LIGHT_GRAY);
				}
				// The text is centred horizontally by subtracting half its measured width. Its
				// baseline sits half a font height below the middle, minus the descent, which
				// centres the glyphs vertically.
				g2d.drawString(getText(), getWidth() / 2 - SwingUtilities.computeStringWidth(g.getFontMetrics(), getText()) / 2,
						getHeight() / 2 + g.getFontMetrics().getHeight() / 2 - g.getFontMetrics().getDescent());
			}
			g2d.setStroke(new BasicStroke(1));
			g2d.setColor(new Color(200, 200, 200));
			g2d.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
			
			if (hasFocus()) {
				float[] dash = new float[] { 1.0f };
				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0));
				g2d.setColor(new Color(110, 110, 110));
				// The focus ring is inset 3 px on every side: width - 7 equals the border's width
				// - 1 minus 6.
				g2d.drawRoundRect(x + 3, y + 3, width - 7, height - 7, 2, 2);
			}
		} finally {
			g2d.dispose();
		}
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		// Unlike GButton, this takes no icon from the language, and paintComponent draws only the
		// text.
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
}
