/*
 * Callback for listeners that receive a PageChangeEvent when the page changes.
 */
package net.mibetix.pos.app.print.viewer;

import java.util.EventListener;

import org.apache.fop.render.awt.viewer.PageChangeEvent;

public interface PageChangeListener extends EventListener {
    void pageChanged(PageChangeEvent event);
}
