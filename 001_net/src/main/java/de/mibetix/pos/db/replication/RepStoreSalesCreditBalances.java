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
          // successful read are ignored.
          ct.read(con, key, row);
          update = true;
          ct.update(con, key, row);
        }
        catch (TransactException e) {
        }
        if (!update) {
          ct.insert(con, key, false);
        }
      }
    }
    catch (TransactException ex) {
      // An insert failure aborts the remaining balances and is only printed; the caller gets null.
      ex.printStackTrace();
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
