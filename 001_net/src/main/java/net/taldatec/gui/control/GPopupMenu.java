/*
 * A popup menu whose items are relabelled by name from a language resource. addMenuItem adds and
 * records each item. updateLanguage sets the popup's tooltip and font, then each recorded item's
 * text, tooltip, font, mnemonic and icon. It then forwards the language to child components that
 * are controls.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GPopupMenu extends JPopupMenu implements IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private Hashtable<String,JMenuItem> items = new Hashtable<String,JMenuItem>();
	private String controlId;

	public GPopupMenu(IForm form, String controlId){
		this.form = form;
		this.controlId = controlId;
	}
	
	public void addMenuItem(final JMenuItem item, final String name, ActionListener l){
		add(item);
		// With no listener, the item gets neither an action command nor a listener, but it is
		// still recorded and relabelled.
		if (l != null){
			item.setActionCommand(name);
			item.addActionListener(l);
		}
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
		
		this.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		this.setFont(language.getFont(form.getFormId(), getControlId(), "gmenu"));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId()); 
		
		Iterator<String> i = items.keySet().iterator();
		while(i.hasNext()){
			String key = i.next();
			JMenuItem item = items.get(key);
			// Keys are built from the popup's control id, a dot and the item name.
			item.setText(language.getText(form.getFormId(), getControlId()+"."+key));
			item.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()+"."+key));
			item.setFont(language.getFont(form.getFormId(), getControlId()+"."+key, "gmenu"));
			
			mnemonic = language.getMnemonic(form.getFormId(), getControlId()+"."+key); 
			if (mnemonic != null){
				item.setMnemonic(mnemonic);
			}
			item.setIcon(language.getImageIcon(form.getFormId(), getControlId()+"."+key));
		}
		for(int i1 = 0; i1<this.getComponentCount(); i1++){
			Component c = this.getComponent(i1);
			if (c instanceof IControl){
				((IControl)c).updateLanguage(language);
			}
		}
	}
}
