/*
 * Flat button that paints an icon instead of text, using the same white rounded box, hover shade,
 * grey border and dotted focus ring as GBGButton. updateLanguage clears the text and loads the
 * icon, plus an optional disabled icon stored under the control id with "_disabled" appended.
 * paintComponent chooses between the two icons by the enabled state.
 */
package net.taldatec.gui.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GBGImageButton extends GBGButton {
	private static final long	serialVersionUID	= 1L;
	
	public GBGImageButton(IForm form, String controlId) {
		super(form, controlId);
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
			
			g2d.setColor(Color.WHITE);
			// A non-opaque button gets the white box filled first. The fill below then paints the
			// same area again, in white or the hover shade.
			if (!isOpaque()) {
				g2d.fillRoundRect(x, y, width, height, 2, 2);
			}
			if (isEnabled() && (getModel().isRollover() || getModel().isArmed())) {
				g2d.setColor(new Color(240, 240, 240));
			}
			g2d.fillRoundRect(x, y, width, height, 2, 2);
			
			// If no disabled icon was set, Swing's getDisabledIcon derives one from the normal
			// icon.
			Icon icon = isEnabled() ? getIcon() : getDisabledIcon();
			if (icon != null) {
				// The icon is first painted into an ARGB image of its own size and then drawn
				// centred. For example, a 16x16 icon on a 40x30 button lands at (20 - 8, 15 - 8) =
				// (12, 7).
				BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
				icon.paintIcon(null, image.getGraphics(), 0, 0);
				g2d.drawImage(image, getWidth() / 2 - image.getWidth() / 2, getHeight() / 2 - image.getHeight() / 2, this);
			}
			
			g2d.setStroke(new BasicStroke(1));
			g2d.setColor(new Color(200, 200, 200));
			g2d.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
			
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
	
	@Override
	public void updateLanguage(GLanguage language) {
		// The text is emptied so that only the icon identifies the button, while the tooltip still
		// comes from the language.
		setText("");
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		
		// Disabled Icon
		ImageIcon dis = language.getImageIcon(form.getFormId(), getControlId() + "_disabled");
		// Without a "_disabled" resource, the disabled icon set earlier is kept.
		if (dis != null) {
			setDisabledIcon(dis);
		}
		
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
	
}
