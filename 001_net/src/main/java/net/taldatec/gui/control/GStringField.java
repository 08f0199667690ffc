/*
 * Single-line text field bound to a form. Pressing Enter fires an action event to the form with
 * the control id as its command, and gaining focus selects the whole text. The value is read and
 * written as an Object, and blank text is read back as null.
 */
package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class GStringField extends JTextField implements IControl, FocusListener, IFieldValue {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GStringField(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		setActionCommand(controlId);
		addActionListener(form);
		addFocusListener(this);
	}

	@Override
	public IForm getForm() {
		return form;
	}

	@Override
	public String getControlId() {
		return controlId;
	}

	public void updateLanguage(GLanguage language) {
		setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}

	public void setValue(Object value) {
		if ( value == null) {
			setText(null);
		} else {
			setText(value.toString());
		}
	}

	/**
	 * The text as a String; blank text gives null.
	 */
	public Object getValue() {
		String text = getText();
		// Only the blank test trims; non-blank text is returned with its surrounding spaces, so "
		// ab " stays "  ab ".
		if ( text == null || text.trim().isEmpty()) {
			return null;
		}
		return text;
	}

	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

}
