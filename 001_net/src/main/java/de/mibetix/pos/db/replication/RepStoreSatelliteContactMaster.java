package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.beans.PlanetContactMaster;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Stores the contact master mappings sent by the planet locally, updating existing rows and
 * inserting new ones.
 */
public class RepStoreSatelliteContactMaster extends ReplicationTransaction {


  private static final long serialVersionUID = 1L;

  private Vector<PlanetContactMaster> contactMasters;
  
  // set true for debug output on stderr
  boolean enableLogging = false;

  private void log (String txt) {
    if ( enableLogging) {
      System.err.println( txt);
    }
  }

  private void log (Exception ex) {
    if ( enableLogging) {
      ex.printStackTrace( System.err);
    }
  }
  
  public Serializable executeSQL (Connection con, Cache locCache) throws TransactException {
    
    CacheTable ct = locCache.getCacheTable( ContactMaster.class.getName());
    
    try {
      for (PlanetContactMaster keyContact : getContactMasters()) {
        // Immer alle passenden Daten lesen. Entweder wird das gelesene
        // Beschreiben, in diesem Fall wird ein Update gemacht. Oder das gelesene
        // wird ignoriert, dann wird ein Insert gemacht. Es ist in diesem Fall 
        // nicht sinnvoll, in diesem Verfahren zwichen diesen Fällen zu 
        // unterscheiden.
        
        ContactMaster key = getContactMasterFromPlanetContactMaster( keyContact);
        ContactMaster row = new ContactMaster();
        log( "RepStoreSatelliteContactMaster  "+keyContact.getMasterCd());
        // Entries whose bean copy failed or that carry no contact number are skipped silently.
        if (key!=null && key.getContactNo() != null)
        {
        	log( "RepStoreSatelliteContactMaster  "+key.getContactNo()+" "+key.getMasterCd());
	        boolean update = false;
	        try {
	          // A throwing read is treated as "not present" and leads to an insert. An update
	          // exception is passed on.
	          ct.read( con, key, row);  
	          update = true;
	        }        
	        catch (TransactException e) {}
	        if ( update) {
	          ct.update( con, key, row);
	          log( "RepStoreSatelliteContactMaster Update "+key.getContactNo()+" "+key.getMasterCd());
	        } else {
	          // If this insert fails, the outer catch prints it and passes it on; the remaining
	          // entries are not stored.
	          ct.insert( con, key, false);
	          log( "RepStoreSatelliteContactMaster Insert "+key.getContactNo()+" "+key.getMasterCd());
	        }
        }
      }    
      return null;
    } 
    catch (TransactException ex) {
      ex.printStackTrace();
      throw ex;
    }
    
  }


  private ContactMaster getContactMasterFromPlanetContactMaster (PlanetContactMaster planetContactMaster) {
    ContactMaster contactMaster = new ContactMaster();
    try {
      // Copies matching properties from the planet bean. An introspection failure yields null,
      // which the caller skips.
      contactMaster = (ContactMaster) SimpleBeanCopier.copyBeanObject( planetContactMaster, contactMaster);
      return contactMaster;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }

  public Serializable executeCache (Cache lokCache) throws TransactException {
    return null;
  }

  /**
   * @return Returns the contactMasters.
   */
  public Vector<PlanetContactMaster> getContactMasters () {
    return this.contactMasters;
  }

  /**
   * @param contactMasters The contactMasters to set.
   */
  public void setContactMasters (Vector<PlanetContactMaster> contactMasters) {
    this.contactMasters = contactMasters;
  }

}
