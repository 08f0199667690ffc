/*
 * Writes new main-contact or main-customer-role update counters into planet_contact_master rows,
 * one row per PlanetContactMaster in the list given to setContactMastersToUpdate. The caller must
 * set both that list and updateType before the framework runs executeSQL. executeSQL binds every
 * usable entry into one batched UPDATE keyed by tenant, POS code and master code. executeSQL1
 * reaches the same outcome row by row through the PlanetContactMaster cache table: it reads the
 * stored row, clones it, changes the chosen counter and writes it back. executeCache does no cache
 * work and returns null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PlanetContactMaster;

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

public class RepUpdatePlanetContactMaster extends ReplicationTransaction {
    private static final long serialVersionUID = 1L;
    /**
     * Gates only the two log helpers; the start line, progress and timing messages go to
     * System.err either way.
     */
    boolean enableLogging = false;
    /**
     * Each entry serves as the key (tenant, POS code, master code, contact number) and also
     * carries the new counter value; both execute methods skip entries whose contact number is
     * null.
     */
    private Vector<PlanetContactMaster> contactMastersToUpdate;
    /**
     * Chooses which counter is written, UPDATE_CONTACT_MAIN_UPDATE_CNT or
     * UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT; null makes both execute methods throw
     * TransactException code 14 before any database access.
     */
    private Integer updateType;
    
    public static final int UPDATE_CONTACT_MAIN_UPDATE_CNT = 1;
    public static final int UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT = 2;
    
    private void log(String s) {
        if(enableLogging) System.err.println(s);
    }
    
    private void log(Exception s) {
        if(enableLogging) s.printStackTrace(System.err);
    }

    public Serializable executeSQL1(final Connection connection, final Cache cache) throws TransactException {
    
        if(updateType == null) throw new TransactException(14, "updateType is null");
        
        CacheTable ctPlanetContactMaster = cache.getCacheTable(PlanetContactMaster.class.getName());
        System.err.println("RepUpdatePlanetContactMaster executing for " + contactMastersToUpdate.size() + " contacts");
        try {
            for (PlanetContactMaster keyContact: contactMastersToUpdate) {
                
                log("keyContact: " + keyContact.getMasterCd() + " " + keyContact.getTenantNo() + " " + keyContact.getContactNo() + " " + keyContact.getPosCd());
                
                if (keyContact.getContactNo() != null) {
                    PlanetContactMaster cm = new PlanetContactMaster();
                    cm.setTenantNo(keyContact.getTenantNo());
                    cm.setPosCd(keyContact.getPosCd());
                    cm.setMasterCd(keyContact.getMasterCd());
                    PlanetContactMaster contactMaster = null;
                    try {
                        // The lookup bean holds only tenant, POS code and master code; a failed
                        // read is logged and handled like a missing row, so only that entry is
                        // skipped and the loop goes on.
                        contactMaster = (PlanetContactMaster) ctPlanetContactMaster.read(connection, cm, new PlanetContactMaster());
                    } catch (TransactException ex) {
                        log(ex);
                    }
                    
                    if (contactMaster != null) {
                        log("has contactMaster");
                        // The clone receives the changes, so contactMaster stays the unchanged
                        // before-image that update gets alongside the new values.
                        PlanetContactMaster updateContactMaster = (PlanetContactMaster) contactMaster.clone();
                        // A stored null contact number is taken from the key, which makes the
                        // equality check below pass; example: stored null, key 7 gives contact 7
                        // plus the counter, while stored 5, key 7 leaves the row untouched.
                        if (updateContactMaster.getContactNo() == null) {
                            updateContactMaster.setContactNo (keyContact.getContactNo());
                        }
                        if (updateContactMaster.getContactNo().intValue() == keyContact.getContactNo().intValue()) {
                            // updateType is unboxed for these comparisons; a value other than 1 or
                            // 2 still runs update, with at most the contact number changed.
                            if(updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
                                updateContactMaster.setMainContactUpdateCnt (keyContact.getMainContactUpdateCnt());
                            }
                            if(updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
                                updateContactMaster.setMainCustomerRoleUpdateCnt (keyContact.getMainCustomerRoleUpdateCnt());
                            }
                            ctPlanetContactMaster.update (connection, updateContactMaster, contactMaster);
                            log("update PlanetContactMaster");
                        }
                    }
                }
                else {
                    log("ContactMaster not found");
                }
            }
            
            return null;
        } catch (Exception ex) {
            // Any exception, including one from update, is printed and null is returned, so the
            // caller sees no failure and entries after the failing one are not processed.
            ex.printStackTrace();
            return null;
        }
    }

    // alternative implementation with batch 
    @Override
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
        if(updateType == null) throw new TransactException(14, "updateType is null");
        System.err.println("RepUpdatePlanetContactMaster executing for " + contactMastersToUpdate.size() + " contacts");
        PreparedStatement ps = null;
        try {

            // Parameter 1 sets the counter and parameter 2 fills a null contact_no in the same
            // statement, so one round trip covers what executeSQL1 does with a read and an update;
            // a stored contact_no different from parameter 6 keeps the row out of the WHERE.
            if(updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
                ps = connection.prepareStatement(
                        "UPDATE planet_contact_master " 
                        + "SET main_contact_update_cnt=?, "
                        + "contact_no = case when contact_no is null then ? else contact_no end "
                        + "WHERE tenant_no=? AND pos_cd=? AND master_cd=? AND (contact_no is null OR contact_no=? )"
                );
            }
            else if(updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
                ps = connection.prepareStatement(
                        "UPDATE planet_contact_master " 
                        + "SET main_customer_role_update_cnt=?, "
                        + "contact_no = case when contact_no is null then ? else contact_no end "
                        + "WHERE tenant_no=? AND pos_cd=? AND master_cd=? AND (contact_no is null OR contact_no=? )"
                );
                
            }
            
            int cnt = 0;
            
            long start = System.currentTimeMillis();
            
            // Parameter 1 is bound before the null-contact check, so a skipped entry adds nothing
            // to the batch and the next entry overwrites that binding; a null counter fails on
            // unboxing and aborts the whole batch.
            for (PlanetContactMaster keyContact: contactMastersToUpdate) {
                if(updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
                    ps.setLong(1, keyContact.getMainContactUpdateCnt());
                }
                else if(updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
                    ps.setLong(1, keyContact.getMainCustomerRoleUpdateCnt());
                }
                if(keyContact.getContactNo() == null) continue;
                ps.setInt(2, keyContact.getContactNo());
                ps.setInt(3, keyContact.getTenantNo());
                ps.setString(4, keyContact.getPosCd());
                ps.setString(5, keyContact.getMasterCd());
                ps.setInt(6, keyContact.getContactNo());
                ps.addBatch();
                // cnt counts only entries that were added, so progress prints at 0, 500, 1000 and
                // so on.
                if (cnt%500==0) {
                    System.err.println("addedBatch cnt: " + cnt);
                }
                cnt++;
            }
            
            long end = System.currentTimeMillis();
            System.err.println("addBatch : " + (end - start) + " ms");
            
            start = System.currentTimeMillis();
            
            // All entries are sent in one executeBatch and the returned update counts are not
            // read, so an entry whose key matches no row changes nothing and raises no error.
            ps.executeBatch();
            
            end = System.currentTimeMillis();
            System.err.println("executeBatch : " + (end - start) + " ms");

            return null;
        } catch (Exception ex) {
            // Errors are rethrown as TransactException code 14, which also covers a null ps when
            // updateType is neither 1 nor 2; the finally closes the statement in every case.
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            SqlUtils.close(ps);
        }
    }

    
    /**
     * Runs the given query without parameters and returns its first column plus one; with no row,
     * or a MAX of SQL NULL (which getLong reads as 0), the result is 1, and a MAX of 41 gives 42.
     */
    private Long getNextUpdateCnt(Connection coon, String stmt) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = coon.prepareStatement(stmt);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

    public Vector<PlanetContactMaster> getContactMastersToUpdate() {
        return contactMastersToUpdate;
    }

    public void setContactMastersToUpdate(Vector<PlanetContactMaster> contactMastersToUpdate) {
        this.contactMastersToUpdate = contactMastersToUpdate;
    }
    
    
    
}
