/*
 * Stores one tenant record sent as JSON. executeSql converts the posted bean into an EsafeTenant
 * and looks up the row keyed by tenant number alone. It then deletes, updates or inserts that row
 * according to action and sends a JSStoreResult through the responder. The setters fill the fields
 * before executeSql runs, and requiresSession returning true demands a session. Because the tenant
 * number comes from a property rather than the request, the request cannot choose which tenant row
 * is touched.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeTenant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.mibetix.esafe.beans.GJSEsafeTenant;

public class GStoreJSEsafeTenant extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  /**
   * Posted tenant data. If it or action is null, no SQL runs and the response carries only the
   * action.
   */
  private GJSEsafeTenant jsEsafeTenant;
  /**
   * Selects the operation. Values other than -1, 1 and 2 run the lookup but store nothing and set
   * no message.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSEsafeTenant getJsEsafeTenant() {
    return jsEsafeTenant;
  }

  public void setJsEsafeTenant(GJSEsafeTenant jsEsafeTenant) {
    this.jsEsafeTenant = jsEsafeTenant;
  }

  public Integer getAction() {
    return action;
  }

  /**
   * 2 = insert, 1 = update, -1 = delete
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(net.rl.obj.json.transaction.Session session, IResponder response, Connection c) throws Exception {
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Echoed into the result first, so a caller sees the requested action even when nothing is
    // stored.
    result.setAction(action);
    if (jsEsafeTenant != null && action != null) {
      // Called before both branches, so each converts the same prepared bean.
      jsEsafeTenant.stringToDouble();
      EsafeTenant oldObj;
    
      if (action == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(EsafeTenant.class.getName());
          // The single placeholder is bound by ct.setPrimaryKey starting at parameter qp.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeTenant requestObj = jsEsafeTenant.toEsafeTenant();
          int qp = 1;
          // This sets the whole key, so the "tenant-no" property decides which row is read. If the
          // property is missing it defaults to 1, and inserts, updates and deletes then all target
          // tenant 1.
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          oldObj = (r.next() ? new EsafeTenant() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          // The lookup resources are freed before the write. The finally block closes them again
          // on every exit.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // Reported as stored even when no tenant row existed.
          result.setStored(true);
        }
        catch (SQLException ex) {
          // Printed and rethrown, so respond is not called on this path.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        try {
          CacheTable ct = response.getCache().getCacheTable(EsafeTenant.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeTenant requestObj = jsEsafeTenant.toEsafeTenant();
          int qp = 1;
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          oldObj = (r.next() ? new EsafeTenant() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: with the property set to 3 and no row for tenant 3, action 1 returns
          // "-doesNotExists" and action 2 inserts the row.
          if (action == 1) {
            if (oldObj != null) {
              EsafeTenant newObj = (EsafeTenant) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(true);
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (action == 2) {
            if (oldObj == null) {
              EsafeTenant newObj = (EsafeTenant) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(true);
            }
            else {
              result.setMessageCd("-exists");
            }
          }
        }
        catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
    }
    response.respond(result);
  }
}
