/*
 * Internal frame that turns a 32-character text typed into the upper editor into Base64, with a
 * short checksum. The result appears in the lower, read-only editor. Pressing convert runs
 * actionPerformed, the only method with effect. It encodes the text's UTF-8 bytes as Base64,
 * hashes that Base64 string with SHA-256 and Base64-encodes the first three digest bytes as the
 * checksum. The filter panel stays empty, and reflectState, reached from load and list selection,
 * does nothing.
 */
package net.mibetix.pos.app.forms;

import de.mibetix.pos.db.transactions.TSql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;

import org.jdesktop.swingx.JXPanel;

public class PosAes extends GInternalFrame implements ActionListener,
                                                    ListSelectionListener, MouseListener {

    private static final long serialVersionUID = 1L;

    protected JXPanel filterPanel = new JXPanel(new XYLayout());
    protected JXPanel actionPanel = new JXPanel(new BorderLayout());
    protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));
    protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));


    protected GButton fExec = new GButton(this, "convert");


    protected JScrollPane scrollPane = new JScrollPane();
    protected JEditorPane editor = new JEditorPane();
    protected JScrollPane scrollPane2 = new JScrollPane();
    protected JEditorPane editor2 = new JEditorPane();

    protected CacheTable cacheTable;

    public PosAes() {
        super();
        this.setLayout(new BorderLayout());
        this.add(this.filterPanel, BorderLayout.NORTH);

        this.leftActionPanel.add(this.fExec);
        this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);
        this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);
        this.add(this.actionPanel, BorderLayout.SOUTH);



        // Editor
        this.scrollPane.setViewportView(this.editor);
        this.scrollPane2.setViewportView(this.editor2);
        // Vertical split: the editable input editor on top, the read-only result below.
        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        sp.setDividerLocation(500);
        sp.setLeftComponent(this.scrollPane);
        sp.setRightComponent(this.scrollPane2);
        this.add(sp, BorderLayout.CENTER);

        this.setPreferredSize(new Dimension(600, 400));

        this.editor.setEditable(true);
        this.editor.setContentType("text/plain");
        this.editor2.setEditable(false);
        this.editor2.setContentType("text/plain");

    }


    public String getFormId() {
        return "vf_debug";
    }


    public void updateLanguage(GLanguage language) {
        // The title is the translated vf_debug title followed by the form parameter, or nothing
        // after the dash when there is none.
        this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
    }

    public void load() {
        this.reflectState();
    }

    protected void reflectState() {
    }


    public void actionPerformed(ActionEvent e) {
        // Only the convert command has any effect.
        if (e.getActionCommand().equals("convert")) {
new TSql();

             String code,
            codeHash;

            String retVal;
            code = this.editor.getText();
            retVal = null;
            // Length is counted in chars, not bytes. Any other length puts a German notice into
            // retVal, which then runs through the same checksum and output as a key would.
            if (code.length() != 32) {
                retVal = "32 Zeichen erforderlich";
            } else {

                                     try {
                    // For 32 ASCII chars this gives 32 bytes and a 44-char Base64 string ending in
                    // one '='.
                    retVal = Base64.getEncoder().encodeToString(code.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    retVal = e1.getLocalizedMessage();
                }

            }
             if (retVal == null) {
                 this.editor2.setText("");
            } else {

            try {
                // SHA-256 and UTF-8 are both required on every Java platform, so the catch
                // branches only place the exception text in codeHash.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] checksum = md.digest(retVal.getBytes("UTF-8"));
                // The first 3 digest bytes encode to exactly 4 Base64 chars with no padding,
                // giving a short check value for the shown key.
                byte[] cbytes = new byte[3];
                for (int i = 0; i < 3; i++) {
                   cbytes[i] = checksum[i];
                }
                codeHash = Base64.getEncoder().encodeToString(cbytes);
            // The check value is also printed to standard error.
            System.err.println(codeHash);
            } catch (NoSuchAlgorithmException e1) {
                codeHash = e1.getLocalizedMessage();
            } catch (UnsupportedEncodingException e1) {
                codeHash = e1.getLocalizedMessage();
            }

                // Text bearbeiten
                 this.editor2.setText("AES-Key\r\n"+ retVal+"\r\n"+"Pr\u00fcfsumme:\r\n" + codeHash);

            }


        }
    }


    public void valueChanged(ListSelectionEvent e) {
        // reflectState has an empty body, so selection changes have no visible effect.
        this.reflectState();
    }


    public void cleanup() {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
