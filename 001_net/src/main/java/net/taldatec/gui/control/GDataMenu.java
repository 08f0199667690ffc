/*
 * Menu bound to a form whose items are registered under names. updateLanguage relabels the menu
 * and each named item from language resources keyed by the control id, a dot and the item name. It
 * then passes the language on to every child that is itself an IControl.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GDataMenu extends JMenu implements IControl {
	private static final long			serialVersionUID	= 1L;
	
	private IForm						form;
	/**
	 * Maps each item name to its item. Adding a second item under a name already in use replaces
	 * the map entry, but both items stay in the menu.
	 */
	private Hashtable<String, JMenuItem>	items				= new Hashtable<String, JMenuItem>();
	private String						controlId;
	
	public GDataMenu(IForm form, String controlId, String text) {
		this.form = form;
		this.controlId = controlId;
		super.setText(text);
	}
	
	public void addMenuItem(JMenuItem item, String name, ActionListener l) {
		this.add(item);
		// The name also serves as the item's action command, which is how the listener tells items
		// apart.
		item.setActionCommand(name);
		item.addActionListener(l);
		items.put(name, item);
	}
	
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
		// The menu's own text is not reloaded, so it keeps the text given to the constructor.
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		setFont(language.getFont(form.getFormId(), getControlId(), "gmenu"));
		setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		
		// Update Menu Items
		Iterator<String> i = items.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			JMenuItem item = items.get(key);
			// GDataMenuItem entries keep their own text and mnemonic; for them only the tooltip,
			// font and icon are set below.
			if (!(item instanceof GDataMenuItem)) {
				// For a menu with control id "file" and an item named "open", the resource key is
				// "file.open".
				item.setText(language.getText(form.getFormId(), getControlId() + "." + key));
				Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId() + "." + key);
				if (mnemonic != null) {
					item.setMnemonic(mnemonic);
				}
			}
			item.setToolTipText(language.getToolTipText(form.getFormId(), getControlId() + "." + key));
			item.setFont(language.getFont(form.getFormId(), getControlId() + "." + key, "gmenu"));
			item.setIcon(language.getImageIcon(form.getFormId(), getControlId() + "." + key));
		}
		
		// Child controls also update themselves. An item that is both in the map and an IControl
		// gets both updates, with its own IControl update applied last.
		for (int index = 0; index < getMenuComponentCount(); index++) {
			Component c = getMenuComponent(index);
			if (c instanceof IControl) {
				((IControl) c).updateLanguage(language);
			}
		}
	}
	
}
