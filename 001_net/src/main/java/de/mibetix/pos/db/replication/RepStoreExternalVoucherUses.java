/*
 * Writes a batch of external voucher uses into their cache table, updating each one whose key
 * already reads back and inserting the others. Items are handled in vector order, and the first
 * failed update or insert is printed and rethrown, so the remaining items are skipped. executeSQL
 * and executeCache both return null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.ExternalVoucherUse;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStoreExternalVoucherUses extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<ExternalVoucherUse> externalVoucherUse;
    
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(ExternalVoucherUse.class.getName());

        try {

            // An empty vector writes nothing; a null vector throws NullPointerException at the
            // loop.
            for (ExternalVoucherUse key : externalVoucherUse ) {
                ExternalVoucherUse row = new ExternalVoucherUse();
                boolean update = false;
                // Only a TransactException from the read selects insert; errors from update or
                // insert propagate to the outer catch.
                try {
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

    public Vector<ExternalVoucherUse> getExternalVoucherUses() {
        return externalVoucherUse;
    }

    public void setExternalVoucherUses(Vector<ExternalVoucherUse> externalVoucherUse) {
        this.externalVoucherUse = externalVoucherUse;
    }

}
