package net.taldatec.gui.control;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Panel wrapping a JPasswordField; getValue returns the trimmed password as a String, or null when
 * blank.
 */
public class GPasswordField extends JPanel implements IControl, FocusListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Besides letters and digits, these are the only characters isStrong accepts.
	 */
	public static final String SPECIAL = ",;.:#+*?=)(/&%$§!";
	
	private IForm form;
	private String controlId;

	private JPasswordField field;
	
	public GPasswordField(IForm form, String controlId) {
		super(new BorderLayout());
		this.form = form;
		this.controlId = controlId;

		field = new JPasswordField();
		field.setActionCommand(controlId);
		field.addActionListener(form);
		
		// The focus listener sits on the panel, so selectAll runs only when the panel itself gains
		// focus.
		this.addFocusListener(this);
		
		super.add(field);
	}

	/**
	 * Without form and control id no action listener is registered, and updateLanguage would fail
	 * on the null form.
	 */
	public GPasswordField() {
		super(new BorderLayout());

		field = new JPasswordField();
		
		this.addFocusListener(this);
		
		super.add(field);
	};

	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	public void setValue(Object value){
		if (value == null){
			field.setText("");
		} else {
			field.setText(value.toString());
		}
	}
	
	public Object getValue(){
		// The password is copied into an immutable String here.
		String text = new String(field.getPassword());
		text = text.trim();
		if (text.isEmpty()){
			return null;
		} else {
			return text;
		}
	}
	
	@Override
	public void updateLanguage(GLanguage language) {
		this.field.setFont(language.getFont(form.getFormId(), getControlId(), "gpasswordfield"));
	}

	@Override
	public void focusGained(FocusEvent e) {
		field.selectAll();		
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}
	
	
    /**
     * The panel is not a text component, so this is not used as the inner field's document model.
     */
    protected Document createDefaultModel() {
    	return new PasswordDocument();
    }
    
    /**
     * An implementation of DocumentFilter that can be set on a Document
     * that constrains the input to letters, digits and the characters in
     * <code>SPECIAL</code>.
     */
    static class PasswordDocumentFilter extends DocumentFilter {
        /**
         * Insert <code>string</code> into the document <code>fb</code>,
         * filtering out characters that are not allowed.
         *
         * @param fb FilterBypass to use in mutating the Document.
         * @param offset Offset into the Document to insert the content.
         * @param string String to insert.
         * @param attr AttributeSet for string.
         */
        public void insertString(FilterBypass fb, int offset, String string,
                 AttributeSet attr) throws BadLocationException {

            String s = filter(string, attr);
            if (s != null) {
                fb.insertString(offset, s, attr);
            }
        }

        /**
         * Replace a region of text. Nothing happens if no allowed
         * characters remain after filtering.
         *
         * @param fb FilterBypass to use in mutating the Document.
         * @param offset Offset into the Document to insert the content.
         * @param length Length of region to replace.
         * @param string Text to insert.
         * @param attr AttributeSet for the inserted text.
         */
        public void replace(FilterBypass fb, int offset, int length,
                String string, AttributeSet attr)
                throws BadLocationException {
            String s = filter(string, attr);
            if (s != null){
            	fb.replace(offset, length, s, attr);
            }
        }

        /**
         * Removes <code>length</code> of text from <code>offset</code>.
         */
        public void remove(DocumentFilter.FilterBypass fb, int offset,
                           int length) throws BadLocationException {
        	fb.remove(offset, length);
        }

        /**
         * Returns the allowed characters of <code>str</code>, or
         * <code>null</code> if <code>str</code> is null or none remain.
         */
        private String filter(String str, AttributeSet a) {
        	if (str == null){
        		return null;
        	}
        	String legalChars = "";
        	char[] upper = str.toCharArray();
            // Letters and digits follow Character's Unicode rules, so non-ASCII letters pass too.
            for (int i = 0; i < upper.length; i++) {
                if (Character.isLetter(upper[i])) {
                    legalChars += upper[i];
                } else if (Character.isDigit(upper[i])) {
                    legalChars += upper[i];
                } else if (SPECIAL.indexOf(upper[i]) >= 0) {
                	legalChars += upper[i];
                }
            }
        	// Returning null makes insertString and replace do nothing at all.
        	if (legalChars.length() == 0){
        		return null;
        	}
        	return legalChars;
        }
    }

    /**
     * Document to use for PasswordField.
     */
    static class  PasswordDocument extends PlainDocument {

        public static final long serialVersionUID = 0;

        public PasswordDocument() {
            setDocumentFilter(new PasswordDocumentFilter());
        }
    }
    
	/**
	 * Any character outside letters, digits and SPECIAL makes the result false regardless of
	 * counts; a null string is never strong.
	 */
	public static boolean isStrong(final String str, int length0, int letter0, int digit0, int special0){
		if (str == null){
			return false;
		}
    	int letter1 = 0;
    	int digit1 = 0;
    	int special1 = 0;
    	char[] upper = str.toCharArray();
        for (int i = 0; i < upper.length; i++) {
            if (Character.isLetter(upper[i])) {
                letter1++;
            } else if (Character.isDigit(upper[i])) {
                digit1++;
            } else if (SPECIAL.indexOf(upper[i]) >= 0) {
            	special1++;
            } else {
            	return false;
            }
        }
        // Every counted character is allowed, so this equals the string length.
        final int length1 = letter1 + digit1 + special1;
        if (letter1 < letter0){
        	return false;
        }
        if (digit1 < digit0){
        	return false;
        }
        if (special1 < special0){
        	return false;
        }
        // E.g. "ab1!" with limits 4,2,1,1 passes; with length limit 5 it fails.
        if (length1 < length0){
        	return false;
        }
        return true;
	}
}
