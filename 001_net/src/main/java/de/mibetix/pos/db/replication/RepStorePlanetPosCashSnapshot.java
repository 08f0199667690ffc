/*
 * Stores a replicated POS cash snapshot by inserting each of its entries into the PosCashSnapshot
 * cache table. executeSQL walks the entry map, casts every value to TRow and passes it to insert,
 * which skips null values. Rows are only inserted, never read or updated. Any exception is wrapped
 * in a TransactException with code 14.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.db.replication.bean.RepPosCashSnaphot;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetPosCashSnapshot extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  
  boolean enableLogging = false;
  
  private RepPosCashSnaphot repPosCashSnaphot;

  private void log(String s) {
    if (enableLogging ) {
      System.err.println(s);
    }
  }

  private void log(Exception ex) {
    if (enableLogging) {
      ex.printStackTrace(System.err);
    }
  }
  
  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    try {
      
        // If the snapshot or its entry map is null, nothing is written and null is returned.
        if (repPosCashSnaphot != null && repPosCashSnaphot.getSnapshotEntries() != null) {
          for (Integer snapshotId : repPosCashSnaphot.getSnapshotEntries().keySet()) {
            // Entries are looked up by key, so the map's iteration order decides the insert order.
            insert(con, cache.getCacheTable(PosCashSnapshot.class.getName()), (TRow) repPosCashSnaphot.getSnapshotEntries().get(snapshotId));
          }
        }
      
    }
    catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    return null;
  }
  
  public void insert(Connection con, CacheTable ct,  TRow trow) throws TransactException {
    if (trow != null) {
      ct.insert(con, trow, false);
    }
  }
  
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  
  public RepPosCashSnaphot getRepPosCashSnaphot() {
    return this.repPosCashSnaphot;
  }

  
  public void setRepPosCashSnaphot(RepPosCashSnaphot repPosCashSnaphot) {
    this.repPosCashSnaphot = repPosCashSnaphot;
  }
}
