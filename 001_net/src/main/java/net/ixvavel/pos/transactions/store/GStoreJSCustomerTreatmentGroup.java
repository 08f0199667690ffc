/*
 * Deletes, updates or inserts one customer treatment group row, found by tenant, POS code,
 * treatment id and treatment group id. Tenant, POS code and company number are filled from the
 * responder first, but in planet mode only the tenant is. A SELECT on the full key shows whether
 * the row exists. That answer decides whether the delete, update or insert runs or a message code
 * is returned instead. The filled JSStoreResult is handed to the responder once the database work
 * ends without an exception.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerTreatmentGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerTreatmentGroup;

public class GStoreJSCustomerTreatmentGroup extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSCustomerTreatmentGroup  jsCustomerTreatmentGroup;
  /**
   * Selects the operation: -1 delete, 1 update, 2 insert; with null the database is not touched.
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

  public GJSCustomerTreatmentGroup getJsCustomerTreatmentGroup() {
    return jsCustomerTreatmentGroup;
  }

  public void setJsCustomerTreatmentGroup(GJSCustomerTreatmentGroup jsCustomerTreatmentGroup) {
    this.jsCustomerTreatmentGroup = jsCustomerTreatmentGroup;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // False unless the responder says otherwise; true leaves the client's POS code and company
    // number in place.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (this.jsCustomerTreatmentGroup != null) {
      // The tenant comes from the responder (default 1) regardless of planet mode.
      this.jsCustomerTreatmentGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        // Part of the key matched below, so outside planet mode the responder's POS code decides
        // which row the request reaches.
        this.jsCustomerTreatmentGroup.setPosCd(response.getProperty("pos-cd"));
        // Stored on the bean but not used in the WHERE clause of this lookup.
        this.jsCustomerTreatmentGroup.setCompanyNo(response.getIntProperty("company-no", 1));
      }
    }

    // A fresh result per call; its stored flag is set only on success paths.
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);

    // A missing bean or action skips all SQL; the reply then holds just the action value.
    if (this.jsCustomerTreatmentGroup != null && this.action != null) {
      // Invoked before the bean is turned into a CustomerTreatmentGroup.
      this.jsCustomerTreatmentGroup.stringToDouble();
      if (this.action == -1) {
        try {
          // The CacheTable for CustomerTreatmentGroup drives column selection, key binding, result
          // mapping and the delete.
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatmentGroup.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          where = where + "  AND  treatment_group_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatmentGroup requestObj = this.jsCustomerTreatmentGroup.toCustomerTreatmentGroup();
          // setPrimaryKey starts at index 1 and must fill four placeholders, in order tenant, POS
          // code, treatment id and treatment group id.
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatmentGroup oldObj = null;
          // Reads only the first row; the full key is expected to match one.
          if (r.next()) {
            oldObj = new CustomerTreatmentGroup();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before the delete runs; the finally block closes them again if an exception
          // occurred before this point.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // The outcome is stored whether or not a row existed, so repeated deletes of the same
          // group all report success.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex) {
          // Prints and rethrows only SQLException; any other exception leaves without printing,
          // and neither case sends a reply.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        // The lookup here is the same as in the delete branch; only what follows it depends on the
        // action.
        try {
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatmentGroup.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          where = where + "  AND  treatment_group_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatmentGroup requestObj = this.jsCustomerTreatmentGroup.toCustomerTreatmentGroup();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatmentGroup oldObj = null;
          if (r.next()) {
            oldObj = new CustomerTreatmentGroup();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Action 1 requires the row to exist; otherwise the client gets -doesNotExists.
          if (this.action == 1) {
            if (oldObj != null) {
              // update takes the new values and the current row; the object it returns is what the
              // reply carries.
              CustomerTreatmentGroup newObj = (CustomerTreatmentGroup) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (this.action == 2) {
            // Action 2 requires the key to be unused, so creating an existing group is refused
            // with -exists.
            if (oldObj == null) {
              // The inserted object returned by CacheTable becomes the stored object in the reply.
              CustomerTreatmentGroup newObj = (CustomerTreatmentGroup) ct.insert(c, requestObj, true);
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
    // Not reached when an exception escapes; then the caller handles the error.
    response.respond(result);

  }

}
