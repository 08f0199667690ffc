/*
 * Adds user group memberships for one login. Every entry in the vector whose loginNm matches the
 * transaction's loginNm is read by key with TRead on the caller's connection. The entry is
 * inserted through the cache table when no stored row is returned. Entries for other logins are
 * skipped, and executeSQL returns null once the loop finishes.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * add user group memberships for a login
 */
public class TAddUserGroupMembers extends Transaction
{

    private String                  loginNm;
    private Integer                 tenantNo;
    private Vector<UserGroupMember> userGroupMembers;

    static private final long serialVersionUID = 1L;

    /*
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
    {

        // input check

        if (this.loginNm == null)
            throw new TransactException(14, "no loginNm");

        if (this.userGroupMembers == null)
            throw new TransactException(14, "no userGroupMembers");

        for (UserGroupMember icgm : userGroupMembers) {
        	
        	UserGroupMember oldICGM = null;
        	
        	// Only memberships of the transaction's own login are processed; entries for other
        	// logins pass through unchanged and unsaved.
        	if (icgm.getLoginNm().equals(loginNm)) {

                try {
    	            // check  and read if it exists
    	            TRead tr = new TRead();
    	            tr.setKey(icgm);
    	                
    	            // TRead fills this empty bean; its return value overwrites the local, so it
    	            // holds the stored membership or null.
    	            oldICGM = new UserGroupMember();
    	            tr.setRow(oldICGM);
    	            
    	            oldICGM = (UserGroupMember) tr.executeSQL(connection, cache);
    	            
                }
                catch (TransactException esx)
                {
                	// The read signalling an error is handled as "not yet a member", which
                	// triggers the insert below.
                	oldICGM = null;
                }
                 
                if (oldICGM == null) {
                	// An exception from the insert is not caught and stops the loop, leaving later
                	// entries unprocessed.
                	cache.getCacheTable(UserGroupMember.class.getName()).insert(connection, icgm, true);                	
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

	public String getLoginNm() {
		return loginNm;
	}

	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}

	public Vector<UserGroupMember> getUserGroupMembers() {
		return userGroupMembers;
	}

	public void setUserGroupMembers(Vector<UserGroupMember> userGroupMembers) {
		this.userGroupMembers = userGroupMembers;
	}

	
}
