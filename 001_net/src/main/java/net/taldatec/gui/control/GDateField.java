package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * TextField Kontroll fuer Date.
 */
public class GDateField extends JTextField implements IControl,FocusListener  {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;
	private String pattern = "dd.MM.yyyy";
	/**
	 * Built from pattern at construction. Changing pattern later does not change this formatter.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);

    public GDateField(
            IForm form, String controlId) {

        this.form = form;
        this.controlId = controlId;
        // The field listens to its own focus to select all on entry and to normalise the text on
        // exit.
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
        setFont(language.getFont(form.getFormId(), getControlId(), "gdatetimefield"));
        setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
    }

    /**
     * Wird bei Fokus gewählt.
     */
	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	/**
	 * Wird bei Fokus verlost.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// Reformats the text on leaving the field. Text that cannot be read becomes null and
		// clears the field, so invalid input is dropped rather than kept.
		setValue(getValue());
	}

	/**
	 * Wert setzen.
	 * @param value
	 */
    public void setValue(Object value) {

        if (value == null) {
            setText(null);
        } else if (value instanceof Date) {
        	// Values that are neither null nor a Date are ignored and the text stays unchanged.
        	String d = sdfDate.format((Date) value);
            setText(d);
        }
    }

    /**
     * Wert holen.
     * @return
     */
    public Object getValue() {

        Date date = null;

        try {
        	// preFormat completes partial input first, e.g. "5.3" becomes "05.03." plus the
        	// current year.
        	String d = preFormat(getText());
            // Any failure, including an empty result from preFormat, leaves date null. No
            // exception reaches the caller.
            date = sdfDate.parse(d.trim());

        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Ueberschreiben des DocumentFilter.
     */
    static class DateTimeDocumentFilter extends DocumentFilter {

        public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet attr) 
                throws BadLocationException {

            // A null result means no allowed character was left, so nothing is inserted.
            String s = filter(str, attr);

            if (s != null)
                fb.insertString(offs, s, attr);
        }

        public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet attr) 
                throws BadLocationException {

            String s = filter(str, attr);

            if (s != null)
                fb.replace(offs, length, s, attr);
            else if (str == null || str.length() == 0)
                fb.remove(offs, length);
        }

        public void remove(DocumentFilter.FilterBypass fb, int offs, int length) 
                throws BadLocationException {

            // Deletions are never filtered.
            fb.remove(offs, length);
        }

        /**
         * Aus str alles entfernen, was keine Ziffer, kein Leerzeichen und
         * keines der Zeichen : . _ / , ist.
         * @param str Der String um Character zu entfernen.
         * @return Der neue String nur mit den erlaubten Zeichen, oder null wenn keines bleibt.
         */
        private String filter(String str, AttributeSet attr) {
            if (str == null) {
                return null;
            }
            // Allowed characters are digits, space characters and : . _ / , and everything else is
            // silently dropped. For example, "1a.2b" becomes "1.2".
            String legalChars = "";
            char upper[] = str.toCharArray();
            for (int i = 0; i < upper.length; i++) {
                if (Character.isDigit(upper[i])) {
                	legalChars += upper[i];
                } else if (Character.isSpaceChar(upper[i])) {
                    legalChars += upper[i];
                } else if (upper[i] == ':') {
                    legalChars += upper[i];
                } else if (upper[i] == '.') {
                    legalChars += upper[i];
                } else if (upper[i] == '_') {
                    legalChars += upper[i];
                } else if (upper[i] == '/') {
                    legalChars += upper[i];
                } else if (upper[i] == ':') {
                    legalChars += upper[i];
                } else if (upper[i] == ',') {
                    legalChars += upper[i];
                }
            }
            // Returning null instead of "" lets the callers skip the insert entirely.
            if (legalChars.length() == 0) {
                return null;
            } else {
            	return legalChars;
            }
        }
    }

    /**
     * Der Default Document ist ein PlainDocument.
     */
    static class DateDocument extends PlainDocument {

		public static final long serialVersionUID = 0L;

		public DateDocument() {

            setDocumentFilter(new DateTimeDocumentFilter());
        }
    }
    
	@Override
	protected Document createDefaultModel() {
		// Every GDateField document carries the character filter, including text set through
		// setText.
		return new DateDocument();
	}
	
	/**
	 * Aus der Eingabe von den Editfeldern einen zweistellegen Tag und ein zweistelligen
	 * Monat machen. Also 01.01.2012. Fehlende Teile werden vom aktuellen Datum genommen.
	 * 
	 * @param String s String aus dem Date-Feld
	 * @return s Angepasster String
	 */
	public String preFormat(String s) {
		
		// A null argument is not handled here; getText supplies the input.
		s = s.trim();
		if (s.equals("")) {
			return (""); 
		}
		int day = 0;
		int month = 0;
		int year = -1;
		String d = "";
		String m = "";
		String y = "";
		char c;
		int state = 0;
		boolean dayFirst = true;
		// With the current pattern "dd.MM.yyyy" the day comes first.
		if (pattern.startsWith("M")) {
			dayFirst = false;
		}
		// Each run of non-digits counts as one separator. Every separator advances the state, and
		// a third one ends parsing. For example, "1. 2" puts 2
		// into the month.
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (Character.isDigit(c)) {
				if (state == 0) {
					if (dayFirst) {
						d += c;
					} else {
						m += c;
					}
				} else if (state == 1) {
					if (dayFirst) {
						m += c;
					} else {
						d += c;
					}
				} else {
					y += c;
				}
			} else {
				if (i > 0 && !Character.isDigit(s.charAt(i - 1))) {
					// same separator run, state stays
				} else if (state == 0) {
					state = 1;
				} else if (state == 1) {
					state = 2;
				} else {
					break;
				}
			}
		}
		try {
			// Empty or unparsable parts stay at their defaults: day 0, month 0, year -1.
			day = Integer.parseInt(d);
		} catch (NumberFormatException e) {
		}
		try {
			month = Integer.parseInt(m);
		} catch (NumberFormatException e) {
		}
		try {
			year = Integer.parseInt(y);
		} catch (NumberFormatException e) {
		}
		GregorianCalendar c2 = new GregorianCalendar();
		c2.setTime(new Date());
		// Without a day the result is "", which makes the later parse fail and gives null.
		if (day > 0) {
			// GregorianCalendar is lenient by default, so out-of-range days roll over. For
			// example, day 32 in January gives 1 February.
			c2.set(Calendar.DAY_OF_MONTH, day);
		} else {
			return ("");
		}
		if (month > 0) {
			c2.set(Calendar.MONTH, month -1);
		} else {
			month = c2.get(Calendar.MONTH) + 1;
		}
		if (year >= 0) {
			// Years 0 to 100 are read as 2000 to 2100, so "24" gives 2024. From 101 on, the year
			// is taken literally.
			if (year > 100) {
				c2.set(Calendar.YEAR, year);
			} else {
				c2.set(Calendar.YEAR, year + 2000);
			}
		} else {								
			year = c2.get(Calendar.YEAR);
		}
		// The output is always dd.MM.yyyy, whatever pattern holds. For example, "1/2/23" gives
		// "01.02.2023".
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");									
		return sdf.format(c2.getTime());
	}

}
