package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.DrawerDayClosure;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Upserts each drawer day closure: an existing row by key is updated, otherwise the key bean is
 * inserted.
 */
public class RepStoreDrawerDayClosures extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<DrawerDayClosure> drawerDayClosures;
    
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(DrawerDayClosure.class.getName());

        try {

            for (DrawerDayClosure key : drawerDayClosures ) {
                DrawerDayClosure row = new DrawerDayClosure();
                boolean update = false;
                try {
                    // Read failure is what selects insert; an update failure after a successful
                    // read is also swallowed and causes no insert.
                    ct.read(connection, key, row);
                    update = true;
                    ct.update(connection, key, row);
                }
                catch (TransactException ignore) {
                }
                if (!update) {
                    ct.insert(connection, key, false);
                }
            }
        } catch (TransactException ex) {
            ex.printStackTrace();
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
