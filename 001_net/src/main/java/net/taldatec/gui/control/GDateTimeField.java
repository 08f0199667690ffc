/*
 * Edits one Date as two text fields, a date part and a time part, placed side by side in a fixed
 * 150 by 25 panel. Reading goes through each field's preFormat, which turns loose input into
 * dd.MM.yyyy and H:mm strings; these are joined with a dash and parsed by sdfDateTime. Writing
 * splits a Date back into the two fields with sdfDate and sdfTime. Leaving either field calls
 * updateFields, which reads and rewrites both, so typed shorthand is normalized as soon as focus
 * moves. Both fields use DateDocument, whose filter drops every character except digits, spaces
 * and a few separators.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.Dimension;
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

import net.taldatec.gui.layout.XYConstraints;
import net.taldatec.gui.layout.XYLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * JTextField fuer Date und Time.
 */
public class GDateTimeField extends JXPanel implements IControl {

	private static final long serialVersionUID = 1L;

	private DateField dateField = new DateField();
	private TimeField timeField = new TimeField();
	private IForm form;
	private String controlId;

	private SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	/**
	 * The dash in this pattern matches the separator that getValue puts between the date string
	 * and the time string.
	 */
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd.MM.yyyy-HH:mm");


	public GDateTimeField(IForm form, String controlId) {

		this.form = form;
		this.controlId = controlId;

		setLayout(new XYLayout());
		add(dateField, new XYConstraints(0, 0, 90, 25));
		add(timeField, new XYConstraints(95, 0, 50, 25));
		setPreferredSize(new Dimension(150, 25));
		setOpaque(false);
	}

