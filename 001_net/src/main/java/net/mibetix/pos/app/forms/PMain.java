/*
 * Main panel: an empty top panel in the north and a tabbed pane filling the centre.
 * processObjEvent handles two event types. CACHE_LOADED builds a PDebug from the event's cache and
 * adds it as a tab. HEARTBEAT records the current time. The dialog helpers look up their title and
 * text keys in the message section of the current language. When version2 is set they add the
 * translated infoIcon image. changePermissions walks a component tree and passes the manager-mode
 * flag to every IPermissionListener it finds.
 */
package net.mibetix.pos.app.forms;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.taldatec.client.ObjEvent;
import net.taldatec.gui.control.GTabbedPane;
import net.mibetix.pos.app.PosFrame;
import net.mibetix.pos.app.controls.GFormPanel;

import org.jdesktop.swingx.JXPanel;

public class PMain extends GFormPanel {

    private static final long serialVersionUID = 1L;

    private GTabbedPane mainTabbedPane = new GTabbedPane(this, "tabbedpane");


    private JDateChooser selDate;

    /**
     * Always true, so the debug panel always gets one entry per cache table.
     */
    public boolean isAdmin() {
        return true;
    }


    /**
     * Empty panel shown above the tabs; its constructor does not keep the PMain argument.
     */
    public class TopPanel extends JXPanel {

        private static final long serialVersionUID = 1L;

        public TopPanel(PMain pos) {
            super();
        }
    }


    JLayeredPane layered = new JLayeredPane();
    public TopPanel topPanel;

    private PDebug pDebug;

    private long tempOrderId = 1;



    private boolean readOnly = false;


   /**
    * Selects the white tab background and the icon-bearing variants of every dialog helper below.
    */
   public boolean version2 = false;

    public PMain(PosFrame frame, boolean version2, boolean readOnly) {
        super(frame, "main");
        this.readOnly = readOnly;

        this.version2 = version2;

        if (this.version2) {
            // setOpaque(true) is needed for Swing to actually paint the white background.
            this.mainTabbedPane.setBackground(Color.WHITE);
            this.mainTabbedPane.setOpaque(true);
        }

        this.setLayout(new BorderLayout());

        topPanel = new TopPanel(this);
        this.add(topPanel, BorderLayout.NORTH);

        this.mainTabbedPane.setTabPlacement(JTabbedPane.TOP);
        this.add(this.mainTabbedPane, BorderLayout.CENTER);
    }




    @Override
    public void actionPerformed(ActionEvent e) {
        // Logout is handed to the frame, and the event still continues to super.actionPerformed.
        if (e.getActionCommand().equals("logout")) {
            this.getFrame().logout();
        }

        super.actionPerformed(e);
    }



    /**
     * Time in epoch milliseconds of the last HEARTBEAT event; 0 until the first one arrives.
     */
    protected long lastHeartBeat = 0;



    public void processObjEvent(ObjEvent e) {
        switch (e.getType()) {
            case ObjEvent.CACHE_LOADED: // cache loaded
                // A new debug panel is built and added as a tab on each CACHE_LOADED, so a second
                // such event adds a second tab.
                this.pDebug = new PDebug(this);
                this.pDebug.populate(e.getCache(), this.isAdmin());
                this.mainTabbedPane.add(this.pDebug, "Stammdaten");
                // Refreshes the translated texts of the top panel once the new tab is in place.
                this.getBase().getCurrentLanguage().updateCascade(this.topPanel);
                break;
        	case ObjEvent.HEARTBEAT: // heartbeat
        		this.lastHeartBeat = System.currentTimeMillis();
                break;
        }
    }


   private boolean cleaningUp = false;


    public void cleanup() {
        this.cleaningUp = true;

        this.cleaningUp = false;
    }


    /**
     * meldet ob der Benutzer die "Bestaetigen/Nein"-oder die "Ok/Cancel"-Frage verneint
     */
    public boolean answerNo(Component comp, String titleKey, String textKey) {
        // Both texts come from the message section of the current language, looked up by the given
        // keys.
        String title = this.getBase().getCurrentLanguage().getText("message", titleKey);
        String text = this.getBase().getCurrentLanguage().getText("message", textKey);
        int result;


         if (version2) {
            // version2 passes the translated infoIcon; otherwise the look and feel's question icon
            // is shown.
            result = JOptionPane.showConfirmDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    this.getBase().getCurrentLanguage().getImageIcon("", "infoIcon"));
        } else {
            result = JOptionPane.showConfirmDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }

