package net.taldatec.gui.control;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu Point fuer einen JMenuItem.
 */
public class GDataMenuItem extends JMenuItem implements IControl {

	/**
	 * GDataMenuItem keeps only the owning form and an id. All text, icon and action handling is
	 * left to JMenuItem.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Needed by updateLanguage for the form id, so it must not be null when that is called.
	 */
	private IForm form;
	private String controlId;

    /**
     * +Constructor+
     * @param form
     * @param controlId
     */
    public GDataMenuItem(IForm form, String controlId) {
        // No text, icon or action is set here; they can be set later through the JMenuItem
        // setters.
        this.form = form;
        this.controlId = controlId;
    }

    /**
     * +Konstructor+
     * @param form
     * @param controlId
     * @param action
     */
    public GDataMenuItem(IForm form, String controlId, Action action) {
        // The action supplies text, icon and enabled state as JMenuItem does.
        super(action);
        this.form = form;
        this.controlId = controlId;
    }

    /**
     * +Konstructor+
     * @param form
     * @param controlId
     * @param icon
     */
    public GDataMenuItem(IForm form, String controlId, Icon icon) {
        super(icon);
        this.form = form;
        this.controlId = controlId;
    }

    /**
     * +Konstructor+
     * @param form
     * @param controlId
     * @param text
     * @param icon
     */
    public GDataMenuItem(IForm form, String controlId, String text, Icon icon) {
        super(text, icon);
        this.form = form;
        this.controlId = controlId;
    }

    /**
     * +Konstructor+
     * @param form
     * @param controlId
     * @param text
     * @param mnemonic
     */
    public GDataMenuItem(IForm form, String controlId, String text, int mnemonic) {
        // The mnemonic is a key code such as KeyEvent.VK_S, passed straight to JMenuItem.
        super(text, mnemonic);
        this.form = form;
        this.controlId = controlId;
    }

    /**
     * +Konstructor+
     * @param form
     * @param controlId
     * @param text
     */
    public GDataMenuItem(IForm form, String controlId, String text) {
        super(text);
        this.form = form;
        this.controlId = controlId;
    }

    /* (non-Javadoc)
     * @see net.taldatec.gui.control.IControl#getForm()
     */
    public IForm getForm() {
        return form;
    }

    /* (non-Javadoc)
     * @see net.taldatec.gui.control.IControl#getControlId()
     */
    public String getControlId() {
        return controlId;
    }

    /**
     * Schrift fuer die Sprache setzen.
     * @param language
     */
	public void updateLanguage(GLanguage language) {
		// Only the font is taken from the language, looked up by form id, control id and the type
		// key "gmenu". The menu text itself is not changed here.
		setFont(language.getFont(form.getFormId(), getControlId(), "gmenu"));
	}
}
