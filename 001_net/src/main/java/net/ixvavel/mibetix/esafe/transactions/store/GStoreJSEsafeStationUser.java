/*
 * Stores one station user sent as JSON. executeSql converts the posted bean into an
 * EsafeStationUser and looks up the existing row by tenant, owner, site, station and login name.
 * It deletes, updates or inserts that row according to action and replies with a JSStoreResult.
 * The setters must fill the bean and action before executeSql runs, and requiresSession returning
 * true makes the call need a session. The delete and store branches build identical lookups and
 * differ only in the final write.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeStationUser;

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
import net.ixvavel.mibetix.esafe.beans.GJSEsafeStationUser;

public class GStoreJSEsafeStationUser extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  /**
   * Posted station user. When it or action is null, executeSql skips all SQL and responds with
   * just the action in the result.
   */
  private GJSEsafeStationUser jsEsafeStationUser;
  /**
   * Selects the operation. Other values still trigger the lookup but leave the result without a
   * stored flag or message.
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

  public GJSEsafeStationUser getJsEsafeStationUser() {
    return jsEsafeStationUser;
  }

  public void setJsEsafeStationUser(GJSEsafeStationUser jsEsafeStationUser) {
    this.jsEsafeStationUser = jsEsafeStationUser;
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
    // Set before validation, so even a request that stores nothing tells the caller which action
    // it asked for.
    result.setAction(action);
    if (jsEsafeStationUser != null && action != null) {
      // Runs once before either branch, so delete and store both work from the prepared bean.
      jsEsafeStationUser.stringToDouble();
      EsafeStationUser oldObj;
    
      if (action == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(EsafeStationUser.class.getName());
          // The five placeholders are bound by ct.setPrimaryKey from parameter qp onward; the
          // column sequence here must match the key it binds, ending with login_nm.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          where += "  AND " + " station_cd = ? ";
          where += "  AND " + " login_nm = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeStationUser requestObj = jsEsafeStationUser.toEsafeStationUser();
          int qp = 1;
          // The tenant always comes from the "tenant-no" property, or 1 when it is missing, never
          // from the request. A user posted without that property is therefore matched under
          // tenant 1.
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          // Only the first matching row is read; with no match, oldObj is null and nothing is
          // deleted.
          oldObj = (r.next() ? new EsafeStationUser() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          // The lookup statement and rows are closed before the write runs. The finally block
          // closes them again so a thrown exception frees them too.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // Stored is set even if no user row existed, so deleting an unknown login still reports
          // success.
          result.setStored(true);
        }
        catch (SQLException ex) {
          // Printed and rethrown; respond is skipped, so the caller sees the SQLException rather
          // than a result.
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
          CacheTable ct = response.getCache().getCacheTable(EsafeStationUser.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          where += "  AND " + " station_cd = ? ";
          where += "  AND " + " login_nm = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeStationUser requestObj = jsEsafeStationUser.toEsafeStationUser();
          int qp = 1;
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          oldObj = (r.next() ? new EsafeStationUser() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 for a login with no row sets "-doesNotExists"; action 2 for a login
          // that already has a row sets "-exists". Neither case sets stored.
          if (action == 1) {
            if (oldObj != null) {
              // The old row is passed along with the request so the update starts from the stored
              // values. The returned object becomes the result's stored object.
              EsafeStationUser newObj = (EsafeStationUser) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(true);
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (action == 2) {
            if (oldObj == null) {
              // This is reached only when the lookup came back empty, and the inserted object is
              // returned to the caller.
              EsafeStationUser newObj = (EsafeStationUser) ct.insert(c, requestObj, true);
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
