/*
 * Serves a request that deletes, updates or inserts one sales item profession, keyed by tenant,
 * company, department and item profession number. executeSql copies tenant scope from the
 * responder's properties into the request bean; company and department are copied too unless
 * is-planet is true. It reads the current row by that key, then acts on the action code. -1
 * removes the row if present, 1 updates only an existing row, and 2 inserts only when none exists.
 * The outcome goes back as a JSStoreResult through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesItemProfession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesItemProfession;

public class GStoreJSSalesItemProfession extends AbstractJsonSqlTransaction
{

   private static final long serialVersionUID = 1L;

   /**
    * Bean built from the request. Both it and the action must be non-null for any database work to
    * happen.
    */
   private GJSSalesItemProfession jsSalesItemProfession;

   /**
    * -1 delete, 1 update, 2 insert. The delete branch is split off first, and the other codes
    * share one lookup block.
    */
   private Integer action;

   private String sessionHash;

   @Override
   public boolean requiresSession()
   {
      // Marks the transaction as needing a session, which is identified by sessionHash.
      return true;
   }

   @Override
   public String getSessionHash()
   {
      return sessionHash;
   }

   @Override
   public void setSessionHash(String sessionHash)
   {
      this.sessionHash = sessionHash;
   }

   public GJSSalesItemProfession getJsSalesItemProfession()
   {
      return jsSalesItemProfession;
   }

   public void setJsSalesItemProfession(GJSSalesItemProfession jsSalesItemProfession)
   {
      this.jsSalesItemProfession = jsSalesItemProfession;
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
      // The defaults apply when the responder lacks a property: planet mode off, and tenant,
      // company and department numbered 1.
      boolean isPlanet = response.getProperty("is-planet", false);
      if (this.jsSalesItemProfession != null)
      {
         this.jsSalesItemProfession.setTenantNo(response.getIntProperty("tenant-no", 1));
         if (!isPlanet)
         {
            this.jsSalesItemProfession.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsSalesItemProfession.setDepartmentNo(response.getIntProperty("department-no", 1));
         }
      }

      JSStoreResult result = new JSStoreResult();
      PreparedStatement ps = null;
      ResultSet r = null;

      result.setAction(this.action);

      if (this.jsSalesItemProfession != null && this.action != null)
      {
         // Runs once, before either branch builds the SalesItemProfession through
         // toSalesItemProfession.
         this.jsSalesItemProfession.stringToDouble();

         if (this.action.intValue() == -1)
         {
            try
            {

               CacheTable ct = response.getCache().getCacheTable(SalesItemProfession.class.getName());

               // The select lists every column the cache table knows. The four placeholders are
               // bound by setPrimaryKey starting at parameter 1.
               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  item_profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemProfession requestObj = this.jsSalesItemProfession.toSalesItemProfession();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemProfession oldObj = null;

               // At most one row is read; any further matches are ignored.
               if (r.next())
               {
                  oldObj = new SalesItemProfession();
                  ct.getResult(oldObj, r, 1);
               }
               // Closed here so update or insert runs with the lookup already released. The
               // finally block closes again if the query fails.
               this.close(ps);
               this.close(r);
               if (oldObj != null)
               {
                  ct.delete(c, oldObj);
               }
               // Set whether or not a row was found, so a missing profession still reports
               // success.
               result.setStored(new Boolean(true));

            }
            catch (SQLException ex)
            {
               // The exception is printed and rethrown. No response is sent for a failed call.
               ex.printStackTrace();
               throw ex;
            }
            finally
            {
               this.close(r);
               this.close(ps);
            }
         }
         else
         {
            try
            {

               CacheTable ct = response.getCache().getCacheTable(SalesItemProfession.class.getName());

               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  item_profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemProfession requestObj = this.jsSalesItemProfession.toSalesItemProfession();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemProfession oldObj = null;

               if (r.next())
               {
                  oldObj = new SalesItemProfession();
                  ct.getResult(oldObj, r, 1);
               }
               this.close(ps);
               this.close(r);
               // Example: an update for a key with no row returns stored unset and message code
               // -doesNotExists. The caller must insert with action 2 instead.
               if (this.action.intValue() == 1)
               {
                  if (oldObj != null)
                  {
                     // Both the request object and the stored row are passed, and the returned
                     // object becomes the stored object in the result.
                     SalesItemProfession newObj = (SalesItemProfession) ct.update(c, requestObj, oldObj);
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
                  if (oldObj == null)
                  {
                     SalesItemProfession newObj = (SalesItemProfession) ct.insert(c, requestObj, true);
                     result.setStoredObject(newObj);
                     result.setStored(new Boolean(true));
                  }
                  else
                  {
                     // A duplicate key is refused rather than overwritten.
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
               this.close(r);
               this.close(ps);
            }
         }
      }

      // Reached after every path that did not throw, including null payload or action and unknown
      // action codes.
      response.respond(result);
   }
}
