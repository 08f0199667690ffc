/*
 * List control that takes its tooltip and font from the language under its form and control id.
 */
package net.taldatec.gui.control;

import javax.swing.JList;

public class GList extends JList implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;
	
	public GList(IForm form, String controlId) {
		super();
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
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		// The font falls back to the .gbutton type entry, a bold 12-point font.
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
	}

}
