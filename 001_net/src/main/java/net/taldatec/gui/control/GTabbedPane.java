/*
 * A tabbed pane that takes its font and tooltip from the language resource and titles its tabs
 * from the tab contents.
 */
package net.taldatec.gui.control;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class GTabbedPane extends JTabbedPane implements IControl{

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GTabbedPane(IForm form, String controlId){
		this.form = form;
		this.controlId = controlId;
	}
	
	public IForm getForm() {
		return form;
	}
	
	public String getControlId() {
		return controlId;
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		
        this.setFont(language.getFont(form.getFormId(), getControlId(),"gtabbedpane"));        
		this.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		for (int i = 0; i<this.getTabCount(); i++){
			Component c = this.getTabComponentAt(i);
			c = this.getComponentAt(i);
			// Only tabs whose content is a control are relabelled, and each one uses the content's
			// own form id and control id as the key, not the pane's. Other tabs keep their titles.
			if (c instanceof IControl){
				IControl control = (IControl)c;
				this.setTitleAt(i, language.getText(control.getForm().getFormId(), control.getControlId()));
				this.setToolTipTextAt(i, language.getToolTipText(control.getForm().getFormId(), control.getControlId()));
				this.setIconAt(i, language.getImageIcon(control.getForm().getFormId(), control.getControlId()));
			}
		}
	}
}
