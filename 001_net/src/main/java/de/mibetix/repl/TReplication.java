package de.mibetix.repl;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Transaction whose SQL step and cache step both do nothing and return null, so running it changes
 * neither the database nor the cache.
 */
public class TReplication extends Transaction {

	//  ~ Static fields/initializers -------------------------------------------

	private static final long serialVersionUID = 1L;

	//  ~ Methods --------------------------------------------------------------

	/**
	 * @param  cc  database connection
	 * @param  ch  session cache
	 * @return always null
	 * @throws  TransactException
	 */
	public Serializable executeSQL(Connection cc, Cache ch) throws TransactException {
		return null;
	}

	/**
	 * @param  ch  session cache
	 * @return always null
	 * @throws  TransactException
	 */
	public Serializable executeCache(Cache ch) throws TransactException {
		return null;
	}

}
