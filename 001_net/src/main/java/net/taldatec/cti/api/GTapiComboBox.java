/*
 * Combo box of incoming calls that reports selections to its form under its control id and takes
 * its font and tooltip from the form's language.
 */
package net.taldatec.cti.api;

import javax.swing.JComboBox;

import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IForm;

/**
 * List of the incoming calls, newest first.
 */
public class GTapiComboBox extends JComboBox<TapiIncomingCall> implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GTapiComboBox(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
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
		// Fonts are looked up under the "gbutton" key here, not a key of their own.
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}
}
