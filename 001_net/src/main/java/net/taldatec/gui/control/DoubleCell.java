/*
 * Table cell that holds a nullable Double with its colours, shows it with String.valueOf, and
 * sorts it numerically.
 */
package net.taldatec.gui.control;

import java.awt.Color;

public class DoubleCell extends BasicCell implements Comparable<DoubleCell> {
	private static final long	serialVersionUID	= 1L;
	
	private Double				dou;
	
	public DoubleCell(Double dou, Color foreground, Color background, Color selectionForeground, Color selectionBackground) {
		super(foreground, background, selectionForeground, selectionBackground);
		this.dou = dou;
	}
	
	public Double getDouble() {
		return dou;
	}
	
	@Override
	public String toString() {
		return formatValue();
	}
	
	@Override
	public String formatValue() {
		// A set value prints in Double's own form, for example 2.5 as "2.5" and 1e7 as "1.0E7";
		// with no value the result is null.
		if (dou != null) {
			return String.valueOf(dou);
		}
		return null;
	}
	
	/**
	 * Null values sort before all non-null values; two nulls compare as equal.
	 */
	@Override
	public int compareTo(DoubleCell anotherDouble) {
		// A null cell argument is treated the same as a cell whose value is null.
		if (anotherDouble == null) {
			return dou == null ? 0 : 1;
		} else {
			if (anotherDouble.getDouble() == null) {
				return dou == null ? 0 : 1;
			}
		}
		if (dou == null) {
			return -1;
		}
		// Double.compareTo places NaN above every other value and -0.0 below 0.0.
		return dou.compareTo(anotherDouble.getDouble());
	}
	
}
