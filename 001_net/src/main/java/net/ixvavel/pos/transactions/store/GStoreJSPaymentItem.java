/*
 * Stores one payment item by deleting, updating or inserting it, keyed by tenant, company,
 * department and item code, and reports the result as a JSStoreResult. action and jsPaymentItem
 * are read in executeSql, so both must be set through the setters beforehand. executeSql first
 * writes the scope numbers from server properties onto the bean. It then calls stringToDouble and
 * converts the bean with toPaymentItem. It selects the current row by key through the PaymentItem
 * cache table and lets the action and the presence of that row decide the write. respond is called
 * once at the end, or once early when input is missing.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PaymentItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPaymentItem;

public class GStoreJSPaymentItem extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;

  private GJSPaymentItem jsPaymentItem;
  /**
   * The operation code: -1 delete, 1 update, 2 insert. A value such as 0 runs the select, writes
   * nothing, and returns a result with only the action set.
   */
  private Integer action;
  private String  sessionHash;

  public GStoreJSPaymentItem() {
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

  public GJSPaymentItem getJsPaymentItem() {
    return jsPaymentItem;
  }

  public void setJsPaymentItem(GJSPaymentItem jsPaymentItem) {
    this.jsPaymentItem = jsPaymentItem;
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
    final boolean isPlanet = response.getProperty("is-planet", false);
    // Tenant always comes from the tenant-no property when a bean is present, defaulting to 1.
    // Company and department are set the same way only when is-planet is false.
    if (jsPaymentItem != null) {
    jsPaymentItem.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      jsPaymentItem.setCompanyNo(response.getIntProperty("company-no", 1));
      jsPaymentItem.setDepartmentNo(response.getIntProperty("department-no", 1));
    }
    }

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);
    // No bean or no action means no database access. The client still receives a result that
    // echoes the action, even when the action is null.
    if (jsPaymentItem == null || action == null) {
      response.respond(result);
      return;
    }
    jsPaymentItem.stringToDouble();

    // A delete first finds the row and then removes it through the cache table. stored becomes
    // true even when no row matched, so a repeated delete also reports success.
    if (action == -1) { // delete
      try {
        CacheTable ct = response.getCache().getCacheTable(PaymentItem.class.getName());
        // The select takes its column list and table name from the cache table, and the where
        // clause adds the four key columns.
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  item_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PaymentItem requestObj = jsPaymentItem.toPaymentItem();
        int qp = 1;
        // Key values from the request object fill the placeholders, starting at parameter index 1.
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PaymentItem oldObj = null;
        // At most the first row is used. getResult copies it into oldObj starting at column 1, and
        // oldObj stays null when nothing matched.
        if (r.next()) {
          oldObj = new PaymentItem();
          ct.getResult(oldObj, r, 1);
        }
        // The statement and result set are closed before writing. The finally block closes them
        // again on every path, including exceptions.
        close(ps);
        close(r);
        if (oldObj != null)  {
          ct.delete(c, oldObj);
        }
        result.setStored(true);
      } catch (SQLException ex) {
        // A failing SQL call is printed and rethrown, so the method ends without respond.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }
    else {

      try {
        CacheTable ct = response.getCache().getCacheTable(PaymentItem.class.getName());
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  department_no = ? ";
        where += "  AND  item_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PaymentItem requestObj = jsPaymentItem.toPaymentItem();
        int qp = 1;
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PaymentItem oldObj = null;
        if (r.next()) {
          oldObj = new PaymentItem();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (action == 1) { // update
          // An update of an unknown item_cd sets -doesNotExists and writes nothing.
          if (oldObj == null) {
            result.setMessageCd("-doesNotExists");
          }
          else {
            // update receives the new and the old object, and the object it returns is sent back
            // as the stored object.
            PaymentItem newObj = (PaymentItem)ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
        }
        else if (action == 2) { // insert
          // An insert happens only when the lookup found nothing. An existing item_cd gives
          // -exists instead.
          if (oldObj == null) {
            PaymentItem newObj = (PaymentItem)ct.insert(c, requestObj, true);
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
