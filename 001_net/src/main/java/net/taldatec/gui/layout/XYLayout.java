/*
 * Absolute-position layout manager that stores the XYConstraints passed with add(component,
 * constraints) for each component; both sizing and placement read them back through get and size.
 * Positions are offset by the container's insets. A component added without such constraints sits
 * at 0,0 with its preferred size.
 */
package net.taldatec.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Places every component at the position and size given by its XYConstraints; the preferred size
 * of the container is the furthest right and bottom edge plus the insets.
 */
public class XYLayout implements LayoutManager2, Serializable {

	private static final long serialVersionUID = 1L;
	private static final XYConstraints DEFAULT = new XYConstraints();
	private Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	public XYLayout() {
	}

	@Override
	public void addLayoutComponent(Component comp, Object c) {
		if (c instanceof XYConstraints) {
			// Stores a copy, so changing the caller's XYConstraints afterwards does not move the
			// component; any other constraint object is ignored.
			constraints.put(comp, (XYConstraints) ((XYConstraints) c).clone());
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private Dimension size(Component comp, XYConstraints c) {
		// The preferred size is asked for only when a dimension is unset; width 100 with height 0
		// gives 100 by the preferred height.
		Dimension d = (c.width <= 0 || c.height <= 0) ? comp.getPreferredSize() : null;
		return new Dimension(c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height);
	}

	private XYConstraints get(Component comp) {
		XYConstraints c = constraints.get(comp);
		return c != null ? c : DEFAULT;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			int w = 0;
			int h = 0;
			for (Component comp : parent.getComponents()) {
				// Invisible components add nothing to the size, although layoutContainer still
				// places them.
				if (comp.isVisible()) {
					XYConstraints c = get(comp);
					Dimension d = size(comp, c);
					w = Math.max(w, c.x + d.width);
					h = Math.max(h, c.y + d.height);
				}
			}
			Insets in = parent.getInsets();
			// Example: one component at 10,5 with preferred size 80x20 and insets of 2 all round
			// gives 94x29.
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			for (Component comp : parent.getComponents()) {
				XYConstraints c = get(comp);
				Dimension d = size(comp, c);
				comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
			}
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
