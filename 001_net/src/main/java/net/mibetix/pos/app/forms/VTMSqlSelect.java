/*
 * A read-only table model for SQL select results. Columns come from a header map of column id to
 * metadata and follow the map's order. Each cell is looked up in a TableRow by the column's id. It
 * ignores all transactions and object events, so its contents change only through whatever reads
 * rows into it.
 */
package net.mibetix.pos.app.forms;

import de.mibetix.pos.db.beans.MetaResultSetColumnData;
import de.mibetix.pos.db.beans.ResultSetColumnData;
import de.mibetix.pos.db.beans.TableRow;

import java.util.Iterator;
import java.util.LinkedHashMap;

import net.taldatec.client.ObjEvent;
import net.taldatec.gui.AbstractViewTableModel;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.Transaction;

public class VTMSqlSelect extends AbstractViewTableModel {

  private static final long serialVersionUID = 1L;

  /**
   * The same header map passed to the superclass constructor, also kept here.
   */
  protected LinkedHashMap<Integer, MetaResultSetColumnData> header;

  public VTMSqlSelect(LinkedHashMap<Integer, MetaResultSetColumnData> header) {
    super(header);
    this.header = header;
  }

  protected void addColumnDescriptions(Object initParams) {
    LinkedHashMap<Integer, MetaResultSetColumnData> headerList = (LinkedHashMap<Integer, MetaResultSetColumnData>) initParams;
    int pos = 0;

    // A LinkedHashMap iterates in insertion order, so columns appear in the order the header reply
    // listed them.
    Iterator<Integer> i = headerList.keySet().iterator();
    while (i.hasNext()) {
      Integer key = i.next();
      MetaResultSetColumnData ctc = headerList.get(key);
      // The map key becomes the column id used in getValueAt. The type given is the runtime class
      // of the object getColumnJavaType returns.
      addColumnDescription(key.intValue(), ctc.getColumnName(), ctc.getColumnJavaType().getClass());
      pos++;
    }
  }

  public Object getValueAt(Object row, ColumnDescription cd) {
    try {
      // Any failure, such as a non-TableRow row or a missing column id, is printed and the cell
      // shows null.
      return ((TableRow) row).getColumns().get(cd.getId()).getColumnValue();
    } catch (Exception e) {
      e.printStackTrace();
      return (null);
    }
  }

  /**
   * Always false, so no transaction causes this model to refresh.
   */
  public boolean hasInterestIn(Transaction t) {
    return (false);

  }

  /**
   * Always false, so object events are ignored as well.
   */
  public boolean hasInterestIn(ObjEvent e) {
    return (false);

  }

  public void processObjEvent(ObjEvent e, Transaction t) {
  }

  public void processObjEvent(ObjEvent e) {
    if (e.getType() == ObjEvent.TRANSACTION) {
      if (e.getType() == ObjEvent.TRANSACTION) {
        if (!(e.getTransaction() instanceof TBulk)) {
          long c1 = System.currentTimeMillis();
          long c2 = System.currentTimeMillis();
        }
      }
    }
  }

}
