/*
 * Handles one JSON request that deletes, updates or inserts a single PosSession row, with the
 * integer action choosing which. executeSql first stamps the tenant onto the incoming bean from
 * responder properties, and outside planet mode the POS code too. It then reads the existing row
 * by its four-column key through the CacheTable registered for PosSession. Whether that lookup
 * finds a row decides what happens next: delete if found, update only if found, insert only if
 * absent. Every path that does not throw ends in a single response.respond call carrying a
 * JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosSession;

/**
 * Stores the given PosSession
 * 
 */
public class GStoreJSPosSession extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;
  private GJSPosSession    jsPosSession;
  /**
   * Selects the operation: -1 deletes, 1 updates and 2 inserts; any other non-null value still
   * runs the lookup but stores nothing.
   */
  private Integer          action;
  /**
   * Kept only for its getter and setter; executeSql never reads it.
   */
  private String           sessionHash;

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
  public GJSPosSession getJsPosSession()
  {
    return jsPosSession;
  }
  public void setJsPosSession(GJSPosSession jsPosSession)
  {
    this.jsPosSession = jsPosSession;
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
    // Planet mode is false when the property is absent.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (jsPosSession != null)
    {
      // The tenant is always overwritten from the responder, with 1 as the default, so a tenant
      // sent in the request never reaches the key.
      jsPosSession.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)
      {
        // Outside planet mode the POS code also comes from the responder; in planet mode the value
        // sent in the request is kept.
        jsPosSession.setPosCd(response.getProperty("pos-cd"));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // The action is copied before any check, so even the empty reply for a null bean or null
    // action echoes it.
    result.setAction(action);
    if ((this.jsPosSession != null) && (this.action != null))
    {
      // Runs before toPosSession below, so the key and the stored values are built from the
      // converted bean.
      jsPosSession.stringToDouble();
      // ----------------------------------------------
      // Löschen Element auslesen
      // ----------------------------------------------
      if (this.action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(PosSession.class.getName());
          // getColumnList(null) gives the select list that getResult later reads back starting at
          // column 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  pos_session_id = ? ";
          ps = c.prepareStatement(sql + where);
          PosSession requestObj = jsPosSession.toPosSession();
          int qp = 1;
          // Fills the four placeholders above from index 1 with the bean's key values; the column
          // order in the WHERE text and the order setPrimaryKey binds in must agree.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSession oldObj = null;
          // Only the first row is read, since the full key selects at most one session.
          if (r.next())
          {
            oldObj = new PosSession();
            ct.getResult(oldObj, r, 1);
          }
          // Releases the statement before the delete runs on the same connection; the finally
          // block closes both again, which covers an exception thrown earlier.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Stored is true whether or not a row existed, so deleting a missing session still
          // reports success.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex)
        {
          // SQL errors are printed and rethrown, so no response is sent and the caller sees the
          // exception.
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
          CacheTable ct = response.getCache().getCacheTable(PosSession.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  pos_session_id = ? ";
          ps = c.prepareStatement(sql + where);
          PosSession requestObj = jsPosSession.toPosSession();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSession oldObj = null;
          if (r.next())
          {
            oldObj = new PosSession();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 with no matching row leaves stored unset and sets messageCd
          // "-doesNotExists"; with a row, update gets both the request and the old row, and the
          // object it returns is sent back.
          if (this.action.intValue() == 1)
          {
            if (oldObj != null)
            {
              PosSession newObj = (PosSession)ct.update(c, requestObj, oldObj);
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
            // Insert runs only when the lookup found nothing; an existing key gives "-exists"
            // instead.
            if (oldObj == null)
            {
              PosSession newObj = (PosSession)ct.insert(c, requestObj, true);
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
    // Reached on every path that does not throw, including those where nothing was stored.
    response.respond(result);
  }
}
