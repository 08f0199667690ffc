package net.taldatec.gui.layout;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Stacks the components top to bottom, each as wide as the container.
 */
public class VerticalFlowLayout extends VerticalLayout {

	/**
	 * Changing this value stops layouts serialized with the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	public VerticalFlowLayout() {
		super();
	}
}
