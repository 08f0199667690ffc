/*
 * Table cell that holds a nullable Date with its colours. It shows the date through a
 * SimpleDateFormat built once from the given pattern and sorts by the date itself.
 */
package net.taldatec.gui.control;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCell extends BasicCell implements Comparable<DateCell> {
	private static final long		serialVersionUID	= 1L;
	
	private Date					date;
	/**
	 * Each cell builds its own formatter, so cells in one table can use different patterns;
	 * formatValue is the only place it is used.
	 */
	private SimpleDateFormat		sdf;
	
	public DateCell(Date date, String pattern, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);
		this.date = date;
		// A malformed pattern makes SimpleDateFormat throw IllegalArgumentException here, when the
		// cell is created rather than when it is drawn.
		sdf = new SimpleDateFormat(pattern);
	}
	
	@Override
	public String toString() {
		return formatValue();
	}
	
	public Date getDate() {
		return date;
	}
	
	@Override
	public String formatValue() {
		// With no date set this gives null, not an empty string.
		if (date != null) {
			return sdf.format(date);
		}
		return null;
	}
	
	/**
	 * Null dates (and a null cell) compare as equal to each other and sort before real
	 * dates.
	 */
	@Override
	public int compareTo(DateCell anotherDate) {
		Date other = anotherDate == null ? null : anotherDate.getDate();
		if (date == null) {
			return other == null ? 0 : -1;
		}
		if (other == null) {
			return 1;
		}
		return date.compareTo(other);
	}
	
}
