/*
 * Keeps a table model that shows the rows of one CacheTable in step with transaction events.
 * Columns are built from the table's column metadata, and cell values are read by column name
 * through the matching CacheTableColumn. For each event, the model first checks whether any
 * transaction concerns its row class. It then applies inserts, updates and deletes to its rows and
 * fires the matching table events, including for transactions nested in a bulk.
 */
package net.taldatec.gui;

import java.util.Iterator;

import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class VTMDebug extends AbstractViewTableModel {
	private static final long serialVersionUID = 1L;
	protected CacheTable ct;
	protected Class<?> rowClass;

	public VTMDebug(CacheTable ct) {
		super(ct);
		this.ct = ct;
		try {
			// The row class is resolved from its name once; if loading fails, the stack trace is
			// printed and rowClass stays null.
			rowClass = Class.forName(ct.getRowClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addColumnDescriptions(Object initParams) {
		CacheTable ct = (CacheTable) initParams;
		// pos counts only the columns that are kept, so the shown columns get contiguous indexes:
		// of a client-id column, a column hinted "company" and a plain column, only the plain one
		// is added, at 0.
		int pos = 0;
		for (Iterator<String> i = ct.getCacheTableColumns().keySet().iterator(); i.hasNext();) {
			String key = i.next();
			CacheTableColumn ctc = ct.getCacheTableColumns().get(key);
			// Client-Id-Spalten und Spalten mit "company"/"noview" werden nicht angezeigt
			if (!ctc.isClientId())
				if ((ctc.getRenderingHints() == null)
						|| (!ctc.getRenderingHints().equals("company") && !ctc.getRenderingHints().contains("noview"))) {
					addColumnDescription(pos, ctc.getColumnName(), ctc.getParameterClass());
					pos++;
				}
		}
	}

	@Override
	public Object getValueAt(Object row, ColumnDescription cd) {
		try {
			CacheTableColumn ctc = ct.getCacheTableColumn(cd.getName());
			// An unknown column name, or a TransactException while reading, yields null.
			if (ctc == null)
				return null;
			return ctc.getValue((TRow) row);
		} catch (TransactException ex) {
			ex.printStackTrace();
			return null;
		}

	}

	public boolean hasInterestIn(Transaction t) {
		if (t instanceof TInsert) {
			// Inserts and updates are matched on the new row's class, deletes on the class of the
			// key they carry; any other transaction type is of no interest.
			if (rowClass.isInstance(((TInsert) t).getRow()))
				return true;
		} else if (t instanceof TUpdate) {
			if (rowClass.isInstance(((TUpdate) t).getRow()))
				return true;
		} else if (t instanceof TDelete) {
			if (rowClass.isInstance(((TDelete) t).getKey()))
				return true;
		}
		return false;
	}

	/**
	 * Hier wird geschaut, ob das VTM überhaupt mit dem Event was zu tun hat.
	 */
	@Override
	public boolean hasInterestIn(ObjEvent e) {
		if (e.getType() == ObjEvent.TRANSACTION) {
			// A bulk counts if any of its inner transactions does; an empty bulk returns false,
			// and so does any event that is not a transaction.
			if (e.getTransaction() instanceof TBulk) {
				for (Iterator<Transaction> i = ((TBulk) e.getTransaction()).getTransactions().iterator(); i.hasNext();) {
					Transaction t = i.next();
					if (hasInterestIn(t))
						return true;
				}
				return false;
			} else
				return hasInterestIn(e.getTransaction());
		}
		return false;
	}

	public void processObjEvent(ObjEvent e, Transaction t) {
		if (t instanceof TInsert) {
			if (rowClass.isInstance(((TInsert) t).getRow())) {
				TView view = (TView) getTransaction();
				TRow vr = view.makeVR(e.getCache(), ((TInsert) t).getRow());
				if (view.matchesFilter(vr)) {
					int pos = addRow(vr);
					fireTableRowsInserted(pos, pos);
				}
			}
		} else if (t instanceof TUpdate) {
			if (rowClass.isInstance(((TUpdate) t).getRow())) {
				TView view = (TView) getTransaction();
				// An update removes the old row before adding the rebuilt new one, so a row that
				// no longer passes the view filter simply disappears; when removeRow returns -1
				// the row was not shown and no delete event fires.
				TRow vr = ((TUpdate) t).getOldRow();
				int pos = removeRow(vr);
				if (pos != -1)
					fireTableRowsDeleted(pos, pos);
				vr = view.makeVR(e.getCache(), ((TUpdate) t).getRow());
				if (view.matchesFilter(vr)) {
					pos = addRow(vr);
					fireTableRowsInserted(pos, pos);
				}
			}

		} else if (t instanceof TDelete) {
			if (rowClass.isInstance(((TDelete) t).getKey())) {
				// The delete's key is itself a TRow and is removed as the displayed row.
				TRow vr = ((TDelete) t).getKey();
				int pos = removeRow(vr);
				if (pos != -1)
					fireTableRowsDeleted(pos, pos);
			}

		}

	}

	/**
	 * Gibt diese Transaktion an das ViewObject weiter
	 */
	@Override
	public void processObjEvent(ObjEvent e) {
		if (e.getType() == ObjEvent.TRANSACTION) {
			if (e.getType() == ObjEvent.TRANSACTION) {
				// The inner transactions of a bulk are applied one by one, in iteration order.
				if (e.getTransaction() instanceof TBulk)
					for (Iterator<Transaction> i = ((TBulk) e.getTransaction()).getTransactions().iterator(); i.hasNext();) {
						Transaction t = i.next();
						processObjEvent(e, t);
					}
				else {
					long st = System.currentTimeMillis();
					processObjEvent(e, e.getTransaction());
					long et = System.currentTimeMillis();
				}
			}
		}
	}

}
