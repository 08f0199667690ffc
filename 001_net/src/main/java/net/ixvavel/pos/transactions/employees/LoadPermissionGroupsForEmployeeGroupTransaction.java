/*
 * Answers a request for permission groups seen from one employee group: all groups are read
 * through PermissionsWorker and, when the employee group code is non-empty, the permissions
 * assigned to that role are marked in them. With the is-planet property, the request's company
 * number is written into the PosContext before any read. A null request or null code gives an
 * error response.
 */
package net.ixvavel.pos.transactions.employees;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.ixvavel.pos.transactions.employees.requestbeans.LoadPermissionGroupsForEmployeeGroupRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.LoadPermissionGroupsForEmployeeGroupResponse;

public class LoadPermissionGroupsForEmployeeGroupTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	
	private String sessionHash;

	private LoadPermissionGroupsForEmployeeGroupRequest requestData;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}
	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		LoadPermissionGroupsForEmployeeGroupResponse loadPermissionGroupsResponse = new LoadPermissionGroupsForEmployeeGroupResponse();
		boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
		// check request data
		if(requestData != null) {
			try {
				PosContext posContext = PosContext.getInstance(response);
				if (isPlanet) {
					posContext.setCompanyNo(requestData.getCompanyNo());
				}
				// A null code is rejected here, while an empty one passes and is handled below.
				if (requestData.getEmployeeGroupCd() != null) {
					// read all permission groups/rights
					PermissionsWorker permissionWorker = new PermissionsWorker();
					Vector<JSPermissionGroup> permissionGroups = permissionWorker.readPermissionGroups(response.getCache(), c, posContext);
					// Empty code skips the role lookup, so the groups are returned with nothing
					// marked.
					if (!Utils.isEmptyOrNull(requestData.getEmployeeGroupCd())) {
						TreeMap<String, JSPermission> assignedPermissions = permissionWorker.readPermissionCdsForRole(response.getCache(), c, posContext, requestData.getEmployeeGroupCd());
						// Marking uses the role's permission codes as keys; its result replaces
						// the group list.
						permissionGroups = permissionWorker.markAssignedRights(permissionGroups, assignedPermissions);
					}
					loadPermissionGroupsResponse.setPermissionGroups(permissionGroups);
				}
				else {
					loadPermissionGroupsResponse.setError(true);
					loadPermissionGroupsResponse.setMessageCd("EmployeeGroupCd is missing");
				}
			} 
			catch(TransactException e) {
				e.printStackTrace();
				loadPermissionGroupsResponse.setError(true);
				loadPermissionGroupsResponse.setMessageCd("Fehler beim Lesen der Daten");
			} 
		}
		else {
			loadPermissionGroupsResponse.setError(true);
			loadPermissionGroupsResponse.setMessageCd("MisssingRequestData");
		}

		// Sent on every path that did not throw past the catch.
		response.respond(loadPermissionGroupsResponse);
	}

	public LoadPermissionGroupsForEmployeeGroupRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(LoadPermissionGroupsForEmployeeGroupRequest requestData) {
		this.requestData = requestData;
	}

}
