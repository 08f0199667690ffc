package net.taldatec.gui.layout;

import java.io.Serializable;

/**
 * Absolute position and size of a component in an XYLayout; a width or height of 0 or less means
 * the component's preferred width or height.
 */
public class XYConstraints implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Public and mutable, but XYLayout stores a clone, so edits made after adding a component have
	 * no effect.
	 */
	public int x;
	public int y;
	public int width;
	public int height;

	public XYConstraints() {
		this(0, 0, 0, 0);
	}

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public Object clone() {
		return new XYConstraints(x, y, width, height);
	}

	@Override
	public String toString() {
		return "XYConstraints[" + x + "," + y + "," + width + "," + height + "]";
	}
}
