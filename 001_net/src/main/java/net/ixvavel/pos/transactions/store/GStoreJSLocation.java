/*
 * Deletes, updates or inserts one Location row, as chosen by the integer action. The request bean
 * takes its tenant from the responder and is converted. Its tenant and location number then select
 * any existing row via the CacheTable for Location. That row's presence decides whether the write
 * goes ahead or a message code is returned, and a single JSStoreResult reports the outcome.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSLocation;

public class GStoreJSLocation extends AbstractJsonSqlTransaction {

   private static final long serialVersionUID = 1L;

   /**
    * Request payload; when null, no tenant is stamped, no SQL runs and only the action is echoed.
    */
   private GJSLocation jsLocation;

   /**
    * -1 deletes, 1 updates, 2 inserts; any other non-null value runs the lookup and writes
    * nothing, and null skips the database.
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


       public GJSLocation getJsLocation() {
          return jsLocation;
      }

      public void setJsLocation(GJSLocation jsLocation) {
          this.jsLocation = jsLocation;
      }

       public Integer getAction() {
          return action;
      }

      public void setAction(Integer action) {
          this.action = action;
      }

      @Override
      public void executeSql(Session session, IResponder response, Connection c) throws Exception {

          // Only the tenant is forced from the responder, defaulting to 1. Locations are keyed by
          // tenant and location number alone, so no company or department is set.
          response.getProperty("is-planet", false).booleanValue();
          if (this.jsLocation != null) {
          this.jsLocation.setTenantNo(response.getIntProperty("tenant-no", 1));
          }

          JSStoreResult result = new JSStoreResult();
          PreparedStatement ps = null;
          ResultSet r = null;

          // Set before any check, so even a skipped request reports its action, null included.
          result.setAction(this.action);

          if (this.jsLocation != null && this.action != null) {

             // Runs on the bean before toLocation in either branch.
             this.jsLocation.stringToDouble();

             if (this.action == -1) {
                try {
                   CacheTable ct = response.getCache().getCacheTable(Location.class.getName());

                   String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                   // ct.setPrimaryKey fills these two placeholders from index qp, so their order
                   // must match the order in which it binds the Location key.
                   String where = "";
                   where += "  where  tenant_no = ? ";
                   where += "  AND  location_no = ? ";
                   sql += where;

                   ps = c.prepareStatement(sql);
                   Location requestObj = this.jsLocation.toLocation();

                   int qp = 1;
                   ct.setPrimaryKey(ps, qp, requestObj);

                   r = ps.executeQuery();

                   Location oldObj = null;
                   // Only the first row is read; oldObj stays null if the key matched nothing.
                   if (r.next()) {
                      oldObj = new Location();
                      ct.getResult(oldObj, r, 1);
                   }
                   close(ps);close(r);
                   if (oldObj != null)
                      ct.delete(c, oldObj);

                   // Stored is true even when no row existed to delete.
                   result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                   // Printed then rethrown, so response.respond is skipped for this request.
                   ex.printStackTrace();
                   throw ex;
                } finally {
                   close(r);close(ps);
                }
             } else {
                try {
                  CacheTable ct = response.getCache().getCacheTable(Location.class.getName());

                  String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                  String where = "";
                  where += "  where  tenant_no = ? ";
                  where += "  AND  location_no = ? ";
                  sql += where;

                  ps = c.prepareStatement(sql);
                  Location requestObj = this.jsLocation.toLocation();

                  int qp = 1;
                  ct.setPrimaryKey(ps, qp, requestObj);

                  r = ps.executeQuery();

                  Location oldObj = null;
                  if (r.next()) {
                     oldObj = new Location();
                     ct.getResult(oldObj, r, 1);
                  }
                  // Closed before ct.update or ct.insert runs; the finally block closes them again
                  // for paths that threw first.
                  close(ps);close(r);
                  // Example: action 1 with no existing row sets "-doesNotExists"; action 2 with a
                  // row present sets "-exists"; neither refusal sets stored or a stored object.
                  if (this.action == 1) {
                     if (oldObj != null) {
                        // The object ct.update returns, not requestObj, is what goes back as the
                        // stored object.
                        Location newObj = (Location)ct.update(c, requestObj, oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                     } else {
                        result.setMessageCd("-doesNotExists");
                     }
                  } else if (this.action == 2) {
                     if (oldObj == null) {
                        // Reached only when the lookup found no row for this tenant and location
                        // number.
                        Location newObj = (Location)ct.insert(c, requestObj, true);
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
          // Reached on every path that did not throw, including a skipped request or an
          // unrecognised action.
          response.respond(result);
     }

}
