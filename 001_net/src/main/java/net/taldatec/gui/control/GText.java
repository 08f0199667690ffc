/*
 * A Swing label tied to a form and a control id. Its updateLanguage call fetches the label's
 * tooltip, font, icon and mnemonic from a GLanguage, keyed by the form's id and this control's id.
 */
package net.taldatec.gui.control;

import javax.swing.JLabel;

public class GText extends JLabel implements IControl {

	// UID

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES

	private IForm form;
	private String controlId;

	// CONSTRUCTOR

	public GText(IForm form, String controlId) {
		super();

		this.form = form;
		this.controlId = controlId;
	}

	// IControl

	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	public void updateLanguage(GLanguage language) {
		// Without a form there is no form id to look things up by, so the label keeps its current
		// look.
		if (form != null) {
			setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
			setFont(language.getFont(form.getFormId(), getControlId(), "glabel"));
			setIcon(language.getImageIcon(form.getFormId(), getControlId()));
			Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
			// A null mnemonic leaves any earlier mnemonic in place rather than clearing it.
			if (mnemonic != null) {
				setDisplayedMnemonic(mnemonic.intValue());
			}
		}
	}

}
