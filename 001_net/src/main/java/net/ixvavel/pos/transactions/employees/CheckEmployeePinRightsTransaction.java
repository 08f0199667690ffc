/*
 * Handles a request that verifies an employee's PIN and permissions, and always answers through
 * the responder with a CheckEmployeePinRightsResponse. The employee comes from the request or, for
 * a rights-only check, from the session; the PIN hash is checked through PermissionsWorker unless
 * rights-only, then the worker reports which needed permissions are missing and, if any are, an
 * alternative set is tried. The response starts with permissionsOk true and is switched to false
 * only when permissions stay missing or an exception is caught.
 */
package net.ixvavel.pos.transactions.employees;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.ixvavel.pos.transactions.employees.requestbeans.CheckEmployeePinRightsRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.CheckEmployeePinRightsResponse;

public class CheckEmployeePinRightsTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	
	private String sessionHash;

	/**
	 * Filled from the incoming request; null leads to a MisssingRequestData error response.
	 */
	private CheckEmployeePinRightsRequest requestData;
	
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
		// Permissions count as granted until a check below finds some missing, so an empty needed
		// list passes.
		CheckEmployeePinRightsResponse loadPermissionGroupsResponse = new CheckEmployeePinRightsResponse();
		loadPermissionGroupsResponse.setPermissionsOk(true);
		
		if(requestData != null) {
			try {
				// A missing flag is treated as false, meaning a full PIN login check.
				boolean justRightsCheck = Utils.coalesce(requestData.getJustRightsCheck(), new Boolean(false));
				Integer employeeNo = requestData.getEmployeeNo();
				if (justRightsCheck) {
					// For a rights-only check the request's employee number is ignored in favour
					// of the logged-in session employee.
					employeeNo = session.getEmployeeId();
				}
				if (employeeNo != null) {
					boolean loginOk = true;
					PermissionsWorker permissionWorker = new PermissionsWorker();
					// In rights-only mode loginOk stays true and the response's login flag is left
					// unset.
					if (!justRightsCheck) {
						loginOk = permissionWorker.checkLogin(response.getCache(), c, PosContext.getInstance(response), employeeNo, requestData.getHashPwd());
						loadPermissionGroupsResponse.setLoginOk(loginOk);
					}
					if (loginOk) {
						Vector<JSPermission> missingPermissions = permissionWorker.checkPermissions(response.getCache(), c, PosContext.getInstance(response), employeeNo, requestData.getNeededPermissions());
						// Null or empty means every needed permission is held.
						if (missingPermissions != null && missingPermissions.size() > 0) {
							// check alternative permissions
							if (requestData.getAlternativePermissions() != null && requestData.getAlternativePermissions().size() > 0) {
								// The alternative set is used only when the primary set has gaps;
								// the check passes if all alternatives are held. Example: needed
								// A,B with B missing and alternatives C held gives permissionsOk
								// true; C also missing gives false.
								Vector<JSPermission> altentiveMissingPermissions = permissionWorker.checkPermissions(response.getCache(), c, PosContext.getInstance(response), employeeNo, requestData.getAlternativePermissions());
								if (altentiveMissingPermissions != null && altentiveMissingPermissions.size() > 0) {
									// The reported list is the primary missing set, not the
									// alternative one.
									loadPermissionGroupsResponse.setMissingPermissions(missingPermissions);
									loadPermissionGroupsResponse.setPermissionsOk(false);
								}
							}
							else {
								loadPermissionGroupsResponse.setMissingPermissions(missingPermissions);
								loadPermissionGroupsResponse.setPermissionsOk(false);
							}
						}
					}
				}
				else {
					// Reached when neither the request nor, in rights-only mode, the session
					// supplies an employee.
					loadPermissionGroupsResponse.setError(true);
					loadPermissionGroupsResponse.setMessageCd("EmployeeNo is missing");
				}
			} 
			catch(TransactException e) {
				e.printStackTrace();
				loadPermissionGroupsResponse.setError(true);
				// Any failure marks both login and permissions as failed, so the caller never
				// reads a partial success.
				loadPermissionGroupsResponse.setLoginOk(new Boolean(false));
				loadPermissionGroupsResponse.setPermissionsOk(false);
				loadPermissionGroupsResponse.setMessageCd("Fehler beim Lesen der Daten");
			} 
			catch(Exception e) {
				e.printStackTrace();
				loadPermissionGroupsResponse.setError(true);
				loadPermissionGroupsResponse.setLoginOk(new Boolean(false));
				loadPermissionGroupsResponse.setPermissionsOk(false);
				loadPermissionGroupsResponse.setMessageCd("Fehler beim Lesen der Daten");
			}
		}
		else {
			loadPermissionGroupsResponse.setError(true);
			loadPermissionGroupsResponse.setMessageCd("MisssingRequestData");
		}

		// Sent on every path, error or not.
		response.respond(loadPermissionGroupsResponse);
	}

	public CheckEmployeePinRightsRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(CheckEmployeePinRightsRequest requestData) {
		this.requestData = requestData;
	}
}
