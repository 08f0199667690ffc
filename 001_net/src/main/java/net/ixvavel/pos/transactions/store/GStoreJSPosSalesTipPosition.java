/*
 * Stores one POS sales tip position sent as JSON, with -1 deleting, 1 updating and 2 inserting.
 * executeSql first overwrites the bean's tenant number from the responder. Unless planet mode is
 * on, it also overwrites the POS code and company number. A SELECT built from the
 * PosSalesTipPosition CacheTable then searches by tenant, POS code, sales tip id and position id.
 * The row it finds, or its absence, decides whether the write proceeds. Finally the JSStoreResult
 * goes back through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosSalesTipPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosSalesTipPosition;

public class GStoreJSPosSalesTipPosition extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Position payload; when it is null, no lookup or write happens and the reply carries only the
   * action.
   */
  private GJSPosSalesTipPosition jsPosSalesTipPosition;
  /**
   * -1, 1 and 2 select delete, update and insert; any other non-null value performs the lookup
   * alone.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    // Requires a session, identified by the hash kept in sessionHash.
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

  public GJSPosSalesTipPosition getJsPosSalesTipPosition() {
    return jsPosSalesTipPosition;
  }

  public void setJsPosSalesTipPosition(
      GJSPosSalesTipPosition jsPosSalesTipPosition) {
    this.jsPosSalesTipPosition = jsPosSalesTipPosition;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
    // Planet mode is false unless the property says otherwise; when it is true, both the POS code
    // and the company number from the payload are kept.
    boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
    if (this.jsPosSalesTipPosition != null) {
      // The tenant number always comes from the responder, falling back to 1.
      this.jsPosSalesTipPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)      this.jsPosSalesTipPosition.setPosCd(response.getProperty("pos-cd"));
      // The company number falls back to 1 and is written onto the bean, but the lookup's WHERE
      // clause below does not include company_no.
      if (!isPlanet)      this.jsPosSalesTipPosition.setCompanyNo(response.getIntProperty("company-no", 1));
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(this.action);
    if ((this.jsPosSalesTipPosition != null) && (this.action != null)) {
      // Invoked before toPosSalesTipPosition, so the request object reflects the result of this
      // call.
      this.jsPosSalesTipPosition.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(PosSalesTipPosition.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_id = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_position_id = ? ").toString();
          // There are four placeholders, so setPrimaryKey must bind four key values from index 1
          // in the order tenant_no, pos_cd, pos_sales_tip_id, pos_sales_tip_position_id.
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosSalesTipPosition requestObj = this.jsPosSalesTipPosition.toPosSalesTipPosition();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSalesTipPosition oldObj = null;
          // Only one row is read; if several rows matched, all but the first would be ignored.
          if (r.next()) {
            oldObj = new PosSalesTipPosition();
            ct.getResult(oldObj, r, 1);
          }
          // Closed before the write; the finally block closes them again on the exception path.
          close(ps);
          close(r);
          if (oldObj != null)
            ct.delete(c, oldObj);
          // Deleting a position that does not exist still reports stored as true.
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
          CacheTable ct = response.getCache().getCacheTable(PosSalesTipPosition.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_id = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_position_id = ? ").toString();
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosSalesTipPosition requestObj = this.jsPosSalesTipPosition.toPosSalesTipPosition();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSalesTipPosition oldObj = null;
          if (r.next()) {
            oldObj = new PosSalesTipPosition();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Update: with no existing row the result gets "-doesNotExists". Otherwise ct.update
          // merges the request with the loaded row, and the object it returns is sent back as the
          // stored object.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              PosSalesTipPosition newObj = (PosSalesTipPosition)ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // Insert: a row already holding all four key values blocks the insert and sets
            // "-exists".
            if (oldObj == null) {
              PosSalesTipPosition newObj = (PosSalesTipPosition)ct.insert(c, requestObj, true);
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

    // Reached only when no exception was thrown; for unknown actions the result holds just the
    // action.
    response.respond(result);
  }
}
