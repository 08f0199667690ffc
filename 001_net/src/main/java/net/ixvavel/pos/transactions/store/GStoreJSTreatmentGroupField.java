/*
 * Stores one treatment group field row sent as JSON. executeSql sets the tenant number from the
 * responder, and sets the POS code only for non-planet callers, then converts the bean to a
 * TreatmentGroupField. It reads the current row by tenant_no, pos_cd, treatment_group_id and
 * treatment_group_field_id. It then deletes it for action -1, updates it for 1 or inserts it for
 * 2. Every outcome that returns normally goes back through one JSStoreResult passed to
 * response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.TreatmentGroupField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSTreatmentGroupField;

public class GStoreJSTreatmentGroupField extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSTreatmentGroupField jsTreatmentGroupField;

  /**
   * -1 deletes, 1 updates and 2 inserts. When null, executeSql responds without querying.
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
   * @return the jsTreatmentGroupField
   */
  public GJSTreatmentGroupField getJsTreatmentGroupField() {
    return this.jsTreatmentGroupField;
  }

  /**
   * @param jsTreatmentGroupField the jsTreatmentGroupField to set
   */
  public void setJsTreatmentGroupField(final GJSTreatmentGroupField jsTreatmentGroupField) {
    this.jsTreatmentGroupField = jsTreatmentGroupField;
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

    // Defaults to false. Only when false is the POS code below taken from the responder instead of
    // from the client.
    final boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

    if (this.jsTreatmentGroupField != null) {
      // Always overrides the client's tenant number with the responder's value, which defaults to
      // 1.
      this.jsTreatmentGroupField.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {

        // For non-planet callers this pins the key's pos_cd to the responder's property.
        this.jsTreatmentGroupField.setPosCd(response.getProperty("pos-cd"));
      }
    }

    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;

    // Set first so the action is echoed even when no work is done.
    result.setAction(this.action);

    if (this.jsTreatmentGroupField == null || this.action == null) {
      // do nothing
    }
    else {
      // Runs before toTreatmentGroupField in both branches.
      this.jsTreatmentGroupField.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          final CacheTable ct = response.getCache().getCacheTable(TreatmentGroupField.class.getName());

          // The four placeholders must follow the order in which setPrimaryKey binds the key
          // fields, starting at qp = 1. Adding or reordering a key column needs both sides to
          // change together.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  treatment_group_id = ? ";
          where += "  AND  treatment_group_field_id = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final TreatmentGroupField requestObj = this.jsTreatmentGroupField.toTreatmentGroupField();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          TreatmentGroupField oldObj = null;

          // Only the first matching row is read into oldObj.
          if (r.next()) {
            oldObj = new TreatmentGroupField();
            ct.getResult(oldObj, r, 1);
          }

          // These are closed before ct writes through the connection. The finally block closes
          // them again for paths that throw before here.
          close(ps);
          close(r);

          if (oldObj == null) {
            // do nothing
          }
          else {
            ct.delete(c, oldObj);
          }

          // Stored is true whether or not a row was deleted, so repeating a delete still succeeds.
          result.setStored(new Boolean(true));
        }
        catch (final SQLException ex) {
          // Printed and rethrown, so respond is not called and the caller sees the SQLException.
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
          final CacheTable ct = response.getCache().getCacheTable(TreatmentGroupField.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  treatment_group_id = ? ";
          where += "  AND  treatment_group_field_id = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final TreatmentGroupField requestObj = this.jsTreatmentGroupField.toTreatmentGroupField();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          TreatmentGroupField oldObj = null;

          if (r.next()) {
            oldObj = new TreatmentGroupField();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // With action 1 and no existing row, -doesNotExists is set and nothing is updated.
          if (this.action.intValue() == 1) {
            if (oldObj == null) {
              // does not exists!
              result.setMessageCd("-doesNotExists");
            }
            else {
              // The object returned by ct.update is what the client receives as the stored object.
              final TreatmentGroupField newObj = (TreatmentGroupField) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
          else if (this.action.intValue() == 2) {
            // With action 2 and the four-part key already present, -exists is set and no insert
            // happens.
            if (oldObj != null) {
              // exists!
              result.setMessageCd("-exists");
            }
            else {
              final TreatmentGroupField newObj = (TreatmentGroupField) ct.insert(c, requestObj, true);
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
