/*
 * Stores one customer role row from a JSON request. It first stamps tenant and company numbers
 * from the responder onto the incoming bean. It then looks up the existing row by its key and
 * deletes, updates or inserts depending on the action code. What the lookup finds decides the
 * outcome: an update needs an existing row, an insert needs none, and a delete succeeds either
 * way. A JSStoreResult carrying the action, the stored flag, the stored object or a message code
 * goes back through the responder unless an exception escapes executeSql.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerRole;

public class GStoreJSCustomerRole extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSCustomerRole  jsCustomerRole;
  /**
   * Action code read by executeSql: -1 deletes, 1 updates and 2 inserts; null makes it respond
   * without any database access.
   */
  private Integer          action;
  private String           sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String hash) {
    this.sessionHash = hash;
  }

  public GJSCustomerRole getJsCustomerRole() {
    return jsCustomerRole;
  }

  public void setJsCustomerRole(GJSCustomerRole jsCustomerRole) {
    this.jsCustomerRole = jsCustomerRole;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Defaults to false; when true the company number the client sent is kept instead of being
    // replaced below.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (this.jsCustomerRole != null) {
      // The tenant number comes from the responder (default 1) and replaces whatever the client
      // put in the bean.
      this.jsCustomerRole.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        this.jsCustomerRole.setCompanyNo(response.getIntProperty("company-no", 1));
      }
    }

    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Copied before any checks, so even a reply to a null action carries that null back.
    result.setAction(action);

    // Without a bean or an action the result is sent with only the action set and the stored flag
    // left unset.
    if (this.jsCustomerRole != null && this.action != null) {
      // Runs on the bean before it is converted to a CustomerRole in either branch.
      this.jsCustomerRole.stringToDouble();
      if (this.action == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(CustomerRole.class.getName());
          // Table name and column list come from the CacheTable registered under the CustomerRole
          // class name; getResult later reads the row starting at column 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  contact_no = ? ";
          where = where + "  AND  company_no = ? ";
          where = where + "  AND  customer_no = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerRole requestObj = this.jsCustomerRole.toCustomerRole();
          // First parameter index for setPrimaryKey; the four placeholders (tenant, contact,
          // company, customer) must be bound from requestObj in that order.
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerRole oldObj = null;
          // Only the first matching row is read.
          if (r.next()) {
            oldObj = new CustomerRole();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before the delete so the query is not held open during the write; the finally
          // block closes them again for paths where an exception skipped this.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // Set whether or not a row was found, so deleting a role that does not exist still
          // reports stored.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex) {
          // Only an SQLException is printed before it is rethrown; other exceptions propagate
          // directly, and in both cases respond is not reached.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        // Any non-null action other than -1 runs this lookup; codes other than 1 and 2 then end
        // with neither stored flag nor message code set.
        try {
          CacheTable ct = response.getCache().getCacheTable(CustomerRole.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  contact_no = ? ";
          where = where + "  AND  company_no = ? ";
          where = where + "  AND  customer_no = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerRole requestObj = this.jsCustomerRole.toCustomerRole();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerRole oldObj = null;
          if (r.next()) {
            oldObj = new CustomerRole();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          if (this.action == 1) {
            if (oldObj != null) {
              // Both the request object and the row read from the table go to update, and its
              // return value is what the client gets back.
              CustomerRole newObj = (CustomerRole) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              // Updating a missing row is reported through this message code, not an exception,
              // and stored stays unset.
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (this.action == 2) {
            if (oldObj == null) {
              // Inserts only when the key lookup found nothing; a duplicate key gives the -exists
              // code instead.
              CustomerRole newObj = (CustomerRole) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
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
    // Reached only when no exception escaped; the result reflects whichever branch ran.
    response.respond(result);

  }

}
