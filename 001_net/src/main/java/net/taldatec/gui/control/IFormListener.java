/*
 * A single type for listening to both action and focus events.
 */
package net.taldatec.gui.control;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

public interface IFormListener extends ActionListener, FocusListener {

}
