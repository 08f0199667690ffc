/*
 * Swing list model whose rows come from running an AsyncTransaction through an HttpObjClient, with
 * each streamed result appended by processResult. init must supply the client, URL and transaction
 * before reRead, which clears the rows, registers the model as an object-event listener once, runs
 * the transaction and then fires list events. When transaction events arrive, any insert, update
 * or delete whose row or key is an instance of getRowClass causes a full reRead; bulk transactions
 * are checked member by member. cleanup unregisters the listener.
 */
package net.taldatec.gui;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/***
 * List model filled by an asynchronous transaction; rereads itself when
 * rows of its row class are inserted, updated or deleted.
 */
public abstract class AbstractViewListModel extends AbstractListModel implements IObjEventListener, IAsyncResultListener {
  private static final long serialVersionUID = 1L;
  private HttpObjClient client;
  private String urlString;
  private AsyncTransaction transaction = null;
  
  /**
   * Filled only through addRow; removeRow and addRow fire no list events themselves.
   */
  private Vector<Object> rows = new Vector<Object>();
  
/***
 * @see javax.swing.ListModel#getElementAt(int)
 */
  public Object getElementAt(int i) {
    return rows.elementAt(i);
  }


  public int getSize() {
    return rows.size();
  }


  public void init(HttpObjClient client, String urlString, AsyncTransaction t) {
    this.client = client;
    this.urlString = urlString;
    this.transaction = t;
  }

  private boolean listening = false;

  public void reRead() {
    // The size is kept before clearing so the removed interval can be reported afterwards.
    int prevSize = getSize();
    if (prevSize > 0) {
      rows.removeAllElements();
    }
    
    // Registration happens on the first reRead only, so repeated rereads do not add the model to
    // the client's listeners twice.
    if (!listening) {
      client.addObjEventListener(this);
      listening = true;
    }
    
    try {
      // Results come back through processResult; a TransactException is printed and the list keeps
      // whatever rows arrived.
      client.execute(urlString, transaction, this);
    } catch (TransactException tex1) {
      tex1.printStackTrace();
    }
    
    // The added interval covers the rows present when execute returns. For example, with 3 rows
    // before and 5 after, removal is reported for 0..2 and addition for 0..4.
    if (prevSize > 0) {
      fireIntervalRemoved(this, 0, prevSize - 1);
    }
    if (getSize() > 0) {
      fireIntervalAdded(this, 0, getSize() - 1);
    }
  }

  /***
   * @see net.taldatec.transaction.IAsyncResultListener#processResult(java.io.Serializable)
   */
  public boolean processResult(Serializable result) throws IOException {
    addRow((TRow)result);
    return false;
  }

  /**
   * Returns the index of the new row, which is always the last position.
   */
  public int addRow(TRow row) {
    rows.addElement(row);
    return getSize() - 1;
  }

  /**
   * Matches on equal keys rather than identity and removes only the first match. Returns its
   * former index, or -1 if no row has that key.
   */
  public int removeRow(TRow row) {
    int i = 0;
    for (i=0;i<getSize();i++) {
      TRow s = (TRow)getElementAt(i);
      if (s.getKey().equals(row.getKey())) {
        rows.removeElementAt(i);
        return i;
      }
    }
    return -1;
  }

  protected abstract Class<?> getRowClass();


  /**
   * Delete transactions are tested on their key, while inserts and updates are tested on their
   * row. Any other transaction type is never of interest.
   */
  public boolean hasInterestIn(Transaction t) {
    if (t instanceof TInsert) {
      if (getRowClass().isInstance(((TInsert)t).getRow())) {
        return true;
      }
    } else if (t instanceof TUpdate) {
      if (getRowClass().isInstance(((TUpdate)t).getRow())) {
        return true;
      }
    } else if (t instanceof TDelete) {
      if (getRowClass().isInstance(((TDelete)t).getKey())) {
        return true;
      }
    } 
    return false;
  }
  
  /**
   * @see net.taldatec.client.IObjEventListener#hasInterestIn(net.taldatec.client.ObjEvent)
   */
  public boolean hasInterestIn(ObjEvent e) {
    // A bulk transaction is of interest if any one member is; events of any other type are
    // ignored.
    if (e.getType() == ObjEvent.TRANSACTION) {
      if (e.getTransaction() instanceof TBulk) {
        Iterator<Transaction> i = ((TBulk)e.getTransaction()).getTransactions().iterator();
        while (i.hasNext()) {
          if (hasInterestIn(i.next())) {
            return true;
          }
        }
      } else {
        return hasInterestIn(e.getTransaction());
      }
    }
    return false;
  }
  

  /**
   * The model is reread as a whole instead of patching the single row, so the list order always
   * matches the transaction result.
   */
  public void processObjEvent(ObjEvent e, Transaction t) {
    if (t instanceof TInsert) {
      if (getRowClass().isInstance(((TInsert)t).getRow())) {
        reRead();
      }
    } else if (t instanceof TUpdate) {
      if (getRowClass().isInstance(((TUpdate)t).getRow())) {
        reRead();
      }
    } else if (t instanceof TDelete) {
      if (getRowClass().isInstance(((TDelete)t).getKey())) {
        reRead();
      }
    } 
  }
  
  /**
   * @see net.taldatec.client.IObjEventListener#processObjEvent(net.taldatec.client.ObjEvent)
   */
  public void processObjEvent(ObjEvent e) {
    if (e.getType() == ObjEvent.TRANSACTION) {
      if (e.getType() == ObjEvent.TRANSACTION) {
        // Each matching member of a bulk transaction triggers its own reRead.
        if (e.getTransaction() instanceof TBulk) {
          Iterator<Transaction> i = ((TBulk)e.getTransaction()).getTransactions().iterator();
          while (i.hasNext()) {
            processObjEvent(e, i.next());
          }
        } else {
          processObjEvent(e, e.getTransaction());
        }
      }
    }
  }

  public void cleanup() {
    if (client != null){
      if (listening){
        client.removeObjEventListener(this);
      }
    }
  }

  protected AsyncTransaction getTransaction(){
    return transaction;
  }

}
