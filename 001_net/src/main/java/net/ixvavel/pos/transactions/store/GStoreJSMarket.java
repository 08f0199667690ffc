/*
 * Deletes, updates or inserts one market row and sends the outcome back as a JSStoreResult.
 * executeSql reads jsMarket and action, so both must be set through the setters before it runs. It
 * first writes the tenant onto the bean from server-side properties, and also the company and
 * department unless is-planet is set. It then looks up the stored row by its key through the
 * Market cache table and picks the write from whether that row exists. Each path that returns
 * normally calls respond exactly once.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Market;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSMarket;

public class GStoreJSMarket extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;

  private GJSMarket jsMarket;
  /**
   * Chooses the operation: -1 deletes, 1 updates and 2 inserts. Any other non-null value still
   * runs the key lookup but writes nothing and leaves stored unset.
   */
  private Integer action;
  private String  sessionHash;

  public GStoreJSMarket() {
    super();
  }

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

  public GJSMarket getJsMarket() {
    return jsMarket;
  }

  public void setJsMarket(GJSMarket jsMarket) {
    this.jsMarket = jsMarket;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(
    Session session
  , IResponder response
  , Connection c
  ) throws Exception {
    // When is-planet is true, the company and department already on the bean are kept rather than
    // replaced by property values.
    final boolean isPlanet = response.getProperty("is-planet", false);
    // Missing properties default to 1.
    if (jsMarket != null) {
    jsMarket.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      jsMarket.setCompanyNo(response.getIntProperty("company-no", 1));
      jsMarket.setDepartmentNo(response.getIntProperty("department-no", 1));
    }
    }

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);
    // A missing bean or action ends the request at once with a result that carries only the
    // action, so no SQL runs.
    if (jsMarket == null || action == null) {
      response.respond(result);
      return;
    }
    jsMarket.stringToDouble();

    // The row is read first and deleted only if found, but stored is set true either way. Deleting
    // a market_no that does not exist therefore still reports success.
    if (action == -1) { // delete
      try {
        CacheTable ct = response.getCache().getCacheTable(Market.class.getName());
        // The select lists every column mapped in the cache table and filters on the four key
        // columns, so the lookup targets a single row.
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  market_no = ? ";
        ps = c.prepareStatement(sql + where);
        Market requestObj = jsMarket.toMarket();
        int qp = 1;
        // Fills the key placeholders from the request object, starting at parameter index 1.
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        Market oldObj = null;
        // Only the first row is read, and its columns are copied into oldObj starting at column 1.
        if (r.next()) {
          oldObj = new Market();
          ct.getResult(oldObj, r, 1);
        }
        // The read is closed before any write is issued. The finally block closes both again for
        // the path where an exception skips this point.
        close(ps);
        close(r);
        if (oldObj != null)  {
          ct.delete(c, oldObj);
        }
        result.setStored(true);
      } catch (SQLException ex) {
        // The exception is printed and then rethrown, so respond is never reached and the caller
        // sees the failure.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }
    else {

      try {
        CacheTable ct = response.getCache().getCacheTable(Market.class.getName());
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  market_no = ? ";
        ps = c.prepareStatement(sql + where);
        Market requestObj = jsMarket.toMarket();
        int qp = 1;
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        Market oldObj = null;
        if (r.next()) {
          oldObj = new Market();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (action == 1) { // update
          // An update needs an existing row. For example, action 1 with an unknown key sets
          // messageCd to -doesNotExists and leaves stored unset.
          if (oldObj == null) {
            result.setMessageCd("-doesNotExists");
          }
          else {
            // update receives both the request and the old object, and the object it returns is
            // what the client gets back.
            Market newObj = (Market)ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
        }
        else if (action == 2) { // insert
          // An insert is done only when the key is unused; otherwise the result carries -exists.
          if (oldObj == null) {
            Market newObj = (Market)ct.insert(c, requestObj, true);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
          else {
            result.setMessageCd("-exists");
          }
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }


    response.respond(result);
  }

}
