/*
 * An empty Swing panel type that adds nothing beyond JPanel.
 */
package net.mibetix.pos.app.forms;

import javax.swing.JPanel;

public class EditPanel extends JPanel {
    private static final long serialVersionUID = 1L;
}
