/*
 * Maintains the PosTerminalPosDrawer rows that pair a terminal with a drawer, one row per request.
 * executeSql fills in the tenant, and outside planet mode the POS code, from responder properties.
 * It then fetches any existing row keyed by tenant, POS code, terminal code and drawer number.
 * Depending on the action and whether that row exists, it deletes, updates or inserts, or reports
 * "-exists" or "-doesNotExists". The JSStoreResult is returned through response.respond; an SQL
 * error is rethrown instead.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosTerminalPosDrawer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosTerminalPosDrawer;

/**
 * Stores the given PosTerminalPosDrawer
 * 
 */
public class GStoreJSPosTerminalPosDrawer extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;
  private GJSPosTerminalPosDrawer    jsPosTerminalPosDrawer;
  /**
   * -1 removes, 1 updates and 2 inserts; other non-null values run the select and return an
   * otherwise empty result.
   */
  private Integer          action;
  /**
   * Accessed only through its getter and setter.
   */
  private String           sessionHash;

  /**
   * Tells the framework this transaction needs a session.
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
  public GJSPosTerminalPosDrawer getJsPosTerminalPosDrawer()
  {
    return jsPosTerminalPosDrawer;
  }
  public void setJsPosTerminalPosDrawer(GJSPosTerminalPosDrawer jsPosTerminalPosDrawer)
  {
    this.jsPosTerminalPosDrawer = jsPosTerminalPosDrawer;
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
    // With the property absent this is false, and the POS code is then taken from the responder.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (jsPosTerminalPosDrawer != null)
    {
      // The tenant is never taken from the request: the responder's value, or 1, replaces it.
      jsPosTerminalPosDrawer.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)
      {
        // Only in planet mode does the POS code sent by the client survive into the key.
        jsPosTerminalPosDrawer.setPosCd(response.getProperty("pos-cd"));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set before the checks so even a reply where nothing was stored returns the action, possibly
    // null.
    result.setAction(action);
    if ((this.jsPosTerminalPosDrawer != null) && (this.action != null))
    {
      // Must come before toPosTerminalPosDrawer, which builds the key and row values from the
      // bean.
      jsPosTerminalPosDrawer.stringToDouble();
      // ----------------------------------------------
      // Löschen Element auslesen
      // ----------------------------------------------
      if (this.action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(PosTerminalPosDrawer.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  terminal_cd = ? ";
          where += "  AND  drawer_no = ? ";
          // The key has four columns, so one terminal can have several drawer rows and each is
          // matched on its own.
          ps = c.prepareStatement(sql + where);
          PosTerminalPosDrawer requestObj = jsPosTerminalPosDrawer.toPosTerminalPosDrawer();
          int qp = 1;
          // Binds tenant, POS code, terminal code and drawer number from index 1; the WHERE text
          // must list the columns in the same order setPrimaryKey binds them.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosTerminalPosDrawer oldObj = null;
          // Only the first row is read, since the full key identifies at most one pairing.
          if (r.next())
          {
            oldObj = new PosTerminalPosDrawer();
            ct.getResult(oldObj, r, 1);
          }
          // Released before the delete runs on the same connection; finally closes them again if
          // an exception came first.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Example: deleting drawer 3 of a terminal that has no such row skips ct.delete yet
          // still returns stored true.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex)
        {
          // Printed and rethrown, so no result is answered when the database fails.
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
          CacheTable ct = response.getCache().getCacheTable(PosTerminalPosDrawer.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  terminal_cd = ? ";
          where += "  AND  drawer_no = ? ";
          ps = c.prepareStatement(sql + where);
          PosTerminalPosDrawer requestObj = jsPosTerminalPosDrawer.toPosTerminalPosDrawer();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosTerminalPosDrawer oldObj = null;
          if (r.next())
          {
            oldObj = new PosTerminalPosDrawer();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Example: action 1 for a pairing that exists updates it and returns the updated object;
          // for one that does not, only "-doesNotExists" is set.
          if (this.action.intValue() == 1)
          {
            if (oldObj != null)
            {
              PosTerminalPosDrawer newObj = (PosTerminalPosDrawer)ct.update(c, requestObj, oldObj);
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
            // Insert happens only for a free key; an existing pairing yields "-exists" with
            // nothing written.
            if (oldObj == null)
            {
              PosTerminalPosDrawer newObj = (PosTerminalPosDrawer)ct.insert(c, requestObj, true);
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
    // Sent for every path that does not throw, whether or not anything was stored.
    response.respond(result);
  }
}
