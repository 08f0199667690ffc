/*
 * Deletes, updates or inserts one market condition row and answers with a JSStoreResult. The row
 * key is tenant, company, department, market number and condition code. Before anything is read,
 * executeSql copies the tenant from the tenant-no property onto the bean, and it copies company
 * and department as well unless is-planet is set; a missing property yields 1. It then loads any
 * existing row with that key through the MarketCondition cache table. From the action and whether
 * the row was found, it decides between delete, update, insert or an error code, and finally sends
 * one response.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.MarketCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSMarketCondition;

public class GStoreJSMarketCondition extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;

  private GJSMarketCondition jsMarketCondition;
  /**
   * The operation code: -1 delete, 1 update, 2 insert. Other values pass the null check, run the
   * lookup and reach respond with no write and no message code.
   */
  private Integer action;
  private String  sessionHash;

  public GStoreJSMarketCondition() {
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

  public GJSMarketCondition getJsMarketCondition() {
    return jsMarketCondition;
  }

  public void setJsMarketCondition(GJSMarketCondition jsMarketCondition) {
    this.jsMarketCondition = jsMarketCondition;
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
    // With is-planet true, company and department come from the request bean instead of the
    // properties, so the key can differ from the caller's own scope.
    final boolean isPlanet = response.getProperty("is-planet", false);
    // Tenant, company and department default to 1 when the property is missing.
    if (jsMarketCondition != null) {
    jsMarketCondition.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      jsMarketCondition.setCompanyNo(response.getIntProperty("company-no", 1));
      jsMarketCondition.setDepartmentNo(response.getIntProperty("department-no", 1));
    }
    }

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);
    // This check follows the defaulting step, which is skipped for a null bean. Either null ends
    // the call with a result that holds only the action.
    if (jsMarketCondition == null || action == null) {
      response.respond(result);
      return;
    }
    jsMarketCondition.stringToDouble();

    // The delete path succeeds even when nothing matches: oldObj stays null, no delete is issued,
    // and stored is still set true.
    if (action == -1) { // delete
      try {
        CacheTable ct = response.getCache().getCacheTable(MarketCondition.class.getName());
        // The column list comes from the cache table, so the order in which getResult reads the
        // columns matches this select.
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  market_no = ? ";
        where += "  AND  condition_cd = ? ";
        ps = c.prepareStatement(sql + where);
        MarketCondition requestObj = jsMarketCondition.toMarketCondition();
        int qp = 1;
        // The five placeholders are bound from the converted request object, starting at index 1.
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        MarketCondition oldObj = null;
        // Only the first matching row is read. Its columns fill a fresh MarketCondition starting
        // at column 1, and it serves as the old state for delete and update.
        if (r.next()) {
          oldObj = new MarketCondition();
          ct.getResult(oldObj, r, 1);
        }
        // Closing here frees the read before the write. The finally block runs the same closes
        // again.
        close(ps);
        close(r);
        if (oldObj != null)  {
          ct.delete(c, oldObj);
        }
        result.setStored(true);
      } catch (SQLException ex) {
        // SQL errors are logged and rethrown, so no response is sent from this method in that
        // case.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }
    else {

      try {
        CacheTable ct = response.getCache().getCacheTable(MarketCondition.class.getName());
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  market_no = ? ";
        where += "  AND  condition_cd = ? ";
        ps = c.prepareStatement(sql + where);
        MarketCondition requestObj = jsMarketCondition.toMarketCondition();
        int qp = 1;
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        MarketCondition oldObj = null;
        if (r.next()) {
          oldObj = new MarketCondition();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (action == 1) { // update
          // Updating a missing key, for example condition_cd absent for this market, gives
          // messageCd -doesNotExists and stored false.
          if (oldObj == null) {
            result.setMessageCd("-doesNotExists");
          }
          else {
            // The result of update, not the request object, is returned to the client as the
            // stored object.
            MarketCondition newObj = (MarketCondition)ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
        }
        else if (action == 2) { // insert
          // An insert needs the key to be free. If the row already exists, the result carries
          // -exists and nothing is written.
          if (oldObj == null) {
            MarketCondition newObj = (MarketCondition)ct.insert(c, requestObj, true);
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
