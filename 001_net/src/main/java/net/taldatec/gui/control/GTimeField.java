/*
 * A text field for clock times. Its document filter drops any typed character that is not a digit
 * or one of a few separator characters. When focus leaves, the text is parsed into an integer of
 * the form hour*10000 + minute*100 and written back in the H:MM form, so what is shown is always
 * normalised. The getValue and setValue methods use the same integer encoding, with blank text
 * mapping to null.
 */
package net.taldatec.gui.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class GTimeField extends JTextField implements FocusListener, IControl, ActionListener, IFieldValue {

	// UID *****************************************************************************************

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES **********************************************************************************

	private IForm form;
	private String controlId;

	// CONSTRUCTOR, INIT ***************************************************************************

	static class DateTimeDocumentFilter extends DocumentFilter {

		/**
		 * Inserts only the allowed characters; if none are left, nothing is inserted.
		 */
		public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
			String s = filter(str, a);
			if (s != null) {
				fb.insertString(offs, s, a);
			}
		}

		public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a)
				throws BadLocationException {
			// When str is null or empty the edit is a plain deletion and the range is removed.
			// When str held only disallowed characters, the whole replace is ignored and the
			// selected text stays.
			String s = filter(str, a);
			if (s != null) {
				fb.replace(offs, length, s, a);
			} else if (str == null || str.length() == 0) {
				fb.remove(offs, length);
			}
		}

		public void remove(FilterBypass fb, int offs, int length) throws BadLocationException {
			fb.remove(offs, length);
		}

		/**
		 * Keeps digits, space characters and the separators : . _ / and , in their original order,
		 * so "12h30" becomes "1230". Returns null when nothing is kept.
		 */
		private String filter(String str, AttributeSet a) {
			if (str == null) {
				return null;
			}

			String s = "";
			char[] upper = str.toCharArray();
			for (int i = 0; i < upper.length; i++) {
				if (Character.isDigit(upper[i])) {
					s += upper[i];
				} else if (Character.isSpaceChar(upper[i])) {
					s += upper[i];
				} else if (upper[i] == ':') {
					s += upper[i];
				} else if (upper[i] == '.') {
					s += upper[i];
				} else if (upper[i] == '_') {
					s += upper[i];
				} else if (upper[i] == '/') {
					s += upper[i];
				} else if (upper[i] == ':') {
					s += upper[i];
				} else if (upper[i] == ',') {
					s += upper[i];
				}
			}
			if (s.length() == 0) {
				return null;
			}

			return s;
		}
	}

	static class TimeDocument extends PlainDocument {

		public static final long serialVersionUID = 0;

		public TimeDocument() {
			// Every document of this type filters its input through the date/time filter.
			setDocumentFilter(new DateTimeDocumentFilter());
		}
	}

	public GTimeField(IForm form, String controlId) {
		super();
		this.form = form;
		this.controlId = controlId;

		// The action command is the control id, and the form receives the field's action events.
		setActionCommand(controlId);
		addActionListener(form);
		addFocusListener(this);

	}

	@Override
	protected Document createDefaultModel() {
		return new TimeDocument();
	}

	// ActionListener

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	// FocusListener

	public void focusGained(FocusEvent e) {
		// Selecting all on focus lets a new entry replace the old time.
		selectAll();
	}

	public void focusLost(FocusEvent e) {
		// Round-trips the text through both preFormat methods to normalise it; blank text becomes
		// null text.
		Integer i = preFormat(getText());
		setText(preFormat(i));
	}

	/**
	 * Digits before the first non-digit form the hour, and digits after it form the minutes, up to
	 * the next non-digit. For example, "7.5" gives 7 and 5 and returns 70500; "25:70" is clamped
	 * to 23:59 and returns 235900; "1230" has no separator, so it is read as hour 1230, clamped to
	 * 23, and returns 230000.
	 */
	public Integer preFormat(String s) {
		s = s.trim();
		if (s.equals("")) {
			return null;
		}

		int hour = 0;
		int min = 0;

		String h = "";
		String m = "";
		char c;
		int state = 0;

		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);

			if (Character.isDigit(c)) {
				if (state == 0) {
					h += c;
				} else {
					m += c;
				}
			} else {
				// A second separator ends parsing, so "7::30" yields minutes 0.
				if (state != 0) break;
				state = 1;
			}
		}

		try {
			// An empty or too-long digit run fails to parse and leaves the default 0; for example
			// ":30" gives hour 0.
			hour = Integer.parseInt(h);
		} catch (NumberFormatException ex) {}
		try {
			min = Integer.parseInt(m);
		} catch (NumberFormatException ex) {}

		if (hour < 0) hour = 0;
		if (hour > 23) hour = 23;

		if (min < 0) min = 0;
		if (min > 59) min = 59;

		// Seconds are always 0 in this encoding.
		return new Integer(hour * 10000 + (min * 100));
	}

	public String preFormat(Integer i) {
		if (i == null) {
			return null;
		} else {
			// Decodes the encoding; 70500 becomes "7:05".
			return String.format("%d:%02d", i / 10000, (i / 100) % 100);
		}
	}

	// IControl **********************************************************************************

	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	public void updateLanguage(GLanguage language) {
		setFont(language.getFont(form.getFormId(), getControlId(), "gstringfield"));
		setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}

	// IFieldValue *********************************************************************************

	@Override
	public void setValue(Object value) {
		if (value == null) {
			setText(null);
		} else {
			// The value must be an Integer in the hour*10000 + minute*100 form; any other type
			// throws ClassCastException.
			setText(preFormat((Integer) value));
		}
	}

	@Override
	public Object getValue() {
		// Returns the encoded Integer, or null for blank text.
		return preFormat(getText());
	}

}
