/*
 * Text field that reads its content as a Double, accepting either a comma or a dot as the decimal
 * mark, and writes any value back through toString. Gaining focus selects all text; losing focus
 * does nothing.
 */
package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class GDecimalField extends JTextField implements IControl,FocusListener {
    private static final long serialVersionUID = 1L;

	private IForm form;

	private String controlId;

    public GDecimalField(IForm form, String controlId) {

        this.form = form;
        this.controlId = controlId;
        setActionCommand(controlId);
        // Pressing Enter notifies the form, with the control id as action command; this call
        // requires IForm to be an ActionListener.
        addActionListener(form);
        addFocusListener(this);
    }
    
    /**
     * This constructor leaves form and controlId null, so updateLanguage, which reads the form id,
     * needs the two-argument constructor.
     */
    public GDecimalField() {
    	addFocusListener(this);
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
     * Schrift und Tooltip fuer die Sprache setzen.
     * @param language
     */
    public void updateLanguage(GLanguage language) {
        setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
        setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
    }

    /**
     * Wert setzen.
     * @param value
     */
    public void setValue(Object value) {

        if (value == null) {
            setText(null);
        } else {
            setText(value.toString());
        }
    }

    /**
     * Wert holen.
     * @return 
     */
    public Object getValue() {
    	
    	String text = getText();
    	
    	if (text == null) {
    		text = "";
    	}
    	
    	text = text.trim();
    	
    	// Blank text, including whitespace only, gives null rather than zero.
    	if (text.isEmpty()) {
    		return null;
    	}
    	
    	Object ret;
    	
    	try {
			// Every comma becomes a dot, so 1,5 gives 1.5. However, 1.234,5 becomes 1.234.5, which
			// fails to parse and yields null.
			ret =  new Double(text.replace(",", "."));
		} catch (Exception ignore) {
			ret = null;
		}
    	
        return ret;
    }
    
	@Override
	public void focusGained(FocusEvent arg0) {
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent arg0) {
	}
    
}
