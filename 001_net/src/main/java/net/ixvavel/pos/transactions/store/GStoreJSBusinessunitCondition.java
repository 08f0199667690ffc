/*
 * Handles a session-bound JSON request that deletes, updates or inserts one BusinessunitCondition
 * row, chosen by the action value. The tenant always comes from the responder's tenant-no
 * property. Company, department and business unit number also come from responder properties
 * unless is-planet is true. The condition code always stays as the client sent it. The converted
 * bean is looked up by its five-part key through the cached table description, the action and that
 * lookup decide whether a delete, update or insert runs, and one JSStoreResult is sent unless an
 * exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.BusinessunitCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSBusinessunitCondition;

public class GStoreJSBusinessunitCondition extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  public boolean requiresSession() {
    return true;
  }

  private String sessionHash;

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }
  
  private GJSBusinessunitCondition jsBusinessunitCondition;

  public GJSBusinessunitCondition getJsBusinessunitCondition() {
    return this.jsBusinessunitCondition;
  }

  public void setJsBusinessunitCondition(GJSBusinessunitCondition jsBusinessunitCondition) {
    this.jsBusinessunitCondition = jsBusinessunitCondition;
  }

  /**
   * Selects the operation: -1 deletes, 1 updates an existing row, 2 inserts a new one; null skips
   * all database work.
   */
  private Integer action;

  public Integer getAction() {
    return this.action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    // is-planet defaults to false, so normally four of the five key parts are overridden; e.g.
    // with is-planet true and tenant-no 2, tenant 2 is combined with the client's company,
    // department, unit and condition code.
    boolean isPlanet = response.getProperty("is-planet", false);
 
    if (jsBusinessunitCondition != null) {
      jsBusinessunitCondition.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        jsBusinessunitCondition.setCompanyNo(response.getIntProperty("company-no", 1));
        jsBusinessunitCondition.setDepartmentNo(response.getIntProperty("department-no", 1));
        jsBusinessunitCondition.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      }
    }
        
    JSStoreResult result = new JSStoreResult();

 
    PreparedStatement ps = null;
    ResultSet r = null; 
    // The action is echoed in every reply, even when nothing is stored.
    result.setAction(action);

    if (jsBusinessunitCondition != null && action != null) {

      // Called once, after the overrides and ahead of both branches and their conversions.
      jsBusinessunitCondition.stringToDouble();

      if (action.intValue() == -1) {

        try {

          // delete

          CacheTable ct = response.getCache().getCacheTable(BusinessunitCondition.class.getName());
          // Five placeholders, tenant, company, department, unit and then condition code, are
          // filled through setPrimaryKey starting at index qp, which is 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  condition_cd = ? ";

          ps = c.prepareStatement(sql + where);

          BusinessunitCondition requestObj = jsBusinessunitCondition.toBusinessunitCondition();

          int qp = 1;

          // where

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          BusinessunitCondition oldObj = null;

          // Only the first matching row is read; with none, oldObj stays null and nothing is
          // deleted.
          if (r.next()) {
            oldObj = new BusinessunitCondition();
            ct.getResult(oldObj, r, 1);
          }

          // Closed before the write; the finally block closes them again on every exit, covering
          // failures before this point.
          this.close(ps);
          this.close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when no row matched, so deleting a missing condition still
          // succeeds.
          result.setStored(new Boolean(true));

        } catch (SQLException ex) {

          // SQL errors are printed and rethrown, so no result is sent; other exceptions pass
          // through without printing.
          ex.printStackTrace();

          throw ex;

        } finally {

          this.close(r);
          this.close(ps);
        }

      } else {

        try {

          CacheTable ct = response.getCache().getCacheTable(BusinessunitCondition.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  condition_cd = ? ";

          ps = c.prepareStatement(sql + where);

          // Same keyed lookup as the delete branch; the overrides were applied to the bean before
          // either branch ran.
          BusinessunitCondition requestObj = jsBusinessunitCondition.toBusinessunitCondition();

          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          BusinessunitCondition oldObj = null;

          if (r.next()) {
            oldObj = new BusinessunitCondition();
            ct.getResult(oldObj, r, 1);
          }

          this.close(ps);
          this.close(r);

          // Update needs an existing row: action 1 on an unknown condition code gives
          // -doesNotExists, and setStored is not called.
          if (action.intValue() == 1) {

            if (oldObj != null) {

              // The reply carries the object update returns, not requestObj.
              BusinessunitCondition newObj = (BusinessunitCondition) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));

            } else {

              result.setMessageCd("-doesNotExists");
            }

          } else if (action.intValue() == 2) {
            
            // Insert needs the key to be free; an existing row gives -exists and writes nothing.
            // Any action other than -1, 1 or 2 reaches neither branch, so only the lookup runs.
            if (oldObj == null) {

              BusinessunitCondition newObj = (BusinessunitCondition) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));

            } else {

              result.setMessageCd("-exists");
            }
          }

        } catch (SQLException ex) {

          ex.printStackTrace();

          throw ex;

        } finally {

          this.close(r);
          this.close(ps);
        }
      }
    }

    // Reached after both branches, and also when the bean or action was null.
    response.respond(result);
  }
}
