/*
 * Adds or removes a set of permission codes for one user group of the current tenant, as a JSON
 * request. executeSql takes the tenant number from the responder property "tenant-no", with a
 * default of 1. It then dispatches on action to a delete or an add agent transaction, passing the
 * tenant, group code and code list. Each path that does not throw answers with a JSStoreResult
 * that carries the action back and holds either stored=true or a message code.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TAddUserGroupPermissions;
import de.mibetix.pos.db.transactions.TDeleteUserGroupPermissions;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

public class StoreJSUserGroupPermissions extends AbstractJsonSqlTransaction {

	private Integer action;
	private Integer tenantNo;
	private String userGroupCd;
	private Vector<String> userGroupPermissionCds;
	private String sessionHash;
	
	private static final long serialVersionUID = 1L;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception {

		JSStoreResult jsResult = new JSStoreResult();
		jsResult.setStored(new Boolean(false));

		// This overwrites any value the client set through setTenantNo, so the tenant comes from
		// configuration. With no "tenant-no" property it is 1.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		
		if (action != null) {

			// The list is checked before the action is. An unknown action such as 5 with a null
			// list therefore reports noUserGroupPermissionCds, not unknownAction.
			if (userGroupPermissionCds == null) {
				jsResult.setMessageCd("noUserGroupPermissionCds");
			} else {
				try {
					// -1 removes the given permissions, 2 adds them
					if (action.intValue() == -1) {
						TDeleteUserGroupPermissions tDelete = new TDeleteUserGroupPermissions();
						tDelete.setTenantNo(this.tenantNo);
						tDelete.setUserGroupCd(this.userGroupCd);
						tDelete.setUserGroupPermissionCds(this.userGroupPermissionCds);
						response.executeAgent(tDelete);
						jsResult.setStored(new Boolean(true));
					} else if (action.intValue() == 2) {
						TAddUserGroupPermissions tAdd = new TAddUserGroupPermissions();
						tAdd.setTenantNo(this.tenantNo);
						tAdd.setUserGroupCd(this.userGroupCd);
						tAdd.setUserGroupPermissionCds(this.userGroupPermissionCds);
						response.executeAgent(tAdd);
						jsResult.setStored(new Boolean(true));
					} else {
						jsResult.setMessageCd("unknownAction");
					}
				} catch (TransactException e) {
					e.printStackTrace();
					jsResult.setMessageCd("noChangesSaved");
				}
			}
		} else {
			jsResult.setMessageCd("noAction");
		}
		// This runs on every non-throwing path, so the noAction answer carries a null action.
		jsResult.setAction(action);
		response.respond(jsResult);
	}

	public Integer getAction() {
		return action;
	}
	public void setAction(Integer action) {
		this.action = action;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNr) {
		this.tenantNo = tenantNr;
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
