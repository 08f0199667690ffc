/*
 * Replicates customer roles into the planet customer role table for one point of sale. executeSQL
 * turns each CustomerRole into a PlanetCustomerRole through the bean copier and stamps the
 * transaction's posCd on it. It then reads the stored row, updating it if the read succeeds and
 * inserting the role otherwise. The role vector and posCd must be set through their setters before
 * executeSQL runs; executeCache leaves the cache untouched.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.beans.PlanetCustomerRole;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetCustomerRoles extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  private Vector<CustomerRole> CustomerRoles;

  private String posCd;

  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PlanetCustomerRole.class.getName());
    try {
      
      for (CustomerRole keyContact : getCustomerRoles()) {
        PlanetCustomerRole key = getPlanetCustomerRoleFromCustomerRole(keyContact);
        
        // Receives the stored values from the read and is handed to update; a fresh instance for
        // each role keeps one role's values out of the next.
        PlanetCustomerRole row = new PlanetCustomerRole();
        if (key != null) {
          boolean update = false;
          try {
            // A read failure selects the insert path. After a successful read, update failures are
            // passed on.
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
      // A failure stops processing of the remaining roles and is passed to the caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }
  
  /**
   * Returns null when introspection fails, and executeSQL then skips that role instead of stopping
   * the loop.
   */
  private PlanetCustomerRole getPlanetCustomerRoleFromCustomerRole(CustomerRole customerRole){
    PlanetCustomerRole planetCustomerRole = new  PlanetCustomerRole();
    try {
      planetCustomerRole = (PlanetCustomerRole) SimpleBeanCopier.copyBeanObject(customerRole, planetCustomerRole);
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
    planetCustomerRole.setPosCd(posCd);
    return planetCustomerRole;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Vector<CustomerRole> getCustomerRoles() {
    return this.CustomerRoles;
  }

  public void setCustomerRoles(Vector<CustomerRole> CustomerRoles) {
    this.CustomerRoles = CustomerRoles;
  }

  
}
