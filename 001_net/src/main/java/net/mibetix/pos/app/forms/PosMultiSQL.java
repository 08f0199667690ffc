/*
 * Provides an internal window for running several SQL statements in one go. The text selected in
 * the upper editor, or the whole text if nothing is selected, is split into statements by
 * ExtractSQLs, and each one is sent to the server through the base client at the base URL. Each
 * statement gets its own tab in the lower tabbed pane, titled with the statement text. SELECT-type
 * statements show a JTable whose model, VTMSqlSelect, is built from column metadata and then
 * filled with rows; other statements show the returned value as text. Every tab header is a
 * ButtonTabComponent that numbers the tab and offers a small cross to close it.
 */
package net.mibetix.pos.app.forms;

import de.mibetix.pos.db.beans.MetaResultSetColumnData;
import de.mibetix.pos.db.transactions.TSql;
import de.mibetix.pos.db.transactions.TSqlHeaderSelect;
import de.mibetix.pos.db.transactions.TSqlSelect;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicButtonUI;

import net.mibetix.pos.app.sql.ExtractSQLs;
import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;

import org.jdesktop.swingx.JXPanel;

public class PosMultiSQL extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {
  
  private static final long serialVersionUID = 1L;
  
  protected JXPanel filterPanel = new JXPanel(new XYLayout()); // mit XY-Layout

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));
  
  protected JTabbedPane tabbedPaneResults = new JTabbedPane();

  /**
   * Constructed with the string exec, the command that actionPerformed handles.
   */
  protected GButton fExec = new GButton(this, "exec");
  
  protected JScrollPane scrollPane = new JScrollPane();
  
  protected JEditorPane editor = new JEditorPane();
  
  protected JScrollPane scrollPane2 = new JScrollPane();
  
  protected JEditorPane editor2 = new JEditorPane();
  
  protected CacheTable cacheTable;
  
  public PosMultiSQL() {

    setLayout(new BorderLayout());

    add(this.filterPanel, BorderLayout.NORTH);

    leftActionPanel.add(fExec);

    this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);

    this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

    add(this.actionPanel, BorderLayout.SOUTH);
    
    scrollPane.setViewportView(editor);
    scrollPane2.setViewportView(editor2);
    
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    
    // The upper 300 pixels go to the statement editor; the tabbed result pane below takes the
    // rest.
    sp.setDividerLocation(300);
    sp.setLeftComponent(scrollPane);
    sp.setRightComponent(tabbedPaneResults);
    
    add(sp, BorderLayout.CENTER);

    setPreferredSize(new Dimension(600, 500));
    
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

  /**
   * Needed for the cast of the header result to a LinkedHashMap of column metadata, a generic type
   * that cannot be checked at run time.
   */
  @SuppressWarnings("unchecked")
  public void actionPerformed(ActionEvent e) {

    if (e.getActionCommand().equals("exec")) {
      
      try {
        
        ExtractSQLs extractSqls = new ExtractSQLs();
        
        ArrayList<ExtractSQLs.SQLObject> sqls = new ArrayList<ExtractSQLs.SQLObject>();
        String editorText;
        // getSelectedText returns null when nothing is selected, so a selection limits the run to
        // the highlighted statements and otherwise the full text is used.
        if (editor.getSelectedText() != null) {
          editorText = editor.getSelectedText();
        }
        else {
          editorText = editor.getText();
        }
        // Statements are processed in list order, so tabs appear in the same order as the
        // statements.
        sqls = extractSqls.getSQLs(editorText);
        if (sqls.isEmpty() == false) {
          for (ExtractSQLs.SQLObject sqlObject : sqls) {
            
            String sql = sqlObject.getSql();
            
            if (sqlObject.getSqlType() != 1) {
              // Nur wenn kein SELECT, dann übliche Methode mit TSQL
              TSql tsql = new TSql();
              
              System.out.println(sql);
              
              tsql.setSql(sql);
              // The result type decides the tab content: null gives an empty tab, an Integer is
              // shown as its number and a String is shown as is. Any other type adds no tab for
              // that statement.
              Object r = this.getBase().getClient().execute(this.getBase().getUrlString(), tsql);
              if (r == null) {
                createSimpleTab(sql, "");
              }
              else {
                if (r instanceof Integer) {
                  createSimpleTab(sql, String.valueOf(r));
                }
                else if (r instanceof String) {
                  createSimpleTab(sql, (String)r);
                }
              }
            }
            else {
              // SELECTs take two round trips: the header query first fetches column metadata to
              // build the table model, and then the select itself supplies the rows.
              TSqlHeaderSelect tsqlHeader = new TSqlHeaderSelect();
              TSqlSelect tsql = new TSqlSelect();
              
              tsql.setSql(sql);
              
              tsqlHeader.setSql(sql);
              Serializable sr = this.getBase().getClient().execute(this.getBase().getUrlString(), tsqlHeader);
              // A String instead of column metadata is shown as the tab text and also printed to
              // stderr; no rows are read in that case.
              if (sr instanceof String) {
                createSimpleTab(sql, (String)sr);
                System.err.println("after exec: " + sr);
              }
              else if (sr instanceof LinkedHashMap) {
                // Each Integer key maps to the metadata of one result column, and VTMSqlSelect is
                // constructed from this map.
                LinkedHashMap<Integer, MetaResultSetColumnData> r = (LinkedHashMap<Integer, MetaResultSetColumnData>)sr;
                if (r != null) {
                  VTMSqlSelect vtmSelect = new VTMSqlSelect(r);
                  JTable resultTable = new JTable();
                  resultTable.setModel(vtmSelect);
                  
                  // The tab is added before rows are read, so the table appears even if reading
                  // fails. A failure there is only printed, and the loop goes on with the next
                  // statement.
                  createResultSetTab(sql, resultTable);
                  
                  try {
                    vtmSelect.read(this.getBase().getClient(), this.getBase().getUrlString(), tsql);
                  }
                  catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }
              }
            }
          }
        }
        else {
          // Reached when ExtractSQLs finds no statement in the chosen text, so the user still gets
          // a visible answer.
          createSimpleTab("No SQL", "No SQL in selection or in editor");
        }
      }
      catch (TransactException e1) {
        // A TransactException from any statement ends the whole run. Tabs already added stay,
        // later statements are not executed, and a tab titled no SQL shows the message.
        createSimpleTab("no SQL", e1.getMessage());
        e1.printStackTrace();
      }
      
    }

  }
  
  private void createSimpleTab(String sql, String r) {
    JScrollPane scrollPane = new JScrollPane();
    
    JEditorPane resultEditor = new JEditorPane();
    scrollPane.setViewportView(resultEditor);
    
    // Appending an empty string turns a null text into the word null instead of passing null to
    // the editor.
    resultEditor.setText(r + "");
    
    addTabToTabPane(sql, scrollPane);
  }
  
  private void createResultSetTab(String sql, JTable resultTable) {
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setViewportView(resultTable);
    
    addTabToTabPane(sql, scrollPane);
  }
  
  private void addTabToTabPane(String sql, JScrollPane scrollPane) {
    // addTab appends at the end, so getTabCount()-1 is the new tab's index. Its default title is
    // then replaced by a ButtonTabComponent, and the tab is selected so the newest result is in
    // view.
    tabbedPaneResults.addTab(sql, scrollPane);
    tabbedPaneResults.setTabComponentAt(tabbedPaneResults.getTabCount()-1, new ButtonTabComponent(tabbedPaneResults));
    tabbedPaneResults.setSelectedIndex(tabbedPaneResults.getTabCount()-1);
  }

  /**
   * Tab header made of a label and a close button. It never stores its own index but asks the pane
   * for it each time, so it stays correct after other tabs are closed.
   */
  public class ButtonTabComponent extends JPanel {
    private final JTabbedPane pane;

    public ButtonTabComponent(final JTabbedPane pane) {
        //unset default FlowLayout' gaps
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Fails at once on a null pane, since the label reads the pane on every call of getText.
        if (pane == null) {
            throw new NullPointerException("TabbedPane is null");
        }
        this.pane = pane;
        setOpaque(false);

        //make JLabel read titles from JTabbedPane
        JLabel label = new JLabel() {
            // Recomputed on every call: the title comes from the pane, cut to its first 15
            // characters and prefixed with the current index. For example, index 2 titled SELECT *
            // FROM orders shows as (2) SELECT * FROM o. It returns null while this header is not
            // attached to any tab.
            public String getText() {
                int i = pane.indexOfTabComponent(ButtonTabComponent.this);
                if (i != -1) {
                    if (pane.getTitleAt(i).length() > 15) {
                      return "(" + i + ") " + pane.getTitleAt(i).substring(0, 15);
                    }
                    else {
                      return "(" + i + ") " + pane.getTitleAt(i);
                    }
                }
                return null;
            }
        };

        add(label);
        //add more space between the label and the button
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        //tab button
        JButton button = new TabButton();
        add(button);
        //add more space to the top of the component
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    private class TabButton extends JButton implements ActionListener {
        /**
         * A fixed 18 by 18 button. BasicButtonUI with no content fill gives it a plain look, and
         * it is not focusable, so clicking it leaves focus where it was.
         */
        public TabButton() {
            int size = 18;
            setPreferredSize(new Dimension(size, size));
          setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setRolloverEnabled(true);
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            // Looks the tab up by its header component, because indices shift as tabs close; -1
            // means this header is no longer in the pane.
            int i = tabbedPaneResults.indexOfTabComponent(ButtonTabComponent.this);
            if (i != -1) {
                tabbedPaneResults.remove(i);
            }
        }

      //we don't want to update UI for this button
      public void updateUI() {
      }

      //paint the cross
      protected void paintComponent(Graphics g) {
          super.paintComponent(g);
          // Draws on a copy of the graphics context so that the translation and stroke do not
          // carry over into later painting; the copy is disposed at the end.
          Graphics2D g2 = (Graphics2D) g.create();
          //shift the image for pressed buttons
          if (getModel().isPressed()) {
              // Moving the cross by one pixel while pressed gives a pushed-in look.
              g2.translate(1, 1);
          }
          g2.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
          g2.setColor(Color.BLACK);
          // The cross turns magenta while the mouse is over the button.
          if (getModel().isRollover()) {
              g2.setColor(Color.MAGENTA);
          }
          int delta = 6;
          // With delta 6 on the 18-pixel button, the two strokes run from (6,6) to (11,11) and
          // from (11,6) to (6,11), forming a small X.
          g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
          g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
          g2.dispose();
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
