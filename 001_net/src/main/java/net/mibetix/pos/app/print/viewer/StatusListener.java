/*
 * Callbacks signalling that a page has been rendered and that the renderer has stopped.
 */
package net.mibetix.pos.app.print.viewer;

public interface StatusListener {
    void notifyPageRendered();

    void notifyRendererStopped();
}
