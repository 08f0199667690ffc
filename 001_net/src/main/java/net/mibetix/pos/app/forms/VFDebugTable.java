/*
 * A generic list frame for a CacheTable passed as the form parameter, with edit, duplicate, new
 * and delete actions. load wraps a VTMDebug model in a TableSorter, installs it, and reads all
 * rows with a TView transaction. Selection events map the sorted view row back to a model row kept
 * in selectedRow, and reflectState enables the row actions only while one is set. Edit, duplicate
 * and new open an EFDebugTable form through the desktop pane with mode, table and row parameters,
 * while delete sends a TDelete. load must run before selection handling or cleanup, because vtm
 * and sorter are only created there.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;

import net.taldatec.gui.TableSorter;
import net.taldatec.gui.VTMDebug;
import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GDesktopPane;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GTable;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;

import org.jdesktop.swingx.JXPanel;

public class VFDebugTable extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {

	private static final long serialVersionUID = 1L;

	protected JXPanel filterPanel = new JXPanel(new XYLayout());

	protected JXPanel actionPanel = new JXPanel(new BorderLayout());

	protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

	protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

	protected GButton fEdit = new GButton(this, "edit");
	protected GButton fNew = new GButton(this, "new");
	protected GButton fDelete = new GButton(this, "delete");
	protected GButton fDuplicate = new GButton(this, "duplicate");

	protected JScrollPane scrollPane = new JScrollPane();
	protected GTable table = new GTable(this, "table");
	protected DefaultTableColumnModel columnModel;
	protected VTMDebug vtm;
	protected TableSorter sorter;
	/**
	 * Null whenever nothing is selected; this is the single flag reflectState and the row actions
	 * test.
	 */
	protected TRow selectedRow = null;
	protected CacheTable cacheTable;

	public VFDebugTable() {
		this.setLayout(new BorderLayout());

		this.add(this.filterPanel, BorderLayout.NORTH);

		this.leftActionPanel.add(this.fEdit);
		this.leftActionPanel.add(this.fDuplicate);
		this.leftActionPanel.add(this.fNew);
		this.leftActionPanel.add(this.fDelete);
		// With single selection, the minimum selection index in valueChanged is the one selected
		// row.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns keep their own widths, and the scroll pane scrolls horizontally when they exceed
		// the view.
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);
		this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

		this.add(this.actionPanel, BorderLayout.SOUTH);

		this.scrollPane.setViewportView(this.table);
		this.add(this.scrollPane, BorderLayout.CENTER);

		this.setPreferredSize(new Dimension(600, 400));

		// Registering this frame is what lets a double click in the table reach mouseClicked.
		this.table.addMouseListener(this);
	}

	public String getFormId() {
		return ("vf_debug");
	}

	public void updateLanguage(GLanguage language) {
		this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
	}

	public void load() {
		// The form parameter must be a CacheTable; any other object makes this cast throw.
		this.cacheTable = (CacheTable) this.getParameter();
		this.vtm = new VTMDebug(this.cacheTable);
		// The sorter sits between the table and vtm, so table row indexes are view indexes that
		// must be converted before use with vtm.
		this.sorter = new TableSorter(this.vtm);
		this.sorter.setTableHeader(this.table.getTableHeader());
		this.sorter.setIconColor(Color.RED);
		this.table.setModel(this.sorter);
		// The selection listener is added only after the model is in place, so the sorter exists
		// by the time valueChanged uses it.
		this.table.getSelectionModel().addListSelectionListener(this);

		this.table.updateLanguage(this.getBase().getCurrentLanguage());

		// The view transaction is named by the table's row class, and the table's cached flag is
		// passed through unchanged.
		TView transaction = new TView(this.cacheTable.getRowClassName());
		transaction.setClient(this.cacheTable.isCached());
		try {
			this.vtm.read(this.getBase().getClient(), this.getBase().getUrlString(), transaction);
		} catch (TransactException e) {
			// A failed read is only printed; the table stays empty and the buttons are still
			// refreshed below.
			e.printStackTrace();
		}

		this.reflectState();
	}

	protected void reflectState() {
		this.fEdit.setEnabled(this.selectedRow != null);
		this.fDuplicate.setEnabled(this.selectedRow != null);
		this.fDelete.setEnabled(this.selectedRow != null);
		this.fNew.setEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {
		String name;
		// The class name of EFDebugTable is what the desktop pane is asked to open for edit,
		// duplicate and new.
		name = EFDebugTable.class.getName();
		if (e.getActionCommand().equals("edit")) {
			if (this.selectedRow != null) {
				// The form receives the mode, the cache table and the selected row, and is
				// identified by that row's key.
				Hashtable<String, Object> parameters = new Hashtable<String, Object>();
				parameters.put("mode", "edit");
				parameters.put("table", this.cacheTable);
				parameters.put("row", this.selectedRow);
				((GDesktopPane) this.getDesktopPane()).openForm(this, name, parameters, this.selectedRow.getKey(), "edit", this.getBase());
			}
		} else if (e.getActionCommand().equals("duplicate")) {
			if (this.selectedRow != null) {
				Hashtable<String, Object> parameters = new Hashtable<String, Object>();
				// Same parameters as edit apart from the mode, and the form again opens under the
				// row's key.
				parameters.put("mode", "duplicate");
				parameters.put("table", this.cacheTable);
				parameters.put("row", this.selectedRow);
				((GDesktopPane) this.getDesktopPane()).openForm(this, name, parameters, this.selectedRow.getKey(), "edit", this.getBase());
			}
		} else if (e.getActionCommand().equals("new")) {
			// No row is passed for a new entry; the form is identified by the table name plus
			// ".new", for example "ITEM.new" for a table named "ITEM".
			Hashtable<String, Object> parameters = new Hashtable<String, Object>();
			parameters.put("mode", "new");
			parameters.put("table", this.cacheTable);
			((GDesktopPane) this.getDesktopPane()).openForm(this, name, parameters, this.cacheTable.getTableName() + ".new", "edit", this.getBase());
		} else if (e.getActionCommand().equals("delete")) {
			if (this.selectedRow != null) {
				TDelete t = new TDelete();
				try {
					// The whole selected row is handed to TDelete as its key.
					t.setKey(this.selectedRow);
					this.getBase().getClient().execute(this.getBase().getUrlString(), t);
				} catch (TransactException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Only events from this table's selection model update selectedRow, but reflectState runs
		// for any event.
		if (e.getSource() == this.table.getSelectionModel()) {
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (lsm.isSelectionEmpty()) {
				this.selectedRow = null;
			} else {
				if (lsm.isSelectedIndex(lsm.getMinSelectionIndex())) {
					// Converts from view order to model order; after sorting, view row 0 may be
					// model row 5, and vtm must be asked for row 5.
					int i = this.sorter.modelIndex(lsm.getMinSelectionIndex());
					this.selectedRow = (TRow) this.vtm.getRowAt(i);
				}
			}
		}
		this.reflectState();
	}

	public void cleanup() {
		// Depends on load having run, since vtm is assigned only there.
		this.vtm.cleanup();
	}

	public void mouseClicked(MouseEvent e) {
		// A left-button double click on a row acts as the edit button, which is enabled only while
		// a row is selected.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			if (this.fEdit.isEnabled()) {
				this.fEdit.doClick();
			}
			e.consume();
		}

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
