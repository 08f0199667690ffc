/*
 * An abstract combo box model filled with TRow results from an asynchronous transaction,
 * optionally preceded by a fixed empty-row entry. Call init first, then reRead, which clears the
 * list, registers the model once as an object-event listener, and runs the transaction. Each
 * result arrives through processResult and is appended. Insert, update or delete events whose row
 * or key is an instance of the subclass's getRowClass make the model re-read itself. Call dispose
 * to unregister.
 */
package net.taldatec.gui.control;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.IFilter;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public abstract class ViewComboBoxModel extends DefaultComboBoxModel implements IObjEventListener, IAsyncResultListener, IFilter {

	// UID *****************************************************************************************

	private static final long serialVersionUID = 1L;

	// ATTRIBUTES **********************************************************************************

	private HttpObjClient client;
	private String urlString;

	/**
	 * Transaction run by each reRead; it is set through init.
	 */
	private AsyncTransaction transaction = null;

	/**
	 * When true, index 0 holds the textEmptyRow string instead of a TRow.
	 */
	private boolean emptyRow;
	private String textEmptyRow;

	// CONSTRUCTOR, INIT ***************************************************************************

	public ViewComboBoxModel(boolean emptyRow) {
		// The default empty-row text is "-".
		this(emptyRow, "-");
	}

	public ViewComboBoxModel(boolean emptyRow, String textEmptyRow) {
		this.emptyRow = emptyRow;
		this.textEmptyRow = textEmptyRow;
	}

	/**
	 * Must be called before reRead, since reRead uses client, urlString and the transaction.
	 */
	public void init(HttpObjClient client, String urlString, AsyncTransaction t) {
		this.client = client;
		this.urlString = urlString;
		transaction = t;
	}

	public void setSearchTerm(String searchTerm) {
		// The search term is passed on only when the transaction supports filtering; otherwise it
		// is ignored.
		if (transaction instanceof IFilter) {
			((IFilter) transaction).setSearchTerm(searchTerm);
		}
	}

	// MANAGE TBOX *********************************************************************************

	private boolean listening = false;

	/**
	 * The listening flag makes the model register with the client only on its first read. The
	 * empty-row entry is added before the transaction runs, so it stays at index 0. Afterwards
	 * listeners are told about the whole old range and the whole new range.
	 */
	public void reRead() {
		int prevSize = getSize();
		if (prevSize > 0) {
			removeAllElements();
		}

		if (!listening) {
			client.addObjEventListener(this);
			listening = true;
		}

		if (emptyRow) {
			addElement(textEmptyRow);
		}

		try {
			// The client is given this model as result listener, so rows come back through
			// processResult and addRow. A TransactException is only printed, which leaves the list
			// with just the empty row, if any.
			client.execute(urlString, transaction, this);
		} catch (TransactException e) {
			e.printStackTrace();
		}

		if (prevSize > 0) {
			long now = System.currentTimeMillis();
			fireIntervalRemoved(this, 0, prevSize - 1);
		}

		if (getSize() > 0) {
			long now = System.currentTimeMillis();
			fireIntervalAdded(this, 0, getSize() - 1);
		}

	}

	// IAsyncResultListener ************************************************************************

	@Override
	public boolean processResult(Serializable result) throws IOException {
		// Every result is cast to TRow; a result of any other type throws ClassCastException.
		addRow((TRow) result);
		return false;
	}

	// PUBLIC METHODS ******************************************************************************

	public int addRow(TRow row) {
		super.addElement(row);
		// The new row's index is the last index.
		return getSize() - 1;
	}

	public int removeRow(TRow row) {
		// Index 0 is skipped when there is an empty row, because it holds a String and cannot be
		// cast to TRow.
		int start = 0;
		if (emptyRow) {
			start = 1;
		}

		for (int i = start; i < getSize(); i++) {
			TRow e = (TRow) getElementAt(i);
			// Rows match by key equality; only the first match is removed. Returns its index, or
			// -1 when no row matches.
			if (e.getKey().equals(row.getKey())) {
				removeElementAt(i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Subclasses name the row class whose changes matter to this list.
	 */
	protected abstract Class<?> getRowClass();

	/**
	 * Inserts and updates are matched on their row, deletes on their key; any other transaction
	 * type gives false.
	 */
	public boolean hasInterestIn(Transaction t) {
		if (t instanceof TInsert) {
			if (getRowClass().isInstance(((TInsert) t).getRow())) {
				return true;
			}
		} else if (t instanceof TUpdate) {
			if (getRowClass().isInstance(((TUpdate) t).getRow())) {
				return true;
			}
		} else if (t instanceof TDelete) {
			if (getRowClass().isInstance(((TDelete) t).getKey())) {
				return true;
			}
		}
		return false;
	}

	public boolean hasInterestIn(ObjEvent e) {
		// Only TRANSACTION events count. A bulk transaction counts when any one of its inner
		// transactions does.
		if (e.getType() == ObjEvent.TRANSACTION) {
			if (e.getTransaction() instanceof TBulk) {

				Iterator<Transaction> i = ((TBulk) e.getTransaction()).getTransactions().iterator();
				while (i.hasNext()) {
					if (hasInterestIn(i.next())) {
						return true;
					}
				}

				return false;
			} else {
				return hasInterestIn(e.getTransaction());
			}
		}
		return false;
	}

	// IObjEventListener

	public void processObjEvent(ObjEvent e, Transaction t) {
		// Any relevant change re-reads the whole list instead of patching it. In a bulk event,
		// each relevant inner transaction triggers its own re-read.
		if (t instanceof TInsert) {
			if (getRowClass().isInstance(((TInsert) t).getRow())) {
				reRead();
			}
		} else if (t instanceof TUpdate) {
			if (getRowClass().isInstance(((TUpdate) t).getRow())) {
				reRead();
			}
		} else if (t instanceof TDelete) {
			if (getRowClass().isInstance(((TDelete) t).getKey())) {
				reRead();
			}
		}
	}

	@Override
	public void processObjEvent(ObjEvent e) {
		// Non-transaction events are ignored; bulk events are split into their inner transactions.
		if (e.getType() == ObjEvent.TRANSACTION) {
			if (e.getType() == ObjEvent.TRANSACTION) {
				if (e.getTransaction() instanceof TBulk) {
					Iterator<Transaction> i = ((TBulk) e.getTransaction()).getTransactions().iterator();
					while (i.hasNext()) {
						processObjEvent(e, i.next());
					}
				} else {
					processObjEvent(e, e.getTransaction());
				}
			}
		}
	}

	// TRIGGERED EVENTS ****************************************************************************

	public void dispose() {
		// Does nothing if init or reRead was never called, since then the model was never
		// registered.
		if (client != null) {
			if (listening) {
				client.removeObjEventListener(this);
			}
		}
	}

	// GETTER **************************************************************************************

	protected AsyncTransaction getTransaction() {
		// Lets subclasses reach the transaction, for example to set its parameters.
		return transaction;
	}

}
