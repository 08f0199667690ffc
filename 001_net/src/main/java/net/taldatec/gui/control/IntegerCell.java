/*
 * A table cell holding an Integer, with colours from BasicCell. It displays the number's decimal
 * text and sorts nulls first.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public class IntegerCell extends BasicCell implements Comparable<IntegerCell> {

	// UID

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES

	private Integer i;

	// CONSTRUCTOR, INIT

	/**
	 * IntegerCell
	 **/
	public IntegerCell(Integer i, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);

		this.i = i;
	}

	// Object

	public String toString() {
		// Shows the same text as formatValue, which is null for a null number.
		return formatValue();
	}

	// Getter

	public java.lang.Integer getInteger() {
		return i;
	}

	// From BasicCell

	public String formatValue() {
		if (i != null) {
			return String.valueOf(i);
		} else {
			return null;
		}
	}

	// From Comparable

	public int compareTo(IntegerCell anotherInteger) {
		// A null cell compares as equal. A null number sorts before any number, two null numbers
		// are equal, and otherwise natural order applies; for example null vs 3 gives -1 and 5 vs
		// 3 gives 1.
		if (anotherInteger == null) {
			return 0;
		}

		if (anotherInteger.getInteger() == null) {
			return i == null ? 0 : 1;
		}

		if (i == null) {
			return -1;
		}

		return i.compareTo(anotherInteger.getInteger());
	}

}
