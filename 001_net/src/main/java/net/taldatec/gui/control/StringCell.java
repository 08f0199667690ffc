/*
 * A table cell holding a String, with colours from BasicCell. It displays the string itself and
 * sorts nulls first, then in natural String order.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public class StringCell extends BasicCell implements Comparable<StringCell> {

	// UID

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES

	private String str;

	// CONSTRUCTOR, INIT

	public StringCell(String str, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);

		this.str = str;
	}

	// Getter

	public String getString() {
		return str;
	}

	// Object

	public String toString() {
		// Shows the same text as formatValue, which is null for a null string.
		return formatValue();
	}

	// From BasicCell

	@Override
	public String formatValue() {
		if (str != null) {
			return String.valueOf(str);
		} else {
			return null;
		}
	}

	// From Comparable

	@Override
	public int compareTo(StringCell anotherString) {
		// A null cell compares as equal. A null string sorts before any string, and otherwise
		// compareTo order is used, so "B" comes before "a".
		if (anotherString == null) {
			return 0;
		}

		if (anotherString.getString() == null) {
			return str == null ? 0 : 1;
		}

		if (str == null) {
			return -1;
		}

		return str.compareTo(anotherString.getString());
	}

}
