/*
 * Lets an object render itself through a FOP user agent into a named output format, failing with
 * FOPException.
 */
package net.mibetix.pos.app.print.viewer;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;

public interface Renderable {
    void renderTo(FOUserAgent userAgent, String outputFormat) throws FOPException;
}
