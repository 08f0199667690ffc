/*
 * Persists a single sales invoice transaction row named by a JSON request, using a three-column
 * key of tenant number, POS code and transaction id. The responder fills in the tenant number and,
 * unless "is-planet" is true, the POS code. The request is then converted to a SalesInvTransaction
 * bean and matched against the table. A delete, update or insert follows according to action, each
 * guarded by whether the row was found, and the JSStoreResult is returned through
 * response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesInvTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesInvTransaction;

/**
 * Stores a 'de.mibetix.pos.beans.SalesInvTransaction': action -1 deletes, 1 updates, 2 inserts.
 */
public class GStoreJSSalesInvTransaction extends AbstractJsonSqlTransaction {
 private static final long serialVersionUID = 1L;
 private GJSSalesInvTransaction jsSalesInvTransaction;
 private Integer action;
 private String sessionHash;
 public boolean requiresSession(){ return true; }
 public String getSessionHash() { return this.sessionHash; }
 public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }
 public GJSSalesInvTransaction getJsSalesInvTransaction() { return jsSalesInvTransaction; }
 public void setJsSalesInvTransaction(GJSSalesInvTransaction jsSalesInvTransaction) { this.jsSalesInvTransaction = jsSalesInvTransaction; }
 public Integer getAction() { return action; }
 public void setAction(Integer action) { this.action = action; }



 public void executeSql(Session session, IResponder response, Connection c) throws Exception {
  // "is-planet" defaults to false, so when the responder does not set it, pos_cd is overwritten
  // from its "pos-cd" property.
  boolean isPlanet = response.getProperty("is-planet", Boolean.FALSE);
  if (jsSalesInvTransaction != null) {
  jsSalesInvTransaction.setTenantNo(response.getIntProperty("tenant-no", 1));
  if (!isPlanet) {
    jsSalesInvTransaction.setPosCd(response.getProperty("pos-cd"));
  }
  }

  JSStoreResult result = new JSStoreResult();
  PreparedStatement ps = null;ResultSet r = null;
  result.setAction (action);if (jsSalesInvTransaction != null && action != null) {
  // first formatting
  jsSalesInvTransaction.stringToDouble();

  if (action == -1) {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvTransaction");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    // Only three placeholders here, so the values ct.setPrimaryKey binds from index 1 onward have
    // to line up with tenant_no, pos_cd and sales_inv_transaction_id in this order.
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_transaction_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvTransaction requestObj = jsSalesInvTransaction.toSalesInvTransaction();
    SalesInvTransaction oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    // If the key matches several rows, only the first is loaded; getResult fills oldObj starting
    // at column 1, matching the column list selected above.
    if (r.next()) {
      oldObj = new SalesInvTransaction();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
    if (oldObj != null) {
     ct.delete(c, oldObj);
    } 
    // Delete reports success both when a row was removed and when none existed.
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
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvTransaction");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_transaction_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvTransaction requestObj = jsSalesInvTransaction.toSalesInvTransaction();
    SalesInvTransaction oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvTransaction();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
  // The update and insert paths share one lookup, and the action decides which outcome is
  // required: found for 1 and absent for 2.
  if (action == 1) { // update
   if (oldObj != null) { 
      SalesInvTransaction newObj = (SalesInvTransaction) ct.update(c, requestObj, oldObj);
      result.setStoredObject(newObj);
      result.setStored(new Boolean(true));
    } else {
      result.setMessageCd("-doesNotExists");
    }
  } else
  if (action == 2) { // insert
   if (oldObj == null) { 
     SalesInvTransaction newObj = (SalesInvTransaction) ct.insert(c, requestObj, true);
     result.setStoredObject(newObj);
     result.setStored(new Boolean(true));
    } else {
      result.setMessageCd("-exists");
    }
  }
   } catch (SQLException ex) {
     // Rethrowing skips response.respond at the end, so on a database error no JSStoreResult is
     // sent from here.
     ex.printStackTrace();
     throw ex;
   } finally {
    close( r);
    close( ps);
   }
 }}
 // Reached for every action value, including null or unknown ones, so each completed call answers
 // with a result whose action echoes the request.
 response.respond(result);  
 }
}
