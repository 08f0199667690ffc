/*
 * Converts replicated customer contracts into PlanetCustomerContract rows tagged with this
 * transaction's posCd and upserts each into that cache table. Conversion copies bean properties,
 * and a contract that fails to copy is skipped. A failed update or insert is printed and rethrown,
 * so later contracts are not written. posCd should be set before executeSQL runs. executeSQL and
 * executeCache both return null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerContract;
import de.mibetix.pos.beans.PlanetCustomerContract;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetCustomerContracts extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<CustomerContract> CustomerContracts;
    private String posCd;

    public Vector<CustomerContract> getCustomerContracts() {
        return CustomerContracts;
    }


    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(PlanetCustomerContract.class.getName());

        try {

            // The vector comes from its getter; null throws NullPointerException, and an empty
            // vector writes nothing.
            for (CustomerContract keyContact : getCustomerContracts() ) {
                PlanetCustomerContract key = getPlanetCustomerContractFromCustomerContract(keyContact);
                PlanetCustomerContract row = new PlanetCustomerContract();
                if (key != null) {
                    boolean update = false;
                    try {
                        // A successful read of the converted key selects update, and a
                        // TransactException from it selects insert.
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

    /**
     * Copies matching bean properties, then sets posCd from this transaction, overriding any value
     * the copy produced; returns null when introspection fails.
     */
    private PlanetCustomerContract getPlanetCustomerContractFromCustomerContract(CustomerContract CustomerContract) {
        PlanetCustomerContract planetCustomerContract = new PlanetCustomerContract();
        try {
            planetCustomerContract = (PlanetCustomerContract) SimpleBeanCopier.copyBeanObject(CustomerContract, planetCustomerContract);
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
        planetCustomerContract.setPosCd(posCd);
        return planetCustomerContract;
    }


    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public void setCustomerContracts(Vector<CustomerContract> CustomerContracts) {
        this.CustomerContracts = CustomerContracts;
    }



}
