/*
 * Handles a session-bound JSON request that deletes, updates or inserts one Businessunit row,
 * chosen by the action value. The tenant always comes from the responder's tenant-no property.
 * Company, department and business unit number also come from responder properties unless
 * is-planet is true, in which case the client's values stand. The converted bean is looked up by
 * its four-part key through the cached table description, and the action together with that lookup
 * decides whether a delete, update or insert runs. One JSStoreResult is sent unless an exception
 * escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Businessunit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSBusinessunit;

public class GStoreJSBusinessunit extends AbstractJsonSqlTransaction {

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
  
  private GJSBusinessunit jsBusinessunit;

  public GJSBusinessunit getJsBusinessunit() {
    return this.jsBusinessunit;
  }

  public void setJsBusinessunit(GJSBusinessunit jsBusinessunit) {
    this.jsBusinessunit = jsBusinessunit;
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

    // is-planet defaults to false, so without that property all four key parts are overridden;
    // e.g. with is-planet true and tenant-no 3, tenant 3 is used with the company, department and
    // unit the client sent.
    boolean isPlanet = response.getProperty("is-planet", false);
 
    if (jsBusinessunit != null) {
      jsBusinessunit.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        jsBusinessunit.setCompanyNo(response.getIntProperty("company-no", 1));
        jsBusinessunit.setDepartmentNo(response.getIntProperty("department-no", 1));
        jsBusinessunit.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      }
    }
        
    JSStoreResult result = new JSStoreResult();

 
    PreparedStatement ps = null;
    ResultSet r = null; 
    // The action is echoed in every reply, even when nothing is stored.
    result.setAction(action);

    if (jsBusinessunit != null && action != null) {

      // Called once, after the overrides and ahead of both branches and their conversions.
      jsBusinessunit.stringToDouble();

      if (action.intValue() == -1) {

        try {

          // delete

          CacheTable ct = response.getCache().getCacheTable(Businessunit.class.getName());
          // Four placeholders in the order tenant, company, department, unit are filled through
          // setPrimaryKey starting at index qp, which is 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";

          ps = c.prepareStatement(sql + where);

          Businessunit requestObj = jsBusinessunit.toBusinessunit();

          int qp = 1;

          // where

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Businessunit oldObj = null;

          // Only the first matching row is read; with none, oldObj stays null and nothing is
          // deleted.
          if (r.next()) {
            oldObj = new Businessunit();
            ct.getResult(oldObj, r, 1);
          }

          // Closed before the write; the finally block closes them again on every exit, covering
          // failures before this point.
          this.close(ps);
          this.close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when no row matched, so deleting a missing unit still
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

          CacheTable ct = response.getCache().getCacheTable(Businessunit.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";

          ps = c.prepareStatement(sql + where);

          // Same keyed lookup as the delete branch; the overrides were applied to the bean before
          // either branch ran.
          Businessunit requestObj = jsBusinessunit.toBusinessunit();

          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Businessunit oldObj = null;

          if (r.next()) {
            oldObj = new Businessunit();
            ct.getResult(oldObj, r, 1);
          }

          this.close(ps);
          this.close(r);

          // Update needs an existing row; otherwise the reply gets -doesNotExists and setStored is
          // not called.
          if (action.intValue() == 1) {

            if (oldObj != null) {

              // The reply carries the object update returns, not requestObj.
              Businessunit newObj = (Businessunit) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));

            } else {

              result.setMessageCd("-doesNotExists");
            }

          } else if (action.intValue() == 2) {
            
            // Insert needs the key to be free; an existing row gives -exists. Any action other
            // than -1, 1 or 2 reaches neither branch, so only the lookup runs.
            if (oldObj == null) {

              Businessunit newObj = (Businessunit) ct.insert(c, requestObj, true);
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
