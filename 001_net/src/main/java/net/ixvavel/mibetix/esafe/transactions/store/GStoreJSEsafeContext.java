/*
 * Deletes, updates or inserts one e-safe context row from a JSON request, using the cache table
 * registered for EsafeContext. The setters supply the bean and the action, and executeSql then
 * runs on the connection it is given. Each branch first reads the current row by tenant, owner,
 * site, station and context code, and that lookup decides what is written. Unless an SQLException
 * escapes, a JSStoreResult is passed to the responder holding the action, a stored flag, and
 * either the stored object or a message code.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.mibetix.esafe.beans.GJSEsafeContext;

public class GStoreJSEsafeContext
  extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  private GJSEsafeContext jsEsafeContext;
  /**
   * When null, no database work happens. A value other than -1, 1 or 2 still runs the lookup in
   * the else branch, but it writes nothing and never sets stored.
   */
  private Integer action;
  private String sessionHash;

  
  public boolean requiresSession()
  {
    return true;
  }
  
  public String getSessionHash()
  {
    return this.sessionHash;
  }
  
  public void setSessionHash(String sessionHash)
  {
    this.sessionHash = sessionHash;
  }
  
  public GJSEsafeContext getJsEsafeContext()
  {
    return jsEsafeContext;
  }
  
  public void setJsEsafeContext(GJSEsafeContext jsEsafeContext)
  {
    this.jsEsafeContext = jsEsafeContext;
  }
  
  public Integer getAction()
  {
    return action;
  }
  
  public void setAction(Integer action)
  {
    this.action = action;
  }
  
  /**
   * The catch blocks print and rethrow SQLExceptions, which skips the respond call at the end.
   */
  public void executeSql(Session theSession, IResponder theResponder, Connection con)
    throws Exception
  {
    JSStoreResult result = new JSStoreResult();
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // Set before any check, so even a skipped request echoes its action.
    result.setAction(action);

    if (jsEsafeContext != null && action != null)
    {
      jsEsafeContext.stringToDouble();

      // action -1 deletes, 1 updates, 2 inserts
      if (action == -1)
      {
          try
          {
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeContext.class.getName());
            
            // The column list and table name come from the cache table, so getResult can map the
            // row back starting at column 1.
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            // setPrimaryKey binds the five placeholders from the request bean, starting at
            // parameter index 1.
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  site_cd = ? ";
            where += "  AND  station_cd = ? ";
            where += "  AND  context_cd = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeContext beanFromRequest = jsEsafeContext.toEsafeContext();
            int parameterIndex = 1;
            // The tenant-no property, or 1 when it is unset, replaces the tenant from the request,
            // so the lookup and any delete use that tenant.
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeContext oldContext = null;

            if (rs.next())
            {
                oldContext = new EsafeContext();
                cacheTable.getResult(oldContext, rs, 1);
            }

            // Closed before writing; the finally block closes them again on paths where the query
            // or the mapping throws first.
            close(pstmt);
            close(rs);
            
            // The row read from the database is deleted, not the request bean. When no row
            // matched, nothing is deleted, yet stored is still set to true.
            if (oldContext != null)
            {
              cacheTable.delete(con, oldContext);
            }
            result.setStored(new Boolean(true));
          }
          catch (SQLException sqle)
          {
            sqle.printStackTrace();
            throw sqle;
          }
          finally
          {
            close(rs);
            close(pstmt);
          }
      }
      else
      {
          try
          {
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeContext.class.getName());
            
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  site_cd = ? ";
            where += "  AND  station_cd = ? ";
            where += "  AND  context_cd = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeContext beanFromRequest = jsEsafeContext.toEsafeContext();
            int parameterIndex = 1;
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeContext oldContext = null;

            if (rs.next())
            {
                oldContext = new EsafeContext();
                cacheTable.getResult(oldContext, rs, 1);
            }

            close(pstmt);
            close(rs);

            // Update needs an existing row and insert needs none. Example: action 2 for a key that
            // is already stored sends message -exists with no stored object.
            if (action == 1)
            {
              if (oldContext != null)
              {
                // update gets both the request bean and the current row, and its return value
                // becomes the stored object in the response.
                EsafeContext newCtx = (EsafeContext)cacheTable.update(con, beanFromRequest, oldContext);
                result.setStoredObject(newCtx);
                result.setStored(new Boolean(true));
              }
              else
              {
                result.setMessageCd("-doesNotExists");
              }
              
            }
            else if (action == 2)
            {
              if (oldContext == null)
              {
                EsafeContext newCtx = (EsafeContext)cacheTable.insert(con, beanFromRequest, true);
                result.setStoredObject(newCtx);
                result.setStored(new Boolean(true));
              }
              else
              {
                result.setMessageCd("-exists");
              }
            }
          }
          catch (SQLException sqle)
          {
            sqle.printStackTrace();
            throw sqle;
          }
          finally
          {
            close(rs);
            close(pstmt);
          }
      }
    }

    // Also reached when the bean or the action is null, so the client still gets a result.
    theResponder.respond(result);
  }
}
