/*
 * Table cell that holds a nullable Boolean together with its colours, shows it as "true" or
 * "false", and can be sorted.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public class BooleanCell extends BasicCell implements Comparable<BooleanCell> {
	private static final long	serialVersionUID	= 1L;
	
	private Boolean				boo;
	
	public BooleanCell(Boolean boo, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);
		this.boo = boo;
	}
	
	public Boolean getBoolean() {
		return boo;
	}
	
	@Override
	public String toString() {
		return formatValue();
	}
	
	@Override
	public String formatValue() {
		// When no value is set this gives null rather than text, so toString gives null as well.
		if (boo != null) {
			return String.valueOf(boo);
		}
		return null;
	}
	
	/**
	 * Null values sort before false, and false before true. Two null values compare as equal, and
	 * a null cell argument compares as equal to anything.
	 */
	@Override
	public int compareTo(BooleanCell anotherBoolean) {
		if (anotherBoolean == null) {
			return 0;
		} else {
			if (anotherBoolean.getBoolean() == null) {
				return boo == null ? 0 : 1;
			}
		}
		if (boo == null) {
			return -1;
		}
		return boo.compareTo(anotherBoolean.getBoolean());
	}
}
