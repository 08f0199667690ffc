package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesCreditBalance;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Upserts each sales credit balance exactly as received.
 */
public class RepStoreSalesCreditBalances extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  private Vector<SalesCreditBalance> salesCreditBalances;


  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(SalesCreditBalance.class.getName());
    try {
      
      // A null salesCreditBalances vector throws a NullPointerException outside the
      // TransactException handler.
      for (SalesCreditBalance key : salesCreditBalances) {
        SalesCreditBalance row = new SalesCreditBalance();
        boolean update = false;
        try {
          // A read failure means the balance is absent, so it is inserted. Update failures after a
          // successful read are passed on.
          ct.read(con, key, row);
          update = true;
        }
        catch (TransactException e) {
        }
        if (update) {
          ct.update(con, key, row);
        }
        else {
          ct.insert(con, key, false);
        }
      }
    }
    catch (TransactException ex) {
      // An insert or update failure aborts the remaining balances and is passed on to the caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Vector<SalesCreditBalance> getSalesCreditBalances() {
    return this.salesCreditBalances;
  }

  public void setSalesCreditBalances(Vector<SalesCreditBalance> salesCreditBalances) {
    this.salesCreditBalances = salesCreditBalances;
  }

}
