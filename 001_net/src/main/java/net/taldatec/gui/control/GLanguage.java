/*
 * Holds one language's translated texts, placeholders, tooltips, mnemonics, fonts and icons, and
 * pushes them into component trees. Entries are keyed formId.controlId for one form, or .controlId
 * for every form. getText, getMnemonic, getToolTipText and getImageIcon try the form key and then
 * the shared key. getPlaceholder uses only the form key, and getFont falls back by control type.
 * updateCascade walks a container and asks each form and control to apply this language.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class GLanguage {

	public static final String de_DE = "de_DE";
	public static final String en_GB = "en_GB";
	public static final String lt_LT = "lt_LT";
	public static final String ee_EE = "ee_EE";
	public static final String lv_LV = "lv_LV";
	public static final String pl_PL = "pl_PL";
	private String isoLanguageCode;  // e.g. de_DE
	/**
	 * Fonts for control types without their own entry, and the base for the derived type fonts
	 * below.
	 */
	private Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);
	
	private Hashtable<String, Font> fonts = new Hashtable<String, Font>();
	private Hashtable<String, Integer> mnemonics = new Hashtable<String, Integer>();
	private Hashtable<String, String> texts = new Hashtable<String, String>();
	private Hashtable<String,String> placeholders = new Hashtable<String,String>();
	private Hashtable<String,String> tooltiptexts = new Hashtable<String,String>();
	private Hashtable<String,ImageIcon> imageicons = new Hashtable<String,ImageIcon>();
	private String displayName;
	private Image flag;

	public GLanguage(String isoLanguageCode, String displayName, Image flag) {
		this.isoLanguageCode = isoLanguageCode;
		this.displayName = displayName;
		this.flag = flag;
		Hashtable<TextAttribute, Object> st = new Hashtable<TextAttribute, Object>();
		st.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON );
		// These are the per-type fonts getFont finds under .type, such as .gbutton. Types not
		// listed, like gmenu, get defaultFont.
		fonts.put(".gtabbedpane", defaultFont.deriveFont(Font.BOLD, 12.0f));
		fonts.put(".gdatetimefield", defaultFont.deriveFont(Font.BOLD, 12.0f));
		fonts.put(".gstringfield", defaultFont.deriveFont(Font.BOLD, 12.0f));
		fonts.put(".gpasswordfield", defaultFont.deriveFont(Font.BOLD, 10.0f));
		// deriveFont with only a style keeps the 12-point size.
		fonts.put(".gbutton", defaultFont.deriveFont(Font.BOLD));
		fonts.put(".glabel", defaultFont);
		fonts.put(".glookup", defaultFont);
		fonts.put(".glookup.editor", defaultFont.deriveFont(Font.BOLD, 12.0f));
		fonts.put(".gtable", defaultFont.deriveFont(Font.BOLD, 12.0f));
	}

	public void addFont(String index, Font f) {
		fonts.put(index, f);
	}
	
	public void addImageIcon(String index, ImageIcon i) {
		imageicons.put(index, i); 
	}

	public void addText(String index, String text) {
		texts.put(index, text); 
	}

	public void addPlaceholder(String index, String text) {
		placeholders.put(index, text); 
	}

	public void addMnemonic(String index, Integer mnemonic) {
		mnemonics.put(index, mnemonic); 
	}

	public void addToolTipText(String index, String tooltiptext) {
		tooltiptexts.put(index, tooltiptext); 
	}

	/**
	 * Example: getText("login", "ok") returns the entry for login.ok if present, else the one for
	 * .ok.
	 */
	public String getText(String formId, String controlId) {
		String text = texts.get(formId+"."+controlId);
		if ( text != null) {
			return text;
		}
		text = texts.get("."+controlId);
		if ( text != null) {
			return text;
		}
		// Missing text yields a visible marker instead of null; control ok on form login in de_DE
		// gives ok.login[de_DE].
		return controlId+"."+formId+"["+isoLanguageCode+"]";
	}

	public String getPlaceholder(String formId, String controlId) {
		// Placeholders have no shared .controlId fallback; null means there is none.
		String text = placeholders.get(formId+"."+controlId);
		if ( text != null) {
			return text;
		}
		return null;
	}

	public Integer getMnemonic(String formId, String controlId) {
		// Null means no mnemonic, and the controls shown then leave their current one.
		Integer mnemonic = mnemonics.get(formId+"."+controlId);
		if ( mnemonic != null) {
			return mnemonic;
		}
		mnemonic = mnemonics.get("."+controlId);
		if ( mnemonic != null) {
			return mnemonic;
		}
		return null;
	}

	public String getToolTipText(String formId, String controlId) {
		String tooltiptext = tooltiptexts.get(formId+"."+controlId);
		if ( tooltiptext != null) {
			return tooltiptext;
		}
		tooltiptext = tooltiptexts.get("."+controlId);
		if ( tooltiptext != null) {
			return tooltiptext;
		}
		return null;
	}

	public Font getFont(String formId, String controlId, String controlType) {
		// Example: getFont("login", "ok", "gbutton") tries login.ok, then .gbutton, then
		// defaultFont.
		Font font = fonts.get(formId+"."+controlId);
		if ( font != null) {
			return font;
		}
		font = fonts.get("."+controlType);
		if ( font != null) {
			return font;
		}
		return defaultFont;
	}
	
	/**
	 * The form itself is updated first, then each child control, descending into nested
	 * containers. invalidate marks each level for re-layout.
	 */
	public void updateCascade(Container container) {
		if ( container instanceof IForm) {
			((IForm)container).updateLanguage(this);
		}
		for ( int i=0; i<container.getComponentCount(); i++) {
			Component component = container.getComponent(i);
			if ( component instanceof IControl) {
				((IControl)component).updateLanguage(this);
			}
			if ( component instanceof Container ) {
				updateCascade((Container)component);
			}
		}
		container.invalidate();
	}
	
	public String getIsoLanguageCode() {
		return isoLanguageCode;
	}

	/**
	 * Returns null when neither key has an icon; GLabel passes that to setIcon and so clears its
	 * icon.
	 */
	public ImageIcon getImageIcon(String formId, String controlId) {
		ImageIcon imageicon = imageicons.get(formId+"."+controlId);
		if ( imageicon != null) {
			return imageicon;
		}
		imageicon = imageicons.get("."+controlId);
		if ( imageicon != null) {
			return imageicon;
		}
		return null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getFlag() {
		return flag;
	}

}
