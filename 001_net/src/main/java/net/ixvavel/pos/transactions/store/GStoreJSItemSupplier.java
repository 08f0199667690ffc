/*
 * Deletes, updates or inserts one ItemSupplier row according to the integer action. Before any
 * SQL, the request bean gets the responder's tenant, and outside is-planet mode its company and
 * department. It is then converted, and its key is used to select any existing row through the
 * CacheTable registered for ItemSupplier. That lookup gates the write: update requires a row,
 * insert requires none, delete removes one if present, and one JSStoreResult reports the outcome.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ItemSupplier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSItemSupplier;

public class GStoreJSItemSupplier extends AbstractJsonSqlTransaction {

   private static final long serialVersionUID = 1L;

   /**
    * Request payload; null means nothing is stamped or queried and only the action is echoed back.
    */
   private GJSItemSupplier jsItemSupplier;

   /**
    * -1 deletes, 1 updates, 2 inserts; another non-null value performs only the lookup, and null
    * skips the database.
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


       public GJSItemSupplier getJsItemSupplier() {
          return jsItemSupplier;
      }

      public void setJsItemSupplier(GJSItemSupplier jsItemSupplier) {
          this.jsItemSupplier = jsItemSupplier;
      }

       public Integer getAction() {
          return action;
      }

      public void setAction(Integer action) {
          this.action = action;
      }

      @Override
      public void executeSql(Session session, IResponder response, Connection c) throws Exception {

          // Tenant is forced from the responder's properties, defaulting to 1. Company and
          // department are forced only when not "is-planet".
          boolean isPlanet = response.getProperty("is-planet", false);
          if (this.jsItemSupplier != null) {
          this.jsItemSupplier.setTenantNo(response.getIntProperty("tenant-no", 1));
          if (!isPlanet) {
            this.jsItemSupplier.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsItemSupplier.setDepartmentNo(response.getIntProperty("department-no", 1));
          }
          }

          JSStoreResult result = new JSStoreResult();
          PreparedStatement ps = null;
          ResultSet r = null;

          // Set ahead of every check, so the result names the requested action even when nothing
          // runs.
          result.setAction(this.action);

          if (this.jsItemSupplier != null && this.action != null) {

             // Applied to the bean before it is converted by toItemSupplier in either branch.
             this.jsItemSupplier.stringToDouble();

             if (this.action == -1) {
                try {
                   CacheTable ct = response.getCache().getCacheTable(ItemSupplier.class.getName());

                   String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                   // Six key columns; contact_no, stock_no and item_cd keep the request's values,
                   // since only tenant, company and department are forced. ct.setPrimaryKey binds
                   // them starting at qp, so this order must match its binding order.
                   String where = "";
                   where += "  where  tenant_no = ? ";
                   where += "  AND  contact_no = ? ";
                   where += "  AND  company_no = ? ";
                   where += "  AND  department_no = ? ";
                   where += "  AND  stock_no = ? ";
                   where += "  AND  item_cd = ? ";
                   sql += where;

                   ps = c.prepareStatement(sql);
                   ItemSupplier requestObj = this.jsItemSupplier.toItemSupplier();

                   int qp = 1;
                   ct.setPrimaryKey(ps, qp, requestObj);

                   r = ps.executeQuery();

                   ItemSupplier oldObj = null;
                   // Only one row is consumed; with no match oldObj remains null.
                   if (r.next()) {
                      oldObj = new ItemSupplier();
                      ct.getResult(oldObj, r, 1);
                   }
                   close(ps);close(r);
                   // Delete happens only for a found row, yet stored is set to true either way.
                   if (oldObj != null)
                      ct.delete(c, oldObj);

                   result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   // Repeats the close so an exception from the query still releases both
                   // resources.
                   close(r);close(ps);
                }
             } else {
                try {
                  CacheTable ct = response.getCache().getCacheTable(ItemSupplier.class.getName());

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
                  ItemSupplier requestObj = this.jsItemSupplier.toItemSupplier();

                  int qp = 1;
                  ct.setPrimaryKey(ps, qp, requestObj);

                  r = ps.executeQuery();

                  ItemSupplier oldObj = null;
                  if (r.next()) {
                     oldObj = new ItemSupplier();
                     ct.getResult(oldObj, r, 1);
                  }
                  // Both are closed before the write; the finally block closes them again on paths
                  // that threw earlier.
                  close(ps);close(r);
                  // Example: action 1 with no existing row yields "-doesNotExists"; action 2 with
                  // a row already there yields "-exists"; neither refusal sets stored.
                  if (this.action == 1) {
                     if (oldObj != null) {
                        // ct.update gets the new and old objects, and its return value becomes the
                        // stored object sent back.
                        ItemSupplier newObj = (ItemSupplier)ct.update(c, requestObj, oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-doesNotExists");
                     }
                  } else if (this.action == 2) {
                     if (oldObj == null) {
                        // Reached only when the lookup found no row for this key.
                        ItemSupplier newObj = (ItemSupplier)ct.insert(c, requestObj, true);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-exists");
                     }
                  }
                } catch (SQLException ex) {
                   // Printed and rethrown, so no JSStoreResult is sent for this request.
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   close(r);close(ps);
                }
             }
          }
          // Runs on every path that did not throw, including a null bean, a null action or an
          // action other than -1, 1 or 2.
          response.respond(result);
     }

}
