package de.mibetix.planet;

import java.sql.Connection;

import net.taldatec.transaction.ITransactionListener;

/**
 * A rater is filled once by populate and then serves lookups while also listening for
 * transactions.
 */
public abstract class AbstractRater implements ITransactionListener {

    /**
     * Populate this rater from the database. You can assume that the Connection c doesn't need to be closed.
     * 
     * @param c
     *        the database connection
     * @throws Exception
     */
    public abstract void populate(Connection c) throws Exception;
}
