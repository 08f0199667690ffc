/*
 * A menu whose own label and recorded items are relabelled from a language resource. addMenuItem
 * adds each item, wires its action command and listener, and records it by name. updateLanguage
 * then sets text, tooltip, font, mnemonic and icon on the menu and on each recorded item. Finally
 * it passes the language on to any menu component that is itself a control.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GMenu extends JMenu implements IControl {
    
	private static final long serialVersionUID = 1L;
	protected IForm form;
	protected Hashtable<String,JMenuItem> items = new Hashtable<String,JMenuItem>();
	protected String controlId;

	public GMenu(IForm form, String controlId){
		this.form = form;
		this.controlId = controlId;
	}
	
	public void addMenuItem(final JMenuItem item, final String name, ActionListener l){
		add(item);
		item.setActionCommand(name);
		item.addActionListener(l);
		// A repeated name replaces the map entry, so only the latest item under that name is
		// relabelled.
		items.put(name,item);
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
		this.setText(language.getText(form.getFormId(), getControlId()));
		this.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		this.setFont(language.getFont(form.getFormId(), getControlId(), "gmenu"));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId()); 
		if (mnemonic != null){
			// The mnemonic is set only when the resource has one, so an existing mnemonic is
			// otherwise kept.
			setMnemonic(mnemonic);
		}
		this.setIcon(language.getImageIcon(form.getFormId(), getControlId()));
		
		Iterator<String> i = items.keySet().iterator();
		while(i.hasNext()){
			String key = i.next();
			JMenuItem item = items.get(key);
			// Item keys are the menu's control id, a dot and the item name; for example, file and
			// open give file.open.
			item.setText(language.getText(form.getFormId(), getControlId()+"."+key));
			item.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()+"."+key));
			item.setFont(language.getFont(form.getFormId(), getControlId()+"."+key, "gmenu"));
			
			mnemonic = language.getMnemonic(form.getFormId(), getControlId()+"."+key); 
			if (mnemonic != null){
				item.setMnemonic(mnemonic);
			}
			item.setIcon(language.getImageIcon(form.getFormId(), getControlId()+"."+key));
		}
		for(int i1 = 0; i1<this.getMenuComponentCount(); i1++){
			Component c = this.getMenuComponent(i1);
			if (c instanceof IControl){
				((IControl)c).updateLanguage(language);
			}
		}
	}
}
