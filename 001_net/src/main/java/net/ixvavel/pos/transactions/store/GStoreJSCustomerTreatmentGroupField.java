/*
 * Deletes, updates or inserts one customer treatment group field row, identified by five key
 * columns from tenant down to treatment group field id. Only the tenant and, outside planet mode,
 * the POS code are taken from the responder; no company number is set here. The current row is
 * fetched by key to decide between deleting, updating, inserting or returning a message code. A
 * JSStoreResult is sent back once that work completes without an exception.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerTreatmentGroupField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerTreatmentGroupField;

public class GStoreJSCustomerTreatmentGroupField extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSCustomerTreatmentGroupField  jsCustomerTreatmentGroupField;
  /**
   * Expected codes are -1 delete, 1 update and 2 insert; other non-null codes perform only the
   * lookup.
   */
  private Integer          action;
  private String           sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String hash) {
    this.sessionHash = hash;
  }

  public GJSCustomerTreatmentGroupField getJsCustomerTreatmentGroupField() {
    return jsCustomerTreatmentGroupField;
  }

  public void setJsCustomerTreatmentGroupField(GJSCustomerTreatmentGroupField jsCustomerTreatmentGroupField) {
    this.jsCustomerTreatmentGroupField = jsCustomerTreatmentGroupField;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Missing means false; in planet mode the POS code sent by the client is used as given.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (this.jsCustomerTreatmentGroupField != null) {
      // Replaces the client's tenant with the responder's value, or 1 when it is not configured.
      this.jsCustomerTreatmentGroupField.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        // The only other key value overwritten here; the treatment, group and field ids come from
        // the client unchanged.
        this.jsCustomerTreatmentGroupField.setPosCd(response.getProperty("pos-cd"));
      }
    }

    // The reply object collects the action, stored flag, stored object and message code for this
    // request.
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);

    // Both the bean and the action must be present; otherwise no SQL is prepared and the result is
    // sent as is.
    if (this.jsCustomerTreatmentGroupField != null && this.action != null) {
      // Applied before conversion to CustomerTreatmentGroupField in each branch.
      this.jsCustomerTreatmentGroupField.stringToDouble();
      if (this.action == -1) {
        try {
          // The CacheTable registered under the CustomerTreatmentGroupField class name supplies
          // the table name and the row operations used below.
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatmentGroupField.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          where = where + "  AND  treatment_group_id = ? ";
          where = where + "  AND  treatment_group_field_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatmentGroupField requestObj = this.jsCustomerTreatmentGroupField.toCustomerTreatmentGroupField();
          // Binding begins at index 1 and must cover five placeholders: tenant, POS code,
          // treatment id, group id and field id, in that order.
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatmentGroupField oldObj = null;
          // Only one row is consumed; it is mapped into a new bean starting at result column 1.
          if (r.next()) {
            oldObj = new CustomerTreatmentGroupField();
            ct.getResult(oldObj, r, 1);
          }
          // Released before delete; the finally block closes them again for exception paths that
          // skip these calls.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // Marked stored even if the field did not exist, because deletion is skipped silently
          // then.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex) {
          // SQLExceptions are printed and rethrown; other exceptions propagate unprinted, and
          // respond is skipped either way.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        // For update, insert and any other non-null code, the lookup runs first and only actions 1
        // and 2 write.
        try {
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatmentGroupField.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          where = where + "  AND  treatment_group_id = ? ";
          where = where + "  AND  treatment_group_field_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatmentGroupField requestObj = this.jsCustomerTreatmentGroupField.toCustomerTreatmentGroupField();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatmentGroupField oldObj = null;
          if (r.next()) {
            oldObj = new CustomerTreatmentGroupField();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Update path: no existing field means no write and the -doesNotExists code.
          if (this.action == 1) {
            if (oldObj != null) {
              // The CacheTable returns the updated bean, which replaces requestObj as the object
              // sent to the client.
              CustomerTreatmentGroupField newObj = (CustomerTreatmentGroupField) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (this.action == 2) {
            // Insert path: the field key must be unused, so a second insert with the same five key
            // values yields -exists.
            if (oldObj == null) {
              // Insert runs with the converted request bean and the true flag, and its returned
              // object goes into the reply.
              CustomerTreatmentGroupField newObj = (CustomerTreatmentGroupField) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              result.setMessageCd("-exists");
            }
          }
        }
        catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
    }
    // Delivers the result for all paths that completed; an escaping exception skips this call.
    response.respond(result);

  }

}
