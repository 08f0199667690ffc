/*
 * Push button bound to a form. Its action command is the control id, the form is registered as its
 * action listener, and releasing Enter while the button has focus sends the form that same action
 * command. updateLanguage loads the text, tooltip, font, icon and mnemonic from the language
 * resources keyed by form id and control id.
 */
package net.taldatec.gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;

public class GButton extends JButton implements IControl, KeyListener {
	private static final long	serialVersionUID	= 1L;
	
	protected IForm				form;
	protected String			controlId;
	
	public GButton(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		super.setActionCommand(controlId);
		// The form receives each click as an ActionEvent whose command is the control id.
		super.addActionListener(form);
		super.addKeyListener(this);
	}
	
	/**
	 * This constructor leaves form and controlId null and registers no listeners.
	 */
	public GButton() {}
	
	@Override
	public IForm getForm() {
		return form;
	}
	
	@Override
	public String getControlId() {
		return controlId;
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gbutton"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		// A missing mnemonic leaves the current one unchanged.
		if (mnemonic != null) {
			setMnemonic(mnemonic);
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e) {}
	
	@Override
	public void keyPressed(KeyEvent e) {}
	
	@Override
	public void keyReleased(KeyEvent e) {
		// Enter is handled when the key is released, and the new ActionEvent carries the key
		// event's id as its id.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && super.getActionCommand() != null) {
			form.actionPerformed(new ActionEvent(this, e.getID(), super.getActionCommand()));
		}
	}
}
