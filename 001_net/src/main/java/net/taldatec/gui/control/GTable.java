/*
 * A table for forms that relabels its column headers from the language resource, shows dates and
 * colours with their own renderers, and keeps a row selected across model changes. tableChanged
 * remembers the selected rows before the update and reselects them afterwards, falling back to the
 * first row. Both that fallback and clearing the selection on Escape are controlled by flags.
 */
package net.taldatec.gui.control;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GTable extends JTable implements IControl, KeyListener {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;

	public GTable(IForm form, String controlId) {
		this.form = form;
		this.controlId = controlId;
		
		// A null set makes the table inherit its forward and backward traversal keys from its
		// parent.
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		this.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		
		this.addKeyListener(this);
		this.setRowHeight(25);
		
		this.setDefaultRenderer(Color.class, new ColorRenderer(true));
	}

	@Override
	public IForm getForm() {
		return form;
	}

	@Override
	public String getControlId() {
		return controlId;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		TableModel tableModel = getModel();
		TableColumnModel columnModel = getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn tc = columnModel.getColumn(i);
			// The model index is used so headers stay correct after columns are moved. For
			// controlId orders and model column amount, the key is orders.amount.
			int mi = tc.getModelIndex();
			String columnName = tableModel.getColumnName(mi); 
			tc.setHeaderValue(language.getText(form.getFormId(), controlId+"."+columnName));
			Class cls = tableModel.getColumnClass(mi);
			if ( cls != null && cls == Date.class){
				tc.setCellRenderer(new DateRenderer());
			}
		}
		
        this.setFont(language.getFont(form.getFormId(), getControlId(),"gtable"));        
	}
	
	static class DateRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		DateFormat formatter;

		public DateRenderer() {
		}

		public void setValue(Object value) {
			// The formatter is created on first use, with medium date and time style for the
			// default locale.
			if (formatter == null) {
				formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
						DateFormat.MEDIUM);
			}
			setText((value == null) ? "" : formatter.format(value));
		}
	}
	
	private boolean selectFirstRow = true;
	private boolean cleanOnEscape = false;
	public void setSelectFirstRow(boolean selectFirstRow){
		this.selectFirstRow = selectFirstRow;
	}
	public boolean isSelectFirstRow(){
		return selectFirstRow;
	}

	public void setCleanOnEscape(boolean cleanOnEscape){
		this.cleanOnEscape = cleanOnEscape;
	}
	public boolean isCleanOnEscape(){
		return cleanOnEscape;
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Escape clears the selection only when cleanOnEscape is on, and it is off by default.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && cleanOnEscape){
			getSelectionModel().clearSelection();
		}
	}
	
	// Restores the previous selection after a model change, or selects the first row.
	public void tableChanged(TableModelEvent e) {
		int[] selectedRowIndices = null;
	    selectedRowIndices = getSelectedRows();
	    // The rows are read before the superclass handles the event, which can reset the
	    // selection.
	    super.tableChanged(e);
		boolean selectFirst = true;
	    if (selectedRowIndices != null){
	    	for (int i = 0; i<selectedRowIndices.length; i++){
	    		if (selectedRowIndices[i]<getModel().getRowCount()){
	    			// Each call replaces the selection, so with rows 2 and 3 selected only row 3
	    			// stays selected. An index past the new row count, such as 5 when 4 rows
	    			// remain, is skipped.
	    			getSelectionModel().setSelectionInterval(selectedRowIndices[i], selectedRowIndices[i]);
	    			selectFirst = false;
	    		}
	    	}
	    }
	    if (selectFirstRow && selectFirst && getModel().getRowCount() > 0){
	    	getSelectionModel().setSelectionInterval(0, 0);
	    }
    }
}
