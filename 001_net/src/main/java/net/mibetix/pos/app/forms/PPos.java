/*
 * Panel holding a tabbed pane with a single draft tab, whose panel wraps a layered pane. Its IForm
 * methods return null or do nothing, so it supplies no base, form id or translations.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GTabbedPane;
import net.taldatec.gui.control.IBase;
import net.taldatec.gui.control.IForm;

public class PPos extends JPanel implements IForm {
	private static final long serialVersionUID = 1L;

	private GTabbedPane posTabs = new GTabbedPane(this, "postabs");
	private JPanel draftPanel = new JPanel(new BorderLayout());
	private JPanel donePanel = new JPanel(new BorderLayout());
	private JLayeredPane draftPane = new JLayeredPane();
	private JPanel draftEditPanel = new JPanel(new BorderLayout());
	private JPanel draftListPanel = new JPanel(new BorderLayout());
	private JPanel actionPanel;

	private GButton printButton;

	public PPos() {
		super();
		this.add(this.posTabs, BorderLayout.CENTER);
		// Only the draft tab is created; it holds draftPanel, which centres draftPane.
		this.posTabs.addTab("draft", this.draftPanel);
		this.draftPanel.add(this.draftPane, BorderLayout.CENTER);

	}

	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Returns null, so callers get no base from this form.
	 */
	public IBase getBase() {
		return null;
	}

	public String getFormId() {
		return null;
	}

	public void updateLanguage(GLanguage language) {
	}

}
