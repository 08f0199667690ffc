/*
 * Manages the link between an item profession and a profession, one row per tenant, company,
 * department, item profession number and profession number. The caller supplies a member bean and
 * an action code. executeSql scopes the bean to the responder's tenant and, unless is-planet is
 * set, to its company and department. It converts the bean, fetches any row with the same
 * five-part key, and then deletes it (-1), updates it (1) or inserts a new one (2). Update fails
 * softly with -doesNotExists when no row exists, and insert with -exists when one does. Each
 * completed call answers with a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesItemProfessionMember;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesItemProfessionMember;

public class GStoreJSSalesItemProfessionMember extends AbstractJsonSqlTransaction
{

   private static final long serialVersionUID = 1L;

   /**
    * Null here skips all database work, and the response then carries only the action.
    */
   private GJSSalesItemProfessionMember jsSalesItemProfessionMember;

   /**
    * Integer codes -1, 1 and 2. Other non-null codes query the table but change nothing and set no
    * message.
    */
   private Integer action;

   private String sessionHash;

   @Override
   public boolean requiresSession()
   {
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

   public GJSSalesItemProfessionMember getJsSalesItemProfessionMember()
   {
      return jsSalesItemProfessionMember;
   }

   public void setJsSalesItemProfessionMember(GJSSalesItemProfessionMember jsSalesItemProfessionMember)
   {
      this.jsSalesItemProfessionMember = jsSalesItemProfessionMember;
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
      // Properties absent from the responder yield false for planet mode and 1 for tenant, company
      // and department.
      boolean isPlanet = response.getProperty("is-planet", false);
      if (this.jsSalesItemProfessionMember != null)
      {
         this.jsSalesItemProfessionMember.setTenantNo(response.getIntProperty("tenant-no", 1));
         // With is-planet true, the company and department sent by the client are kept as they
         // are.
         if (!isPlanet)
         {
            this.jsSalesItemProfessionMember.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsSalesItemProfessionMember.setDepartmentNo(response.getIntProperty("department-no", 1));
         }
      }

      // The statement and result set are declared outside the try blocks so both finally blocks
      // can close them.
      JSStoreResult result = new JSStoreResult();
      PreparedStatement ps = null;
      ResultSet r = null;

      result.setAction(this.action);

      if (this.jsSalesItemProfessionMember != null && this.action != null)
      {
         // Called before toSalesItemProfessionMember in both branches.
         this.jsSalesItemProfessionMember.stringToDouble();

         if (this.action.intValue() == -1)
         {
            try
            {

               CacheTable ct = response.getCache().getCacheTable(SalesItemProfessionMember.class.getName());

               // Table and column list are taken from the cache table for
               // SalesItemProfessionMember. setPrimaryKey binds the five placeholders below from
               // parameter 1 in its own key order, which this clause must match.
               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  item_profession_no = ? ";

               where += "  AND  profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemProfessionMember requestObj = this.jsSalesItemProfessionMember.toSalesItemProfessionMember();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemProfessionMember oldObj = null;

               // Only the first row is loaded; the five columns together are expected to identify
               // one link.
               if (r.next())
               {
                  oldObj = new SalesItemProfessionMember();
                  ct.getResult(oldObj, r, 1);
               }
               // Released before the delete so that no open cursor remains during it. The finally
               // block covers the case where executeQuery fails.
               this.close(ps);
               this.close(r);
               if (oldObj != null)
               {
                  ct.delete(c, oldObj);
               }
               // Success is reported even when no link existed to delete.
               result.setStored(new Boolean(true));

            }
            catch (SQLException ex)
            {
               // Any SQLException is logged and rethrown, so no response is sent and the error
               // reaches the caller.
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

               CacheTable ct = response.getCache().getCacheTable(SalesItemProfessionMember.class.getName());

               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  item_profession_no = ? ";

               where += "  AND  profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemProfessionMember requestObj = this.jsSalesItemProfessionMember.toSalesItemProfessionMember();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemProfessionMember oldObj = null;

               if (r.next())
               {
                  oldObj = new SalesItemProfessionMember();
                  ct.getResult(oldObj, r, 1);
               }
               this.close(ps);
               this.close(r);
               // Example: action 2 for an existing link leaves stored unset and sets -exists.
               // Action 1 for the same key updates it and returns the new object.
               if (this.action.intValue() == 1)
               {
                  if (oldObj != null)
                  {
                     // The update receives the incoming values and the row read above, and returns
                     // the object sent back to the client.
                     SalesItemProfessionMember newObj = (SalesItemProfessionMember) ct.update(c, requestObj, oldObj);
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
                     // Runs only after the lookup confirmed that the link is absent.
                     SalesItemProfessionMember newObj = (SalesItemProfessionMember) ct.insert(c, requestObj, true);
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
               this.close(r);
               this.close(ps);
            }
         }
      }

      // Sent for every outcome that did not throw, whether stored, refused with a message code, or
      // skipped for null input.
      response.respond(result);
   }
}
