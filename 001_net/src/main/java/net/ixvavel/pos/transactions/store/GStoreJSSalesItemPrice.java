/*
 * Handles one request to delete, update or insert a single sales item price row, chosen by the
 * integer action. The codes are -1 for delete, 1 for update and 2 for insert. executeSql fills the
 * tenant, and outside planet mode also the company and department, from the responder's properties
 * into the request bean. It then builds a SalesItemPrice from that bean and looks up the stored
 * row by its eight key columns. The lookup decides the outcome, and a JSStoreResult echoing the
 * action is sent through response.respond unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesItemPrice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesItemPrice;

public class GStoreJSSalesItemPrice extends AbstractJsonSqlTransaction
{

   private static final long serialVersionUID = 1L;

   /**
    * Request payload set from outside. When it is null, nothing is looked up or stored, and the
    * response carries only the action.
    */
   private GJSSalesItemPrice jsSalesItemPrice;

   /**
    * Operation code. Any non-null value other than -1, 1 or 2 still runs the key lookup, but then
    * responds with neither stored nor a message code set.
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

   public GJSSalesItemPrice getJsSalesItemPrice()
   {
      return jsSalesItemPrice;
   }

   public void setJsSalesItemPrice(GJSSalesItemPrice jsSalesItemPrice)
   {
      this.jsSalesItemPrice = jsSalesItemPrice;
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
      // Missing properties fall back to false here and to 1 for the numbers below. A request
      // without tenant settings therefore targets tenant, company and department 1.
      boolean isPlanet = response.getProperty("is-planet", false);
      if (this.jsSalesItemPrice != null)
      {
         this.jsSalesItemPrice.setTenantNo(response.getIntProperty("tenant-no", 1));
         // In planet mode only the tenant is overwritten, so company and department keep whatever
         // the request carried.
         if (!isPlanet)
         {
            this.jsSalesItemPrice.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsSalesItemPrice.setDepartmentNo(response.getIntProperty("department-no", 1));
         }
      }

      JSStoreResult result = new JSStoreResult();
      PreparedStatement ps = null;
      ResultSet r = null;

      // Set before the null checks, so even an empty request reports the action it asked for.
      result.setAction(this.action);

      if (this.jsSalesItemPrice != null && this.action != null)
      {
         this.jsSalesItemPrice.stringToDouble();

         if (this.action.intValue() == -1)
         {
            try
            {

               CacheTable ct = response.getCache().getCacheTable(SalesItemPrice.class.getName());

               // Columns and table name come from the cache table registered under the bean's
               // class name. setPrimaryKey fills the placeholders below from index 1, so their
               // order has to agree with the key order it binds.
               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  market_no = ? ";

               where += "  AND  sales_pricelist_id = ? ";

               where += "  AND  sales_pricelist_instance_id = ? ";

               where += "  AND  item_cd = ? ";

               where += "  AND  item_profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemPrice requestObj = this.jsSalesItemPrice.toSalesItemPrice();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemPrice oldObj = null;

               // Only the first matching row is read, so the eight key columns are expected to
               // select at most one row.
               if (r.next())
               {
                  oldObj = new SalesItemPrice();
                  ct.getResult(oldObj, r, 1);
               }
               // Statement and result set are released before the delete runs. The finally block
               // repeats the closes for the path where the query throws.
               this.close(ps);
               this.close(r);
               if (oldObj != null)
               {
                  ct.delete(c, oldObj);
               }
               // Reported as stored even when no row matched and nothing was deleted, so deleting
               // an absent price counts as success.
               result.setStored(new Boolean(true));

            }
            catch (SQLException ex)
            {
               // Only SQL errors are printed here. Every exception propagates, so respond is never
               // reached and the caller sees the failure instead of a result.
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

               CacheTable ct = response.getCache().getCacheTable(SalesItemPrice.class.getName());

               String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
               String where = "";

               where += "  where  tenant_no = ? ";

               where += "  AND  company_no = ? ";

               where += "  AND  department_no = ? ";

               where += "  AND  market_no = ? ";

               where += "  AND  sales_pricelist_id = ? ";

               where += "  AND  sales_pricelist_instance_id = ? ";

               where += "  AND  item_cd = ? ";

               where += "  AND  item_profession_no = ? ";

               ps = c.prepareStatement(sql + where);
               SalesItemPrice requestObj = this.jsSalesItemPrice.toSalesItemPrice();

               int qp = 1;
               ct.setPrimaryKey(ps, qp, requestObj);

               r = ps.executeQuery();

               SalesItemPrice oldObj = null;

               if (r.next())
               {
                  oldObj = new SalesItemPrice();
                  ct.getResult(oldObj, r, 1);
               }
               this.close(ps);
               this.close(r);
               // Example: action 1 with no stored row leaves stored unset and sets -doesNotExists.
               // Action 2 with a stored row sets -exists and inserts nothing.
               if (this.action.intValue() == 1)
               {
                  if (oldObj != null)
                  {
                     // The update gets both the request values and the row just read. The object
                     // it returns is what the client receives.
                     SalesItemPrice newObj = (SalesItemPrice) ct.update(c, requestObj, oldObj);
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
                     // Reached only when the key lookup found no row.
                     SalesItemPrice newObj = (SalesItemPrice) ct.insert(c, requestObj, true);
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

      response.respond(result);
   }
}
