/*
 * An internal frame for running a free-form SQL statement typed into the upper editor and showing
 * its rows in the lower table. Pressing exec trims the text and, if anything is left, sends the
 * same SQL twice through the base client: first as a header transaction that returns column
 * metadata, then as a select whose rows are read into a VTMSqlSelect model built from that
 * metadata. A String reply to the header request is only printed, and a TransactException clears
 * the table and shows an error dialog. reflectState is an empty hook reached from load and from
 * selection changes.
 */
package net.mibetix.pos.app.forms;

import de.mibetix.pos.db.beans.MetaResultSetColumnData;
import de.mibetix.pos.db.transactions.TSqlHeaderSelect;
import de.mibetix.pos.db.transactions.TSqlSelect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.LinkedHashMap;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;

import org.jdesktop.swingx.JXPanel;

public class PosSQLSelect extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {

  private static final long serialVersionUID = 1L;

  protected JXPanel filterPanel = new JXPanel(new XYLayout());

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

  protected GButton fExec = new GButton(this, "exec");
  protected JScrollPane scrollPane = new JScrollPane();
  protected JEditorPane editor = new JEditorPane();

  protected JScrollPane scrollPane2 = new JScrollPane();
  protected JTable resultTable = new JTable();

  protected CacheTable cacheTable;

  public PosSQLSelect() {
    this.setLayout(new BorderLayout());

    this.add(this.filterPanel, BorderLayout.NORTH);

    this.leftActionPanel.add(this.fExec);
    this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);
    this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

    this.add(this.actionPanel, BorderLayout.SOUTH);

    scrollPane.setViewportView(this.editor);
    scrollPane2.setViewportView(this.resultTable);

    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // The divider sits 300 pixels from the top, so with the 400-pixel preferred height the editor
    // gets most of the frame and the result table the rest.
    sp.setDividerLocation(300);
    // In a vertical split the "left" component is the top one and the "right" component is the
    // bottom one.
    sp.setLeftComponent(scrollPane);
    sp.setRightComponent(scrollPane2);

    this.add(sp, BorderLayout.CENTER);

    this.setPreferredSize(new Dimension(600, 400));

    this.editor.setEditable(true);
    this.editor.setContentType("text/plain");
  }

  @Override
  public String getFormId() {
    // The form id is the key under which updateLanguage looks up the localized "title" text.
    return ("vf_debug");
  }

  @Override
  public void updateLanguage(GLanguage language) {
    // The title is the localized text, then " - ", then the form parameter; with no parameter it
    // ends in " - " followed by nothing.
    this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
  }

  @Override
  public void load() {

    this.reflectState();
  }

  /**
   * Empty here and called from load and valueChanged, so it is the place to add enabling logic.
   */
  protected void reflectState() {
  }

  public void actionPerformed(ActionEvent e) {
    // Only the "exec" command is acted on; any other command falls through without effect.
    if (e.getActionCommand().equals("exec")) {
      TSqlHeaderSelect tsqlHeader = new TSqlHeaderSelect();
      TSqlSelect tsql = new TSqlSelect();
      try {
        String sql = this.editor.getText();
        // Null becomes empty, and trimming means whitespace-only input sends no request at all.
        if (sql == null) {
          sql = "";
        }
        sql = sql.trim();
        if (!sql.isEmpty()) {
          // Both transactions carry the identical statement: the header one yields column
          // metadata, the select one yields the rows.
          tsql.setSql(sql);
          tsqlHeader.setSql(sql);
          // The header request runs first because the table model needs its column map before any
          // row can be read into it.
          Serializable sr = this.getBase().getClient().execute(this.getBase().getUrlString(), tsqlHeader);
          // A String reply is written to standard error only, and the table keeps whatever model
          // it had before.
          if (sr instanceof String) {
            System.err.println("after exec: " + sr);
          } else if (sr instanceof LinkedHashMap<?, ?>) {
            // Keys are column ids and the map keeps insertion order, which VTMSqlSelect uses as
            // column order.
            LinkedHashMap<Integer, MetaResultSetColumnData> r = (LinkedHashMap<Integer, MetaResultSetColumnData>) sr;
            if (r != null) {
              VTMSqlSelect vtmSelect = new VTMSqlSelect(r);
              // The model is installed before its rows are read, so the column headers show even
              // if the row read then fails.
              this.resultTable.setModel(vtmSelect);
              try {
                vtmSelect.read(this.getBase().getClient(), this.getBase().getUrlString(), tsql);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }
      } catch (TransactException e1) {
        e1.printStackTrace();
        // Swapping in an empty model keeps an earlier result from looking like the answer to the
        // failed statement.
        this.resultTable.setModel(new DefaultTableModel());
        JOptionPane.showMessageDialog(this, e1.getMessage(), this.getBase().getCurrentLanguage().getText("message", "error"), JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  public void valueChanged(ListSelectionEvent e) {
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
