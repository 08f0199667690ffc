/*
 * Stores one tenant row sent as JSON. The tenant number is always taken from the responder, so a
 * request can only reach the row of the responder's tenant. executeSql converts the bean to a
 * Tenant and looks that row up by tenant_no alone. It then deletes it for action -1, updates it
 * for 1 or inserts it for 2. Each result is passed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Tenant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSTenant;

public class GStoreJSTenant extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSTenant jsTenant;

  /**
   * -1 deletes, 1 updates and 2 inserts. A null action makes executeSql respond without touching
   * the database.
   */
  private Integer action;

  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * @return the jsTenant
   */
  public GJSTenant getJsTenant() {
    return this.jsTenant;
  }

  /**
   * @param jsTenant the jsTenant to set
   */
  public void setJsTenant(final GJSTenant jsTenant) {
    this.jsTenant = jsTenant;
  }

  /**
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * @param action the action to set
   */
  public void setAction(final Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

    response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

    if (this.jsTenant != null) {
      // Overrides the client's tenant number with the responder's value, defaulting to 1. This
      // value is also the key used below.
      this.jsTenant.setTenantNo(response.getIntProperty("tenant-no", 1));
    }

    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;

    // The action is echoed even when the bean or action is null, so every request that returns
    // normally gets a response.
    result.setAction(this.action);

    if (this.jsTenant == null || this.action == null) {
      // do nothing
    }
    else {
      // Converts the bean before toTenant is called in either branch.
      this.jsTenant.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          final CacheTable ct = response.getCache().getCacheTable(Tenant.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final Tenant requestObj = this.jsTenant.toTenant();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Tenant oldObj = null;

          if (r.next()) {
            oldObj = new Tenant();
            ct.getResult(oldObj, r, 1);
          }

          // These are closed before ct uses the connection for a write. The finally block repeats
          // the close for paths that throw earlier.
          close(ps);
          close(r);

          if (oldObj == null) {
            // do nothing
          }
          else {
            ct.delete(c, oldObj);
          }

          // Reports success whether or not a row was found to delete.
          result.setStored(new Boolean(true));
        }
        catch (final SQLException ex) {
          // The exception is rethrown after printing, so no result is sent from this method.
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
          final CacheTable ct = response.getCache().getCacheTable(Tenant.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final Tenant requestObj = this.jsTenant.toTenant();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Tenant oldObj = null;

          if (r.next()) {
            oldObj = new Tenant();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Update path: a missing row yields -doesNotExists, and nothing is stored.
          if (this.action.intValue() == 1) {
            if (oldObj == null) {
              // does not exists!
              result.setMessageCd("-doesNotExists");
            }
            else {
              // The object returned by ct, not the request bean, is sent back as the stored
              // object.
              final Tenant newObj = (Tenant) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
          else if (this.action.intValue() == 2) {
            // Insert path: an existing tenant_no yields -exists, and the row is left unchanged.
            if (oldObj != null) {
              // exists!
              result.setMessageCd("-exists");
            }
            else {
              final Tenant newObj = (Tenant) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
        }
        catch (final SQLException ex) {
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
