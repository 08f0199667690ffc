/*
 * Button that shows only an icon from the language, with a tooltip, font, optional disabled icon
 * and mnemonic, and no text.
 */
package net.taldatec.gui.control;

import javax.swing.ImageIcon;

public class GImageButton extends GButton {

	private static final long serialVersionUID = 1L;

	public GImageButton(IForm form, String controlId) {
		super(form, controlId);
	}

	@Override
	public void updateLanguage(GLanguage language) {
		setText("");
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		// The disabled icon comes from the key controlId_disabled; without one, the current
		// disabled icon is kept.
		ImageIcon dis = language.getImageIcon(form.getFormId(), getControlId()+"_disabled");
		if ( dis != null) {
			setDisabledIcon(dis);
		}
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if ( mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
	
}
