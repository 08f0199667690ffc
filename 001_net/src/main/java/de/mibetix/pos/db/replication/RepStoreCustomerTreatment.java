/*
 * Upserts one customer treatment through StoreCustomerTreatment and returns the treatment's update
 * counter. Any failure is printed and rethrown as a TransactException with code 14. executeCache
 * repeats the stored counter, so it returns null unless executeSQL ran and succeeded first.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.db.replication.bean.VRCustomerTreatment;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.ixvavel.pos.transactions.customertreatments.modify.impl.StoreCustomerTreatment;

public class RepStoreCustomerTreatment extends Transaction {

	private static final long serialVersionUID = 1L;
    
    private VRCustomerTreatment vrCustomerTreatment; 
    private Long returnValue;
	
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException  {
		try {
            StoreCustomerTreatment storeCustomerTreamtent = new StoreCustomerTreatment();
            storeCustomerTreamtent.upsertVrCustomerTreatment(cache, connection, vrCustomerTreatment);
            // The counter is read only after the upsert, so it returns whatever value the upsert
            // left on the treatment bean.
            returnValue = vrCustomerTreatment.getCustomerTreatment().getUpdateCnt(); 
        } catch (Exception e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        }

        return returnValue;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return returnValue;
	}

	public VRCustomerTreatment getVrCustomerTreatment() {
		return vrCustomerTreatment;
	}

	public void setVrCustomerTreatment(VRCustomerTreatment vrCustomerTreatment) {
		this.vrCustomerTreatment = vrCustomerTreatment;
	}
	
}
