/*
 * Stores one POS sales tip sent as JSON, with the action deciding the operation: -1 delete, 1
 * update, 2 insert. executeSql first writes the tenant number from the responder onto the bean,
 * and outside planet mode the POS code as well. It then builds a SELECT from the PosSalesTip
 * CacheTable to find any row keyed by tenant, POS code and sales tip id. The update and insert
 * branches depend on whether that row exists. A JSStoreResult describing the outcome is passed to
 * the responder at the end.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosSalesTip;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosSalesTip;

public class GStoreJSPosSalesTip extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Sales tip payload; null skips all SQL and sends a result with only the action set.
   */
  private GJSPosSalesTip jsPosSalesTip;
  /**
   * Action code; values other than -1, 1 and 2 leave the result with neither a stored flag nor a
   * message code.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    // Always true, so this transaction is tied to the session named by sessionHash.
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

  public GJSPosSalesTip getJsPosSalesTip() {
    return jsPosSalesTip;
  }

  public void setJsPosSalesTip(GJSPosSalesTip jsPosSalesTip) {
    this.jsPosSalesTip = jsPosSalesTip;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
    // With planet mode off, which is the default, the POS code is taken from the "pos-cd"
    // property; with it on, the payload's own POS code is used for the key.
    boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
    if (this.jsPosSalesTip != null) {
      // Tenant number always comes from the responder, falling back to 1.
      this.jsPosSalesTip.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)      this.jsPosSalesTip.setPosCd(response.getProperty("pos-cd"));
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(this.action);
    if ((this.jsPosSalesTip != null) && (this.action != null)) {
      // Must run before toPosSalesTip, which builds the request object used for both the key and
      // the write.
      this.jsPosSalesTip.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(PosSalesTip.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_id = ? ").toString();
          // setPrimaryKey binds from index 1 and has to match the placeholder order tenant_no,
          // pos_cd, pos_sales_tip_id.
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosSalesTip requestObj = this.jsPosSalesTip.toPosSalesTip();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSalesTip oldObj = null;
          // Only the first row is loaded; no match leaves oldObj null.
          if (r.next()) {
            oldObj = new PosSalesTip();
            ct.getResult(oldObj, r, 1);
          }
          // Released before the delete, update or insert on the same connection; the finally block
          // closes them again if an exception cut the try short.
          close(ps);
          close(r);
          if (oldObj != null)
            ct.delete(c, oldObj);
          // Success is reported even if there was no sales tip row to remove.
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
          CacheTable ct = response.getCache().getCacheTable(PosSalesTip.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_cd = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  pos_sales_tip_id = ? ").toString();
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosSalesTip requestObj = this.jsPosSalesTip.toPosSalesTip();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosSalesTip oldObj = null;
          if (r.next()) {
            oldObj = new PosSalesTip();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // An update of a missing sales tip yields "-doesNotExists"; for an existing one,
          // ct.update gets the request and the loaded row, and its result is returned as the
          // stored object.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              PosSalesTip newObj = (PosSalesTip)ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // An insert is refused with "-exists" when the key is already taken.
            if (oldObj == null) {
              PosSalesTip newObj = (PosSalesTip)ct.insert(c, requestObj, true);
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
