/*
 * Creates, updates or deletes one sales invoice row for a session-bound JSON request. The caller
 * sets the bean and action, and then executeSql fills in the tenant and, outside planet mode, the
 * POS code plus company, department and business unit numbers. It fetches the current row by
 * tenant, POS code and invoice id. Action -1 removes that row, 1 updates it only when found and 2
 * inserts only when no row exists. The action and outcome are returned as a JSStoreResult through
 * the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesInv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesInv;

public class GStoreJSSalesInv extends AbstractJsonSqlTransaction {

  private static final long     serialVersionUID = 1L;

  /**
   * Invoice bean from the JSON request; null means nothing is read or written.
   */
  private GJSSalesInv jsSalesInv;

  /**
   * -1 delete, 1 update, 2 insert; null or other codes write nothing.
   */
  private Integer               action;

  private String                sessionHash;

  public GStoreJSSalesInv() {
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

  public GJSSalesInv getJsSalesInv() {
    return jsSalesInv;
  }

  public void setJsSalesInv(GJSSalesInv jsSalesInv) {
    this.jsSalesInv = jsSalesInv;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  /**
   * On a SQLException the trace is printed and the exception rethrown, so the responder is never
   * called for that request.
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    final boolean isPlanet = response.getProperty("is-planet", false).booleanValue();

    // Tenant number always comes from the responder, defaulting to 1.
    if (this.jsSalesInv != null) {
    this.jsSalesInv.setTenantNo(response.getIntProperty("tenant-no", 1));
    // Outside planet mode all organisation fields are forced from the responder; in planet mode
    // the client's POS code is kept and used as part of the key.
    if (!isPlanet) {
      this.jsSalesInv.setPosCd(response.getProperty("pos-cd"));

      this.jsSalesInv.setCompanyNo(response.getIntProperty("company-no", 1));
      this.jsSalesInv.setDepartmentNo(response.getIntProperty("department-no", 1));
      this.jsSalesInv.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));

    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(this.action);
    if (this.jsSalesInv != null && this.action != null) {
      // Conversion happens before toSalesInv, so the mapped invoice carries the converted values.
      this.jsSalesInv.stringToDouble();

      if (this.action.intValue() == -1) {
        try {
          // Selects all cached columns for SalesInv; setPrimaryKey binds the three key
          // placeholders from the request object starting at index 1.
          CacheTable ct = response.getCache().getCacheTable(SalesInv.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_inv_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesInv requestObj = this.jsSalesInv.toSalesInv();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesInv oldObj = null;
          // Only the first row matters; no match leaves oldObj null.
          if (r.next()) {
            oldObj = new SalesInv();
            ct.getResult(oldObj, r, 1);
          }

          // Closed here before any write; the finally block closes them again if an exception
          // occurs earlier.
          close(ps);
          close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when the invoice did not exist.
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
          CacheTable ct = response.getCache().getCacheTable(SalesInv.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_inv_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesInv requestObj = this.jsSalesInv.toSalesInv();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesInv oldObj = null;
          if (r.next()) {
            oldObj = new SalesInv();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Update needs an existing invoice, otherwise message code -doesNotExists is set.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              SalesInv newObj = (SalesInv) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // Insert only when the key is unused, otherwise -exists; other action codes fall
            // through without a write.
            if (oldObj == null) {
              SalesInv newObj = (SalesInv) ct.insert(c, requestObj, true);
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
    // A null bean or action leaves the result with only the action set.
    response.respond(result);
  }
}
