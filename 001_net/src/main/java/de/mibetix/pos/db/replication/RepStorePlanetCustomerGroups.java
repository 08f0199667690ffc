package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.beans.PlanetCustomerGroup;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Replication step that upserts each customer group into the planet customer group table, stamped
 * with this transaction's posCd.
 */
public class RepStorePlanetCustomerGroups extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  private Vector<CustomerGroup> customerGroups;

  private String posCd;

  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PlanetCustomerGroup.class.getName());
    try {
      
      // A null customer group list throws a NullPointerException here, which the TransactException
      // handler below does not catch.
      for (CustomerGroup keyContact : getCustomerGroups()) {
        PlanetCustomerGroup key = getPlanetCustomerGroupFromCustomerGroup(keyContact);
        
        PlanetCustomerGroup row = new PlanetCustomerGroup();
        // A null key means the bean copy failed, and that group is skipped without any write.
        if (key != null) {
          boolean update = false;
          try {
            // A failed read means no row exists yet, so update stays false and the catch leads to
            // an insert. If the update itself fails, update is already true, so nothing is
            // inserted and the failure is passed on.
            ct.read(con, key, row);
            update = true;
            ct.update(con, key, row);
          }
          catch (TransactException e) {
            if (update) {
              throw e;
            }
          }
          if (!update) {
            ct.insert(con, key, false);
          }
        }
      }
    }
    catch (TransactException ex) {
      // The first TransactException stops the rest of the list; it is printed and passed to the
      // caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }
  
  
  /**
   * Copies the bean's properties into a new planet bean and sets posCd. It returns null if
   * introspection fails.
   */
  private PlanetCustomerGroup getPlanetCustomerGroupFromCustomerGroup(CustomerGroup customerGroup){
    PlanetCustomerGroup planetCustomerGroup = new  PlanetCustomerGroup();
    try {
      planetCustomerGroup = (PlanetCustomerGroup)SimpleBeanCopier.copyBeanObject(customerGroup, planetCustomerGroup);
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
    planetCustomerGroup.setPosCd(posCd);
    return planetCustomerGroup;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }
  public Vector<CustomerGroup> getCustomerGroups() {
    return this.customerGroups;
  }

  public void setCustomerGroups(Vector<CustomerGroup> customerGroups) {
    this.customerGroups = customerGroups;
  }
}
