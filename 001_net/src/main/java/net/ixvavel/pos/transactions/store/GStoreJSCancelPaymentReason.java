/*
 * Deletes, updates or inserts one cancel payment reason row for a JSON request that needs a
 * session. The caller sets the reason bean and an action code. executeSql sets the tenant, and
 * outside planet mode also company, department and business unit, from responder properties that
 * default to 1. It selects the current row by those four numbers plus payment_cancel_cd. Depending
 * on the action and whether a row came back, it deletes, updates or inserts, then reports the
 * result through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CancelPaymentReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCancelPaymentReason;

public class GStoreJSCancelPaymentReason extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  
  /**
   * Request bean from the client; when null no statement is prepared and the response holds only
   * the action.
   */
  private GJSCancelPaymentReason jsCancelPaymentReason;
  /**
   * Action code: -1 deletes, 1 updates and 2 inserts, while other values produce a lookup and an
   * empty result.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }
  
  /**
   * Paired with setSessionHash; requiresSession returns true, so this transaction depends on a
   * session.
   */
  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * JsCancelPaymentReason
   * 
   * @return the jsCancelPaymentReason
   */
  public GJSCancelPaymentReason getJsCancelPaymentReason() {
    return this.jsCancelPaymentReason;
  }

  /**
   * JsCancelPaymentReason
   * 
   * @param jsCancelPaymentReason the jsCancelPaymentReason to set
   */
  public void setJsCancelPaymentReason(GJSCancelPaymentReason jsCancelPaymentReason) {
    this.jsCancelPaymentReason = jsCancelPaymentReason;
  }

  /**
   * Action
   * 
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * Action
   * 
   * @param action the action to set
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response,
      Connection c) throws Exception {
    // A missing "is-planet" property unboxes to false.
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
    if (jsCancelPaymentReason != null)
    {
      // The tenant is forced from the responder; a client value is discarded, and the default is
      // 1.
      jsCancelPaymentReason.setTenantNo(response.getIntProperty("tenant-no", 1));
      // Planet mode keeps the company, department and business unit numbers the client sent.
      if (isPlanet == false)
      {
        jsCancelPaymentReason.setCompanyNo(response.getIntProperty("company-no", 1));
        jsCancelPaymentReason.setDepartmentNo(response.getIntProperty("department-no", 1));
        jsCancelPaymentReason.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Echoed unconditionally so the client can match the response to its request even when nothing
    // ran.
    result.setAction(action);
    if (jsCancelPaymentReason != null && action != null)
    {
      jsCancelPaymentReason.stringToDouble();
      // -1 deletes, 1 updates an existing row, 2 inserts a new one
      if (action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(CancelPaymentReason.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  payment_cancel_cd = ? ";
          // The placeholder order must stay aligned with how setPrimaryKey binds the key values
          // starting at index 1.
          ps = c.prepareStatement(sql + where);
          CancelPaymentReason requestObj = jsCancelPaymentReason.toCancelPaymentReason();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CancelPaymentReason oldObj = null;
          // Only the first row of the result is read; oldObj stays null when nothing matches.
          if (r.next())
          {
            oldObj = new CancelPaymentReason();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before the delete so the write does not run with an open cursor on the same
          // connection.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Set even when oldObj was null, so a delete of an unknown reason still reports stored.
          result.setStored(new Boolean(true));
        } catch (SQLException ex)
        {
          // Logged and rethrown; respond is not called, so the failure reaches the caller as the
          // exception.
          ex.printStackTrace();
          throw ex;
        } finally
        {
          // Closes again in case an exception was thrown before the early close above.
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(CancelPaymentReason.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  payment_cancel_cd = ? ";
          ps = c.prepareStatement(sql + where);
          CancelPaymentReason requestObj = jsCancelPaymentReason.toCancelPaymentReason();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CancelPaymentReason oldObj = null;
          if (r.next())
          {
            oldObj = new CancelPaymentReason();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Update applies only when the row exists, and the result carries the object returned by
          // ct.update.
          if (action.intValue() == 1) {
            if (oldObj != null)
            {
              CancelPaymentReason newObj = (CancelPaymentReason) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else
            {
              // For action 1 on a key with no row, the result has "-doesNotExists", no stored flag
              // and no object.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action.intValue() == 2) {
            // Insert applies only when the lookup returned nothing; an existing reason with the
            // same key gives "-exists".
            if (oldObj == null)
            {
              CancelPaymentReason newObj = (CancelPaymentReason) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else
            {
              result.setMessageCd("-exists");
            }
          }
        } catch (SQLException ex)
        {
          ex.printStackTrace();
          throw ex;
        } finally
        {
          close(r);
          close(ps);
        }
      }
    }
    // Runs after every path that did not throw, including an action code other than -1, 1 or 2.
    response.respond(result);
  }

}
