/*
 * Brings PlanetMainCustomerGroupMap rows up to date with the main-customer-group update counter
 * carried by each entry of the list set by the caller. executeSQL reads each stored row through
 * the cache table by tenant, company, POS code and customer group. It updates the row only when
 * its update_cnt matches the entry's, and stamps it with a new update_cnt one above the table's
 * current maximum. Any error aborts the run as a TransactException; executeCache does nothing.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PlanetMainCustomerGroupMap;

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

public class RepUpdatePlanetMainCustomerGroupMap extends ReplicationTransaction {
    private static final long serialVersionUID = 1L;
    boolean enableLogging = false;
    /**
     * Each entry supplies the lookup key, the expected current update_cnt and the new
     * main-customer-group counter; entries with a null customer group number are skipped.
     */
    private Vector<PlanetMainCustomerGroupMap> mainCustomerGroupMapsToUpdate;
    
    private void log(String s) {
        if(enableLogging) System.err.println(s);
    }
    
    private void log(Exception s) {
        if(enableLogging) s.printStackTrace(System.err);
    }

    @Override
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
    
        CacheTable ctPlanetContactMaster = cache.getCacheTable(PlanetMainCustomerGroupMap.class.getName());
        System.err.println("RepUpdatePlanetMainCustomerGroupMap executing for " + mainCustomerGroupMapsToUpdate.size() + " contacts");
        try {
            for (PlanetMainCustomerGroupMap keyContact: mainCustomerGroupMapsToUpdate) {
                
                log("keyContact: " + keyContact.getCustomerGroupNo() + " " + keyContact.getTenantNo() + " ");
                
                if (keyContact.getCustomerGroupNo() != null) {
                    PlanetMainCustomerGroupMap cm = new PlanetMainCustomerGroupMap();
                    cm.setTenantNo(keyContact.getTenantNo());
                    cm.setCompanyNo(keyContact.getCompanyNo());
                    cm.setPosCd(keyContact.getPosCd());
                    cm.setCustomerGroupNo(keyContact.getCustomerGroupNo());
                    PlanetMainCustomerGroupMap contactMaster = null;
                    try {
                        // A failed read is only logged and treated as no row, so that entry is
                        // skipped without aborting the loop.
                        contactMaster = (PlanetMainCustomerGroupMap) ctPlanetContactMaster.read(connection, cm, new PlanetMainCustomerGroupMap());
                    } catch (TransactException ex) {
                        log(ex);
                    }
                    
                    if (contactMaster != null) {
                        log("has PlanetMainCustomerGroupMap");
                        // Optimistic check with nulls counted as 0: key null and stored 0 match
                        // and update, while key 3 and stored 4 differ and the row is left
                        // unchanged.
                        if(Utils.coalesce(keyContact.getUpdateCnt(), new Long(0)).longValue() == 
                              Utils.coalesce(contactMaster.getUpdateCnt(), new Long(0)).longValue()) {
                            PlanetMainCustomerGroupMap updateContactMaster = (PlanetMainCustomerGroupMap) contactMaster.clone();
                            updateContactMaster.setMainCustomerGroupUpdateCnt (keyContact.getMainCustomerGroupUpdateCnt());
                            // The maximum is queried again for each entry, so successive updates
                            // in one run get rising values: with a maximum of 41 the first row
                            // gets 42 and the next 43.
                            updateContactMaster.setUpdateCnt (getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM " + ctPlanetContactMaster.getTableName()));
                            // The unchanged contactMaster is handed to update as the before-image
                            // next to the modified clone.
                            ctPlanetContactMaster.update (connection, updateContactMaster, contactMaster);
                            log("update PlanetMainCustomerGroupMap");
                        }
                    }
                }
                else {
                    log("PlanetMainCustomerGroupMap not found");
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A TransactException passes through as it is, and any other error is wrapped with
            // code 14, so one failing entry stops the rest of the list.
            throw ex instanceof TransactException ? (TransactException) ex : new TransactException(14, ex);
        }
    }
    

    /**
     * Returns the first column plus one, or 1 when no row comes back or the value is SQL NULL.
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

    public Vector<PlanetMainCustomerGroupMap> getMainCustomerGroupMapsToUpdate() {
        return mainCustomerGroupMapsToUpdate;
    }

    public void setMainCustomerGroupMapsToUpdate(
            Vector<PlanetMainCustomerGroupMap> mainCustomerGroupMapsToUpdate) {
        this.mainCustomerGroupMapsToUpdate = mainCustomerGroupMapsToUpdate;
    }
    
    
    
    
}
