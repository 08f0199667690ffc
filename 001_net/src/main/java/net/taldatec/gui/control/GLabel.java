/*
 * Label whose text, tooltip, font, icon and mnemonic come from the language under its form and
 * control id, with the font falling back to the .glabel entry.
 */
package net.taldatec.gui.control;

import javax.swing.JLabel;

public class GLabel extends JLabel implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;
	
	public GLabel(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
	}

	/**
	 * This label has no form, so updateLanguage leaves its text "Label" unchanged.
	 */
	public GLabel() {
		setText("Label");
	}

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
		if ( form != null) {
			setText(language.getText(form.getFormId(), getControlId()));
			setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
			setFont(language.getFont(form.getFormId(), getControlId(), "glabel"));
			setIcon(language.getImageIcon(form.getFormId(), getControlId()));
			Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
			if ( mnemonic != null) {
				// setDisplayedMnemonic underlines that key in the label text.
				setDisplayedMnemonic(mnemonic);
			}
		}
	}

}
