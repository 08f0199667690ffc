/*
 * Deletes, updates or inserts one cancel note reason for a JSON request that needs a session. The
 * request bean and the action code are set from outside, then executeSql fills in the tenant and,
 * outside planet mode, the company, department and business unit numbers from the responder. It
 * looks up the existing row by those numbers plus note_cancel_cd and chooses the operation from
 * the action and the lookup outcome. The result object, holding the action, a stored flag and
 * either the written row or a message code, is handed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CancelNoteReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCancelNoteReason;

public class GStoreJSCancelNoteReason extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  
  /**
   * Client-supplied reason bean; a null value bypasses all SQL below.
   */
  private GJSCancelNoteReason jsCancelNoteReason;
  /**
   * Expected as -1, 1 or 2; other codes lead to a lookup with no write and no stored flag.
   */
  private Integer action;
  private String sessionHash;

  /**
   * Returning true makes this transaction depend on a session, identified by sessionHash.
   */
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

  /**
   * JsCancelNoteReason
   * 
   * @return the jsCancelNoteReason
   */
  public GJSCancelNoteReason getJsCancelNoteReason() {
    return this.jsCancelNoteReason;
  }

  /**
   * JsCancelNoteReason
   * 
   * @param jsCancelNoteReason the jsCancelNoteReason to set
   */
  public void setJsCancelNoteReason(GJSCancelNoteReason jsCancelNoteReason) {
    this.jsCancelNoteReason = jsCancelNoteReason;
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
    // Defaults to false, so without the property the organisational numbers are taken from the
    // responder.
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
    if (jsCancelNoteReason != null)
    {
      // Whatever tenant the client sent is replaced; an absent "tenant-no" property gives 1.
      jsCancelNoteReason.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (isPlanet == false)
      {
        jsCancelNoteReason.setCompanyNo(response.getIntProperty("company-no", 1));
        jsCancelNoteReason.setDepartmentNo(response.getIntProperty("department-no", 1));
        jsCancelNoteReason.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set first so every response, including the no-op ones, tells the client which action was
    // asked for.
    result.setAction(action);
    if (jsCancelNoteReason != null && action != null)
    {
      // Runs on the request bean after the key numbers are set and before it is converted for the
      // lookup and write.
      jsCancelNoteReason.stringToDouble();
      // -1 deletes, 1 updates an existing row, 2 inserts a new one
      if (action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(CancelNoteReason.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  note_cancel_cd = ? ";
          // Five placeholders, bound by setPrimaryKey from parameter index 1; changing the column
          // list requires the binding to match.
          ps = c.prepareStatement(sql + where);
          CancelNoteReason requestObj = jsCancelNoteReason.toCancelNoteReason();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CancelNoteReason oldObj = null;
          // Reads at most the first row into a fresh CancelNoteReason via getResult, starting at
          // column 1.
          if (r.next())
          {
            oldObj = new CancelNoteReason();
            ct.getResult(oldObj, r, 1);
          }
          // The select is released before the delete so the connection has no open cursor during
          // the write.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Reported as stored whether or not a row was found and deleted.
          result.setStored(new Boolean(true));
        } catch (SQLException ex)
        {
          // Printed and rethrown, so the respond call at the end is skipped.
          ex.printStackTrace();
          throw ex;
        } finally
        {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(CancelNoteReason.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  note_cancel_cd = ? ";
          ps = c.prepareStatement(sql + where);
          CancelNoteReason requestObj = jsCancelNoteReason.toCancelNoteReason();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CancelNoteReason oldObj = null;
          if (r.next())
          {
            oldObj = new CancelNoteReason();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // With action 1 the update needs oldObj, and the object that ct.update returns becomes
          // the stored object.
          if (action.intValue() == 1) {
            if (oldObj != null)
            {
              CancelNoteReason newObj = (CancelNoteReason) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else
            {
              // No row for the key: the client gets "-doesNotExists" and stored remains unset.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action.intValue() == 2) {
            // With action 2 the insert happens only for an unused key; for example, resending the
            // same note_cancel_cd under the same tenant and unit gives "-exists".
            if (oldObj == null)
            {
              CancelNoteReason newObj = (CancelNoteReason) ct.insert(c, requestObj, true);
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
    // Sends the result for every path that did not throw.
    response.respond(result);
  }

}
