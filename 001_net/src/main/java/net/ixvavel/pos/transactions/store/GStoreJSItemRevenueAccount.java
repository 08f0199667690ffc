/*
 * Handles one request that deletes, updates or inserts a single item revenue account row, chosen
 * by the integer action. The incoming bean is stamped with the tenant, and outside is-planet mode
 * also with company and department. It is then converted to an ItemRevenueAccount, and its key
 * selects any existing row through the CacheTable for that class. Whether that row exists decides
 * the write, and the outcome goes back as one JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ItemRevenueAccount;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSItemRevenueAccount;

public class GStoreJSItemRevenueAccount extends AbstractJsonSqlTransaction {

   private static final long serialVersionUID = 1L;

   /**
    * Request payload; when null, no key is stamped, no SQL runs and the response carries only the
    * action.
    */
   private GJSItemRevenueAccount jsItemRevenueAccount;

   /**
    * Selects the operation: -1 deletes, 1 updates, 2 inserts; any other non-null value runs the
    * lookup but writes nothing, and null skips the database entirely.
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


       public GJSItemRevenueAccount getJsItemRevenueAccount() {
          return jsItemRevenueAccount;
      }

      public void setJsItemRevenueAccount(GJSItemRevenueAccount jsItemRevenueAccount) {
          this.jsItemRevenueAccount = jsItemRevenueAccount;
      }

       public Integer getAction() {
          return action;
      }

      public void setAction(Integer action) {
          this.action = action;
      }

      @Override
      public void executeSql(Session session, IResponder response, Connection c) throws Exception {

          // Tenant comes from the responder's properties with a default of 1, overriding whatever
          // the client sent. Company and department are forced only when not "is-planet", so in
          // that mode the client's values stand.
          boolean isPlanet = response.getProperty("is-planet", false);
          if (this.jsItemRevenueAccount != null) {
          this.jsItemRevenueAccount.setTenantNo(response.getIntProperty("tenant-no", 1));
          if (!isPlanet) {
            this.jsItemRevenueAccount.setCompanyNo(response.getIntProperty("company-no", 1));
            this.jsItemRevenueAccount.setDepartmentNo(response.getIntProperty("department-no", 1));
          }
          }

          JSStoreResult result = new JSStoreResult();
          PreparedStatement ps = null;
          ResultSet r = null;

          // Set before the null check, so even a skipped request echoes the action it was given,
          // null included.
          result.setAction(this.action);

          if (this.jsItemRevenueAccount != null && this.action != null) {

             // Runs on the bean before toItemRevenueAccount in either branch, so the converted
             // object is built after it.
             this.jsItemRevenueAccount.stringToDouble();

             if (this.action == -1) {
                try {
                   // The CacheTable found under the bean's class name supplies both the column
                   // list and the table name for the select.
                   CacheTable ct = response.getCache().getCacheTable(ItemRevenueAccount.class.getName());

                   String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                   // ct.setPrimaryKey fills the placeholders starting at index qp, so these four
                   // columns must stay in the order in which it binds the key of requestObj.
                   String where = "";
                   where += "  where  tenant_no = ? ";
                   where += "  AND  company_no = ? ";
                   where += "  AND  department_no = ? ";
                   where += "  AND  item_revenue_acct_no = ? ";
                   sql += where;

                   ps = c.prepareStatement(sql);
                   ItemRevenueAccount requestObj = this.jsItemRevenueAccount.toItemRevenueAccount();

                   int qp = 1;
                   ct.setPrimaryKey(ps, qp, requestObj);

                   r = ps.executeQuery();

                   ItemRevenueAccount oldObj = null;
                   // Only the first matching row is read; oldObj stays null when the key matches
                   // nothing.
                   if (r.next()) {
                      oldObj = new ItemRevenueAccount();
                      ct.getResult(oldObj, r, 1);
                   }
                   // The lookup's statement and result set are closed before the delete runs; the
                   // finally block closes them again for paths that threw before this point.
                   close(ps);close(r);
                   if (oldObj != null)
                      ct.delete(c, oldObj);

                   // Reported as stored even when no row matched and nothing was deleted.
                   result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                   // Logged and rethrown, so response.respond at the end is skipped for this
                   // request.
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   close(r);close(ps);
                }
             } else {
                try {
                  CacheTable ct = response.getCache().getCacheTable(ItemRevenueAccount.class.getName());

                  String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                  String where = "";
                  where += "  where  tenant_no = ? ";
                  where += "  AND  company_no = ? ";
                  where += "  AND  department_no = ? ";
                  where += "  AND  item_revenue_acct_no = ? ";
                  sql += where;

                  ps = c.prepareStatement(sql);
                  ItemRevenueAccount requestObj = this.jsItemRevenueAccount.toItemRevenueAccount();

                  int qp = 1;
                  ct.setPrimaryKey(ps, qp, requestObj);

                  r = ps.executeQuery();

                  ItemRevenueAccount oldObj = null;
                  if (r.next()) {
                     oldObj = new ItemRevenueAccount();
                     ct.getResult(oldObj, r, 1);
                  }
                  close(ps);close(r);
                  // Example: action 1 with no existing row sets message "-doesNotExists" and
                  // leaves stored unset; action 2 with a row already present sets "-exists"
                  // instead.
                  if (this.action == 1) {
                     if (oldObj != null) {
                        // The object returned by ct.update, not requestObj, is what the client
                        // gets back as the stored object.
                        ItemRevenueAccount newObj = (ItemRevenueAccount)ct.update(c, requestObj, oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-doesNotExists");
                     }
                  } else if (this.action == 2) {
                     if (oldObj == null) {
                        ItemRevenueAccount newObj = (ItemRevenueAccount)ct.insert(c, requestObj, true);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-exists");
                     }
                  }
                } catch (SQLException ex) {
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   close(r);close(ps);
                }
             }
          }
          // Reached after a write, a refusal message, a null bean or action, or an unrecognised
          // action; in the last cases the result holds just the action.
          response.respond(result);
     }

}
