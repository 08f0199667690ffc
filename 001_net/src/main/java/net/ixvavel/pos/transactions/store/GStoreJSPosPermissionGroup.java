/*
 * Stores one POS permission group sent as JSON, according to an action code: -1 deletes, 1 updates
 * and 2 inserts. executeSql first writes the tenant number onto the bean from the responder's
 * properties, and outside planet mode the company number too. It then looks up any existing row by
 * tenant, company and permission group code, using a SELECT built from the CacheTable metadata for
 * PosPermissionGroup. Whether a row was found decides what happens next: update needs one, insert
 * needs none, and delete removes it if present. The outcome goes back as a JSStoreResult through
 * the responder unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPermissionGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPermissionGroup;

public class GStoreJSPosPermissionGroup extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * JSON payload to store; when null, executeSql does no database work and responds with a result
   * that carries only the action.
   */
  private GJSPosPermissionGroup jsPosPermissionGroup;
  /**
   * Operation code: -1 delete, 1 update, 2 insert. Any other non-null value still runs the lookup
   * but changes nothing, and leaves the result without a stored flag or message code.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public boolean requiresSession() {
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

  public GJSPosPermissionGroup getJsPosPermissionGroup() {
    return jsPosPermissionGroup;
  }

  public void setJsPosPermissionGroup(
      GJSPosPermissionGroup jsPosPermissionGroup) {
    this.jsPosPermissionGroup = jsPosPermissionGroup;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
    // Planet mode is false when the property is absent; in planet mode the company number sent
    // with the payload is kept rather than replaced.
    boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
    if (this.jsPosPermissionGroup != null) {
      // The tenant number is always overwritten from the responder and falls back to 1, so the
      // value sent in the payload is ignored; the company number also falls back to 1.
      this.jsPosPermissionGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet)      this.jsPosPermissionGroup.setCompanyNo(response.getIntProperty("company-no", 1));
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set before the null checks so every response carries it, including one for a missing bean or
    // action.
    result.setAction(this.action);
    if ((this.jsPosPermissionGroup != null) && (this.action != null)) {
      // Runs before toPosPermissionGroup, so the converted bean reflects the state it leaves
      // behind.
      this.jsPosPermissionGroup.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(PosPermissionGroup.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  company_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  permission_group_cd = ? ").toString();
          // setPrimaryKey fills the three placeholders from index qp = 1, so its key values must
          // come in the order tenant_no, company_no, permission_group_cd for the lookup to match.
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosPermissionGroup requestObj = this.jsPosPermissionGroup.toPosPermissionGroup();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosPermissionGroup oldObj = null;
          // Only the first matching row is loaded and any further rows are ignored; oldObj stays
          // null when nothing matches.
          if (r.next()) {
            oldObj = new PosPermissionGroup();
            ct.getResult(oldObj, r, 1);
          }
          // Both are closed here, before any write on the same connection; the finally block
          // closes them again for the case where an exception is thrown before this point.
          close(ps);
          close(r);
          if (oldObj != null)
            ct.delete(c, oldObj);
          // Set even when no row was found, so deleting a group that does not exist still reports
          // success.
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
          CacheTable ct = response.getCache().getCacheTable(PosPermissionGroup.class.getName());
          String sql = new StringBuilder("select ").append(ct.getColumnList(null)).append(" from ").append(ct.getTableName()).toString();
          String where = "";
          where = new StringBuilder(String.valueOf(where)).append("  where  tenant_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  company_no = ? ").toString();
          where = new StringBuilder(String.valueOf(where)).append("  AND  permission_group_cd = ? ").toString();
          ps = c.prepareStatement(new StringBuilder(String.valueOf(sql)).append(where).toString());
          PosPermissionGroup requestObj = this.jsPosPermissionGroup.toPosPermissionGroup();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          PosPermissionGroup oldObj = null;
          if (r.next()) {
            oldObj = new PosPermissionGroup();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Update needs an existing row: the loaded row is passed as oldObj together with the
          // request, and whatever ct.update returns becomes the stored object.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              PosPermissionGroup newObj = (PosPermissionGroup)ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // Stored stays unset, so the caller sees failure only through this message code.
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // Insert needs the key to be free; if a row with the same key exists, the result gets
            // the -exists message code and no stored flag.
            if (oldObj == null) {
              PosPermissionGroup newObj = (PosPermissionGroup)ct.insert(c, requestObj, true);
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
