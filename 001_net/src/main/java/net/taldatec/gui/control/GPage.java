/*
 * A panel that carries a form and a control id so containers can treat it as a control. Its
 * updateLanguage does nothing. A GTabbedPane holding it reads that id to title the tab.
 */
package net.taldatec.gui.control;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GPage extends JPanel implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GPage(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
	}
	
	public GPage(IForm form, String controlId, LayoutManager layout) {
		super(layout);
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
	}
}
