/*
 * Deletes, updates or inserts one PosTerminal row per request, depending on the integer action.
 * The request bean first gets the tenant, and outside planet mode the POS code, from responder
 * properties. The existing row is then looked up by tenant, POS code and terminal code through the
 * PosTerminal CacheTable. That lookup decides the outcome: delete when found, update only when
 * found, insert only when absent. The result object is always answered through response.respond
 * unless an SQL error escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosTerminal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosTerminal;

/**
 * Stores the given PosTerminal
 * 
 */
public class GStoreJSPosTerminal extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;
  private GJSPosTerminal    jsPosTerminal;
  /**
   * -1, 1 and 2 select delete, update and insert; any other value leaves only the action in the
   * reply after the lookup.
   */
  private Integer          action;
  /**
   * Exposed through accessors only; executeSql does not use it.
   */
  private String           sessionHash;

  /**
   * Marks the transaction as one that needs a session.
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
  public GJSPosTerminal getJsPosTerminal()
  {
    return jsPosTerminal;
  }
  public void setJsPosTerminal(GJSPosTerminal jsPosTerminal)
  {
    this.jsPosTerminal = jsPosTerminal;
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
    // False unless the responder says otherwise; planet mode keeps the client-sent POS code.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (jsPosTerminal != null)
    {
      // The responder's tenant, default 1, always replaces the request's value before the key is
      // built.
      jsPosTerminal.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)
      {
        jsPosTerminal.setPosCd(response.getProperty("pos-cd"));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Copied before the null checks so a reply with nothing done still names the requested action.
    result.setAction(action);
    if ((this.jsPosTerminal != null) && (this.action != null))
    {
      // Done before toPosTerminal so the key and stored values come from the converted bean.
      jsPosTerminal.stringToDouble();
      // ----------------------------------------------
      // Löschen Element auslesen
      // ----------------------------------------------
      if (this.action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(PosTerminal.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  terminal_cd = ? ";
          ps = c.prepareStatement(sql + where);
          PosTerminal requestObj = jsPosTerminal.toPosTerminal();
          int qp = 1;
          // The three placeholders are filled from index 1 by setPrimaryKey, so the WHERE column
          // order must follow the order it binds the key in.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosTerminal oldObj = null;
          // A full key matches at most one terminal; only the first row is read.
          if (r.next())
          {
            oldObj = new PosTerminal();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before ct.delete touches the connection; finally closes again for the exception
          // path.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Reports success even when no terminal existed, because the delete is simply skipped.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex)
        {
          // Printed, then rethrown so the caller handles the failure and no result is sent.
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
          CacheTable ct = response.getCache().getCacheTable(PosTerminal.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  terminal_cd = ? ";
          ps = c.prepareStatement(sql + where);
          PosTerminal requestObj = jsPosTerminal.toPosTerminal();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosTerminal oldObj = null;
          if (r.next())
          {
            oldObj = new PosTerminal();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 for an unknown terminal code sets "-doesNotExists"; for a known one,
          // update gets the request and the old row, and its return value becomes the stored
          // object.
          if (this.action.intValue() == 1)
          {
            if (oldObj != null)
            {
              PosTerminal newObj = (PosTerminal)ct.update(c, requestObj, oldObj);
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
            // Insert is allowed only when the key is free; otherwise "-exists" is returned and
            // nothing is written.
            if (oldObj == null)
            {
              PosTerminal newObj = (PosTerminal)ct.insert(c, requestObj, true);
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
    // Runs on every path that does not throw, including a missing bean or action.
    response.respond(result);
  }
}
