/*
 * Handles a session-bound JSON request that deletes, updates or inserts one account type row,
 * chosen by the action value. executeSql converts the JSON bean to an AccountType and overwrites
 * its tenant, company and department with the responder's properties. It then looks up the current
 * row by primary key through the cached table description. The action and whether that lookup
 * found a row decide whether a delete, update or insert runs through the CacheTable. One
 * JSStoreResult is sent unless an exception escapes, and the bean and action must be set before
 * executeSql runs.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.AccountType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSAccountType;

public class GStoreJSAccountType extends AbstractJsonSqlTransaction {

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
  
  private GJSAccountType jsAccountType;

  public GJSAccountType getJsAccountType() {
    return this.jsAccountType;
  }

  public void setJsAccountType(GJSAccountType jsAccountType) {
    this.jsAccountType = jsAccountType;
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

    JSStoreResult result = new JSStoreResult();

 
    PreparedStatement ps = null;
    ResultSet r = null; 
    // The action is echoed in every reply, including replies where nothing was stored or the bean
    // was null.
    result.setAction(action);

    if (jsAccountType != null && action != null) {

      // Called once, ahead of both branches and of every toAccountType call.
      jsAccountType.stringToDouble();

      if (action.intValue() == -1) {

        try {

          // delete

          CacheTable ct = response.getCache().getCacheTable(AccountType.class.getName());
          // The select reads every mapped column so a found row can be loaded whole into an
          // AccountType; the four placeholders below are filled through setPrimaryKey.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  acct_type_cd = ? ";

          ps = c.prepareStatement(sql + where);

          AccountType requestObj = jsAccountType.toAccountType();

          // qp is the first placeholder index handed to setPrimaryKey.
          int qp = 1;

          // where

          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          // Along with the tenant set just above, company and department come from responder
          // properties, defaulting to 1 when absent, so the client's values are replaced; e.g.
          // with no company-no property the lookup uses company_no = 1.
          requestObj.setCompanyNo(response.getIntProperty("company-no", 1));
          requestObj.setDepartmentNo(response.getIntProperty("department-no", 1));

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          AccountType oldObj = null;

          // Only the first matching row is read; with none, oldObj stays null and the delete is
          // skipped.
          if (r.next()) {
            oldObj = new AccountType();
            ct.getResult(oldObj, r, 1);
          }

          // Statement and result set are closed before the write; the finally block closes them
          // again on every exit, which covers a failure before this point.
          this.close(ps);
          this.close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when no row matched, so deleting a missing key still succeeds.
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

          CacheTable ct = response.getCache().getCacheTable(AccountType.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  acct_type_cd = ? ";

          ps = c.prepareStatement(sql + where);

          // Same keyed lookup as the delete branch, with the same property overrides on
          // requestObj.
          AccountType requestObj = jsAccountType.toAccountType();

          int qp = 1;

          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          requestObj.setCompanyNo(response.getIntProperty("company-no", 1));
          requestObj.setDepartmentNo(response.getIntProperty("department-no", 1));

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          AccountType oldObj = null;

          if (r.next()) {
            oldObj = new AccountType();
            ct.getResult(oldObj, r, 1);
          }

          this.close(ps);
          this.close(r);

          // Update needs an existing row: with action 1 and no match, the reply gets message code
          // -doesNotExists and setStored is not called.
          if (action.intValue() == 1) {

            if (oldObj != null) {

              // The reply carries the object update returns, not requestObj.
              AccountType newObj = (AccountType) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));

            } else {

              result.setMessageCd("-doesNotExists");
            }

          } else if (action.intValue() == 2) {
            
            // Insert needs the key to be free; e.g. action 2 on an existing key sets -exists and
            // writes nothing. Any action other than -1, 1 or 2 reaches neither branch, so only the
            // lookup runs.
            if (oldObj == null) {

              AccountType newObj = (AccountType) ct.insert(c, requestObj, true);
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
