/*
 * Handles a session-bound request that stores the permission codes of one employee group and
 * answers with the full list of permission groups, with that group's assigned permissions marked.
 * executeSql writes through PermissionsWorker, then rereads all permission groups and the role's
 * permission codes on the same connection and cache, so the response reflects the state just
 * written. Error cases are returned as flags and message codes in the response rather than thrown.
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
import net.ixvavel.pos.transactions.employees.requestbeans.StorePermissionsForEmployeeGroupRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.StorePermissionsForEmployeeGroupResponse;

public class StorePermissionsForEmployeeGroupTransaction extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;
  private StorePermissionsForEmployeeGroupRequest requestData;

  @Override
  public String getSessionHash() {
    return this.sessionHash;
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

    StorePermissionsForEmployeeGroupResponse loadPermissionGroupsResponse = new StorePermissionsForEmployeeGroupResponse();
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

    if (this.requestData != null) {
      try {
        PosContext posContext = PosContext.getInstance(response);
        // In planet mode the request's company number replaces the context company before any read
        // or write, so the store and the reread both use it.
        if (isPlanet) {
          posContext.setCompanyNo(this.requestData.getCompanyNo());
        }

        if (this.requestData.getEmployeeGroupCd() != null) {

          PermissionsWorker permissionWorker = new PermissionsWorker();

          permissionWorker.storeEmployeeGroupPermissions(c, response.getCache(), posContext, this.requestData.getEmployeeGroupCd(),
              this.requestData.getPermissionCds());

          // The reread comes after the store so that the marking below sees the new assignments.
          Vector<JSPermissionGroup> permissionGroups = permissionWorker.readPermissionGroups(response.getCache(), c, posContext);

          // An empty group code passes the null check above, so the store still runs, but this
          // check then skips the marking and the groups are returned unmarked.
          if (!Utils.isEmptyOrNull(this.requestData.getEmployeeGroupCd())) {

            TreeMap<String, JSPermission> assignedPermissions = permissionWorker.readPermissionCdsForRole(response.getCache(), c,
                posContext, this.requestData.getEmployeeGroupCd());

            // markAssignedRights combines the groups with the codes read for the role; its
            // returned list replaces the one read above and is what the client receives.
            permissionGroups = permissionWorker.markAssignedRights(permissionGroups, assignedPermissions);
          }
          loadPermissionGroupsResponse.setPermissionGroups(permissionGroups);
        } else {
          loadPermissionGroupsResponse.setError(true);
          loadPermissionGroupsResponse.setMessageCd("EmployeeGroupCd is missing");
        }
      } catch (TransactException e) {
        e.printStackTrace();
        loadPermissionGroupsResponse.setError(true);
        loadPermissionGroupsResponse.setMessageCd("Fehler beim Update der Daten");
      }
    } else {
      loadPermissionGroupsResponse.setError(true);
      loadPermissionGroupsResponse.setMessageCd("MisssingRequestData");
    }

    response.respond(loadPermissionGroupsResponse);
  }

  public StorePermissionsForEmployeeGroupRequest getRequestData() {
    return this.requestData;
  }

  public void setRequestData(StorePermissionsForEmployeeGroupRequest requestData) {
    this.requestData = requestData;
  }

}
