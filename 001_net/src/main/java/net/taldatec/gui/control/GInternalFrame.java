/*
 * Base for internal forms: a resizable, closable, maximizable and iconifiable frame holding a key,
 * parameter, base and parent frame, with a translated title and translated confirm and message
 * boxes. Escape pressed without modifiers disposes it, and dispose runs the subclass cleanup
 * first. GDesktopPane sets these fields before it calls load.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public abstract class GInternalFrame extends JInternalFrame implements IForm, KeyListener {

	private static final long serialVersionUID = 1L;
	private Object key;
	private Object parameter;
	private IBase base;
	private GInternalFrame parentInternalFrame;
	
	public GInternalFrame() {
		super("", true, true, true, true);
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

	public void keyTyped(KeyEvent e) {
		
	}

	public void keyPressed(KeyEvent e) {
		System.out.println("b: "+e.getKeyCode());
		// getModifiers is 0 only when no modifier key is held, so Shift or Ctrl with Escape is
		// ignored.
		if ( e.getModifiers() == 0) {
			switch (e.getKeyCode()) {
			case 27: // ESCAPE
				dispose();
				break;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		
	}
	
	public void setBase(IBase base) {
		this.base = base;
	}
	
	public IBase getBase() {
		return base;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		setTitle(language.getText(getFormId(), "title"));
	}

	public abstract void load();

	public void setParentInternalFrame(GInternalFrame parentInternalFrame) {
		this.parentInternalFrame = parentInternalFrame;
	}

	public GInternalFrame getParentInternalFrame() {
		return parentInternalFrame;
	}
	
	@Override
	public void dispose() {
		// cleanup runs before the frame is torn down.
		cleanup();
		super.dispose();
	}
	
	public abstract void cleanup();
	
	/**
	 * Returns true for No and also when the box is closed without an answer; only Yes gives false.
	 */
	public boolean answerNo(Component comp, String title1, String text1) {
		String title = getBase().getCurrentLanguage().getText("message", title1);
		String text = getBase().getCurrentLanguage().getText("message", text1);
		int result = JOptionPane.showConfirmDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if ( result == JOptionPane.YES_OPTION) {
			return false;
		} else {
			return true;
		}
	}	
	
	public void message(Component comp, String title1, String text1) {
		// Title and text are keys under form id message, so the base must be set.
		String title = getBase().getCurrentLanguage().getText("message", title1);
		String text = getBase().getCurrentLanguage().getText("message", text1);
		JOptionPane.showMessageDialog(comp, text, title, JOptionPane.OK_OPTION);
		return;
	}	
	
}
