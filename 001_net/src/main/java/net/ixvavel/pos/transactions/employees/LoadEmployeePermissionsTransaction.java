/*
 * Answers a request for one employee's permissions: reads all permission groups, reads the
 * permission codes assigned to that employee, and marks the assigned ones inside the groups via
 * PermissionsWorker before responding. With the is-planet property set, the company number from
 * the request is put into the shared PosContext first, so all reads use it. A null request or
 * employee number gives an error response instead.
 */
package net.ixvavel.pos.transactions.employees;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.ixvavel.pos.transactions.employees.requestbeans.LoadEmployeePermissionsRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.LoadEmployeePermissionsResponse;

public class LoadEmployeePermissionsTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	
	private String sessionHash;

	private LoadEmployeePermissionsRequest requestData;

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
		LoadEmployeePermissionsResponse loadPermissionGroupsResponse = new LoadEmployeePermissionsResponse();
		// The property defaults to false when absent.
		boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
		// check request data
		if(requestData != null) {
			try {
				PosContext posContext = PosContext.getInstance(response);
				if (isPlanet) {
					// Sets the company on the context instance that the later worker calls
					// receive, so this must happen before any read.
					posContext.setCompanyNo(requestData.getCompanyNo());
				}
				if (requestData.getEmployeeNo() != null) {
					// read all permission groups/rights
					PermissionsWorker permissionWorker = new PermissionsWorker();
					// Groups are read first and the employee's codes second; markAssignedRights
					// combines the two and its result replaces the group list.
					Vector<JSPermissionGroup> permissionGroups = permissionWorker.readPermissionGroups(response.getCache(), c, posContext);
					TreeMap<String, JSPermission> permissions = permissionWorker.readPermissionCdsForEmployee(response.getCache(), c, posContext, requestData.getEmployeeNo());
					permissionGroups = permissionWorker.markAssignedRights(permissionGroups, permissions);
					loadPermissionGroupsResponse.setJsPermissionGroups(permissionGroups);
				}
				else {
					loadPermissionGroupsResponse.setError(true);
					loadPermissionGroupsResponse.setMessageCd("EmployeeNo is missing");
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

		// Sends the response built on whichever branch ran.
		response.respond(loadPermissionGroupsResponse);
	}

	public LoadEmployeePermissionsRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(LoadEmployeePermissionsRequest requestData) {
		this.requestData = requestData;
	}
}
