package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Replication step that upserts each received sales voucher into the local table: update when the
 * read finds a row, insert otherwise. executeCache does nothing.
 */
public class RepStoreSalesVouchers extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  
  private Vector<SalesVoucher> salesVouchers;

  public Serializable executeSQL (Connection con, Cache locCache)
      throws TransactException {
    
    CacheTable ct = locCache.getCacheTable( SalesVoucher.class.getName());
    
    try {
      for (SalesVoucher key : this.salesVouchers) {
        // Immer alle passenden Daten lesen. Entweder wird das gelesene
        // Beschreiben, in diesem Fall wird ein Update gemacht. Oder das gelesene
        // wird ignoriert, dann wird ein Insert gemacht. Es ist in diesem Fall 
        // nicht sinnvoll, in diesem Verfahren zwichen diesen Fällen zu 
        // unterscheiden.
        SalesVoucher row = new SalesVoucher();        
        boolean update = false;
        try {
          // A failed read means the voucher is not stored yet. Swallowing the exception turns it
          // into the insert branch.
          ct.read( con, key, row);  
          update = true;
        }        
        catch (TransactException e) {}
        if ( update) {
          ct.update( con, key, row);  
        }
        else {
          // An exception here aborts the remaining vouchers; earlier ones stay written on the same
          // connection.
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
   * @return Returns the salesVouchers.
   */
  public Vector<SalesVoucher> getSalesVouchers () {
    return this.salesVouchers;
  }


  /**
   * @param salesVouchers The salesVouchers to set.
   */
  public void setSalesVouchers (Vector<SalesVoucher> salesVouchers) {
    this.salesVouchers = salesVouchers;
  }


  
}
