/*
 * Base dialog for forms. It holds the form key, parameter and base, translates its title, shows
 * translated message boxes, and calls the subclass cleanup before disposal. Subclasses supply load
 * and cleanup.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.taldatec.transaction.TransactException;

public abstract class GDialog extends JDialog implements IForm, KeyListener {

	private static final long serialVersionUID = 1L;
	private Object key;
	private Object parameter;
	private IBase base;

	/**
	 * Only this constructor makes closing dispose the dialog and registers the dialog as its own
	 * key listener; the no-argument constructor keeps the JDialog defaults.
	 */
	public GDialog(JFrame frame) {
		super(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addKeyListener(this);
	}

	public GDialog() {
		super();
	}
	
	public void setKey(Object key) {
		this.key = key;
	}

	public Object getKey() {
		return key;
	}
	
	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public Object getParameter() {
		return parameter;
	}

	public void setBase(IBase base) {
		this.base = base;
	}
	
	public IBase getBase() {
		return base;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		// The title is the text under formId.title, falling back to .title and then to GLanguage's
		// marker string.
		setTitle(language.getText(getFormId(), "title"));
	}

	public abstract void load() throws TransactException;

	/**
	 * Both arguments are keys looked up under form id message, so getBase must already be set.
	 */
	public void errorMessage(Component comp, String title1, String text1) {
		String title = getBase().getCurrentLanguage().getText("message", title1);
		String text = getBase().getCurrentLanguage().getText("message", text1);
		JOptionPane.showMessageDialog(comp, text, title, JOptionPane.ERROR_MESSAGE);
	}

	public void infoMessage(Component comp, String title1, String text1) {
		String title = getBase().getCurrentLanguage().getText("message", title1);
		String text = getBase().getCurrentLanguage().getText("message", text1);
		JOptionPane.showMessageDialog(comp, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		System.out.println("d:"+e.getKeyCode());
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
	
	@Override
	public void dispose() {
		// cleanup runs first, while the dialog is not yet disposed.
		cleanup();
		super.dispose();
	}
	
	protected abstract void cleanup();
	
}
