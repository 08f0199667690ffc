/*
 * Check box bound to a form and control id. Its labels come from the language resources, and for
 * field handling its value is either Boolean true or null.
 */
package net.taldatec.gui.control;

import javax.swing.JCheckBox;

public class GCheckBox extends JCheckBox implements IControl, IFieldValue {
	private static final long	serialVersionUID	= 1L;
	
	private IForm				form;
	private String				controlId;
	
	public GCheckBox(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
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
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
	
	@Override
	public Object getValue() {
		if (isSelected()) {
			// An unchecked box reports null, not false, so callers only ever see true or nothing.
			return new Boolean(true);
		} else {
			return null;
		}
	}
	
	@Override
	public void setValue(Object value) {
		boolean b = false;
		// Any value other than a Boolean, including null or the string "true", leaves the box
		// unchecked.
		if (value != null && (value instanceof Boolean)) {
			b = (Boolean) value;
		}
		setSelected(b);
	}
}
