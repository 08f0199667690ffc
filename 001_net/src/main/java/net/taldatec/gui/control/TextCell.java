/*
 * A table cell holding free text for the wrapping TextCellRenderer, with colours from BasicCell.
 * It sorts nulls first, then in String order.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public class TextCell extends BasicCell implements Comparable<TextCell> {

	// UID

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES

	private String text;

	// CONSTRUCTOR, INIT

	public TextCell(String str, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);

		this.text = str;
	}

	// Getter

	public String getText() {
		return text;
	}

	// Object

	public String toString() {
		// Shows the same text as formatValue, which is null for null text.
		return formatValue();
	}

	// From BasicCell

	public String formatValue() {
		if (text != null) {
			return String.valueOf(text);
		} else {
			return null;
		}
	}

	// From Comparable

	public int compareTo(TextCell anotherString) {
		// A null cell compares as equal, null text sorts before any text, and otherwise natural
		// String order applies.
		if (anotherString == null) {
			return 0;
		}

		if (anotherString.getText() == null) {
			return text == null ? 0 : 1;
		}

		if (text == null) {
			return -1;
		}

		return text.compareTo(anotherString.getText());
	}

}
