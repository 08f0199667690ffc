/*
 * Replicates customer master records into the planet customer master table for one point of sale.
 * executeSQL copies each incoming CustomerMaster property by property into a PlanetCustomerMaster
 * and stamps it with this transaction's posCd. It then writes the record through the cache table,
 * updating it when the read succeeds and inserting it when the read fails. executeCache does
 * nothing, so setCustomerMasters and setPosCd must be called before executeSQL runs.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerMaster;
import de.mibetix.pos.beans.PlanetCustomerMaster;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetCustomerMaster extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Incoming records; executeSQL iterates this vector directly, so it must be set before that
   * call.
   */
  private Vector<CustomerMaster> CustomerMasters;

  private String posCd;

  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PlanetCustomerMaster.class.getName());
    try {
      
      // Records are processed in vector order, so when one fails, the records before it have
      // already been written on this connection.
      for (CustomerMaster keyContact : getCustomerMasters()) {
        PlanetCustomerMaster key = getPlanetCustomerMasterFromCustomerMaster(keyContact);
        
        PlanetCustomerMaster row = new PlanetCustomerMaster();
        // A null key means the bean copy failed; that record is skipped and the loop goes on with
        // the next one.
        if (key != null) {
          boolean update = false;
          try {
            // If the read fails, the row is treated as missing and inserted. Once the read
            // succeeds, the row is updated and an update failure reaches the caller.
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
    }
    catch (TransactException ex) {
      // Insert and update failures end the loop early; they are printed and passed to the caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }
  
  private PlanetCustomerMaster getPlanetCustomerMasterFromCustomerMaster(CustomerMaster customerMaster){
    PlanetCustomerMaster planetCustomerMaster = new  PlanetCustomerMaster();
    try {
      planetCustomerMaster = (PlanetCustomerMaster) SimpleBeanCopier.copyBeanObject(customerMaster, planetCustomerMaster);
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
    // posCd is set after the copy, so it replaces any value the copy produced; it is whatever
    // setPosCd last stored, possibly null.
    planetCustomerMaster.setPosCd(posCd);
    return planetCustomerMaster;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Vector<CustomerMaster> getCustomerMasters() {
    return this.CustomerMasters;
  }

  public void setCustomerMasters(Vector<CustomerMaster> CustomerMasters) {
    this.CustomerMasters = CustomerMasters;
  }

  
}
