/*
 * Merges contact records replicated from another system into the local contacts table and its
 * contact master mapping. For each record, executeSQL finds the local contact master by tenant and
 * master code. It then either overwrites the mapped local contact, skips the record when the
 * update counts differ, or inserts a new contact and creates or repoints the mapping. Each mapping
 * written is collected as a PlanetContactMaster into updateContacts. executeSQL returns that list,
 * and executeCache returns the same list afterwards, so executeCache gives a result only after
 * executeSQL has run. New update counts are one above the largest update_cnt in the whole contacts
 * table.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.beans.PlanetContactMaster;
import de.mibetix.pos.db.replication.bean.RepContact;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;

public class RepStoreSatelliteContactChanges extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  boolean enableLogging = false;
  /**
   * Input records; if null, the for-each throws inside the outer try, and executeSQL returns an
   * empty list.
   */
  private Vector<RepContact> contacts;
  private Vector<PlanetContactMaster> updateContacts;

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

    // A new list on each run, so a repeated executeSQL does not carry over mappings from an
    // earlier run.
    this.updateContacts = new Vector<PlanetContactMaster>();

    CacheTable ctContactMaster = locCache.getCacheTable( ContactMaster.class.getName());
    CacheTable ctContact = locCache.getCacheTable( Contact.class.getName());

    boolean doInsert = false;
    try {
      for (RepContact keyContact : contacts) {
        doInsert = false;
        ContactMaster contactMaster = null;
        // Stays null when no local master exists, which makes the insert branch allocate a fresh
        // contact number.
        Integer contactNo = null;
       
        log( "keyContact: " 
            + keyContact.getMasterCd() 
            + " " + keyContact.getTenantNo() 
            + " " + keyContact.getContactNo() 
            + " " + keyContact.getCompanyNo()
            + " " + keyContact.getFirstNm()
            + " " + keyContact.getLastNm()
            );
        
        ContactMaster cm =new ContactMaster();
        cm.setTenantNo(keyContact.getTenantNo());
        // Unlike the card lookup, the contact number is not part of this key; tenant and master
        // code alone find the mapping.
        cm.setMasterCd(keyContact.getMasterCd());
        
        try {
          contactMaster = (ContactMaster) ctContactMaster.read( con, cm, new ContactMaster());
        }
        catch (TransactException ex) {
          log( ex);
        }
        if ( contactMaster != null) {
          log( "has local contact master");
          contactNo = keyContact.getPlanetContactMasterContactNo();
          boolean doUpdate = false;
          boolean hasPlanetContactMaster = true;
          // A mapped number that is non-null and non-zero leads to an update only if the
          // replicated and local master update counts match, with nulls as 0. For example, 3 and 3
          // update, while 3 and 4 neither update nor insert, so the record is skipped and adds
          // nothing to the result. A number that is null or 0 falls to the else branch, which
          // updates the contact under the local master's own number.
          if (keyContact.getPlanetContactMasterContactNo()!= null && keyContact.getPlanetContactMasterContactNo()!=0)
          {
            log( Utils.coalesce( keyContact.getPlanetContactMasterUpdateCnt(), 0l) + " " + Utils.coalesce(contactMaster.getUpdateCnt(), 0l));
	          if ( Utils.coalesce( keyContact.getPlanetContactMasterUpdateCnt(), 0l).longValue() == Utils.coalesce(
	              contactMaster.getUpdateCnt(), 0l).longValue()) {
	            doUpdate = true;
	          }
          }
          else
          {
            doUpdate = true;
            contactNo = contactMaster.getContactNo();
            hasPlanetContactMaster = false;
            log( "has local contact master but no planetContactMasterMapping Contact : contactNo " + contactNo);
          }
          
          // Only the branch below where the contact cannot be found turns this back on within the
          // update path.
          doInsert = false;
          if ( doUpdate) {
            
            log( "doUpdate");
            Contact contact = null;
            try {
              Contact c = new Contact();
              c.setTenantNo(keyContact.getTenantNo());
              c.setContactNo(contactNo);
            	
              // A contact that cannot be read falls through to the insert branch, which inserts it
              // again under this number.
              contact = (Contact) ctContact.read( con, c, new Contact());
            }
            catch (TransactException ex) {
              log( ex);
            }
            if ( contact != null) {

              // With a mapped number the fields are always overwritten. Without one, they are
              // overwritten only when the contact update counts match, e.g. 7 and 7; with 7 and 8
              // the contact stays as it is, but the mapping below is still rewritten.
              if (hasPlanetContactMaster || Utils.coalesce( keyContact.getPlanetContactUpdateCnt(), 0l).longValue() == Utils.coalesce( contact.getUpdateCnt(), 0l).longValue()) {
                Contact updateContact = (Contact) contact.clone();
                updateContact.setContactNm(keyContact.getLastNm());
                updateContact.setFirstNm(keyContact.getFirstNm());
                updateContact.setStreet(keyContact.getStreet());
                updateContact.setPostalCd(keyContact.getPostalCd());
                updateContact.setCity(keyContact.getCity());
                updateContact.setCountryCd(keyContact.getCountryCd());
                updateContact.setEmail(keyContact.getEmail());
                updateContact.setMobile(keyContact.getMobile());
                updateContact.setPhone(keyContact.getPhone());
                updateContact.setSalutation(keyContact.getSalutation());
                updateContact.setTitle(keyContact.getTitle());
                updateContact.setFirstNm(keyContact.getFirstNm());
                updateContact.setFirstNm(keyContact.getFirstNm());
                // For example, a table-wide maximum of 41 gives 42, and an empty table gives 1,
                // because getLong returns 0 for SQL NULL.
                updateContact.setUpdateCnt( getNextUpdateCnt( con, "SELECT MAX(update_cnt) FROM "
                                + ctContact.getTableName()));

                // The update gets both the changed copy and the row as read.
                ctContact.update( con, updateContact, contact);
                log( "update customer");
              }

              // The mapping takes its update counts from the replicated record, not from the
              // update count just given to the local contact.
              PlanetContactMaster pcm = mapToPlanetContactMaster( keyContact, contactNo);

              // The local master is cloned and given the mapping's key and counts; if this update
              // fails, it is only logged, and the mapping is still added to the result.
              ContactMaster newcm = (ContactMaster) contactMaster.clone();
              newcm.setTenantNo( pcm.getTenantNo());
              newcm.setMasterCd( pcm.getMasterCd());
              newcm.setContactNo( pcm.getContactNo());
              newcm.setUpdateCnt( pcm.getUpdateCnt());
              newcm.setMainUpdateCnt( pcm.getMainContactUpdateCnt());
              try {
                contactMaster = (ContactMaster) ctContactMaster.update( con, newcm, new ContactMaster());
              }
              catch (TransactException ex) {
                log( ex);
              }
             
              this.updateContacts.add( pcm);

            }

            else {
              //no customer
              doInsert = true;
            }
          }
        }
        else {
          log( "ContactMaster not found");
          doInsert = true;
        }
        // Reached when there is no local master, or when the mapped contact could not be read.
        if ( doInsert) {
          Contact insertContact = new Contact();
          insertContact.setTenantNo(keyContact.getTenantNo());
          // A mapped contact that is missing keeps its number. Otherwise the next number is the
          // tenant's max contact_no plus one; an empty table gives 1 because getInt returns 0 for
          // SQL NULL.
          insertContact.setContactNo( contactNo != null ? contactNo : getNextContactNo( con, keyContact.getTenantNo()));
          insertContact.setContactNm(keyContact.getLastNm());
          insertContact.setFirstNm(keyContact.getFirstNm());
          insertContact.setStreet(keyContact.getStreet());
          insertContact.setPostalCd(keyContact.getPostalCd());
          insertContact.setCity(keyContact.getCity());
          insertContact.setCountryCd(keyContact.getCountryCd());
          insertContact.setEmail(keyContact.getEmail());
          insertContact.setMobile(keyContact.getMobile());
          insertContact.setPhone(keyContact.getPhone());
          insertContact.setSalutation(keyContact.getSalutation());
          insertContact.setTitle(keyContact.getTitle());
          insertContact.setFirstNm(keyContact.getFirstNm());
          // Same scheme as the update path: the table-wide maximum update_cnt plus one.
          insertContact.setUpdateCnt(getNextUpdateCnt( con,"SELECT MAX(update_cnt) FROM " + ctContact.getTableName()));
          try {
            ctContact.insert( con, insertContact, false);
            // The assigned number is written back into the replicated record, so the mapping built
            // next refers to the inserted contact.
            keyContact.setContactNo( insertContact.getContactNo());
            PlanetContactMaster pcm = mapToPlanetContactMaster( keyContact, insertContact.getContactNo());
            // The existing master is cloned when one was found, so its other fields are kept;
            // otherwise a fresh one is built from the mapping alone.
            ContactMaster newcm = contactMaster != null ? (ContactMaster) contactMaster.clone() : new ContactMaster();
            newcm.setTenantNo( pcm.getTenantNo());
            newcm.setMasterCd( pcm.getMasterCd());
            newcm.setContactNo( pcm.getContactNo());
            newcm.setUpdateCnt( pcm.getUpdateCnt());
            newcm.setMainUpdateCnt( pcm.getMainContactUpdateCnt());
            // Einfügen des Mapping-Datensatzes
            // Falls schon vorhanden, dann nicht weiter tun
            // Gegen 'Doppelt' oder 'Wiederholt' gesendet
            try {
              // A mapping found above is repointed at the inserted contact. Otherwise a mapping that
              // already exists makes the insert throw. This is logged and ignored, so repeated
              // sends do not fail.
              if ( contactMaster != null) {
                contactMaster = (ContactMaster) ctContactMaster.update( con, newcm, new ContactMaster());
              }
              else {
                contactMaster = (ContactMaster) ctContactMaster.insert( con, newcm, false);
              }
            }
            catch (TransactException ex) {
              log( ex);
            }

            
            // Reached only when the contact insert succeeded; a failing insert jumps to the catch
            // below, which prints it, adds no mapping and moves on to the next record.
            this.updateContacts.add( pcm);
            log( "insert contact");
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    catch (Exception ex) {
      // Any exception that escapes the per-record handling ends the loop, yet the caller still
      // gets the mappings collected so far and no exception.
      ex.printStackTrace();
    }

    return this.updateContacts;
  }

  /**
   * The contact number comes from the argument; tenant, POS code, master code and both update
   * counts come from the replicated record.
   */
  private PlanetContactMaster mapToPlanetContactMaster(RepContact repContact, Integer contactNo)
  {
      PlanetContactMaster contactMaster  = new PlanetContactMaster();
      contactMaster.setTenantNo( repContact.getTenantNo());
      contactMaster.setContactNo( contactNo);
      contactMaster.setPosCd( repContact.getPosCd());
      contactMaster.setMasterCd( repContact.getMasterCd());
      contactMaster.setUpdateCnt( repContact.getPlanetContactMasterUpdateCnt());
      contactMaster.setMainContactUpdateCnt( repContact.getPlanetMainContactUpdateCnt());
      return contactMaster;
  }

  /**
   * Uses its own statement on the given connection and closes it in finally. A null tenantNo
   * throws at intValue, and the insert branch then skips that record.
   */
  private Integer getNextContactNo (Connection con, Integer tenantNo) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    String sql = "select max( contact_no) from contacts where tenant_no= ? ";
    try {
      ps = con.prepareStatement( sql);
      ps.setInt( 1, tenantNo.intValue());
      r = ps.executeQuery();
      Integer nextId = new Integer( 1);
      if ( r.next()) {
        nextId = new Integer( r.getInt( 1) + 1);
      }
      return nextId;
    }
    finally {
      SqlUtils.close( r);
      SqlUtils.close( ps);
    }
  }

  /**
   * Reads the first column of the first row of the given query and adds one. Both callers pass a
   * maximum over the whole contacts table, not one per tenant.
   */
  private Long getNextUpdateCnt (Connection con, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = con.prepareStatement( sql);
      r = ps.executeQuery();
      Long nextId = new Long( 1);
      if ( r.next()) {
        nextId = new Long( r.getLong( 1) + 1);
      }
      return nextId;
    }
    finally {
      SqlUtils.close( r);
      SqlUtils.close( ps);
    }
  }

  @Override
  public Serializable executeCache (Cache locCache) throws TransactException {
    // Returns the list built by the last executeSQL, or null if executeSQL has not run yet.
    return this.updateContacts;
  }

  /**
   * @return Returns the contacts.
   */
  public Vector<RepContact> getContacts () {
    return contacts;
  }

  /**
   * @param contacts The contacts to set.
   */
  public void setContacts (Vector<RepContact> contacts) {
    this.contacts = contacts;
  }

}
