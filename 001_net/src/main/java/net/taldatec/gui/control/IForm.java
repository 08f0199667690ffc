/*
 * A form is an action listener that knows its base, has an id, and applies languages.
 */
package net.taldatec.gui.control;

import java.awt.event.ActionListener;

public interface IForm extends ActionListener {

	public IBase getBase();

	public String getFormId();

	public void updateLanguage(GLanguage language);

}
