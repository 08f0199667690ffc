/*
 * Converts each replicated Contact into a PlanetContact tagged with this transaction's posCd and
 * upserts it into the PlanetContact cache table. A contact whose properties cannot be copied is
 * skipped. A failed update or insert is printed and rethrown, ending the batch. posCd should be
 * set before executeSQL, because every converted row takes its POS code from that field.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.PlanetContact;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetContacts extends ReplicationTransaction {

    private static final long serialVersionUID = 1L;

    // in
    private Vector<Contact> contacts;
    private String posCd;


    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        CacheTable ct = cache.getCacheTable(PlanetContact.class.getName());

        try {

            // A null contacts vector throws NullPointerException here; an empty one writes
            // nothing.
            for (Contact keyContact : contacts ) {
                PlanetContact key = getPlanetContactFromContact(keyContact);
                PlanetContact row = new PlanetContact();
                if (key != null) {
                    boolean update = false;
                    try {
                        // A successful read of the converted key selects update; a
                        // TransactException from the read selects insert.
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
     * Properties with matching names are copied first, then posCd is overwritten, so each row
     * carries this transaction's POS code whatever the contact held.
     */
    private PlanetContact getPlanetContactFromContact(Contact contact) {
        PlanetContact planetContact = new PlanetContact();
        try {
            planetContact = (PlanetContact) SimpleBeanCopier.copyBeanObject(contact, planetContact);
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
        planetContact.setPosCd(posCd);
        return planetContact;
    }


    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    public Vector<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(Vector<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

}
