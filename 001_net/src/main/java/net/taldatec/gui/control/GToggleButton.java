/*
 * A toggle button tied to a form and a control id. It reports clicks to the form using the control
 * id as the action command. Its text, tooltip, font, icon and mnemonic come from a GLanguage,
 * keyed by the form id and the control id.
 */
package net.taldatec.gui.control;

import javax.swing.JToggleButton;

public class GToggleButton extends JToggleButton implements IControl {

	// UID *****************************************************************************************

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES **********************************************************************************

	protected IForm form;
	protected String controlId;

	// CONSTRUCTOR, INIT ***************************************************************************

	public GToggleButton(IForm form, String controlId) {
		super();
		this.form = form;
		this.controlId = controlId;

		// The form is added as the action listener, so the form must not be null here.
		setActionCommand(controlId);
		addActionListener(form);
	}

	// IControl **********************************************************************************

	@Override
	public IForm getForm() {
		return form;
	}

	@Override
	public String getControlId() {
		return controlId;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		// The font is looked up with the "gbutton" key, the same key used for plain buttons.
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		// A missing mnemonic leaves any earlier mnemonic unchanged.
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}

}
