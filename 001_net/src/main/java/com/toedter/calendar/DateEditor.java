/*
 * A centred Swing text field for editing one date. Typed text is cut down by a document filter to
 * digits and a few separators, and every read through getText is normalised by preFormat into the
 * current pattern. Missing day, month or year are taken from today. Enter or focus loss parses
 * that text, rewrites it through formatDate, which also fills the weekday and week labels and
 * colours today's date red, and then sends an ActionEvent with actionCommand to the listener.
 * Up/Down arrows and '+'/'-' move the date by one day through addDay.
 */
package com.toedter.calendar;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class DateEditor extends JTextField implements IDateEditor, FocusListener, KeyListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private Date min, max;
	
	/**
	 * Pattern used both to format and to parse; preFormat reads input as month-first only when
	 * this starts with 'M', otherwise day-first.
	 */
	private String pattern = "dd.MM.yyyy";
	
	private SimpleDateFormat sdfWd = new SimpleDateFormat("EEEE");
	private SimpleDateFormat sdfw = new SimpleDateFormat("w");
	
	private ActionListener listener;
	
	private String actionCommand;
	
	private JLabel weekdayLabel;

	private JLabel weekLabel;
	
	/**
	 * The two labels must be non-null because formatDate writes to both on every commit.
	 */
	public DateEditor(ActionListener listener, String actionCommand, JLabel weekdayLabel, JLabel weekLabel) {
		this.listener = listener;
		this.actionCommand = actionCommand;
		this.setHorizontalAlignment(JTextField.CENTER);
		addFocusListener(this);
		addKeyListener(this);
		addActionListener(this);
		this.weekdayLabel = weekdayLabel;
		this.weekLabel = weekLabel;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// getDate reads through the normalising getText, so a partial entry such as "5.3" is
		// completed and written back in full; text that still fails to parse clears the field and
		// labels.
		Date d = getDate();
		formatDate(d);
		ActionEvent event = new ActionEvent(this, 0, actionCommand);
		listener.actionPerformed(event);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only unmodified keys are handled, so Shift+Up or Ctrl+Down keep their usual meaning.
		if(e.getModifiers() == 0) {
			if(e.getKeyCode() == KeyEvent.VK_UP) {
				addDay(1);
				selectAll();
				e.consume();
				
			} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
				addDay(-1);
				selectAll();
				e.consume();
				
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Consuming the typed '+' or '-' keeps the character out of the text after the date has
		// been shifted.
		if(e.getKeyChar() == '+') {
			addDay(1);
			selectAll();
			e.consume();
		} else if(e.getKeyChar() == '-') {
			addDay(-1);
			selectAll();
			e.consume();
		}
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Date d = getDate();
		formatDate(d);
		ActionEvent event = new ActionEvent(this, 0, actionCommand);
		listener.actionPerformed(event);
	}
	
	@Override
	protected Document createDefaultModel() {
        // JTextField calls this while it is being constructed, so every edit, including setText
        // from formatDate, goes through DateTimeDocumentFilter.
        return new DateDocument();
	}

	/**
	 * Splits the text into up to three digit runs: each non-digit moves on to the next field, and
	 * a third non-digit ends the scan. Empty runs, or runs too long for int, leave that part at
	 * today's value. With "dd.MM.yyyy", "5.3" gives 05.03 of the current year and "1/2/24" gives
	 * 01.02.2024; blank input returns "".
	 */
	public String preFormat(String s) {
		s = s.trim();
		if(s.equals("")) {
			return "";
		}
		int day = 0;
		int month = 0;
		int year = -1;
		String d = "";
		String m = "";
		String y = "";
		int state = 0; // 0: first field, 1: second field, 2: year
		
		boolean dayFirst = true;
		if(pattern.startsWith("M")) {
			dayFirst = false;
		}
		
		// Consecutive separators each move to the next field, so "5..2024" puts 2024 into the year
		// and leaves the month empty.
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			
			if(Character.isDigit(c)) {
				if(state == 0) {
					if(dayFirst) {
						d += c;
					} else {
						m += c;
					}
				} else if(state == 1) {
					if(dayFirst) {
						m += c;
					} else {
						d += c;
					}
				}
				else {
					y += c;
				}
			}
			else if(state == 0) {
				state = 1;
			} else if(state == 1) {
				state = 2;
			}
			else {
				break;
			}
		}
		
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
		
		// Starting from today supplies the omitted parts. The calendar is lenient, so a day past
		// the month's end rolls forward: 30.2 becomes 2 March in a non-leap year.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(new Date());
		
		if(day > 0) {
			c.set(Calendar.DATE, day);
		}
		if(month > 0) {
			c.set(Calendar.MONTH, month - 1);
		}
		if(year >= 0) {
			// Years up to 100 get 2000 added, so 24 becomes 2024 and 100 becomes 2100; 101 and
			// above are used as typed.
			if(year > 100) {
				c.set(Calendar.YEAR, year);
			}
			else {
				c.set(Calendar.YEAR, year + 2000);
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(c.getTime());
	}
	
	/**
	 * Because of this override, every caller, getDate included, sees the normalised string and not
	 * the raw typing.
	 */
	public String getText() {
		String s = super.getText();
		return preFormat(s);
	}

	@Override
	public void setDate(final Date date) {
		formatDate(date);
	}

	@Override
	public Date getDate() {
		String v = getText();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(v);
			return d;
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void setDateFormatString(String pattern) {
		// The date has to be read with the old pattern before the new one replaces it; otherwise
		// the current text would be parsed against the wrong format.
		Date date = getDate();
		this.pattern = pattern;
		setDate(date);
	}

	@Override
	public String getDateFormatString() {
		return pattern;
	}

	@Override
	public void setSelectableDateRange(Date min, Date max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public Date getMaxSelectableDate() {
		return max;
	}

	@Override
	public Date getMinSelectableDate() {
		return min;
	}

	@Override
	public void setMaxSelectableDate(Date max) {
		this.max = max;
	}

	@Override
	public void setMinSelectableDate(Date min) {
		this.min = min;
	}

	@Override
	public JComponent getUiComponent() {
		return this;
	}
	
	/**
	 * Keeps only digits, space characters and the separators : . _ / , from inserted or pasted
	 * text.
	 */
	static class DateTimeDocumentFilter extends DocumentFilter {

		public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws
		BadLocationException {

			String s = filter(str, a);
			if (s != null) {
				fb.insertString(offs, s, a);
			}
		}

		public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str,
				AttributeSet a)
				throws BadLocationException {

			String s = filter(str, a);
			// When nothing legal remains, the replace is skipped entirely, so typing a letter over
			// a selection leaves the selected text in place.
			if (s != null) {
				fb.replace(offs, length, s, a);
			}
		}

		public void remove(DocumentFilter.FilterBypass fb, int offs,
				int length) throws BadLocationException {

			fb.remove(offs, length);
		}


		private String filter(String str, AttributeSet attributes) {
			if (str == null) {
				return null;
			}
			String legalChars = "";
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (Character.isDigit(chars[i])) {
					legalChars += chars[i];
				}
				else if (Character.isSpaceChar(chars[i])) {
					legalChars += chars[i];
				}
				else if (chars[i] == ':') {
					legalChars += chars[i];
				}
				else if (chars[i] == '.') {
					legalChars += chars[i];
				}
				else if (chars[i] == '_') {
					legalChars += chars[i];
				}
				else if (chars[i] == '/') {
					legalChars += chars[i];
				}
				else if (chars[i] == ':') {
					legalChars += chars[i];
				}
				else if (chars[i] == ',') {
					legalChars += chars[i];
				}
			}
			if (legalChars.length() == 0) {
				return null;
			}
			return legalChars;
		}
	}

	static class DateDocument extends PlainDocument {
		public static final long serialVersionUID = 0L;

		public DateDocument() {
			setDocumentFilter(new DateTimeDocumentFilter());
		}
	}

	private void formatDate(Date d) {
		if(d == null) {
			setText(null);
			weekdayLabel.setText("");
			weekLabel.setText("");
			setForeground(Color.BLACK);
		}
		else {
			SimpleDateFormat dsdf = new SimpleDateFormat(pattern);
			// setText goes through the document filter, so only characters that the filter keeps
			// reach the field.
			setText(dsdf.format(d));
			weekdayLabel.setText(sdfWd.format(d));
			weekLabel.setText("KW " + sdfw.format(d));
			Calendar c = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c2.setTime(new Date());
			c.setTime(d);
			// Red marks a date on the same calendar day as now; the time of day is ignored.
			if(c.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c.get(Calendar.DATE) == c2.get(Calendar.DATE)) {
				setForeground(Color.RED);
			}
			else {
				setForeground(Color.BLACK);
			}
		}
	}

	/**
	 * Adds i days using Calendar.add, which carries over into the next month and year, so
	 * 31.12.2023 plus one gives 01.01.2024. An unparsable field stays unchanged and no event is
	 * fired.
	 */
	private void addDay(long i) {
		Date d = getDate();
		if(d != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DATE, (int)i);
			setDate(new Date(c.getTimeInMillis()));
			
			if(listener != null) {
				ActionEvent e = new ActionEvent(this, 0, actionCommand);
				listener.actionPerformed(e);
			}
		}
	}
	

}
