/*
 * Adds company assignments to one user group. For each entry in the vector that belongs to the
 * transaction's userGroupCd, it reads the row by key with TRead. It inserts the entry through the
 * cache table only if that read yields nothing. An empty vector writes nothing, and executeSQL
 * returns null on every path that completes.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupCompany;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * add companies to a user group
 */
public class TAddUserGroupCompanies extends Transaction
{

    private String                  userGroupCd;
    private Integer                 tenantNo;
    private Vector<UserGroupCompany> userGroupCompanies;

    static private final long serialVersionUID = 1L;

    /*
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
    {

        // input check

        if (this.userGroupCd == null)
            throw new TransactException(14, "no userGroupCd");

        if (this.userGroupCompanies == null)
            throw new TransactException(14, "no userGroupPermissionCds");

        for (UserGroupCompany icgm : userGroupCompanies) {
        	
            UserGroupCompany oldICGM = null;
        	
        	// Entries whose userGroupCd differs from the transaction's group are ignored without
        	// error.
        	if (icgm.getUserGroupCd().equals(userGroupCd)) {

                try {
    	            // check  and read if it exists
    	            TRead tr = new TRead();
    	            tr.setKey(icgm);
    	                
    	            // An empty bean is given to TRead as the row to fill; the read's return value
    	            // then replaces it, leaving either the stored row or null.
    	            oldICGM = new UserGroupCompany();
    	            tr.setRow(oldICGM);
    	            
    	            oldICGM = (UserGroupCompany) tr.executeSQL(connection, cache);
    	            
                }
                catch (TransactException esx)
                {
                	// A failed read is treated the same as a missing row, so it results in an
                	// insert.
                	oldICGM = null;
                }
                 
                if (oldICGM == null) {
                	// Insert failures are not caught and leave executeSQL immediately, so later
                	// entries are not processed.
                	cache.getCacheTable(UserGroupCompany.class.getName()).insert(connection, icgm, true);                	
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

	public Vector<UserGroupCompany> getUserGroupCompanies() {
		return userGroupCompanies;
	}

	public void setUserGroupCompanies(Vector<UserGroupCompany> userGroupCompanies) {
		this.userGroupCompanies = userGroupCompanies;
	}

	
}
