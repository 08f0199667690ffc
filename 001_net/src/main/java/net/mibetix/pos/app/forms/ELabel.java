/*
 * JLabel subclass that adds nothing but a fixed serialization version.
 */
package net.mibetix.pos.app.forms;

import javax.swing.JLabel;

public class ELabel extends JLabel {
	private static final long serialVersionUID = 1L;
}
