/*
 * Grants a list of permission codes to one user group. For each code it builds a
 * UserGroupPermission key from tenantNo, userGroupCd and the code, then reads it with TRead. It
 * inserts the key through the cache table only if the code is known to UserGroupPermissions and no
 * row exists yet. The stored permission name comes from that same lookup. Unknown codes and codes
 * already granted are skipped without error.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupPermission;
import de.mibetix.pos.db.beans.UserGroupPermissions;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * add permissions to a user group
 */
public class TAddUserGroupPermissions extends Transaction
{

    private String         userGroupCd;
    private Integer        tenantNo;
    private Vector<String> userGroupPermissionCds;

    static private final long serialVersionUID = 1L;

    /*
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
    {

        // input check

        if (this.userGroupCd == null)
            throw new TransactException(14, "no userGroupCd");

        if (this.userGroupPermissionCds == null)
            throw new TransactException(14, "no userGroupPermissionCds");

        // Created once before the loop; it supplies the map from permission code to name, which is
        // used both to filter codes and to fill permissionNm.
        UserGroupPermissions egp = new UserGroupPermissions();
        
        for (String permissionCd : userGroupPermissionCds) {
        	
        	UserGroupPermission oldICGM = null;
        	// The key bean is built here from the transaction fields and the current code, so
        	// tenantNo takes part in both the read and the insert.
        	UserGroupPermission icgm = new UserGroupPermission();
        	icgm.setTenantNo(tenantNo);
        	icgm.setUserGroupCd(userGroupCd);
        	icgm.setPermissionCd(permissionCd);

        	try {
	            // check  and read if it exists
	            TRead tr = new TRead();
	            tr.setKey(icgm);
	                
	            oldICGM = new UserGroupPermission();
	            tr.setRow(oldICGM);
	            
	            oldICGM = (UserGroupPermission) tr.executeSQL(connection, cache);
	            
        	}
        	catch (TransactException esx) {
            	// Any TransactException from the read is taken to mean the permission has not been
            	// granted yet.
            	oldICGM = null;
            }
        	
        	
        	// A code missing from the map is never written, even when no row exists; a known code
        	// already stored is also skipped.
        	if (egp.getAvailablePermissions().get(icgm.getPermissionCd()) != null && oldICGM == null) {
        		icgm.setPermissionNm(egp.getAvailablePermissions().get(icgm.getPermissionCd()));
        		cache.getCacheTable(UserGroupPermission.class.getName()).insert(connection, icgm, true);                	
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

	public Vector<String> getUserGroupPermissionCds() {
		return userGroupPermissionCds;
	}

	public void setUserGroupPermissionCds(Vector<String> userGroupPermissionCds) {
		this.userGroupPermissionCds = userGroupPermissionCds;
	}

	
}
