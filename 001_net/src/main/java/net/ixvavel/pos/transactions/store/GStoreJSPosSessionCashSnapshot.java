/*
 * Stores or deletes one PosSessionCashSnapshot row per request, chosen by the integer action.
 * executeSql puts the tenant, and outside planet mode the POS code, from responder properties into
 * the request bean. It then selects any existing row by the five-column key: tenant, POS code,
 * drawer, session and snapshot id. The action and whether that row exists together decide between
 * delete, update, insert or an error code. The JSStoreResult built along the way is sent through
 * response.respond unless an SQL error is rethrown first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosSessionCashSnapshot;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosSessionCashSnapshot;

/**
 * Stores the given PosSessionCashSnapshot
 * 
 */
public class GStoreJSPosSessionCashSnapshot extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;
  private GJSPosSessionCashSnapshot    jsPosSessionCashSnapshot;
  /**
   * -1 deletes, 1 updates and 2 inserts; other non-null values perform the lookup and then leave
   * the result without a stored flag.
   */
  private Integer          action;
  /**
   * Only reached through its accessors; nothing in executeSql uses it.
   */
  private String           sessionHash;

  /**
   * Declares that this transaction needs a session.
   */
  public boolean requiresSession()
  {
    return true;
  }

  public String getSessionHash()
  {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash)
  {
    this.sessionHash = sessionHash;
  }
  public GJSPosSessionCashSnapshot getJsPosSessionCashSnapshot()
  {
    return jsPosSessionCashSnapshot;
  }
  public void setJsPosSessionCashSnapshot(GJSPosSessionCashSnapshot jsPosSessionCashSnapshot)
  {
    this.jsPosSessionCashSnapshot = jsPosSessionCashSnapshot;
  }
  public Integer getAction()
  {
    return action;
  }
  public void setAction(Integer action)
  {
    this.action = action;
  }
  public void executeSql(Session session, IResponder response, Connection c) throws Exception
  {
    // Defaults to false, so the POS code is replaced unless the responder explicitly reports
    // planet mode.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (jsPosSessionCashSnapshot != null)
    {
      // Tenant comes from the responder, falling back to 1, and replaces whatever the request
      // carried.
      jsPosSessionCashSnapshot.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)
      {
        // In planet mode this is skipped and the POS code from the request becomes part of the
        // key.
        jsPosSessionCashSnapshot.setPosCd(response.getProperty("pos-cd"));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set first so the reply for a null bean or null action still carries the action value,
    // possibly null.
    result.setAction(action);
    if ((this.jsPosSessionCashSnapshot != null) && (this.action != null))
    {
      // Called before the bean is converted, so the key and row values come from its converted
      // state.
      jsPosSessionCashSnapshot.stringToDouble();
      // ----------------------------------------------
      // Löschen Element auslesen
      // ----------------------------------------------
      if (this.action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(PosSessionCashSnapshot.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  pos_session_id = ? ";
          where += "  AND  pos_cash_snapshot_id = ? ";
          ps = c.prepareStatement(sql + where);
          PosSessionCashSnapshot requestObj = jsPosSessionCashSnapshot.toPosSessionCashSnapshot();
          int qp = 1;
          // Binds the five key values from index 1 in the order the WHERE columns are listed;
          // changing one side alone would bind values to the wrong columns.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSessionCashSnapshot oldObj = null;
          // At most one row is expected for a full key, and only the first is read.
          if (r.next())
          {
            oldObj = new PosSessionCashSnapshot();
            ct.getResult(oldObj, r, 1);
          }
          // The statement is closed before the delete uses the connection; finally repeats the
          // close so an exception before this point still releases it.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Example: a delete for an id with no stored snapshot skips ct.delete but still returns
          // stored true.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex)
        {
          // The exception is printed and rethrown, so this transaction answers nothing on failure.
          ex.printStackTrace();
          throw ex;
        }
        finally
        {
          close(r);
          close(ps);
        }
      }
      // ----------------------------------------------
      // Speichern
      // ----------------------------------------------
      else
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(PosSessionCashSnapshot.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  pos_session_id = ? ";
          where += "  AND  pos_cash_snapshot_id = ? ";
          ps = c.prepareStatement(sql + where);
          PosSessionCashSnapshot requestObj = jsPosSessionCashSnapshot.toPosSessionCashSnapshot();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSessionCashSnapshot oldObj = null;
          if (r.next())
          {
            oldObj = new PosSessionCashSnapshot();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 with an existing row updates it and returns the updated object;
          // without one, the result only gets "-doesNotExists".
          if (this.action.intValue() == 1)
          {
            if (oldObj != null)
            {
              PosSessionCashSnapshot newObj = (PosSessionCashSnapshot)ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else
            {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (this.action.intValue() == 2)
          {
            // Insert needs the key to be unused; if a row already exists the answer is "-exists"
            // and nothing is written.
            if (oldObj == null)
            {
              PosSessionCashSnapshot newObj = (PosSessionCashSnapshot)ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else
            {
              result.setMessageCd("-exists");
            }
          }
        }
        catch (SQLException ex)
        {
          ex.printStackTrace();
          throw ex;
        }
        finally
        {
          close(r);
          close(ps);
        }
      }
    }
    // Sent on every path that does not throw, including when the bean or action was missing.
    response.respond(result);
  }
}
