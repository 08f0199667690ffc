/*
 * Provides a small internal window that computes the MD5 digest of the text in the upper, editable
 * pane when the convert button is pressed. It shows the digest as a lowercase hexadecimal string
 * in the read-only lower pane. actionPerformed reads the editor, hashes its bytes and formats the
 * 16-byte digest, then writes either that string or an error message into the lower editor. load
 * and valueChanged both route to reflectState, an empty protected hook.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

public class PosMd5 extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {
  
  private static final long serialVersionUID = 1L;
  
  protected JXPanel filterPanel = new JXPanel(new XYLayout()); // mit XY-Layout

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

  /**
   * Constructed with this form and the string convert, which matches the command actionPerformed
   * handles.
   */
  protected GButton fExec = new GButton(this, "convert");
  
  protected JScrollPane scrollPane = new JScrollPane();
  
  protected JEditorPane editor = new JEditorPane();
  
  protected JScrollPane scrollPane2 = new JScrollPane();
  
  protected JEditorPane editor2 = new JEditorPane();
  
  protected CacheTable cacheTable;
  
  public PosMd5() {

    setLayout(new BorderLayout());

    add(this.filterPanel, BorderLayout.NORTH);

    leftActionPanel.add(fExec);

    this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);

    this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

    add(this.actionPanel, BorderLayout.SOUTH);
    
    scrollPane.setViewportView(editor);
    scrollPane2.setViewportView(editor2);
    
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    
    sp.setDividerLocation(500);
    sp.setLeftComponent(scrollPane);
    sp.setRightComponent(scrollPane2);
    
    add(sp, BorderLayout.CENTER);

    setPreferredSize(new Dimension(600, 400));
    
    editor.setEditable(true);
    editor.setContentType("text/plain");
    
    editor2.setEditable(false);
    editor2.setContentType("text/plain");

  }

  @Override
  public String getFormId() {
    return "vf_debug";
  }

  @Override
  public void updateLanguage(GLanguage language) {
    // The title is the localized form title, a dash and the form parameter; without a parameter
    // the title ends in " - ".
    this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
  }

  @Override
  public void load() {
    this.reflectState();
  }

  protected void reflectState() {
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getActionCommand().equals("convert")) {

      if (e.getActionCommand().equals("convert")) {
        
        String code = editor.getText();
        
        if (code == null) {
          code = "";
        }
        String r = null;
        // Empty text clears the result pane instead of showing the digest of an empty string.
        if (!code.isEmpty()) {
          try {
            
            // MD5 is an algorithm every Java platform must provide, so the
            // NoSuchAlgorithmException branch below is not expected to run. getInstance returns a
            // new digest object on each click, which then starts from an empty state.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // getBytes without an argument uses the platform default charset, so the digest of
            // text with non-ASCII characters depends on that setting.
            md5.update(code.getBytes());
            byte[] result = md5.digest();
            StringBuffer hexString = new StringBuffer();
            // MD5 always yields 16 bytes, and each byte becomes exactly two hex characters, so the
            // result is 32 characters long.
            for (int i=0; i<result.length; i++) {
                // two hex digits per byte
                if ((0xFF & result[i]) < 0x10) {
                    hexString.append('0');
                }
                // 0xFF & result[i] turns the signed byte into 0 to 255. For example, -1 becomes
                // 255 and prints as ff. A byte of 10 would print as a lone a, so the zero added
                // just above turns it into 0a.
                hexString.append(Integer.toHexString(0xFF & result[i]));
            }
            // Written to the lower pane; the NoSuchAlgorithmException message takes its place if
            // MD5 is unavailable.
            r = hexString.toString(); 
          }
          catch(NoSuchAlgorithmException e1) {
            r = e1.getLocalizedMessage();
          }
          if (r == null) {
            editor2.setText("");
          }
          else {
            editor2.setText(r);
          }
        }
        else {
          editor2.setText("");
        }
          
        }
    }

  }

  public void valueChanged(ListSelectionEvent e) {
    this.reflectState();
  }

  public void cleanup() {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  
}
