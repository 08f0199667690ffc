/*
 * A replication transaction that inserts a batch of tip position rows. It looks up the cache table
 * registered for the PosSalesTipPosition class and inserts each bean from the vector through it on
 * the given connection. The vector must be set before execution. Nothing happens at the cache
 * stage.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosSalesTipPosition;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepInsertPosSalesTipPositions extends ReplicationTransaction {
  private static final long serialVersionUID = 1L;
  private Vector<PosSalesTipPosition> posSalesTipPositions;

  public RepInsertPosSalesTipPositions() {
    super();
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    // The cache table is looked up by the fully qualified class name of the bean.
    CacheTable ct = cache.getCacheTable(PosSalesTipPosition.class.getName());
    try {
      // Rows are inserted in vector order. A null vector makes the loop throw
      // NullPointerException.
      for (PosSalesTipPosition p : posSalesTipPositions) {
        PosSalesTipPosition psi = new PosSalesTipPosition();
        ct.insert(c, p, false);
      }
    } catch (TransactException ex) {
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Has no cache-side step and no result.
    return null;
  }

  /**
   * @return the posSalesTipPositions
   */
  public Vector<PosSalesTipPosition> getPosSalesTipPositions() {
    return posSalesTipPositions;
  }

  /**
   * @param posSalesTipPositions the posSalesTipPositions to set
   */
  public void setPosSalesTipPositions(Vector<PosSalesTipPosition> posSalesTipPositions) {
    this.posSalesTipPositions = posSalesTipPositions;
  }

}
