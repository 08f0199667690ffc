package net.mibetix.pos.app.print.viewer;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.render.awt.AWTRenderer;
import org.apache.fop.render.awt.viewer.PreviewDialog;

/**
 * FOP's AWT preview window for the documents rendered with the given user agent. Unless the agent
 * already has one, it gets an AWT renderer as override, which this dialog shows; make the Fop with
 * that agent after creating the dialog.
 */
public class RLPreviewDialog extends PreviewDialog {

    private static final long serialVersionUID = 1L;

    public RLPreviewDialog(FOUserAgent foUserAgent) {
        // The renderer must be on the agent before the superclass constructor runs, since that
        // constructor takes it from the agent.
        super(withRenderer(foUserAgent));
        // The dialog receives the renderer's status updates.
        renderer.setStatusListener(this);
    }

    private static FOUserAgent withRenderer(FOUserAgent foUserAgent) {
        // An existing AWT renderer is kept along with its settings.
        if (!(foUserAgent.getRendererOverride() instanceof AWTRenderer)) {
            foUserAgent.setRendererOverride(new AWTRenderer(foUserAgent));
        }
        return foUserAgent;
    }
}
