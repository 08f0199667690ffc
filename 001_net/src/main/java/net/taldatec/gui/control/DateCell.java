package net.taldatec.gui.control;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each cell owns its own SimpleDateFormat built from the pattern; an invalid pattern throws in the
 * constructor.
 */
public class DateCell extends BasicCell implements Comparable<DateCell> {
	private static final long		serialVersionUID	= 1L;
	
	private Date					date;
	private SimpleDateFormat		sdf;
	
	public DateCell(Date date, String pattern, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);
		this.date = date;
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
		if (date != null) {
			return sdf.format(date);
		}
		return null;
	}
	
	/**
	 * A null on either side compares as equal, so null dates do not sort before or after real
	 * dates.
	 */
	@Override
	public int compareTo(DateCell anotherDate) {
		if (anotherDate == null) {
			return 0;
		} else {
			if (anotherDate.getDate() == null) {
				return 0;
			}
		}
		if (date == null) {
			return 0;
		}
		return date.compareTo(anotherDate.getDate());
	}
	
}
