/*
 * Stores one sales invoice position row for a JSON request, keyed by tenant, POS code, invoice id
 * and position id. Before any SQL, the responder supplies the tenant number. Outside planet mode
 * it also supplies POS code, company number and department number, and each numeric value defaults
 * to 1. executeSql then fetches the existing row and deletes, updates or inserts depending on
 * action. It ends by sending a JSStoreResult unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesInvPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesInvPosition;

/**
 * Stores a 'de.mibetix.pos.beans.SalesInvPosition': action -1 deletes, 1 updates, 2 inserts.
 */
public class GStoreJSSalesInvPosition extends AbstractJsonSqlTransaction {
 private static final long serialVersionUID = 1L;
 private GJSSalesInvPosition jsSalesInvPosition;
 private Integer action;
 private String sessionHash;
 public boolean requiresSession(){ return true; }
 public String getSessionHash() { return this.sessionHash; }
 public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }
 public GJSSalesInvPosition getJsSalesInvPosition() { return jsSalesInvPosition; }
 public void setJsSalesInvPosition(GJSSalesInvPosition jsSalesInvPosition) { this.jsSalesInvPosition = jsSalesInvPosition; }
 public Integer getAction() { return action; }
 public void setAction(Integer action) { this.action = action; }



 public void executeSql(Session session, IResponder response, Connection c) throws Exception {
  boolean isPlanet = response.getProperty("is-planet", Boolean.FALSE);
  if (jsSalesInvPosition != null) {
    jsSalesInvPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
  }
  if (!isPlanet && jsSalesInvPosition != null) {
    jsSalesInvPosition.setPosCd(response.getProperty("pos-cd"));
    // Company and department come from the responder only outside planet mode; in planet mode the
    // bean keeps the values it was given.
    jsSalesInvPosition.setCompanyNo(response.getIntProperty("company-no", 1));
    jsSalesInvPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
  }

  JSStoreResult result = new JSStoreResult();
  PreparedStatement ps = null;ResultSet r = null;
  // With a null bean or a null action the whole block is skipped, and the result carries only the
  // action with stored left unset.
  result.setAction (action);if (jsSalesInvPosition != null && action != null) {
  // first formatting
  jsSalesInvPosition.stringToDouble();

  if (action == -1) {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvPosition");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  sales_inv_position_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvPosition requestObj = jsSalesInvPosition.toSalesInvPosition();
    SalesInvPosition oldObj = null;
    // search for old data
    int qp = 1;
    // ct.setPrimaryKey binds the bean's key fields from parameter 1 onward, so the where clause
    // has to name the key columns in the same order in which it binds them.
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvPosition();
      ct.getResult(oldObj, r, 1);
    }
    // The lookup statement and result set are closed before the write; the finally block closes
    // them again on every path, including when the query throws.
    close(ps);
    close(r);
    if (oldObj != null) {
     ct.delete(c, oldObj);
    } 
    result.setStored(new Boolean(true));
   } catch (SQLException ex) {
     ex.printStackTrace();
     throw ex;
   } finally {
    close( r);
    close( ps);
   }
  } else 
  {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvPosition");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  sales_inv_position_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvPosition requestObj = jsSalesInvPosition.toSalesInvPosition();
    SalesInvPosition oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvPosition();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
  // Example: action 3 passes the null check and runs this lookup but reaches neither branch, so
  // nothing is written and stored stays unset.
  if (action == 1) { // update
   if (oldObj != null) { 
      // The cached table receives both the request bean and the fetched old row, and the bean it
      // returns is what the caller receives as the stored object.
      SalesInvPosition newObj = (SalesInvPosition) ct.update(c, requestObj, oldObj);
      result.setStoredObject(newObj);
      result.setStored(new Boolean(true));
    } else {
      result.setMessageCd("-doesNotExists");
    }
  } else
  if (action == 2) { // insert
   if (oldObj == null) { 
     SalesInvPosition newObj = (SalesInvPosition) ct.insert(c, requestObj, true);
     result.setStoredObject(newObj);
     result.setStored(new Boolean(true));
    } else {
      // Example: action 2 for a key that already has a row returns "-exists" and leaves that row
      // untouched.
      result.setMessageCd("-exists");
    }
  }
   } catch (SQLException ex) {
     ex.printStackTrace();
     throw ex;
   } finally {
    close( r);
    close( ps);
   }
 }}
 response.respond(result);  
 }
}
