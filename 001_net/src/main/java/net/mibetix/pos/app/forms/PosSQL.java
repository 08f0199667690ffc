/*
 * Provides an internal window that sends the whole text of the upper editor to the server as one
 * SQL statement and shows the result in the read-only lower pane. actionPerformed wraps the
 * trimmed text in a TSql and executes it through the base client at the base URL. It then prints
 * the returned object, or the transaction error message, as text. load and valueChanged route to
 * reflectState, an empty protected hook.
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
import net.taldatec.transaction.TransactException;

import org.jdesktop.swingx.JXPanel;

public class PosSQL extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {
  
  private static final long serialVersionUID = 1L;
  
  protected JXPanel filterPanel = new JXPanel(new XYLayout()); // mit XY-Layout

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

  /**
   * Constructed with the string exec, the command that actionPerformed handles.
   */
  protected GButton fExec = new GButton(this, "exec");
  
  protected JScrollPane scrollPane = new JScrollPane();
  
  protected JEditorPane editor = new JEditorPane();
  
  protected JScrollPane scrollPane2 = new JScrollPane();
  
  protected JEditorPane editor2 = new JEditorPane();
  
  protected CacheTable cacheTable;
  
  public PosSQL() {

    setLayout(new BorderLayout());

    add(this.filterPanel, BorderLayout.NORTH);

    leftActionPanel.add(fExec);

    this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);

    this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

    add(this.actionPanel, BorderLayout.SOUTH);
    
    scrollPane.setViewportView(editor);
    scrollPane2.setViewportView(editor2);
    
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    
    // The upper 300 pixels go to the statement editor and the rest to the result pane.
    sp.setDividerLocation(300);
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
    this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
  }

  @Override
  public void load() {
    this.reflectState();
  }

  protected void reflectState() {
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getActionCommand().equals("exec")) {
      
      TSql tsql = new TSql();
      try {
        // Any selection is ignored; the full text is sent as one statement without being split.
        String sql = editor.getText();
        if (sql == null) {
          sql = "";
        }
        sql = sql.trim();
        // Text that is empty or only whitespace is skipped entirely, and the previous result stays
        // visible.
        if (sql.isEmpty() == false) {
          tsql.setSql(sql);
          Object r = this.getBase().getClient().execute(this.getBase().getUrlString(), tsql);
          if (r == null) {
            editor2.setText("");
          }
          else {
            // Any non-null result is shown through its string form, so an Integer 3 shows as 3.
            editor2.setText(""+r);
          }
        }
      }
      catch (TransactException e1) {
        // Prefixing an empty string shows the word null when the exception carries no message.
        editor2.setText(""+e1.getMessage());
        e1.printStackTrace();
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
