/*
 * Swing table model that maps positional columns onto subclass-defined column descriptions and
 * fills its rows from an AsyncTransaction run through an HttpObjClient. Subclasses register
 * columns in addColumnDescriptions, which the constructor calls. They also supply cell values
 * through the getValueAt(row, description) overload. Every JTable accessor translates a column
 * index to a column id through columnIds, then to its ColumnDescription, and passes that to the
 * description-based overloads. read runs the transaction, collects rows through processResult, and
 * fires one data-changed event. hasInterestIn always returns false, so object events never cause a
 * reread.
 */
package net.taldatec.gui;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

/***
 * Table model filled by an asynchronous transaction. Subclasses add their
 * column descriptions and supply the value of each cell.
 */
public abstract class AbstractViewTableModel extends AbstractTableModel implements
	IObjEventListener, IAsyncResultListener {
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by column id in registration order.
     */
    private LinkedHashMap<Integer, ColumnDescription> columnDescriptions 
    	= new LinkedHashMap<Integer, ColumnDescription>();

    /**
     * Maps a column position, counted from 0 in registration order, to the column id shown there.
     */
    private LinkedHashMap<Integer, Integer> columnIds = new LinkedHashMap<Integer, Integer>();

    private Vector<Object> rows = new Vector<Object>();

    protected HttpObjClient client;

    protected String urlString;

    private AsyncTransaction transaction = null;

    public AbstractViewTableModel(Object initParams) {
	// Runs before subclass field initializers, so addColumnDescriptions can rely only on
	// initParams and not on the subclass's own fields.
	addColumnDescriptions(initParams);
    }

    public LinkedHashMap<Integer, ColumnDescription> getColumnDescriptions() {
	return columnDescriptions;
    }

    public LinkedHashMap<Integer, Integer> getColumnIds() {
	return columnIds;
    }

    /**
     * Returns null for an unknown position; the accessors further down do not check for null and
     * fail with a NullPointerException instead.
     */
    public ColumnDescription getColumnDescription(int pos) {
	Integer id = columnIds.get(new Integer(pos));
	if (id == null) {
	    return null;
	} else {
	    return columnDescriptions.get(id);
	}
    }

    public class ColumnDescription {

	private int id;

	private String name;

	private Class<?> columnClass;

	/**
	 * -1 when no width was given.
	 */
	private int width = -1;

	private boolean editable;

	public void setId(int id) {
	    this.id = id;
	}

	public int getId() {
	    return id;
	}

	public void setName(String name) {
	    this.name = name;
	}

	public String getName() {
	    return name;
	}

	public void setColumnClass(Class<?> columnClass) {
	    this.columnClass = columnClass;
	}

	public Class<?> getColumnClass() {
	    return columnClass;
	}

	public int getWidth() {
	    return width;
	}

	public void setWidth(int width) {
	    this.width = width;
	}

	public boolean isEditable() {
	    return editable;
	}

	public void setEditable(boolean editable) {
	    this.editable = editable;
	}
    }

    /**
     * Reuses the client, URL and transaction from the last read, so read must have been called
     * once before this.
     */
    public void reRead() {
	try {
	    read(client, urlString, transaction);
	} catch (TransactException tex1) {
	    tex1.printStackTrace();
	}
    }

    public void read(HttpObjClient client, String urlString,
	    AsyncTransaction t) throws TransactException {
	// The old rows are dropped before execute, so results from the new run are not mixed with
	// earlier ones.
	int prevSize = rows.size();
	if (prevSize > 0) {
	    rows.clear();
	}

	this.urlString = urlString;
	this.transaction = t;
	// Only the first client passed in is kept and registered as a listener; later calls still
	// execute against the client argument.
	if (this.client == null) {
	    this.client = client;
	    client.addObjEventListener(this);
	}
	try {
	    client.execute(urlString, t, this);
	} finally {
	    // Runs even when execute throws, so a table that had rows is told they were cleared.
	    // Nothing fires when the table was empty before and after.
	    if (rows.size() > 0 || prevSize > 0) {
		fireTableDataChanged();
	    }
	}
    }

    @Override
    public boolean hasInterestIn(ObjEvent e) {
	return false;
    }

    @Override
    public void processObjEvent(ObjEvent e) {

    }

    /***
     * @see net.taldatec.transaction.IAsyncResultListener#processResult(java.io.Serializable)
     */
    public boolean processResult(Serializable result) throws IOException {
	addRow((TRow) result);
	return false;
    }

    public int addRow(TRow row) {
	rows.add(row);
	int pos = rows.size() - 1;
	return pos;
    }

    /**
     * Inserts at the given index and fires no table event; the caller must notify the table.
     */
    public void addRow(TRow row, int index) {
	rows.add(index, row);
    }

    /**
     * Removes the first row whose key equals the given row's key and returns its old index, or -1
     * if none matches.
     */
    public int removeRow(TRow row) {
	for (int i = 0; i < rows.size(); i++) {
	    TRow e = (TRow) rows.elementAt(i);
	    if (e.getKey().equals(row.getKey())) {
		rows.remove(i);
		return i;
	    }
	}
	return -1;
    }

    public void dispose() {
	if (client != null) {
	    client.removeObjEventListener(this);
	}
    }

    protected void addColumnDescription(int id, String name, Class<?> columnClass) {
	addColumnDescription(id, name, columnClass, -1);
    }

    protected void addColumnDescription(int id, String name, Class<?> columnClass, int width) {
	addColumnDescription(id, name, columnClass, width, false);
    }

    protected void addColumnDescription(int id, String name, Class<?> columnClass,
	    int width, boolean editable) {
	// The new column takes the next free position. For example, registering ids 7 and then 3 maps
	// position 0 to 7 and position 1 to 3. A repeated id replaces its description without adding a
	// column, yet position size-1 is then remapped to that id.
	ColumnDescription cd = new ColumnDescription();
	cd.setId(id);
	cd.setName(name);
	cd.setColumnClass(columnClass);
	cd.setWidth(width);
	cd.setEditable(editable);
	columnDescriptions.put(new Integer(id), cd);
	columnIds.put(new Integer(columnDescriptions.size() - 1), new Integer(
		id));
    }

    protected abstract void addColumnDescriptions(Object initParams);

    @Override
    public int getRowCount() {
	return rows.size();
    }

    @Override
    public int getColumnCount() {
	return columnDescriptions.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
	Integer id = columnIds.get(new Integer(columnIndex));
	ColumnDescription cd = columnDescriptions.get(id);
	return cd.getName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
	Integer id = columnIds.get(new Integer(columnIndex));
	ColumnDescription cd = columnDescriptions.get(id);
	return cd.getColumnClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	Integer id = columnIds.get(new Integer(columnIndex));
	ColumnDescription cd = columnDescriptions.get(id);
	Object row = rows.elementAt(rowIndex);
	return isCellEditable(row, cd);
    }

    public boolean isCellEditable(Object row, ColumnDescription columnDescription) {
	return columnDescription.isEditable();
    }

    public abstract Object getValueAt(Object row,
	    ColumnDescription columnDescription);

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	Integer id = columnIds.get(new Integer(columnIndex));
	ColumnDescription cd = columnDescriptions.get(id);
	Object row = rows.elementAt(rowIndex);
	return getValueAt(row, cd);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	Integer id = columnIds.get(new Integer(columnIndex));
	ColumnDescription cd = columnDescriptions.get(id);
	Object row = rows.elementAt(rowIndex);
	setValueAt(aValue, row, cd);
    }

    /**
     * Does nothing here; edits are kept only if a subclass overrides this overload.
     */
    public void setValueAt(Object aValue, Object row, ColumnDescription cd) {
    }

    public Object getRowAt(int i) {
	return rows.elementAt(i);
    }

    protected AsyncTransaction getTransaction() {
	return transaction;
    }

    public void cleanup() {
	if (client != null) {
	    client.removeObjEventListener(this);
	}
    }
}
