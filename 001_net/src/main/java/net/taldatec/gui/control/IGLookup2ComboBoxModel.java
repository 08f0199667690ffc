/*
 * A combo box model that must be disposed to release its resources.
 */
package net.taldatec.gui.control;

import javax.swing.ComboBoxModel;

public interface IGLookup2ComboBoxModel<E> extends ComboBoxModel<E> {
	public void dispose();
}
