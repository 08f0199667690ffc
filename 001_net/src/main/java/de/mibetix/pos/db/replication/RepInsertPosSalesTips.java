/*
 * A replication transaction that inserts every PosSalesTip from the vector through the cache table
 * for that class on the given connection. The vector must be set before execution. The transaction
 * returns no result and has no cache-stage work.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosSalesTip;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepInsertPosSalesTips extends ReplicationTransaction {
  private static final long serialVersionUID = 1L;
  
  private Vector<PosSalesTip> posSalesTips;

  public RepInsertPosSalesTips() {
    super();
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PosSalesTip.class.getName());
    try {
      // Each tip is inserted in vector order. A null vector fails with NullPointerException.
      for (PosSalesTip key : posSalesTips) {
        PosSalesTip ct1 = new PosSalesTip();
        ct.insert(c, key, false);
      }
    } catch (TransactException ex) {
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  /**
   * @return the posSalesTips
   */
  public Vector<PosSalesTip> getPosSalesTips() {
    return posSalesTips;
  }

  /**
   * @param posSalesTips the posSalesTips to set
   */
  public void setPosSalesTips(Vector<PosSalesTip> posSalesTips) {
    this.posSalesTips = posSalesTips;
  }

}
