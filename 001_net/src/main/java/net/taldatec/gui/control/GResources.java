/*
 * Holds the available languages by ISO code and sends every added text, tooltip, mnemonic,
 * placeholder, icon and font to the matching language object.
 */
package net.taldatec.gui.control;

import java.awt.Font;
import java.awt.Image;
import java.util.TreeMap;

import javax.swing.ImageIcon;

/**
Klasse, um Sprachen und Zusatzinformationen bereitzustellen
*/

public class GResources{

	private TreeMap<String, GLanguage> languages = new TreeMap<String, GLanguage>();
	private GLanguage defaultLanguage;

		
	public GResources(){
		
	}
	


	public void addLanguage(final String isoLanguageCode, final String displayName, final Image flag){
		final GLanguage language = new GLanguage(isoLanguageCode, displayName, flag);
		// Adding the same code again replaces the stored language, but the default keeps the
		// earlier object if that was the first one.
		languages.put(isoLanguageCode, language);
		// The first language added becomes the default and stays the default when later ones are
		// added.
		if (defaultLanguage == null){
			defaultLanguage = language;
		}
	}
	
	public GLanguage getLanguage(final String isoLanguageCode){
		GLanguage language = languages.get(isoLanguageCode);
		// Unknown codes fall back to the default, so resources added under an unregistered code go
		// into the default language. Before any language is added, this returns null.
		if (language == null){
			language = defaultLanguage;
		}
		return language;
	}
	
	public void addMnemonic(final String isoLanguageCode, final String  key, final Integer mnemonic){
		getLanguage(isoLanguageCode).addMnemonic(key, mnemonic);
	}

	public void addText(final String isoLanguageCode, final String key, final String text){
		getLanguage(isoLanguageCode).addText(key, text);
	}

	public void addPlaceholder(final String isoLanguageCode, final String key, final String text){
		getLanguage(isoLanguageCode).addPlaceholder(key,text);
	}

	public void addToolTipText(final String isoLanguageCode, final String key, final String tooltiptext){
		getLanguage(isoLanguageCode).addToolTipText(key, tooltiptext);
	}
	
	public void addIcon(final String isoLanguageCode, final String key, final ImageIcon i){
		getLanguage(isoLanguageCode).addImageIcon(key,i);
	}

	public void addFont(final String isoLanguageCode, final String key, final Font f){
		getLanguage(isoLanguageCode).addFont(key,f);
	}
	
	public TreeMap<String, GLanguage> getLanguages(){
		return languages;
	}
}
