/*
 * A text field for whole numbers: getValue parses the trimmed text into a Long, and setValue shows
 * any object through its toString. Pressing Enter sends an action event to the owning form with
 * the control id as the command. Gaining focus selects all the text, so typing replaces the old
 * value.
 */
package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class GLongField extends JTextField implements IControl, FocusListener {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GLongField(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		this.setActionCommand(controlId);
		this.addActionListener(form);

		this.addFocusListener(this);
	}
	
	public IForm getForm() {
		return form;
	}
	
	public String getControlId() {
		return controlId;
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		this.setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
		this.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}
	
	public void setValue(Object value){
		if (value == null){
			this.setText(null);
		} else {
			this.setText(value.toString());
		}
	}
	
	public Object getValue(){
		String text = this.getText();
		if (text == null){
			text = "";
		}
		text = text.trim();
		if (text.isEmpty()){
			return null;
		} else {
			try{
				// Text such as " 42 " gives 42 and blank text gives null. Text that does not
				// parse, such as "4x", also gives null instead of throwing.
				return new Long(text);
			} catch (Exception ignore){
			}
			return null;
		}
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		this.selectAll();		
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}
}
