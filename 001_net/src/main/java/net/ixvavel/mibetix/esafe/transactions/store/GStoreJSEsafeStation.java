/*
 * Stores one station record sent as JSON. executeSql builds an EsafeStation from the posted bean
 * and looks up the existing row by tenant, owner, site and station. It then deletes, updates or
 * inserts it according to action and sends a JSStoreResult back through the responder. The setters
 * populate the fields before executeSql is called, and requiresSession returning true requires a
 * session for the call. Both branches repeat the same lookup and differ only in the write that
 * follows.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeStation;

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
import net.ixvavel.mibetix.esafe.beans.GJSEsafeStation;

public class GStoreJSEsafeStation extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  /**
   * Posted station data. If it or action is null, no query runs and the response holds only the
   * action.
   */
  private GJSEsafeStation jsEsafeStation;
  /**
   * Selects the operation. Any value other than -1, 1 or 2 still performs the lookup but writes
   * nothing and leaves no message.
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

  public GJSEsafeStation getJsEsafeStation() {
    return jsEsafeStation;
  }

  public void setJsEsafeStation(GJSEsafeStation jsEsafeStation) {
    this.jsEsafeStation = jsEsafeStation;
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
    // Copied into the result up front, so every response, including an empty one, names the
    // requested operation.
    result.setAction(action);
    if (jsEsafeStation != null && action != null) {
      // Runs ahead of both branches, so the conversion in each uses the same prepared bean.
      jsEsafeStation.stringToDouble();
      EsafeStation oldObj;
    
      if (action == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(EsafeStation.class.getName());
          // ct.setPrimaryKey binds the four placeholders starting at parameter qp, so the key
          // columns must appear here in the order it binds them.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          where += "  AND " + " station_cd = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeStation requestObj = jsEsafeStation.toEsafeStation();
          int qp = 1;
          // The tenant number comes from the "tenant-no" property, default 1, and overrides the
          // posted value. Without that property, stations are matched under tenant 1 only.
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          // Only the first row is used; when no row matches, oldObj stays null.
          oldObj = (r.next() ? new EsafeStation() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          // Closing before the write releases the lookup resources. The finally block repeats the
          // close so an exception also frees them.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // This is reported as stored whether or not a row was found, so deleting a station that
          // is already gone reads as success.
          result.setStored(true);
        }
        catch (SQLException ex) {
          // The exception is printed and rethrown, so the method ends without calling respond.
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
          CacheTable ct = response.getCache().getCacheTable(EsafeStation.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          where += "  AND " + " station_cd = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeStation requestObj = jsEsafeStation.toEsafeStation();
          int qp = 1;
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          oldObj = (r.next() ? new EsafeStation() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: an update for a station with no row returns message "-doesNotExists" and no
          // stored object, and an insert for an existing station returns "-exists".
          if (action == 1) {
            if (oldObj != null) {
              EsafeStation newObj = (EsafeStation) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(true);
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (action == 2) {
            if (oldObj == null) {
              // The insert runs only when the lookup found nothing, and the object it returns goes
              // back to the caller as the stored object.
              EsafeStation newObj = (EsafeStation) ct.insert(c, requestObj, true);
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
