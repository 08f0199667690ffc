/*
 * Stores one site record sent as JSON. executeSql turns the posted bean into an EsafeSite and
 * looks up the existing row by tenant, owner and site. It then deletes, updates or inserts
 * according to action and answers with a JSStoreResult through the responder. The setters fill the
 * fields before executeSql runs, and requiresSession returning true makes the framework demand a
 * session first. The delete and store branches share the same lookup and differ only in what
 * follows it.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeSite;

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
import net.ixvavel.mibetix.esafe.beans.GJSEsafeSite;

public class GStoreJSEsafeSite extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  /**
   * Posted site data. When it or action is null, executeSql runs no SQL and responds with a result
   * that carries only the action.
   */
  private GJSEsafeSite jsEsafeSite;
  /**
   * Selects the operation. Values other than -1, 1 and 2 still run the lookup, but they store
   * nothing and set no message.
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

  public GJSEsafeSite getJsEsafeSite() {
    return jsEsafeSite;
  }

  public void setJsEsafeSite(GJSEsafeSite jsEsafeSite) {
    this.jsEsafeSite = jsEsafeSite;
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
    // The action is echoed into the result before any check, so even a rejected or empty request
    // reports which operation was asked for.
    result.setAction(action);
    if (jsEsafeSite != null && action != null) {
      // Runs before either branch, so delete and store both work from the same prepared bean.
      jsEsafeSite.stringToDouble();
      EsafeSite oldObj;
    
      if (action == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(EsafeSite.class.getName());
          // The three placeholders are bound by ct.setPrimaryKey from parameter qp onward, so this
          // column order has to match the key it binds.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeSite requestObj = jsEsafeSite.toEsafeSite();
          int qp = 1;
          // The tenant comes from the "tenant-no" property and replaces whatever the posted data
          // held. If the property is absent it falls back to 1, so the site is looked up under
          // tenant 1.
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          // Only the first matching row is read; when no row matches, oldObj stays null.
          oldObj = (r.next() ? new EsafeSite() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          // The statement and result set are released before the write runs. The finally block
          // closes them again on every exit, including when an exception is thrown.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // This is set even when no row matched, so deleting a site that does not exist still
          // reports stored.
          result.setStored(true);
        }
        catch (SQLException ex) {
          // Only SQLException is printed here. Because it is rethrown, respond is never reached
          // and the caller gets the exception instead of a result.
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
          CacheTable ct = response.getCache().getCacheTable(EsafeSite.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where " + " tenant_no = ? ";
          where += "  AND " + " owner_cd = ? ";
          where += "  AND " + " site_cd = ? ";
          System.err.println(new Date() + ">> SQL " + sql + where);
          ps = c.prepareStatement(sql + where);
          EsafeSite requestObj = jsEsafeSite.toEsafeSite();
          int qp = 1;
          requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          oldObj = (r.next() ? new EsafeSite() : null);
          if (oldObj != null) {
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 with no matching row leaves stored unset and sets "-doesNotExists",
          // while action 2 against an existing row sets "-exists".
          if (action == 1) {
            if (oldObj != null) {
              // The stored row is passed next to the request so the update starts from the current
              // state. The object it returns is what the caller receives.
              EsafeSite newObj = (EsafeSite) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(true);
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (action == 2) {
            if (oldObj == null) {
              EsafeSite newObj = (EsafeSite) ct.insert(c, requestObj, true);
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
