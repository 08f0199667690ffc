/*
 * Toggle button that shows only language icons: a normal icon, optional selected and disabled
 * icons, a tooltip and a mnemonic, with no text.
 */
package net.taldatec.gui.control;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GImageToggleButton extends GToggleButton {

	private static final long serialVersionUID = 1L;

	public GImageToggleButton(IForm form, String controlId) {
		super(form, controlId);
	}

	@Override
	public void updateLanguage(GLanguage language) {
		setText("");
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		Icon icon = language.getImageIcon(form.getFormId(), getControlId());
		setIcon(icon);
		// Alternate icons use the control id with the suffix _selected or _disabled, e.g.
		// bold_selected. When a key is absent, the previous icon is left unchanged.
		Icon selectedIcon = language.getImageIcon(form.getFormId(), getControlId()+"_selected");
		if ( selectedIcon != null) {
			super.setSelectedIcon(selectedIcon);			
		}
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
