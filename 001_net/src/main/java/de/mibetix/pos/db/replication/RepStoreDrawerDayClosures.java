/*
 * Writes a batch of drawer day closures into their cache table, updating each closure whose key
 * reads back and inserting the others. Items are processed one by one in vector order. The first
 * update or insert that fails is printed and rethrown, and items after it are not processed.
 * executeSQL and executeCache both return null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.DrawerDayClosure;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStoreDrawerDayClosures extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<DrawerDayClosure> drawerDayClosures;
    
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(DrawerDayClosure.class.getName());

        try {

            // An empty vector writes nothing; a null vector makes the loop throw
            // NullPointerException before any write.
            for (DrawerDayClosure key : drawerDayClosures ) {
                // row is a fresh bean that only receives the read; the incoming key is what gets
                // updated or inserted.
                DrawerDayClosure row = new DrawerDayClosure();
                boolean update = false;
                try {
                    // Read failure is what selects insert; an update failure after a successful
                    // read is passed on.
                    ct.read(connection, key, row);
                    update = true;
                }
                catch (TransactException ignore) {
                }
                if (update) {
                    ct.update(connection, key, row);
                } else {
                    ct.insert(connection, key, false);
                }
            }
        } catch (TransactException ex) {
            ex.printStackTrace();
            throw ex;
        }

        return null;
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public Vector<DrawerDayClosure> getDrawerDayClosures() {
        return drawerDayClosures;
    }

    public void setDrawerDayClosures(Vector<DrawerDayClosure> drawerDayClosures) {
        this.drawerDayClosures = drawerDayClosures;
    }

}
