/*
 * Applies one insert, update or delete to a single ItemStock row, selected by the integer action.
 * The request bean is stamped with the tenant, and outside is-planet mode with company and
 * department, then converted. Its six-part key looks up any current row via the CacheTable for
 * ItemStock. The presence or absence of that row decides whether the write happens or a message
 * code is returned, and the result is handed to response.respond once the branch finishes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ItemStock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSItemStock;

public class GStoreJSItemStock extends AbstractJsonSqlTransaction {

   private static final long serialVersionUID = 1L;

   /**
    * Request payload; if null, nothing is stamped or queried and the response carries only the
    * action.
    */
   private GJSItemStock jsItemStock;

   /**
    * -1 deletes, 1 updates, 2 inserts; other values still run the lookup but change nothing, and
    * null skips the database.
    */
   private Integer action;

   private String sessionHash;

   public boolean requiresSession() {
      return true;
   }

   public String getSessionHash() {
      return this.sessionHash;
   }

   public void setSessionHash(String session) {
      this.sessionHash = session;
   }


       public GJSItemStock getJsItemStock() {
          return jsItemStock;
      }

      public void setJsItemStock(GJSItemStock jsItemStock) {
          this.jsItemStock = jsItemStock;
      }

       public Integer getAction() {
          return action;
      }

      public void setAction(Integer action) {
          this.action = action;
      }

      @Override
      public void executeSql(Session session, IResponder response, Connection c) throws Exception {

          // Tenant is always taken from the responder's properties, defaulting to 1. Company and
          // department are overridden only outside "is-planet" mode.
          boolean isPlanet = response.getProperty("is-planet", false);
          if (this.jsItemStock != null) {
          this.jsItemStock.setTenantNo(response.getIntProperty("tenant-no", 1));
          if (!isPlanet) {
            this.jsItemStock.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsItemStock.setDepartmentNo(response.getIntProperty("department-no", 1));
          }
          }

          JSStoreResult result = new JSStoreResult();
          PreparedStatement ps = null;
          ResultSet r = null;

          // Copied first so every response echoes the requested action, null included.
          result.setAction(this.action);

          if (this.jsItemStock != null && this.action != null) {

             // Called before toItemStock in both branches.
             this.jsItemStock.stringToDouble();

             if (this.action == -1) {
                try {
                   CacheTable ct = response.getCache().getCacheTable(ItemStock.class.getName());

                   String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                   // Only tenant, company and department are forced above; contact_no, stock_no
                   // and item_cd come from the request unchanged. ct.setPrimaryKey binds from
                   // index qp, so these six columns must follow its binding order.
                   String where = "";
                   where += "  where  tenant_no = ? ";
                   where += "  AND  contact_no = ? ";
                   where += "  AND  company_no = ? ";
                   where += "  AND  department_no = ? ";
                   where += "  AND  stock_no = ? ";
                   where += "  AND  item_cd = ? ";
                   sql += where;

                   ps = c.prepareStatement(sql);
                   ItemStock requestObj = this.jsItemStock.toItemStock();

                   int qp = 1;
                   ct.setPrimaryKey(ps, qp, requestObj);

                   r = ps.executeQuery();

                   ItemStock oldObj = null;
                   // At most one row is read; oldObj stays null if none matched.
                   if (r.next()) {
                      oldObj = new ItemStock();
                      ct.getResult(oldObj, r, 1);
                   }
                   close(ps);close(r);
                   // A missing row is not an error here: stored is still set to true below.
                   if (oldObj != null)
                      ct.delete(c, oldObj);

                   result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   // Closing here also covers an exception thrown by the query before the early
                   // close.
                   close(r);close(ps);
                }
             } else {
                try {
                  CacheTable ct = response.getCache().getCacheTable(ItemStock.class.getName());

                  String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                  String where = "";
                  where += "  where  tenant_no = ? ";
                  where += "  AND  contact_no = ? ";
                  where += "  AND  company_no = ? ";
                  where += "  AND  department_no = ? ";
                  where += "  AND  stock_no = ? ";
                  where += "  AND  item_cd = ? ";
                  sql += where;

                  ps = c.prepareStatement(sql);
                  ItemStock requestObj = this.jsItemStock.toItemStock();

                  int qp = 1;
                  ct.setPrimaryKey(ps, qp, requestObj);

                  r = ps.executeQuery();

                  ItemStock oldObj = null;
                  if (r.next()) {
                     oldObj = new ItemStock();
                     ct.getResult(oldObj, r, 1);
                  }
                  // Closed before ct.update or ct.insert runs; the finally block repeats the close
                  // for paths that threw first.
                  close(ps);close(r);
                  // Example: action 1 needs oldObj, otherwise message "-doesNotExists"; action 2
                  // needs oldObj to be null, otherwise "-exists"; in both refusals stored and the
                  // stored object stay unset.
                  if (this.action == 1) {
                     if (oldObj != null) {
                        // The object returned by the CacheTable, not requestObj, is sent back as
                        // the stored object.
                        ItemStock newObj = (ItemStock)ct.update(c, requestObj, oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-doesNotExists");
                     }
                  } else if (this.action == 2) {
                     if (oldObj == null) {
                        ItemStock newObj = (ItemStock)ct.insert(c, requestObj, true);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-exists");
                     }
                  }
                } catch (SQLException ex) {
                   ex.printStackTrace();
                   // Logged then rethrown, so response.respond below is never reached for this
                   // request.
                   throw ex;
                } finally {
                   close(r);close(ps);
                }
             }
          }
          // Reached alike after success, a refusal message, a skipped request or an unrecognised
          // action.
          response.respond(result);
     }

}
