/*
 * Provides a small internal window that decodes Base64 text. The user types or pastes an encoded
 * string into the upper, editable pane and presses the convert button; the decoded text then
 * appears in the read-only lower pane. actionPerformed does all the work: it reads the upper
 * editor, decodes the text as UTF-8, and writes either the result or the decoder's error message
 * into the lower editor. load and valueChanged both route to reflectState, which does nothing here
 * and is protected so a subclass can override it.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;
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

public class PosBase64 extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {
  
  private static final long serialVersionUID = 1L;
  
  protected JXPanel filterPanel = new JXPanel(new XYLayout()); // mit XY-Layout

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

  /**
   * Constructed with this form and the string convert, which matches the only command
   * actionPerformed handles.
   */
  protected GButton fExec = new GButton(this, "convert");
  
  protected JScrollPane scrollPane = new JScrollPane();
  
  protected JEditorPane editor = new JEditorPane();
  
  protected JScrollPane scrollPane2 = new JScrollPane();
  
  protected JEditorPane editor2 = new JEditorPane();
  
  protected CacheTable cacheTable;
  
  public PosBase64() {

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
    // In a vertical split the left component is drawn on top and the right one below, so the input
    // editor sits above the result editor.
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
    // the title simply ends in " - ".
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
      
      String code = editor.getText();
      
      if (code == null) {
        code = "";
      }
      String r = null;
      if (!code.isEmpty()) {
        try {
          // Uses the basic decoder, which rejects any character outside the Base64 alphabet, line
          // breaks included. For example, SGk= yields the two bytes of Hi, which are then read
          // back as UTF-8.
          r = new String(Base64.getDecoder().decode(code.getBytes("UTF-8")),"UTF-8");
        }
        catch(IllegalArgumentException e1) {
          // Malformed input is not flagged separately; the exception text is written to the result
          // pane in place of decoded output.
          r = e1.getLocalizedMessage();
        }
        catch (UnsupportedEncodingException e1) {
          // UTF-8 is a charset every Java platform must support, so this branch is not expected to
          // run.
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
        // Empty input clears the result pane so that an earlier result does not stay visible.
        editor2.setText("");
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
