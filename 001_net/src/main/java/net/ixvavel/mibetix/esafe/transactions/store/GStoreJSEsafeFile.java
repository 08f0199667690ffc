/*
 * Maintains one e-safe file row from a JSON request, deleting, updating or inserting it through
 * the cache table registered for EsafeFile. A row is identified by seven columns: tenant, owner,
 * site, station, context, file code and document version. After the setters supply the bean and
 * the action, executeSql selects the current row by that key and picks the write based on whether
 * the row exists. The JSStoreResult built along the way goes to the responder at the end, unless
 * an SQLException is rethrown first.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeFile;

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
import net.ixvavel.mibetix.esafe.beans.GJSEsafeFile;

public class GStoreJSEsafeFile
  extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  /**
   * Converted into an EsafeFile for each request; a null value skips all database work.
   */
  private GJSEsafeFile jsEsafeFile;
  /**
   * Null skips the database. Values other than -1, 1 and 2 run the lookup but write nothing.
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
  
  public GJSEsafeFile getJsEsafeFile()
  {
    return jsEsafeFile;
  }
  
  public void setJsEsafeFile(GJSEsafeFile jsEsafeFile)
  {
    this.jsEsafeFile = jsEsafeFile;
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
   * Either branch prints and rethrows an SQLException, so no response is sent in that case.
   */
  public void executeSql(Session theSession, IResponder theResponder, Connection con)
    throws Exception
  {
    JSStoreResult result = new JSStoreResult();
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    result.setAction(action);

    if (jsEsafeFile != null && action != null)
    {
      jsEsafeFile.stringToDouble();

      // action -1 deletes, 1 updates, 2 inserts
      if (action == -1)
      {
          try
          {
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeFile.class.getName());
            
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            // doc_version is one of the seven key columns, so the lookup matches one version of a
            // file. setPrimaryKey fills the placeholders in this order, starting at index 1.
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  site_cd = ? ";
            where += "  AND  station_cd = ? ";
            where += "  AND  context_cd = ? ";
            where += "  AND  file_cd = ? ";
            where += "  AND  doc_version = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeFile beanFromRequest = jsEsafeFile.toEsafeFile();
            int parameterIndex = 1;
            // The tenant-no property from the responder, defaulting to 1, overrides the request's
            // tenant before the key is bound.
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeFile oldFile = null;

            // Only the first row is mapped. With no match, oldFile stays null, and that drives the
            // choice below.
            if (rs.next())
            {
                oldFile = new EsafeFile();
                cacheTable.getResult(oldFile, rs, 1);
            }

            // Closed before writing; the finally block repeats this on paths that throw earlier.
            close(pstmt);
            close(rs);
            
            // A delete with no matching row still reports stored as true.
            if (oldFile != null)
            {
              cacheTable.delete(con, oldFile);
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
            CacheTable cacheTable = theResponder.getCache().getCacheTable(EsafeFile.class.getName());
            
            String sql = "select " + cacheTable.getColumnList( null) + " from " + cacheTable.getTableName();
            String where = "";
            where += "  where  tenant_no = ? ";
            where += "  AND  owner_cd = ? ";
            where += "  AND  site_cd = ? ";
            where += "  AND  station_cd = ? ";
            where += "  AND  context_cd = ? ";
            where += "  AND  file_cd = ? ";
            where += "  AND  doc_version = ? ";
            
            System.err.println(new Date() + ">> SQL " + sql + where);
            pstmt = con.prepareStatement(sql + where);

            EsafeFile beanFromRequest = jsEsafeFile.toEsafeFile();
            int parameterIndex = 1;
            beanFromRequest.setTenantNo(theResponder.getIntProperty("tenant-no", 1));
            
            cacheTable.setPrimaryKey(pstmt, parameterIndex, beanFromRequest);

            rs = pstmt.executeQuery();
            EsafeFile oldFile = null;

            if (rs.next())
            {
                oldFile = new EsafeFile();
                cacheTable.getResult(oldFile, rs, 1);
            }

            close(pstmt);
            close(rs);

            // Example: action 1 for a doc_version that is not stored finds no row, so nothing is
            // written and message -doesNotExists is sent.
            if (action == 1)
            {
              if (oldFile != null)
              {
                EsafeFile newCtx = (EsafeFile)cacheTable.update(con, beanFromRequest, oldFile);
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
              // insert runs only when the key is free, and its return value is sent back as the
              // stored object.
              if (oldFile == null)
              {
                EsafeFile newCtx = (EsafeFile)cacheTable.insert(con, beanFromRequest, true);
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

    // Also reached with a null bean or action, sending a result that carries only the action.
    theResponder.respond(result);
  }
}
