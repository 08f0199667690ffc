/*
 * Contract for controls whose content is read and written as one Object value.
 */
package net.taldatec.gui.control;

public interface IFieldValue {

	public void setValue(Object value);

	public Object getValue();

}
