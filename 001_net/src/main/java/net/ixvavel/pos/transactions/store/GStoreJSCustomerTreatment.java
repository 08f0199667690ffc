/*
 * Deletes, updates or inserts one customer treatment row, keyed by tenant, POS code and treatment
 * id. Before the lookup, the responder's tenant number overwrites the bean's. Outside planet mode,
 * the responder's POS code and company number overwrite it as well. The existing row is read
 * first, and whether it exists decides if the action proceeds or a message code is returned. The
 * JSStoreResult is sent through the responder at the end of executeSql.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerTreatment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerTreatment;

public class GStoreJSCustomerTreatment extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSCustomerTreatment  jsCustomerTreatment;
  /**
   * Null or unrecognised values lead to a reply without stored flag; -1, 1 and 2 select delete,
   * update and insert.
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

  public GJSCustomerTreatment getJsCustomerTreatment() {
    return jsCustomerTreatment;
  }

  public void setJsCustomerTreatment(GJSCustomerTreatment jsCustomerTreatment) {
    this.jsCustomerTreatment = jsCustomerTreatment;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // When this property is absent it counts as false, so the POS code and company number are
    // taken from the responder.
    boolean isPlanet = response.getProperty("is-planet", false);
    if (this.jsCustomerTreatment != null) {
      // Overrides the client's tenant with the responder's value, defaulting to 1 when the
      // property is missing.
      this.jsCustomerTreatment.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        // The POS code is part of the lookup key, so in planet mode the value sent by the client
        // decides which row is matched.
        this.jsCustomerTreatment.setPosCd(response.getProperty("pos-cd"));
        // The company number is set on the bean but is not one of the WHERE columns used here.
        this.jsCustomerTreatment.setCompanyNo(response.getIntProperty("company-no", 1));
      }
    }

    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // The action is echoed in the reply before validation, including when it is null.
    result.setAction(action);

    if (this.jsCustomerTreatment != null && this.action != null) {
      // Applied to the bean before toCustomerTreatment in both branches.
      this.jsCustomerTreatment.stringToDouble();
      if (this.action == -1) {
        try {
          // The CacheTable registered for CustomerTreatment supplies the table name, the selected
          // columns and the setPrimaryKey, getResult and delete operations.
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatment.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatment requestObj = this.jsCustomerTreatment.toCustomerTreatment();
          // setPrimaryKey starts binding at index 1; the three placeholders are tenant, POS code
          // and treatment id, filled from requestObj.
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatment oldObj = null;
          // At most one row is read; any further matches are ignored.
          if (r.next()) {
            oldObj = new CustomerTreatment();
            ct.getResult(oldObj, r, 1);
          }
          // Released early so the delete runs with no open cursor; the finally block repeats the
          // close in case an exception skipped these lines.
          close(ps);
          close(r);
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }
          // Reports stored even when no row matched, since the delete is simply skipped then.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex) {
          // The stack trace is printed and the same SQLException is rethrown, so the caller sees
          // the failure and no reply is sent here.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        // Update and insert share one lookup; an action outside 1 and 2 only performs the select.
        try {
          CacheTable ct = response.getCache().getCacheTable(CustomerTreatment.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  pos_cd = ? ";
          where = where + "  AND  treatment_id = ? ";
          sql =  sql + where;
          ps = c.prepareStatement(sql);
          CustomerTreatment requestObj = this.jsCustomerTreatment.toCustomerTreatment();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          CustomerTreatment oldObj = null;
          if (r.next()) {
            oldObj = new CustomerTreatment();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          if (this.action == 1) {
            if (oldObj != null) {
              // The updated object returned from the CacheTable, not requestObj, becomes the
              // stored object in the reply.
              CustomerTreatment newObj = (CustomerTreatment) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              // With no existing row, nothing is written and the reply carries -doesNotExists with
              // stored unset.
              result.setMessageCd("-doesNotExists");
            }
          }
          else if (this.action == 2) {
            if (oldObj == null) {
              // Only reached when the key is free; the true flag is handed to insert unchanged.
              CustomerTreatment newObj = (CustomerTreatment) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else {
              // An existing row blocks the insert and is reported with -exists.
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
    // Sends the result for every path that finished without an exception, including the no-bean
    // and no-action case.
    response.respond(result);

  }

}
