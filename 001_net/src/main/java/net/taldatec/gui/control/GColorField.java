/*
 * Button that shows a colour swatch and lets the user pick a colour. A click opens a JColorChooser
 * seeded with the current colour, and the chosen colour is stored through setValue. Values pass
 * through setValue and getValue as Integer RGB ints, and null means no colour, shown as a larger
 * black swatch.
 */
package net.taldatec.gui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class GColorField extends JButton implements IControl, ActionListener {
	private static final long	serialVersionUID	= 1L;
	
	private IForm				form;
	private String				controlId;
	/**
	 * Stays null until setValue receives a value or the user picks a colour.
	 */
	private Color				color				= null;
	
	public GColorField(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		super.setActionCommand(controlId);
		// The button listens to itself rather than to the form, so a click opens the chooser.
		super.addActionListener(this);
	}
	
	@Override
	public IForm getForm() {
		return form;
	}
	
	@Override
	public String getControlId() {
		return controlId;
	}
	
	/**
	 * The value must be null or an Integer holding a packed RGB int; any other type fails the
	 * cast. The one-int Color constructor ignores the top byte, so the stored colour is opaque:
	 * 0x80FF0000 becomes 0xFFFF0000.
	 */
	public void setValue(Object value) {
		if (value == null) {
			color = null;
			// With no colour the swatch is 40x16 and black; with a colour set it is 24x12 in that
			// colour.
			setIcon(new ColorIcon(Color.black, 40, 16));
		} else {
			color = new Color((Integer) value);
			setIcon(new ColorIcon(color, 24, 12));
		}
	}
	
	public Object getValue() {
		if (color == null) {
			return null;
		}
		try {
			// Returns the packed ARGB int with the alpha byte 0xFF, so a red field yields
			// 0xFFFF0000, which is -65536 as an int.
			return new Integer(color.getRGB());
		} catch (Exception ignore) {}
		return null;
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancelling the chooser returns null, in which case the old colour is kept.
		Color color = JColorChooser.showDialog(this, "", this.color);
		if (color != null) {
			setValue(new Integer(color.getRGB()));
		}
	}
	
	/**
	 * Icon that fills a plain rectangle of its fixed size at the paint position.
	 */
	private static class ColorIcon implements Icon {
		private Color	iconColor;
		private int		width;
		private int		height;
		
		public ColorIcon(Color iconColor, int width, int height) {
			this.iconColor = iconColor;
			this.width = width;
			this.height = height;
		}
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = iconColor;
			if (color == null) {
				color = c == null ? Color.GRAY : c.getBackground();
			}
			Graphics2D g2d = (Graphics2D) g;
			Rectangle rect = new Rectangle(x, y, width, height);
			g2d.setColor(color);
			g2d.fill(rect);
		}
		
		@Override
		public int getIconWidth() {
			return width;
		}
		
		@Override
		public int getIconHeight() {
			return height;
		}
	}
}
