/*
 * Single-selection list of FormAction entries that turns a left double-click on the selected row,
 * or a bare Enter key, into a FormEvent sent to each registered FormEventListener. Every
 * constructor calls init, which makes the list listen to its own mouse and key events.
 */
package net.mibetix.pos.app.controls;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class GFormList extends JList implements MouseListener, KeyListener {

	private static final long serialVersionUID = 1L;

	private Vector<FormEventListener> formEventListeners = new Vector<FormEventListener>();
	/**
	 * Shown only when the no-argument constructor installs it; the other constructors show their
	 * own model, so addFormAction, removeFormAction and clear then change a model that is not on
	 * screen.
	 */
	private DefaultListModel model = new DefaultListModel();

	public GFormList() {
		super();
		setModel(model);
		init();
	}

	public GFormList(ListModel dataModel) {
		super(dataModel);
		init();
	}

	public GFormList(Object[] listData) {
		super(listData);
		init();
	}

	public GFormList(Vector<?> listData) {
		super(listData);
		init();
	}

	public void addFormAction(FormAction action) {
		model.addElement(action);
	}

	public void removeFormAction(FormAction action) {
		model.removeElement(action);
	}

	public void clear() {
		model.removeAllElements();
	}

	protected void init() {
		super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(this);
		addKeyListener(this);
	}

	public void keyPressed(KeyEvent e) {
		// Any held modifier such as Shift or Ctrl makes getModifiers non-zero, so only a bare
		// Enter fires; the selected value must be a FormAction or the cast fails.
		if (e.getModifiers() == 0) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (getSelectedValue() != null)
					fireFormEvent(new FormEvent(this, (FormAction) getSelectedValue()));
			}
		}
	}

	public void addFormEventListener(FormEventListener l) {
		formEventListeners.add(l);
	}

	public void removeFormEventListener(FormEventListener l) {
		formEventListeners.remove(l);
	}

	/**
	 * Listeners run in the order they were added, on the thread that delivered the key or mouse
	 * event.
	 */
	protected void fireFormEvent(FormEvent e) {
		Iterator<FormEventListener> i = formEventListeners.iterator();
		while (i.hasNext()) {
			FormEventListener l = i.next();
			l.processFormEvent(e);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2) {
				// double click
				int idx = this.getSelectedIndex();
				// Fires only when the clicked row is the selected row; a double-click on another
				// row while the selection stays elsewhere is ignored.
				if (idx >= 0 && idx == this.locationToIndex(e.getPoint())) {
					// Reads the model that is shown, whichever constructor was used.
					Object o = getModel().getElementAt(idx);
					if (o != null) {
						fireFormEvent(new FormEvent(this, (FormAction) o));
					}
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
