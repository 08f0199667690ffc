/*
 * Text field for a dial number that reports its actions to the form it belongs to and takes its
 * font and tooltip from the form's language.
 */
package net.taldatec.cti.api;

import javax.swing.JTextField;

import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IForm;

/**
 * Field for the number to dial.
 */
public class GDialNumberField extends JTextField implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GDialNumberField(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		// The control id is the action command, so the form, registered just below as listener,
		// can tell this field's events by their command.
		setActionCommand(controlId);
		addActionListener(form);
	}

	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	public void updateLanguage(GLanguage language) {
		setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}
}
