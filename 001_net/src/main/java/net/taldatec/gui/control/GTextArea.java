/*
 * A multi-line text control built as a scroll pane around an inner text area. The inner area
 * paints a grey placeholder while it is empty. Language updates set the placeholder, font and
 * tooltip on the inner area. The value is exchanged as trimmed text, with blank text mapped to
 * null. Enabled and visible state are passed on to the inner area so the pane and its content stay
 * in step.
 */
package net.taldatec.gui.control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GTextArea extends JScrollPane implements IControl, FocusListener, IFieldValue {

	// UID *****************************************************************************************

	private static final long serialVersionUID = 1L;

	// INNER CLASS - VTEXTAREA *********************************************************************

	private class VTextArea extends JTextArea {

		private static final long serialVersionUID = 1L;

		/**
		 * Text drawn while the area is empty; null or empty disables the hint.
		 */
		public String placeholder;

		public VTextArea() {
			super();
		}

		/**
		 * Paints the normal text first, then overlays the placeholder only when there is a
		 * non-empty placeholder and the area holds no text.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (placeholder == null) return;
			if (placeholder.length() == 0 || getText().length() > 0) {
				return;
			}

			if (g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(getDisabledTextColor());
				// The baseline sits one maximum ascent below the top inset, so the hint lines up
				// where the first typed line would start.
				g2d.drawString(placeholder, getInsets().left, g.getFontMetrics().getMaxAscent() + getInsets().top);
			}
		}

	}

	// ATTRIBUTES **********************************************************************************

	private IForm form;
	private String controlId;

	/**
	 * The real editing component; every text, font and focus call goes to this area, not to the
	 * scroll pane.
	 */
	private VTextArea textArea = new VTextArea();

	// CONSTRUCTOR, INIT ***************************************************************************

	public GTextArea(IForm form, String controlId) {
		super();
		this.form = form;
		this.controlId = controlId;

		textArea.addFocusListener(this);
		// Passing null makes the area inherit its container's traversal keys, so Tab and Shift+Tab
		// normally move focus instead of being typed into the text.
		textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

		// Add textArea
		setViewportView(textArea);
	}

	// IControl
	// =============================================================================================

	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		// Uses form without a null check, so this control needs a non-null form before a language
		// is applied.
		setPlaceholder(language.getPlaceholder(form.getFormId(), getControlId()));
		textArea.setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
		textArea.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}

	// PRIVATE METHODS *****************************************************************************

	private void setPlaceholder(String text) {
		textArea.placeholder = text;
		// Repaint so that a changed placeholder shows, or disappears, at once.
		textArea.repaint();
	}

	// IFieldValue

	@Override
	public void setValue(Object value) {
		// Null clears the area, so the placeholder shows again.
		if (value == null) {
			textArea.setText(null);
		} else {
			textArea.setText(value.toString());
		}
	}

	@Override
	public Object getValue() {
		// Surrounding whitespace is dropped and blank text becomes null; for example "  note \n"
		// gives "note" and "   " gives null.
		String text = textArea.getText();
		if (text == null) {
			text = "";
		}
		text = text.trim();
		if (text.isEmpty()) {
			return null;
		} else {
			return text;
		}
	}

	// FocusListener

	@Override
	public void focusGained(FocusEvent e) {
		// Focus always puts the caret at the start, so long text is shown from its top.
		textArea.setCaretPosition(0);
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	// Setter

	@Override
	public void setEnabled(boolean enable) {
		// The scroll pane's own state does not reach the inner area, so both are set.
		super.setEnabled(enable);
		textArea.setEnabled(enable);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		textArea.setVisible(visible);
	}

	// Getter **************************************************************************************

	public JTextArea getTextArea() {
		return textArea;
	}

}