	/**
	 * (de-)aktivieren der Komponente.
	 * @param enable
	 */
	@Override
	public void setEnabled(boolean enable) {

		// The sub-fields are enabled separately because enabling or disabling the panel alone does
		// not change its children.
		super.setEnabled(enable);

		dateField.setEnabled(enable);
		timeField.setEnabled(enable);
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

		dateField.setFont(language.getFont(form.getFormId(), getControlId(), "gdatetimefield"));
		dateField.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));

		timeField.setFont(language.getFont(form.getFormId(), getControlId(), "gdatetimefield"));
		timeField.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	}

	/**
	 * TimeField initialisieren mit Uhrzeit.
	 * @param hour
	 * @param min
	 */
	public void initTimeField(int hour, int min) {

		// Hours 0 to 24 and minutes 0 to 60 are accepted, and values outside these ranges return
		// without touching the field. For example (7, 5) gives 07:05 and (13, 30) gives 13:30.
		if (hour < 0 || hour > 24) {
			return;
		}

		if (min < 0 || min > 60) {
			return;
		}

		String field = "";

		if (hour < 10) {
			field += "0";
		}

		field += hour + ":";

		if (min < 10) {
			field += "0";
		}

		field += min;
		timeField.setText(field);
	}

	/**
	 * Wert setzen.
	 * @param value
	 */
	public void setValue(Object value) {

		// Null clears both fields; a value that is neither null nor a Date leaves them unchanged.
		if (value == null) {
			dateField.setText("");
			timeField.setText("");

		} else if (value instanceof Date) {
			String d = this.sdfDate.format((Date) value);
			dateField.setText(d);
			String t = this.sdfTime.format((Date) value);
			timeField.setText(t);
		}
	}

	/**
	 * Wert holen.
	 * @return
	 */
	public Object getValue() {

		Date date = null;

		try {
			// preFormat returns an empty string for blank input or for input without a positive
			// day, which makes the whole value null whatever the time field holds.
			String d = dateField.preFormat(dateField.getText());

			if (d == null) { 
				d = "";
			}

			d = d.trim();

			if (d.equals("")) {
				return null;
			}

			String t;

			// An empty time field becomes 0:00, so a date on its own gives midnight of that day.
			t = timeField.preFormat(timeField.getText());
			date = sdfDateTime.parse(d.trim() + "-" + t.trim());

		} catch (Exception ignore) {

			// A parse failure is printed, and the method then returns null.
			ignore.printStackTrace();
		}

		return date;
	}

	/**
	 * Felder mit dem aktuellen Wert neu formatieren.
	 */
	public void updateFields() {

		// Round trip through getValue and setValue: for example date 5.3 and time 930 become 05.03
		// of the current year and 23:00, while input without a day clears both fields.
		this.setValue(this.getValue());
	}

	/**
	 * Datumfeld von DateTime Komponente.
	 */
	private class DateField extends JTextField implements FocusListener {

		private static final long serialVersionUID = 1L;

		public DateField() {

			super();
			this.addFocusListener(this);
		}

		/**
		 * Aus der Eingabe von den Editfeldern einen zweistellegen Tag und ein zweistelligen
		 * Monat machen. Also 01.04.2012. Fehlende Teile werden vom aktuellen Datum genommen.
		 * 
		 * @param String s String aus dem Date-Feld
		 * @return s Angepasster String
		 */
		public String preFormat(String s) {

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
			// Digits go to day, month or year depending on how many separator runs have been seen.
			// A run of several non-digits counts once, and a third run ends the scan. For example
			// 1/2/24 fills d=1, m=2, y=24, and 1.2.2024 10 stops at the space before 10.
			for (int i = 0; i < s.length(); i++) {
				c = s.charAt(i);
				if (Character.isDigit(c)) {
					if (state == 0) {
						d += c;
					} else if (state == 1) {
						m += c;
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
			// Parts that are empty or too long for an int keep their defaults: day 0, month 0,
			// year -1.
			try {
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
			// The calendar starts at the current date, so any part not set below is taken from
			// today. Because it is lenient it rolls an out-of-range day over, so 31.4 becomes
			// 01.05.
			GregorianCalendar c2 = new GregorianCalendar();
			c2.setTime(new Date());
			if (day > 0) {
				c2.set(Calendar.DAY_OF_MONTH, day);
			} else {
				// Without a positive day no date is formed, and the empty string signals this to
				// getValue.
				return ("");
			}
			if (month > 0) {
				c2.set(Calendar.MONTH, month -1);
			} else {
				month = c2.get(Calendar.MONTH) + 1;
			}
			// Years above 100 are used as typed; 0 to 100 get 2000 added, so 24 becomes 2024 and
			// 100 becomes 2100.
			if (year >= 0) {
				if (year > 100) {
					c2.set(Calendar.YEAR, year);
				} else {
					c2.set(Calendar.YEAR, year + 2000);
				}
			} else {								
				year = c2.get(Calendar.YEAR);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");									
			return sdf.format(c2.getTime());
		}

		@Override
		protected Document createDefaultModel() {
			return new DateDocument();
		}

		/**
		 * Wird bei Fokus gewählt.
		 */
		@Override
		public void focusGained(FocusEvent e) {
			this.selectAll();
		}

		/**
		 * Wird bei Fokus verlost.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			GDateTimeField.this.updateFields();
		}
	}

	/**
	 * Getter fuer DateField,
	 * @return
	 */
	public Component getDateField() {

		return dateField;
	}

	/**
	 * Getter fuer TimeField.
	 * @return
	 */
	public Component getTimeField() {

		return timeField;
	}

	/**
	 * Zeitfeld von DateTime Komponente.
	 */
	private class TimeField extends JTextField implements FocusListener {

		private static final long serialVersionUID = 1L;

		public TimeField() {

			super();
			this.addFocusListener(this);
		}

		/**
		 * Aus der Eingabe von den Editfeldern eine Uhrzeit machen. 
		 * 
		 * @param String s String aus dem Time-Feld
		 * @return s Angepasster String
		 */
		public String preFormat(String s) {

			if (s == null) {
				s = "";
			}
			s = s.trim();
			if (s.equals("")) {
				return ("0:00");
			}
			int hour = 0;
			int min = 0;
			String h = "";
			String m = "";
			char c;
			int state = 0;
			// Unlike the date parser, each non-digit counts as a separator on its own. The first
			// one starts the minutes and the second ends the scan, so 10::30 reads as hour 10 with
			// no minutes.
			for (int i = 0; i < s.length(); i++) {
				c = s.charAt(i);
				if (Character.isDigit(c)) {
					if (state == 0) {
						h += c;
					} else if (state == 1) {
						m += c;
					} 
				} else {
					if (state == 0) {
						state = 1;
					} else if (state == 1) {
						break;
					} 
				}
			}
			// Missing or unparseable parts, including digit runs too long for an int, stay 0.
			try {
				hour = Integer.parseInt(h);
			} catch (NumberFormatException e) {
			}
			try {
				min = Integer.parseInt(m);
			} catch (NumberFormatException e) {
			}
			// Values are clamped rather than rejected, so 25:75 becomes 23:59 and 930 becomes
			// 23:00.
			if (hour < 0) {
				hour = 0;
			}
			if (hour > 23) {
				hour = 23;
			}
			if (min < 0) {
				min = 0;
			}
			if (min > 59) {
				min = 59;
			}
			// The hour has no leading zero, as in 9:05; sdfTime and sdfDateTime still parse this
			// form.
			return (String.format("%d:%02d",hour,min));
		}

		@Override
		protected Document createDefaultModel() {
			return new DateDocument();
		}

		/**
		 * Wird bei Fokus gewählt.
		 */
		@Override
		public void focusGained(FocusEvent e) {
			this.selectAll();
		}

		/**
		 * Wird bei Fokus verlost.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			GDateTimeField.this.updateFields();
		}
	}

	/**
	 * Ueberschreiben des DocumentFilter.
	 */
	static class DateTimeDocumentFilter extends DocumentFilter {

		@Override
		public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet attr) 
				throws BadLocationException {

			String s = this.filter(str, attr);

			// Input that contains no allowed character is dropped entirely instead of being
			// inserted.
			if (s != null) {
				fb.insertString(offs, s, attr);
			}
		}

		@Override
		public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet attr) 
				throws BadLocationException {

			String s = this.filter(str, attr);

			// A non-empty replacement with no allowed character leaves the document unchanged,
			// keeping any selection; only a null or empty replacement deletes the range.
			if (s != null) {
				fb.replace(offs, length, s, attr);
			} else if (str == null || str.length() == 0) {
				fb.remove(offs, length);
			}
		}

		@Override
		public void remove(DocumentFilter.FilterBypass fb, int offs, int length) 
				throws BadLocationException {

			fb.remove(offs, length);
		}

		/**
		 * Aus str alles entfernen, was keine Ziffer, kein Leerzeichen und
		 * keines der Zeichen : . _ / , ist.
		 * @param str Der String um Character zu entfernen.
		 * @return Der neue String nur mit den erlaubten Zeichen, oder null wenn keines bleibt.
		 */
		private String filter(String str, AttributeSet attr) {
			// Keeps digits, Unicode space characters, colon, dot, underscore, slash and comma, in
			// their original order; for example 12a.3 becomes 12.3.
			if (str == null) {
				return null;
			}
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
			// Null tells insertString and replace that nothing may be inserted.
			if (legalChars.length() == 0) {
				return null;
			} 

			return legalChars;
		}
	}

	/**
	 * Der Default Document ist ein PlainDocument.
	 */
	static class DateDocument extends PlainDocument {

		public static final long serialVersionUID = 0L;

		public DateDocument() {

			// Both the date field and the time field use this document, so both accept the same
			// set of characters.
			this.setDocumentFilter(new DateTimeDocumentFilter());
		}
	}

}
