/*
 * Adds or removes an employee's memberships in a list of employee groups. It builds a
 * TAddEmployeeGroupMembers or TDeleteEmployeeGroupMembers agent transaction and runs it through
 * the responder. Every path answers with a JSStoreResult that carries the requested action. stored
 * becomes true only after the agent ran without a TransactException.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TAddEmployeeGroupMembers;
import de.mibetix.pos.db.transactions.TDeleteEmployeeGroupMembers;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

public class StoreJSEmployeeGroupMembers extends AbstractJsonSqlTransaction {

  public boolean requiresSession() {
    return true;
  }

  private Integer employeeNo;
  private Vector<String> employeeGroupCds;
  private Integer action;
  /**
   * Reset from the is-planet property on each execution.
   */
  private boolean isPlanet;
  private Integer tenantNo;
  private Integer companyNo;

  private String sessionHash;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * For serialization
   */
  private static final long serialVersionUID = 1L;

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    JSStoreResult jsResult = new JSStoreResult();
    jsResult.setStored(new Boolean(false));

    // Tenant and company numbers come from properties only outside planet mode. With is-planet
    // set, the values given through the setters are passed on unchanged, possibly null.
    isPlanet = response.getProperty("is-planet", false);
    if (!isPlanet) {
      tenantNo = response.getIntProperty("tenant-no", 1);
      companyNo = response.getIntProperty("company-no", 1);
    }

    if (action != null) {
      // A null list is answered with a message code, while an empty list is passed to the agent as
      // it is.
      if (employeeGroupCds == null) {
        jsResult.setMessageCd("noemployeeGroupPermissionCds");
      } else {
        try {
          // -1 removes and 2 adds. Every other value, including 1, gives unknownAction without
          // touching data.
          if (action == -1) {
            TDeleteEmployeeGroupMembers tDelete = new TDeleteEmployeeGroupMembers();
            tDelete.setTenantNo(tenantNo);
            tDelete.setCompanyNo(companyNo);
            tDelete.setEmployeeNo(employeeNo);
            tDelete.setEmployeeGroupCds(employeeGroupCds);
            response.executeAgent(tDelete);
            jsResult.setStored(new Boolean(true));
          } else if (action == 2) {
            TAddEmployeeGroupMembers tAdd = new TAddEmployeeGroupMembers();
            tAdd.setTenantNo(tenantNo);
            tAdd.setCompanyNo(companyNo);
            tAdd.setEmployeeNo(employeeNo);
            tAdd.setEmployeeGroupCds(employeeGroupCds);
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

    // The action is echoed even when null.
    jsResult.setAction(action);
    response.respond(jsResult);
  }

  /**
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * @param action
   *          the action to set
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo
   *          the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * @param companyNo
   *          the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  
  /**
   * @return the employeeNo
   */
  public Integer getEmployeeNo() {
      return employeeNo;
  }
  
  /**
   * @param employeeNo the employeeNo to set
   */
  public void setEmployeeNo(Integer employeeNo) {
      this.employeeNo = employeeNo;
  }
  
  /**
   * @return the employeeGroupCds
   */
  public Vector<String> getEmployeeGroupCds() {
    return employeeGroupCds;
  }

  /**
   * @param employeeGroupCds
   *          the employeeGroupCds to set
   */
  public void setEmployeeGroupCds(Vector<String> employeeGroupCds) {
    this.employeeGroupCds = employeeGroupCds;
  }
}
