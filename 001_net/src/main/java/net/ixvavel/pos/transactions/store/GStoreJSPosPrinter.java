/*
 * Stores one POS printer setting sent as JSON, choosing delete, update or insert through the
 * action codes -1, 1 and 2. Before any database work, executeSql overwrites the bean's tenant
 * number from the responder and, unless planet mode is on, its POS code from the "pos-cd"
 * property. A SELECT built from the PosPrinter CacheTable then finds any row with the same tenant,
 * POS code and printer type. That row decides whether the update or insert goes ahead. The result
 * is always answered through the responder unless an exception propagates.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPrinter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPrinter;

public class GStoreJSPosPrinter extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Printer payload; if it is null, no statement runs and the reply holds only the action.
   */
  private GJSPosPrinter jsPosPrinter;
  /**
   * -1 deletes, 1 updates, 2 inserts; other non-null values run the lookup without changing
   * anything or setting a message code.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    // Marks this transaction as needing a session, which is identified by sessionHash.
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSPosPrinter getJsPosPrinter() {
    return jsPosPrinter;
  }

  public void setJsPosPrinter(GJSPosPrinter jsPosPrinter) {
    this.jsPosPrinter = jsPosPrinter;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
    // Outside planet mode the POS code comes from the responder and replaces whatever the payload
    // held; in planet mode the payload's POS code is used for the key.
    boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
    if (this.jsPosPrinter != null) {
      // Tenant number is always taken from the responder and falls back to 1 when the property is
      // missing.
      this.jsPosPrinter.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)      this.jsPosPrinter.setPosCd(response.getProperty("pos-cd"));
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(this.action);
    if ((this.jsPosPrinter != null) && (this.action != null)) {
      // Called before toPosPrinter, so the bean it produces is built after this conversion step.
      this.jsPosPrinter.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(PosPrinter.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  printer_type = ? ").toString();
          // The key is tenant_no, pos_cd and printer_type; setPrimaryKey binds from index 1 and
          // must supply the values in that column order.
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosPrinter requestObj = this.jsPosPrinter.toPosPrinter();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosPrinter oldObj = null;
          // Reads at most one row, so a second row with the same key would be silently skipped.
          if (r.next()) {
            oldObj = new PosPrinter();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before the write that follows; the finally block repeats the closes to cover
          // exceptions raised earlier in the try.
          close(ps);
          close(r);
          if (oldObj != null)
            ct.delete(c, oldObj);
          // Reports success whether or not a printer row existed to delete.
          result.setStored(new Boolean(true));
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(PosPrinter.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  printer_type = ? ").toString();
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosPrinter requestObj = this.jsPosPrinter.toPosPrinter();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosPrinter oldObj = null;
          if (r.next()) {
            oldObj = new PosPrinter();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // For an update, a missing row gives "-doesNotExists"; otherwise ct.update receives both
          // the request and the loaded row, and its return value is reported as the stored object.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              PosPrinter newObj = (PosPrinter)ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // For an insert, an existing row with the same key gives "-exists" instead of a second
            // row.
            if (oldObj == null) {
              PosPrinter newObj = (PosPrinter)ct.insert(c, requestObj, true);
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
          close(r);
          close(ps);
        }
      }
    }

    response.respond(result);
  }
}
