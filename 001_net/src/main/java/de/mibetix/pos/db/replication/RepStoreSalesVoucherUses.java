package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesVoucherUse;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Replication step that writes each received sales voucher use into the local table, updating rows
 * that exist and inserting the rest. executeCache does nothing.
 */
public class RepStoreSalesVoucherUses extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  
  private Vector<SalesVoucherUse> salesVoucherUses;

  public Serializable executeSQL (Connection con, Cache locCache)
      throws TransactException {
    
    CacheTable ct = locCache.getCacheTable( SalesVoucherUse.class.getName());
    
    try {
      for (SalesVoucherUse key : this.salesVoucherUses) {
        // Immer alle passenden Daten lesen. Entweder wird das gelesene
        // Beschreiben, in diesem Fall wird ein Update gemacht. Oder das gelesene
        // wird ignoriert, dann wird ein Insert gemacht. Es ist in diesem Fall 
        // nicht sinnvoll, in diesem Verfahren zwichen diesen Fällen zu 
        // unterscheiden.
        SalesVoucherUse row = new SalesVoucherUse();        
        boolean update = false;
        try {
          // A read that throws is taken as "row does not exist", so update stays false and the key
          // is inserted below. A TransactException from update is passed on to the caller.
          ct.read( con, key, row);  
          update = true;
        }        
        catch (TransactException e) {}
        // The insert is reached only if the read failed. A failing update or insert leaves
        // the loop and ends the whole batch.
        if ( update) {
          ct.update( con, key, row);
        }
        else {
          ct.insert( con, key, false);
        }
      }    
      return null;
    } 
    catch (TransactException ex) {
      ex.printStackTrace();
      throw ex;
    }
    
  }

  public Serializable executeCache (Cache lokCache)
      throws TransactException {
    return null;
  }


  /**
   * @return Returns the SalesVoucherUses.
   */
  public Vector<SalesVoucherUse> getSalesVoucherUses () {
    return this.salesVoucherUses;
  }


  /**
   * @param salesVoucherUses The SalesVoucherUses to set.
   */
  public void setSalesVoucherUsess (Vector<SalesVoucherUse> salesVoucherUses) {
    this.salesVoucherUses = salesVoucherUses;
  }

}
