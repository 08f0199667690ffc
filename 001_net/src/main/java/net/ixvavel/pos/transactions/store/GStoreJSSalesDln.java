/*
 * Creates, updates or deletes one sales delivery note row on behalf of a JSON request that needs a
 * session. The caller sets the request bean and the integer action, and then executeSql runs. It
 * stamps the tenant onto the bean, and outside planet mode also the POS code and organisation
 * numbers. It then looks up the existing row by tenant, POS code and note id and acts on it: -1
 * deletes, 1 updates an existing row and 2 inserts a new one. A JSStoreResult carrying the
 * requested action is sent through the responder unless a SQLException escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesDln;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesDln;

public class GStoreJSSalesDln extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Request bean from the JSON payload; when it is null, executeSql does no database work and only
   * responds.
   */
  private GJSSalesDln       jsSalesDln;

  /**
   * Requested operation: -1 delete, 1 update, 2 insert; null or any other value writes nothing.
   */
  private Integer           action;

  private String            sessionHash;

  public GStoreJSSalesDln() {
    super();
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSSalesDln getJsSalesDln() {
    return jsSalesDln;
  }

  public void setJsSalesDln(GJSSalesDln jsSalesDln) {
    this.jsSalesDln = jsSalesDln;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  /**
   * Works on the connection it is given; a SQLException is printed and rethrown, so no result is
   * responded for that call.
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    final boolean isPlanet = response.getProperty("is-planet", false).booleanValue();

    // The tenant always comes from the responder, defaulting to 1, so a tenant number sent by the
    // client is overwritten.
    if (this.jsSalesDln != null) {
      this.jsSalesDln.setTenantNo(response.getIntProperty("tenant-no", 1));
    }
    // Outside planet mode the POS code and the company, department and business unit numbers are
    // forced from the responder; in planet mode the client's POS code is kept and used in the key
    // lookup.
    if (this.jsSalesDln != null && !isPlanet) {
      this.jsSalesDln.setPosCd(response.getProperty("pos-cd"));

      this.jsSalesDln.setCompanyNo(response.getIntProperty("company-no", 1));
      this.jsSalesDln.setDepartmentNo(response.getIntProperty("department-no", 1));
      this.jsSalesDln.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));

    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(this.action);
    if (this.jsSalesDln != null && this.action != null) {
      // Called before toSalesDln, so the mapped table object is built after this conversion of the
      // bean.
      this.jsSalesDln.stringToDouble();

      if (this.action.intValue() == -1) {
        try {
          // Column list and table name come from the SalesDln cache table; setPrimaryKey fills the
          // WHERE placeholders from the request object, starting at parameter index qp = 1.
          CacheTable ct = response.getCache().getCacheTable(SalesDln.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDln requestObj = this.jsSalesDln.toSalesDln();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDln oldObj = null;
          // Only the first matching row is read; an empty result leaves oldObj null.
          if (r.next()) {
            oldObj = new SalesDln();
            ct.getResult(oldObj, r, 1);
          }

          // Closed before the write; the finally block closes them as well when an exception is
          // thrown earlier.
          close(ps);
          close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Success is reported even when no row matched, so deleting an absent note is not an
          // error.
          result.setStored(new Boolean(true));
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(SalesDln.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDln requestObj = this.jsSalesDln.toSalesDln();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDln oldObj = null;
          if (r.next()) {
            oldObj = new SalesDln();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Update needs an existing row; with no match the result gets message code
          // -doesNotExists and stored is left unset.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              SalesDln newObj = (SalesDln) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            if (oldObj == null) {
              SalesDln newObj = (SalesDln) ct.insert(c, requestObj, true);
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
          close(r);
          close(ps);
        }
      }
    }
    // When the bean or the action is null, the result sent holds only the action.
    response.respond(result);
  }
}
