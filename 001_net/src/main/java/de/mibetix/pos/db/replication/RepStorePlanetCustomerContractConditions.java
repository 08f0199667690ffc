/*
 * Converts replicated customer contract conditions into PlanetCustomerContractCondition rows
 * tagged with this transaction's posCd and upserts them into that cache table. Each condition is
 * copied by bean properties and its validFrom is cut to whole seconds before the key is used. A
 * condition that cannot be copied is skipped. A failed update or insert is printed and rethrown,
 * stopping the batch. executeSQL and executeCache both return null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.PlanetCustomerContractCondition;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetCustomerContractConditions extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<CustomerContractCondition> CustomerContractConditions;
    private String posCd;


    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(PlanetCustomerContractCondition.class.getName());

        try {

            // The vector is read through its getter; null throws NullPointerException, and empty
            // writes nothing.
            for (CustomerContractCondition keyContact : getCustomerContractConditions() ) {
                PlanetCustomerContractCondition key = getPlanetCustomerContractContractFromCustomerContractContract(keyContact);
                PlanetCustomerContractCondition row = new PlanetCustomerContractCondition();
                if (key != null) {
                    boolean update = false;
                    try {
                        // The read that chooses between update and insert uses the key after posCd
                        // and the truncated validFrom are set, so an existing row is found only if
                        // it matches those values.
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
            }
        } catch (TransactException ex) {
            ex.printStackTrace();
            throw ex;
        }

        return null;
    }

    private PlanetCustomerContractCondition getPlanetCustomerContractContractFromCustomerContractContract(
        CustomerContractCondition CustomerContractCondition) 
    {
        PlanetCustomerContractCondition planetCustomerContractCondition = new PlanetCustomerContractCondition();
        try {
            planetCustomerContractCondition = (PlanetCustomerContractCondition) SimpleBeanCopier.copyBeanObject(CustomerContractCondition, 
                planetCustomerContractCondition);
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
        // posCd is overwritten after the copy, so the row always carries this transaction's POS
        // code.
        planetCustomerContractCondition.setPosCd(posCd);

        // validFrom is truncated before the key reaches the read, update or insert, so all three
        // see the same second-precision value.
        planetCustomerContractCondition.setValidFrom(stripMillis(planetCustomerContractCondition.getValidFrom()));
        
        return planetCustomerContractCondition;
    }


    /**
     * Truncates the milliseconds in the default time zone; 10:15:30.789 becomes 10:15:30.000, and
     * null is returned unchanged.
     */
    private java.util.Date stripMillis(java.util.Date d) {
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Vector<CustomerContractCondition> getCustomerContractConditions() {
        return CustomerContractConditions;
    }

    public void setCustomerContractConditions(Vector<CustomerContractCondition> CustomerContractConditions) {
        this.CustomerContractConditions = CustomerContractConditions;
    }



}
