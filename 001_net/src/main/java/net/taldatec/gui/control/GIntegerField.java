/*
 * Text field that edits an optional Integer, reports Enter presses to its form, and selects all
 * its text on focus.
 */
package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class GIntegerField extends JTextField implements IControl, FocusListener, IFieldValue {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;
	
	public GIntegerField(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		// The form receives this field's actions with the control id as the action command.
		setActionCommand(controlId);
		addActionListener(form);
		addFocusListener(this);
	}
	
	public GIntegerField() {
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
	 * Parses the trimmed text: " 42 " gives 42. A blank field, "4x", or a value outside Integer
	 * range such as 3000000000 gives null.
	 */
	public Object getValue() {
		String text = getText();
		if ( text == null) {
			text = "";
		}
		text = text.trim();
		if ( text.isEmpty()) {
			return null;
		}
		try {
			return new Integer(text);
		} catch (Exception ignore) {
			return null;
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Selecting everything lets typing replace the whole number.
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

}
