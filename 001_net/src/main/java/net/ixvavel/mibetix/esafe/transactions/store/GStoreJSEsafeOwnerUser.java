/*
 * Applies a delete, update or insert for one owner-user row, sent as JSON, through the cache table
 * registered for EsafeOwnerUser. Rows are keyed by tenant number, owner code and login name. Once
 * the setters supply the bean and the action, executeSql reads the current row by that key and
 * lets its presence decide the write. The outcome is collected in a JSStoreResult, which the
 * responder receives at the end unless an SQLException is rethrown.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeOwnerUser;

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
import net.ixvavel.mibetix.esafe.beans.GJSEsafeOwnerUser;

public class GStoreJSEsafeOwnerUser
  extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  /**
   * Source of the key and field values; when null, no database work happens.
   */
  private GJSEsafeOwnerUser jsEsafeOwnerUser;
  /**
   * Null skips the database. Values other than -1, 1 and 2 still run the lookup in the else branch
   * but change nothing.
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
  
  public GJSEsafeOwnerUser getJsEsafeOwnerUser()
  {
    return jsEsafeOwnerUser;
  }
  
  public void setJsEsafeOwnerUser(GJSEsafeOwnerUser jsEsafeOwnerUser)
  {
    this.jsEsafeOwnerUser = jsEsafeOwnerUser;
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
   * Both branches follow the same steps: bind the key, read the existing row, close, then write. A
   * rethrown SQLException skips the response.
   */
  public void executeSql(Session theSession, IResponder theResponder, Connection con)
    throws Exception
  {
    JSStoreResult result = new JSStoreResult();
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    result.setAction(action);

    if (jsEsafeOwnerUser != null && action != null)
    {
      jsEsafeOwnerUser.stringToDouble();

      // action -1 deletes, 1 updates, 2 inserts
      if (action == -1)
      {
          try
          {
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeOwnerUser.class.getName());
            
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            // Three placeholders, for tenant_no, owner_cd and login_nm, which setPrimaryKey fills
            // from the request bean starting at index 1.
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  login_nm = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeOwnerUser beanFromRequest = jsEsafeOwnerUser.toEsafeOwnerUser();
            int parameterIndex = 1;
            // The tenant comes from the tenant-no property, not from the request. Example: with
            // the property unset, the bean's tenant number becomes 1 before the key is bound.
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeOwnerUser oldOwnerUser = null;

            // Only the first match is mapped; otherwise oldOwnerUser stays null.
            if (rs.next())
            {
                oldOwnerUser = new EsafeOwnerUser();
                cacheTable.getResult(oldOwnerUser, rs, 1);
            }

            // Closed before the write; the finally block closes them again on paths that throw
            // first.
            close(pstmt);
            close(rs);
            
            // Deletes the row as read from the database. A login with no row still yields stored
            // as true.
            if (oldOwnerUser != null)
            {
              cacheTable.delete(con, oldOwnerUser);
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
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeOwnerUser.class.getName());
            
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  login_nm = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeOwnerUser beanFromRequest = jsEsafeOwnerUser.toEsafeOwnerUser();
            int parameterIndex = 1;
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeOwnerUser oldOwnerUser = null;

            if (rs.next())
            {
                oldOwnerUser = new EsafeOwnerUser();
                cacheTable.getResult(oldOwnerUser, rs, 1);
            }

            close(pstmt);
            close(rs);

            // Example: action 2 for an owner code and login name that are already stored leaves
            // stored unset and sends -exists.
            if (action == 1)
            {
              if (oldOwnerUser != null)
              {
                // update receives the request bean and the current row, and the returned bean goes
                // back as the stored object.
                EsafeOwnerUser newCtx = (EsafeOwnerUser)cacheTable.update(con, beanFromRequest, oldOwnerUser);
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
              if (oldOwnerUser == null)
              {
                // Only reached when the key is free; the returned bean is what the client
                // receives.
                EsafeOwnerUser newCtx = (EsafeOwnerUser)cacheTable.insert(con, beanFromRequest, true);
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

    // Also reached with a null bean or action, responding with only the action set.
    theResponder.respond(result);
  }
}
