/*
 * Handles a session-bound JSON request that deletes, updates or inserts one AtTaxType row, chosen
 * by the action value. Before anything else the bean's tenant number is replaced by the
 * responder's tenant-no property, while the tax code stays as the client sent it. executeSql then
 * looks up the current row by tenant and tax code through the cached table description. It applies
 * the write that the action and the lookup allow, and replies with one JSStoreResult unless an
 * exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.AtTaxType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSAtTaxType;

public class GStoreJSAtTaxType extends AbstractJsonSqlTransaction {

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
  
  private GJSAtTaxType jsAtTaxType;

  public GJSAtTaxType getJsAtTaxType() {
    return this.jsAtTaxType;
  }

  public void setJsAtTaxType(GJSAtTaxType jsAtTaxType) {
    this.jsAtTaxType = jsAtTaxType;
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


    response.getProperty("is-planet", false);
 
    if (jsAtTaxType != null) {
      // The tenant is set on the bean before any toAtTaxType call, defaulting to 1 when tenant-no
      // is absent.
      jsAtTaxType.setTenantNo(response.getIntProperty("tenant-no", 1));
    }
        
    JSStoreResult result = new JSStoreResult();

 
    PreparedStatement ps = null;
    ResultSet r = null; 
    // The action is echoed in every reply, even when nothing is stored.
    result.setAction(action);

    if (jsAtTaxType != null && action != null) {

      // Called once, ahead of both branches and their conversions.
      jsAtTaxType.stringToDouble();

      if (action.intValue() == -1) {

        try {

          // delete

          CacheTable ct = response.getCache().getCacheTable(AtTaxType.class.getName());
          // Two placeholders, tenant_no then tax_cd, are filled through setPrimaryKey starting at
          // index qp, which is 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  tax_cd = ? ";

          ps = c.prepareStatement(sql + where);

          AtTaxType requestObj = jsAtTaxType.toAtTaxType();

          int qp = 1;

          // where

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          AtTaxType oldObj = null;

          // Only the first matching row is read; with none, oldObj stays null and nothing is
          // deleted.
          if (r.next()) {
            oldObj = new AtTaxType();
            ct.getResult(oldObj, r, 1);
          }

          // Closed before the write; the finally block closes them again on every exit, covering
          // failures before this point.
          this.close(ps);
          this.close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when no row matched.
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

          CacheTable ct = response.getCache().getCacheTable(AtTaxType.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  tax_cd = ? ";

          ps = c.prepareStatement(sql + where);

          // Same keyed lookup as the delete branch, using the tenant already forced onto the bean.
          AtTaxType requestObj = jsAtTaxType.toAtTaxType();

          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          AtTaxType oldObj = null;

          if (r.next()) {
            oldObj = new AtTaxType();
            ct.getResult(oldObj, r, 1);
          }

          this.close(ps);
          this.close(r);

          // Update needs an existing row; otherwise the reply gets -doesNotExists and setStored is
          // not called.
          if (action.intValue() == 1) {

            if (oldObj != null) {

              // The reply carries the object update returns, not requestObj.
              AtTaxType newObj = (AtTaxType) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));

            } else {

              result.setMessageCd("-doesNotExists");
            }

          } else if (action.intValue() == 2) {
            
            // Insert needs the key to be free; an existing row gives -exists. Any action other
            // than -1, 1 or 2 reaches neither branch, so only the lookup runs.
            if (oldObj == null) {

              AtTaxType newObj = (AtTaxType) ct.insert(c, requestObj, true);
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
