/*
 * Deletes, updates or inserts one POS day closure from a JSON bean and answers with a
 * JSStoreResult. executeSql only sends what doExecute returns. doExecute first overrides the
 * tenant, and off the planet the POS code, from the responder. It converts the bean's string
 * fields to numbers and reads any existing row by primary key. It then draws a new update count
 * and branches on action. The result always echoes the action; stored is set only on success, and
 * messageCd carries a refusal.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDayClosure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosDayClosure;

/**
 * Stores one POS day closure row keyed by tenant, POS code and closure day. Action -1 deletes, 1
 * updates an existing row, 2 inserts a new one; other actions only look the row up.
 */
public class StoreJGSPosDayClosure extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSPosDayClosure jsPosDayClosure;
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

  public GJSPosDayClosure getJsPosDayClosure() {
    return jsPosDayClosure;
  }

  public void setJsPosDayClosure(GJSPosDayClosure jsPosDayClosure) {
    this.jsPosDayClosure = jsPosDayClosure;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    response.respond(doExecute(session, response, c));
  }

  public JSStoreResult doExecute(Session session, IResponder response, Connection c) throws Exception {
    JSStoreResult result = new JSStoreResult();
    result.setAction(this.action);
    // Without a bean or an action nothing is read or written, and the result carries only the
    // action.
    if (jsPosDayClosure == null || this.action == null) {
      return result;
    }
    // The tenant always comes from the responder; the POS code only outside the planet.
    jsPosDayClosure.setTenantNo(response.getIntProperty("tenant-no", 1));
    // "is-planet" defaults to false; on the planet the POS code from the request is kept.
    if (!response.getProperty("is-planet", false)) {
      jsPosDayClosure.setPosCd(response.getProperty("pos-cd"));
    }
    // Must run before toPosDayClosure so that the converted numbers reach the row object.
    jsPosDayClosure.stringToDouble();
    CacheTable ct = response.getCache().getCacheTable(PosDayClosure.class.getName());
    PosDayClosure requestObj = jsPosDayClosure.toPosDayClosure();
    PosDayClosure oldObj = null;
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement("select " + ct.getColumnList(null) + " from " + ct.getTableName()
          + "  where tenant_no = ?  AND pos_cd = ?  AND closure_day = ? ");
      // setPrimaryKey binds from parameter 1, in the order tenant_no, pos_cd, closure_day.
      ct.setPrimaryKey(ps, 1, requestObj);
      r = ps.executeQuery();
      if (r.next()) {
        oldObj = new PosDayClosure();
        ct.getResult(oldObj, r, 1);
      }
    } finally {
      close(r);
      close(ps);
    }
    // The update count is drawn before branching, so deletes and actions that change nothing also
    // ask for one.
    requestObj.setUpdateCnt(TCreateTodaysDayClosure.nextUpdateCnt(c, ct.getTableName()));
    if (this.action == -1) {
      if (oldObj != null) {
        // Deleting a missing row still reports stored TRUE; for example, action -1 with no row
        // writes nothing and succeeds.
        ct.delete(c, oldObj);
      }
      result.setStored(Boolean.TRUE);
    } else if (this.action == 1) {
      if (oldObj != null) {
        // The update gets both the new and the old row, and the row it returns is sent back as the
        // stored object.
        result.setStoredObject(ct.update(c, requestObj, oldObj));
        result.setStored(Boolean.TRUE);
      } else {
        result.setMessageCd("-doesNotExists");
      }
    } else if (this.action == 2) {
      if (oldObj == null) {
        // Insert happens only when no row with this key exists, otherwise "-exists" is returned.
        result.setStoredObject(ct.insert(c, requestObj, true));
        result.setStored(Boolean.TRUE);
      } else {
        result.setMessageCd("-exists");
      }
    }
    // For action 0 or any other unknown value the result has neither stored nor a message.
    return result;
  }
}
