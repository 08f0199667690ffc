/*
 * Contract for a component that belongs to a form, has an id, and can re-apply language settings.
 */
package net.taldatec.gui.control;

public interface IControl {

	// PUBLIC METHODS ******************************************************************************

	public IForm getForm();

	public String getControlId();

	public void updateLanguage(GLanguage language);

}
