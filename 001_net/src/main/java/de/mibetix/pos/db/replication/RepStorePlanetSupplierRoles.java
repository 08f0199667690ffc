/*
 * Replicates supplier roles into the planet supplier role table for one point of sale. executeSQL
 * copies each SupplierRole with the bean copier into a PlanetSupplierRole that carries this
 * transaction's posCd, then reads the stored row. A successful read is followed by an update and a
 * failed read by an insert. setSupplierRoles and setPosCd must be called before executeSQL;
 * executeCache returns null without touching the cache.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PlanetSupplierRole;
import de.mibetix.pos.beans.SupplierRole;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetSupplierRoles extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Iterated directly by executeSQL, so it must not be null when that method runs.
   */
  private Vector<SupplierRole> supplierRoles;

  private String posCd;

  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PlanetSupplierRole.class.getName());
    try {
      
      for (SupplierRole keyContact : getSupplierRoles()) {
        PlanetSupplierRole key = getPlanetSupplierRoleFromSupplierRole(keyContact);
        
        PlanetSupplierRole row = new PlanetSupplierRole();
        // Roles whose copy failed come back as null and are skipped without stopping the loop.
        if (key != null) {
          boolean update = false;
          try {
            // A read failure selects the insert path. Once the read succeeds, an update failure is
            // passed on to the caller.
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
      // The first insert or update failure ends the loop and is passed on to the caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }
  
  /**
   * Copies matching bean properties and then sets posCd; on IntrospectionException it prints the
   * trace and returns null.
   */
  private PlanetSupplierRole getPlanetSupplierRoleFromSupplierRole(SupplierRole supplierRole){
    PlanetSupplierRole planetCustomerRole = new  PlanetSupplierRole();
    try {
      planetCustomerRole = (PlanetSupplierRole) SimpleBeanCopier.copyBeanObject(supplierRole, planetCustomerRole);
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

  public Vector<SupplierRole> getSupplierRoles() {
    return this.supplierRoles;
  }

  public void setSupplierRoles(Vector<SupplierRole> supplierRoles) {
    this.supplierRoles = supplierRoles;
  }

  
}
