/*
 * Creates, updates or deletes one work record of a sales delivery note position for a
 * session-bound JSON request. The caller sets the bean and the action, and then executeSql fills
 * in the tenant and, outside planet mode, the POS code and company number. It selects the current
 * row by a five-part key: tenant, POS code, note id, position id and record id. It then deletes it
 * (-1), updates it only if present (1) or inserts it only if absent (2). The outcome is wrapped in
 * a JSStoreResult and sent back through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesDlnPosWorkRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesDlnPosWorkRecord;

public class GStoreJSSalesDlnPosWorkRecord extends AbstractJsonSqlTransaction {

  private static final long     serialVersionUID = 1L;

  /**
   * Bean from the JSON request; null skips every database step.
   */
  private GJSSalesDlnPosWorkRecord jsSalesDlnPosWorkRecord;

  /**
   * -1 delete, 1 update, 2 insert; any other value, or null, stores nothing.
   */
  private Integer               action;

  private String                sessionHash;

  public GStoreJSSalesDlnPosWorkRecord() {
    super();
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSSalesDlnPosWorkRecord getJsSalesDlnPosWorkRecord() {
    return jsSalesDlnPosWorkRecord;
  }

  public void setJsSalesDlnPosWorkRecord(GJSSalesDlnPosWorkRecord jsSalesDlnPosWorkRecord) {
    this.jsSalesDlnPosWorkRecord = jsSalesDlnPosWorkRecord;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  /**
   * SQL errors are printed and rethrown, so the responder gets no result for a failed call.
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    final boolean isPlanet = response.getProperty("is-planet", false).booleanValue();

    // Tenant number is overwritten from the responder with a default of 1; outside planet mode
    // only the POS code and company number are set, with no department or business unit, unlike
    // the note and invoice stores.
    if (this.jsSalesDlnPosWorkRecord != null) {
    this.jsSalesDlnPosWorkRecord.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      this.jsSalesDlnPosWorkRecord.setPosCd(response.getProperty("pos-cd"));

      this.jsSalesDlnPosWorkRecord.setCompanyNo(response.getIntProperty("company-no", 1));

    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(this.action);
    if (this.jsSalesDlnPosWorkRecord != null && this.action != null) {
      // Runs before toSalesDlnPosWorkRecord, so the mapped object reflects this conversion.
      this.jsSalesDlnPosWorkRecord.stringToDouble();

      if (this.action.intValue() == -1) {
        try {
          // The five WHERE placeholders are bound by setPrimaryKey from the request object,
          // starting at index 1; the column order here is expected to follow the key order it
          // binds.
          CacheTable ct = response.getCache().getCacheTable(SalesDlnPosWorkRecord.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";
          where += "  AND  sales_dln_position_id = ? ";
          where += "  AND  sales_dln_pos_rec_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDlnPosWorkRecord requestObj = this.jsSalesDlnPosWorkRecord.toSalesDlnPosWorkRecord();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDlnPosWorkRecord oldObj = null;
          // Only the first row is read; no match leaves oldObj null, which drives every branch
          // below.
          if (r.next()) {
            oldObj = new SalesDlnPosWorkRecord();
            ct.getResult(oldObj, r, 1);
          }

          // Released before the delete, update or insert; the finally block also covers the path
          // where an exception skips these lines.
          close(ps);
          close(r);

          // Delete is a no-op when no record matched, and stored is still set to true.
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          // Stored true is set whether or not a row existed.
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
          CacheTable ct = response.getCache().getCacheTable(SalesDlnPosWorkRecord.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";
          where += "  AND  sales_dln_position_id = ? ";
          where += "  AND  sales_dln_pos_rec_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDlnPosWorkRecord requestObj = this.jsSalesDlnPosWorkRecord.toSalesDlnPosWorkRecord();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDlnPosWorkRecord oldObj = null;
          if (r.next()) {
            oldObj = new SalesDlnPosWorkRecord();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Update requires the old row, so an unknown key yields message code -doesNotExists
          // rather than an insert.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              SalesDlnPosWorkRecord newObj = (SalesDlnPosWorkRecord) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // Insert only for a fresh key; an existing record yields -exists and the database is
            // left untouched.
            if (oldObj == null) {
              SalesDlnPosWorkRecord newObj = (SalesDlnPosWorkRecord) ct.insert(c, requestObj, true);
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
    // Sent even when the bean or action was null, then carrying only the action.
    response.respond(result);
  }
}
