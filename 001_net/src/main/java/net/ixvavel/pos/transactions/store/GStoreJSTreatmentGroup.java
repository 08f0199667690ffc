/*
 * Stores one treatment group row sent as JSON. executeSql fills the tenant number, and for
 * non-planet callers the POS code, from the responder. It then converts the bean and finds the
 * current row by tenant_no, pos_cd and treatment_group_id. Depending on action, it deletes that
 * row, updates it if present or inserts it if absent. The outcome is reported in a JSStoreResult
 * through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.TreatmentGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSTreatmentGroup;

public class GStoreJSTreatmentGroup extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSTreatmentGroup jsTreatmentGroup;

  /**
   * -1 deletes, 1 updates an existing row and 2 inserts a new one. Null means no database work is
   * done.
   */
  private Integer action;

  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * @return the jsTreatmentGroup
   */
  public GJSTreatmentGroup getJsTreatmentGroup() {
    return this.jsTreatmentGroup;
  }

  /**
   * @param jsTreatmentGroup the jsTreatmentGroup to set
   */
  public void setJsTreatmentGroup(final GJSTreatmentGroup jsTreatmentGroup) {
    this.jsTreatmentGroup = jsTreatmentGroup;
  }

  /**
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * @param action the action to set
   */
  public void setAction(final Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

    // Absent means false. For non-planet callers the POS code below is forced from the responder;
    // for planet callers the client's POS code is kept.
    final boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

    if (this.jsTreatmentGroup != null) {
      // The tenant number always comes from the responder, defaulting to 1, whatever the client
      // sent.
      this.jsTreatmentGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {

        // Replaces the client's POS code, so a non-planet caller can only reach rows under the
        // responder's pos-cd.
        this.jsTreatmentGroup.setPosCd(response.getProperty("pos-cd"));
      }
    }

    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;

    // The action is echoed in the result on every path that reaches respond, including a null bean
    // or action.
    result.setAction(this.action);

    if (this.jsTreatmentGroup == null || this.action == null) {
      // do nothing
    }
    else {
      // Called before either branch builds the TreatmentGroup with toTreatmentGroup.
      this.jsTreatmentGroup.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          final CacheTable ct = response.getCache().getCacheTable(TreatmentGroup.class.getName());

          // The three placeholders must line up with the order in which setPrimaryKey binds the
          // key fields, starting at qp = 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  treatment_group_id = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final TreatmentGroup requestObj = this.jsTreatmentGroup.toTreatmentGroup();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          TreatmentGroup oldObj = null;

          if (r.next()) {
            oldObj = new TreatmentGroup();
            ct.getResult(oldObj, r, 1);
          }

          // These are released before ct writes through the same connection. The finally block
          // closes them again so that exceptions are covered.
          close(ps);
          close(r);

          if (oldObj == null) {
            // do nothing
          }
          else {
            ct.delete(c, oldObj);
          }

          // Success is reported even when no matching row existed to delete.
          result.setStored(new Boolean(true));
        }
        catch (final SQLException ex) {
          // Rethrown after printing, so response.respond is skipped on a database error.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        try {
          final CacheTable ct = response.getCache().getCacheTable(TreatmentGroup.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  treatment_group_id = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final TreatmentGroup requestObj = this.jsTreatmentGroup.toTreatmentGroup();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          TreatmentGroup oldObj = null;

          if (r.next()) {
            oldObj = new TreatmentGroup();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Any action besides -1, 1 and 2 reaches here after the select, but matches neither
          // case, so nothing is written.
          if (this.action.intValue() == 1) {
            // An update without an existing row sets -doesNotExists and leaves stored unset.
            if (oldObj == null) {
              // does not exists!
              result.setMessageCd("-doesNotExists");
            }
            else {
              final TreatmentGroup newObj = (TreatmentGroup) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
          else if (this.action.intValue() == 2) {
            // An insert whose tenant_no, pos_cd and treatment_group_id already exist sets -exists
            // instead of writing.
            if (oldObj != null) {
              // exists!
              result.setMessageCd("-exists");
            }
            else {
              final TreatmentGroup newObj = (TreatmentGroup) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
        }
        catch (final SQLException ex) {
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
    }
    response.respond(result);
  }

}
