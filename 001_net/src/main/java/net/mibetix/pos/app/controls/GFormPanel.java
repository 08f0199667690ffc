/*
 * Panel that registers each component added through its add overloads with a GForm, so the form
 * knows controls placed directly or inside nested containers. It reports the PosFrame as its IBase
 * and answers to a fixed form id, while its listener and language callbacks do nothing.
 */
package net.mibetix.pos.app.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import net.taldatec.gui.control.GForm;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.IBase;
import net.taldatec.gui.control.IForm;
import net.taldatec.gui.control.IFormListener;
import net.mibetix.pos.app.PosFrame;

import org.jdesktop.swingx.JXPanel;

public class GFormPanel extends JXPanel implements IFormListener, IForm {

	private static final long serialVersionUID = 1L;
	private String formId;
	private PosFrame frame;
	/**
	 * Created during field initialisation with this panel, before the constructor assigns frame
	 * and formId.
	 */
	private GForm form = new GForm(this);

	public GFormPanel(PosFrame frame, String formId) {
		super();
		this.frame = frame;
		this.formId = formId;
	}
	
	public void add(Component c, Object constraints) {
		super.add(c, constraints);
		form.addComponent(c);
	}

	/**
	 * Adds c to the given container rather than to this panel, yet still registers it with the
	 * form.
	 */
	public void add(Container co, Component c, Object constraints) {
		co.add(c, constraints);
		form.addComponent(c);
	}

	public Component add(Component c) {
		super.add(c);
		form.addComponent(c);
		return c;
	}

	public void add(Container co, Component c) {
		co.add(c);
		form.addComponent(c);
	}
	
	public PosFrame getFrame() {
		return frame;
	}
	
	public GForm getForm() {
		return form;
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public IBase getBase() {
		return frame;
	}

	public String getFormId() {
		return formId;
	}

	public void updateLanguage(GLanguage language) {
	}

}
