/*
 * Collects a form's controls by control id and reads text values back from them. addComponent
 * registers any IControl in insertion order, with a later control of the same id replacing the
 * earlier one. getString returns the value of a string or password field.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.util.LinkedHashMap;

public class GForm {

	private LinkedHashMap<String, IControl> controls = new LinkedHashMap<String, IControl>();
	private IFormListener l;
	
	public GForm(IFormListener l) {
		this.l = l;
	}
	
	public void addComponent(Component control) {
		if ( control instanceof GButton) {
			GButton gbutton = (GButton)control;
		} else if ( control instanceof GStringField ) {
			GStringField gstringfield = (GStringField)control;
		} else if ( control instanceof GPasswordField ) {
			GPasswordField gpasswordfield = (GPasswordField)control;
		}
		if ( control instanceof IControl) {
			IControl fc = (IControl)control;
			controls.put(fc.getControlId(), fc);			
		}
	}
	
	public String getString(String id) {
		IControl fc = controls.get(id);
		if ( fc instanceof GStringField) {
			return (String)((GStringField)fc).getValue();			
		}
		if ( fc instanceof GPasswordField) {
			return (String)((GPasswordField)fc).getValue();			
		}
		// Unknown ids and other control types give null.
		return null;
	}
}