        // No and closing the window both count as a refusal; only Yes returns false.
        if (result == JOptionPane.NO_OPTION) {
            return true;
        }
        if (result == JOptionPane.CLOSED_OPTION) {
            return true;

        }
        return false;
    }

    /**
     * Zeigt einen Meldungsdialog an
     */
    public void message(Component comp, String titleKey, String textKey) {
        String title = this.getBase().getCurrentLanguage().getText("message", titleKey);
        String text = this.getBase().getCurrentLanguage().getText("message", textKey);

        if(this.version2){
        // The user's answer is discarded; the dialog only shows the translated text as an error.
        JOptionPane.showConfirmDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                this.getBase().getCurrentLanguage().getImageIcon("", "infoIcon"));
        } else {
            JOptionPane.showConfirmDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Zeigt einen ERROR-Dialog mit der Auswahlmoeglichkeit "Ok"
     */
    public void messageOK(Component comp, String titleKey, String textKey) {
        String title = this.getBase().getCurrentLanguage().getText("message", titleKey);
        String text = this.getBase().getCurrentLanguage().getText("message", textKey);

        if(this.version2){
        // Same icon rule as the other helpers: the infoIcon image only in version2.
        JOptionPane.showMessageDialog(comp, text, title, JOptionPane.ERROR_MESSAGE, this.getBase().getCurrentLanguage().getImageIcon("", "infoIcon"));
        } else {
            JOptionPane.showMessageDialog(comp, text, title, JOptionPane.ERROR_MESSAGE);
        }
    }



    /**
     * liefert den Index der vom Benutzer gewaehlten Auswahl
     */
    public int answerNo(Component comp, String titleKey, String textKey, String[] choices, int defaultChoice) {
        String title = this.getBase().getCurrentLanguage().getText("message", titleKey);
        String text = this.getBase().getCurrentLanguage().getText("message", textKey);
        // Each choice key is translated from the choice section, keeping the order so the returned
        // index still matches the choices array.
        String[] tChoices = new String[choices.length];
        String tDefaultChoice = "";
        for (int i = 0; i < choices.length; i++) {
            tChoices[i] = this.getBase().getCurrentLanguage().getText("choice", choices[i]);
            // For choices {a,b} and defaultChoice 1, the preselected label is the translation of
            // b. An index outside the array leaves it as the empty string, which matches no
            // button.
            if (i == defaultChoice) {
                tDefaultChoice = tChoices[i];
            }
        }
        int result;

        if (version2) {
           result = JOptionPane.showOptionDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                this.getBase().getCurrentLanguage().getImageIcon("", "infoIcon"), tChoices, tDefaultChoice);
        } else {
           result = JOptionPane.showOptionDialog(comp, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, tChoices, tDefaultChoice);
        }

        // This is the index of the pressed button within choices, or JOptionPane.CLOSED_OPTION
        // (-1) if the window was closed.
        return result;


    }


    /**
     * zeigt einen Abfragedialog, der einen Text vom User erwartet
     *
     * @param titleKey
     * @param textKey
     * @param userTextRequired setzt voraus, dass der User einen Text eingeben muss
     * @return den Text oder null, falls der Dialog abgebrochen wurde; "", falls er ohne Text bestaetigt wurde
     */
    public String showConfirmDialog(String titleKey, String textKey, boolean userTextRequired) {
        String title = this.getBase().getCurrentLanguage().getText("message", titleKey);
        String message = this.getBase().getCurrentLanguage().getText("message", textKey);

        String yes = this.getBase().getCurrentLanguage().getText("message", "option_ok");
        String no = this.getBase().getCurrentLanguage().getText("message", "option_cancel");

        String text;
        JOptionPane pane = new JOptionPane();
        pane.setMessage(message);

        // The text field sits among the options so it appears in the button row, followed by
        // cancel and then ok.
        Object[] options = new Object[3];
        JTextField in = new JTextField("");
        in.setMinimumSize(new Dimension(200, 25));
        in.setPreferredSize(new Dimension(200, 25));
        options[0] = in;
        options[1] = no;
        options[2] = yes;
        pane.setOptions(options);
        pane.setValue("");
        if (this.version2) {
            pane.setIcon(this.getBase().getCurrentLanguage().getImageIcon("", "infoIcon"));
        }
        // createDialog yields a modal dialog, so setVisible below blocks until a button is pressed
        // or the window is closed.
        JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(this), title);

        while (true) {

            // reset so that a repeated click on the same option closes the dialog again
            pane.setValue("");
            dialog.setVisible(true);

            // Cancel, closing the window (value null), or anything but the ok label ends the
            // dialog with null.
            if (pane.getValue() == null || !pane.getValue().equals(yes)) {
                return null;
            }

            text = in.getText();
            if (text == null) {
                text = "";
            }
            // Input is trimmed and blank input becomes null; for example, "  " turns into null.
            text = text.trim();
            if (text.equals("")) {
                text = null;
            }

            // Without the requirement, any ok leaves the loop. With it, a blank entry reopens the
            // same dialog until text is given or the user cancels.
            if (!userTextRequired) {
                break;
            }

            if (text != null) {
                break;
            }
        }


        // Null survives to here only for a blank ok when no text is required, and it is returned
        // as "" so callers can tell it apart from cancel.
        if (text == null) {
            text = "";
        }

        return text;
    }


    /**
     * ruft bei allen rekursiv bekannten Komponenten die Methode permissionChanged auf
     *
     * @param container
     * @param managerMode
     */
    public void changePermissions(Container container, boolean managerMode) {

        // For a desktop pane, only its internal frames are notified; the method returns before
        // recursing or checking the pane itself.
        if (container instanceof JDesktopPane) {
            JInternalFrame[] frames = ((JDesktopPane) container).getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] instanceof IPermissionListener) {
                    ((IPermissionListener) frames[i]).permissionChanged(managerMode);
                }
            }

            return;
        }


        // Each child that listens is notified before the method recurses into it.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof IPermissionListener) {
                ((IPermissionListener) component).permissionChanged(managerMode);
            }
            // A child that is both a listener and a Container is notified in the loop above and
            // again at the end of its own recursive call, so it receives the call twice.
            if (component instanceof Container) {
                this.changePermissions((Container) component, managerMode);
            }
        }
        // The container itself is notified last, after its whole subtree.
        if (container instanceof IPermissionListener) {
            ((IPermissionListener) container).permissionChanged(managerMode);
        }
    }


}
