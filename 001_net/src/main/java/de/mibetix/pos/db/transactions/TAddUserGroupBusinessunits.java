/*
 * Adds business-unit assignments to one user group. Each entry of the supplied vector whose
 * userGroupCd equals the transaction's userGroupCd is looked up by key with TRead on the given
 * connection. The entry is inserted through the cache table only when no existing row comes back.
 * Both fields must be set before executeSQL, which returns null on every path that completes.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupBusinessunit;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * add business units to a user group
 */
public class TAddUserGroupBusinessunits extends Transaction
{

    private String                  userGroupCd;
    private Integer                 tenantNo;
    private Vector<UserGroupBusinessunit> userGroupBusinessunits;

    static private final long serialVersionUID = 1L;

    /*
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
    {

        // input check

        if (this.userGroupCd == null)
            throw new TransactException(14, "no userGroupCd");

        if (this.userGroupBusinessunits == null)
            throw new TransactException(14, "no userGroupPermissionCds");

        for (UserGroupBusinessunit icgm : userGroupBusinessunits) {
        	
        	UserGroupBusinessunit oldICGM = null;
        	
        	// Entries naming a different user group are skipped silently rather than rejected.
        	if (icgm.getUserGroupCd().equals(userGroupCd)) {

                try {
    	            // check  and read if it exists
    	            TRead tr = new TRead();
    	            tr.setKey(icgm);
    	                
    	            // setRow hands TRead an empty bean to fill; the value returned by executeSQL
    	            // replaces it, so the local ends up as the stored row or null.
    	            oldICGM = new UserGroupBusinessunit();
    	            tr.setRow(oldICGM);
    	            
    	            oldICGM = (UserGroupBusinessunit) tr.executeSQL(connection, cache);
    	            
                }
                catch (TransactException esx)
                {
                	// Any TransactException from the read counts as "no existing row", so every
                	// read failure leads to an insert attempt.
                	oldICGM = null;
                }
                 
                if (oldICGM == null) {
                	// Errors from the insert are not caught here and propagate out of executeSQL,
                	// ending the loop early.
                	cache.getCacheTable(UserGroupBusinessunit.class.getName()).insert(connection, icgm, true);                	
                }
        		
        	}
        	
        }

        return null;
    }

    /* (non-Javadoc)
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
     */
    public Serializable executeCache(Cache cache) throws TransactException
    {
        return null;
    }

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getUserGroupCd() {
		return userGroupCd;
	}

	public void setUserGroupCd(String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

	public Vector<UserGroupBusinessunit> getUserGroupBusinessunits() {
		return userGroupBusinessunits;
	}

	public void setUserGroupBusinessunits(Vector<UserGroupBusinessunit> userGroupBusinessunits) {
		this.userGroupBusinessunits = userGroupBusinessunits;
	}

	
}
