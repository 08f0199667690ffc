/*
 * Menu listing every language from the base's resources that switches the current language when
 * one is chosen. The constructor builds one item per ISO code in sorted key order. updateLanguage
 * labels the menu and each item in the active language and sets each item's flag. actionPerformed
 * passes the chosen item's code to setCurrentLanguage.
 */
package net.taldatec.gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GLanguageMenu extends JMenu implements IControl, ActionListener {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private Hashtable<String, JMenuItem> items = new Hashtable<String, JMenuItem>(); 
	
	public GLanguageMenu(IForm form) {
		this.form = form;
		// Only languages present when the menu is built are listed.
		TreeMap<String, GLanguage> languages = form.getBase().getResources().getLanguages();
		Iterator<String> i = languages.keySet().iterator();
		while ( i.hasNext()) {
			GLanguage language = languages.get(i.next()); 
			JMenuItem item = new JMenuItem();
			add(item);
			item.setActionCommand(language.getIsoLanguageCode());
			item.addActionListener(this);
			items.put(language.getIsoLanguageCode(), item);
		}
	}

	@Override
	public IForm getForm() {
		return form;
	}

	@Override
	public String getControlId() {
		return "language";
	}

	@Override
	public void updateLanguage(GLanguage language) {
		setText(language.getText(form.getFormId(), getControlId()));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
		// GLanguage's constructor sets no .gmenu font, so without addFont this menu uses the
		// default font.
		setFont(language.getFont(form.getFormId(), getControlId(), "gmenu"));
		Integer mnemonic = language.getMnemonic(form.getFormId(), getControlId());
		if ( mnemonic != null) {
			setMnemonic(mnemonic);
		}
		Iterator<String> i = items.keySet().iterator();
		while ( i.hasNext()) {
			String key = i.next();
			JMenuItem item = items.get(key);
			TreeMap<String, GLanguage> languages = form.getBase().getResources().getLanguages();
			GLanguage lang2 = languages.get(key);
			// Item names come from form id language, e.g. language.de_DE, so every name is shown
			// in the active language.
			item.setText(language.getText("language", key));
			item.setIcon(new ImageIcon(lang2.getFlag()));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Iterator<String> i = items.keySet().iterator();
		while ( i.hasNext()) {
			String key = i.next();
			JMenuItem item = items.get(key);
			if ( e.getSource() == item) {
				form.getBase().setCurrentLanguage(key);
			}
		}
	}

}
