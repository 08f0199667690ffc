/*
 * Handles a session-bound request that stores the employee-group codes for one employee through
 * PermissionsWorker and answers with the same employee number and codes. executeSql checks the
 * request, may switch the company in the PosContext, runs the write on the supplied connection and
 * then sends one response object. A missing request, a missing employee number or a
 * TransactException is reported as an error flag and message code in that response instead of
 * being thrown.
 */
package net.ixvavel.pos.transactions.employees;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.ixvavel.pos.transactions.employees.requestbeans.StoreEmployeGroupsForEmployeeRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.StoreEmployeGroupsForEmployeeResponse;

public class StoreEmployeGroupsForEmployeeTransaction extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private String sessionHash;
  private StoreEmployeGroupsForEmployeeRequest requestData;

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

    StoreEmployeGroupsForEmployeeResponse loadPermissionGroupsResponse = new StoreEmployeGroupsForEmployeeResponse();
    // The is-planet property decides whether the company number may come from the request; false
    // is passed as the default when the responder is asked for it.
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

    if (this.requestData != null) {
      try {
        PosContext posContext = PosContext.getInstance(response);
        // Only in planet mode does the request's company number replace the context company, so
        // the store is written for that company rather than the session's.
        if (isPlanet) {
          posContext.setCompanyNo(this.requestData.getCompanyNo());
        }

        if (this.requestData.getEmployeeNo() != null) {

          PermissionsWorker permissionWorker = new PermissionsWorker();

          permissionWorker.storeEmployeeGroupForEmployee(c, response.getCache(), posContext,
              this.requestData.getEmployeeNo(), this.requestData.getEmployeeGroupCds());

          // The response echoes the request values; nothing is read back after the store.
          loadPermissionGroupsResponse.setEmployeeNo(this.requestData.getEmployeeNo());
          loadPermissionGroupsResponse.setEmployeeGroupCds(this.requestData.getEmployeeGroupCds());
        } else {
          loadPermissionGroupsResponse.setError(true);
          loadPermissionGroupsResponse.setMessageCd("EmployeeNo is missing");
        }
      } catch (TransactException e) {
        e.printStackTrace();
        loadPermissionGroupsResponse.setError(true);
        loadPermissionGroupsResponse.setMessageCd("Fehler beim Lesen der Daten");
      }
    } else {
      loadPermissionGroupsResponse.setError(true);
      loadPermissionGroupsResponse.setMessageCd("MisssingRequestData");
    }

    response.respond(loadPermissionGroupsResponse);
  }

  public StoreEmployeGroupsForEmployeeRequest getRequestData() {
    return this.requestData;
  }

  public void setRequestData(StoreEmployeGroupsForEmployeeRequest requestData) {
    this.requestData = requestData;
  }

}
