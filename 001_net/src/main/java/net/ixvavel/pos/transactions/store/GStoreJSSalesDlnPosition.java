/*
 * Creates, updates or deletes one sales delivery note position row for a JSON request run under a
 * session. The caller sets the bean and action, and then executeSql sets the tenant and, outside
 * planet mode, the POS code, company and department numbers from the responder. It looks up the
 * row keyed by tenant, POS code, note id and position id. That row is deleted for -1, updated when
 * present for 1, or inserted when absent for 2. A JSStoreResult describing the outcome goes back
 * through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesDlnPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesDlnPosition;

public class GStoreJSSalesDlnPosition extends AbstractJsonSqlTransaction {

  private static final long     serialVersionUID = 1L;

  /**
   * JSON-side position bean; when null no statement is prepared.
   */
  private GJSSalesDlnPosition jsSalesDlnPosition;

  /**
   * Chosen operation: -1 delete, 1 update, 2 insert; other values and null write nothing.
   */
  private Integer               action;

  private String                sessionHash;

  public GStoreJSSalesDlnPosition() {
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

  public GJSSalesDlnPosition getJsSalesDlnPosition() {
    return jsSalesDlnPosition;
  }

  public void setJsSalesDlnPosition(GJSSalesDlnPosition jsSalesDlnPosition) {
    this.jsSalesDlnPosition = jsSalesDlnPosition;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  /**
   * A SQLException is printed and rethrown after the statement and result set are closed, so no
   * result reaches the responder.
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    final boolean isPlanet = response.getProperty("is-planet", false).booleanValue();

    // Tenant is always replaced, defaulting to 1 when the responder has no tenant-no property.
    if (this.jsSalesDlnPosition != null) {
    this.jsSalesDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
    // Planet mode keeps the client's POS code, which is part of the lookup key; otherwise the POS
    // code, company and department come from the responder, and the business unit is not set here.
    if (!isPlanet) {
      this.jsSalesDlnPosition.setPosCd(response.getProperty("pos-cd"));

      this.jsSalesDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));
      this.jsSalesDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));

    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(this.action);
    if (this.jsSalesDlnPosition != null && this.action != null) {
      // Converts the bean before toSalesDlnPosition builds the table object from it.
      this.jsSalesDlnPosition.stringToDouble();

      if (this.action.intValue() == -1) {
        try {
          // Four placeholders follow; setPrimaryKey binds them from the request object beginning
          // at parameter 1.
          CacheTable ct = response.getCache().getCacheTable(SalesDlnPosition.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";
          where += "  AND  sales_dln_position_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDlnPosition requestObj = this.jsSalesDlnPosition.toSalesDlnPosition();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDlnPosition oldObj = null;
          // Reads the first matching row into a fresh bean, or leaves oldObj null when nothing
          // matches.
          if (r.next()) {
            oldObj = new SalesDlnPosition();
            ct.getResult(oldObj, r, 1);
          }

          // Freed before the write; the finally block frees them too if a statement throws first.
          close(ps);
          close(r);

          // An absent position is not an error: nothing is deleted and the result still reports
          // stored.
          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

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
          CacheTable ct = response.getCache().getCacheTable(SalesDlnPosition.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  sales_dln_id = ? ";
          where += "  AND  sales_dln_position_id = ? ";

          int qp = 1;
          ps = c.prepareStatement(sql + where);

          SalesDlnPosition requestObj = this.jsSalesDlnPosition.toSalesDlnPosition();
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          SalesDlnPosition oldObj = null;
          if (r.next()) {
            oldObj = new SalesDlnPosition();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Update path: a missing row gives message code -doesNotExists and no stored object.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              SalesDlnPosition newObj = (SalesDlnPosition) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // Insert path: a key that already exists gives -exists; only a null oldObj leads to
            // ct.insert.
            if (oldObj == null) {
              SalesDlnPosition newObj = (SalesDlnPosition) ct.insert(c, requestObj, true);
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
    // With a null bean or action the result holds just the action value.
    response.respond(result);
  }
}
