/*
 * Writes one sales invoice payment row for a JSON request; the request bean and action are set
 * through the setters before executeSql runs. executeSql first puts the tenant number on the
 * request and, unless the "is-planet" property is true, the POS code from the responder. It then
 * looks the row up by its four-part key. Action -1 deletes the row if found, 1 updates it only if
 * it exists, and 2 inserts it only if it does not. The outcome goes back in a JSStoreResult
 * through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesInvPayment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesInvPayment;

/**
 * Stores a 'de.mibetix.pos.beans.SalesInvPayment': action -1 deletes, 1 updates, 2 inserts.
 */
public class GStoreJSSalesInvPayment extends AbstractJsonSqlTransaction {
 private static final long serialVersionUID = 1L;
 private GJSSalesInvPayment jsSalesInvPayment;
 /**
  * Integer rather than int, so a request without an action arrives as null; executeSql then writes
  * nothing and answers with a result carrying only the null action.
  */
 private Integer action;
 private String sessionHash;
 public boolean requiresSession(){ return true; }
 public String getSessionHash() { return this.sessionHash; }
 public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }
 public GJSSalesInvPayment getJsSalesInvPayment() { return jsSalesInvPayment; }
 public void setJsSalesInvPayment(GJSSalesInvPayment jsSalesInvPayment) { this.jsSalesInvPayment = jsSalesInvPayment; }
 public Integer getAction() { return action; }
 public void setAction(Integer action) { this.action = action; }



 public void executeSql(Session session, IResponder response, Connection c) throws Exception {
  // Without the property the default false applies, so the responder's POS code replaces the
  // bean's own value; in planet mode the bean's pos_cd is kept for the key lookup.
  boolean isPlanet = response.getProperty("is-planet", Boolean.FALSE);
  if (jsSalesInvPayment != null) jsSalesInvPayment.setTenantNo(response.getIntProperty("tenant-no", 1));
  if (!isPlanet && jsSalesInvPayment != null) {
    jsSalesInvPayment.setPosCd(response.getProperty("pos-cd"));
  }

  JSStoreResult result = new JSStoreResult();
  PreparedStatement ps = null;ResultSet r = null;
  result.setAction (action);if (jsSalesInvPayment != null && action != null) {
  // first formatting
  jsSalesInvPayment.stringToDouble();

  if (action == -1) {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvPayment");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    // The four placeholders are filled by position by ct.setPrimaryKey from index 1, so their
    // order has to line up with the order in which it binds the key fields.
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  sales_inv_payment_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvPayment requestObj = jsSalesInvPayment.toSalesInvPayment();
    SalesInvPayment oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvPayment();
      // Only the first matching row is read; its columns start at index 1 because the select list
      // begins with ct.getColumnList(null).
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
    if (oldObj != null) {
     ct.delete(c, oldObj);
    } 
    // Stored is reported true even when no row matched, so deleting an already absent payment
    // still counts as success.
    result.setStored(new Boolean(true));
   } catch (SQLException ex) {
     // The exception is rethrown after printing, so executeSql leaves before response.respond and
     // no result is sent for this request.
     ex.printStackTrace();
     throw ex;
   } finally {
    close( r);
    close( ps);
   }
  } else 
  {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvPayment");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  sales_inv_payment_id = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvPayment requestObj = jsSalesInvPayment.toSalesInvPayment();
    SalesInvPayment oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvPayment();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
  if (action == 1) { // update
   if (oldObj != null) { 
      SalesInvPayment newObj = (SalesInvPayment) ct.update(c, requestObj, oldObj);
      result.setStoredObject(newObj);
      result.setStored(new Boolean(true));
    } else {
      // Example: action 1 for a key with no row writes nothing, leaves stored unset and returns
      // message code "-doesNotExists".
      result.setMessageCd("-doesNotExists");
    }
  } else
  if (action == 2) { // insert
   if (oldObj == null) { 
     SalesInvPayment newObj = (SalesInvPayment) ct.insert(c, requestObj, true);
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
    close( r);
    close( ps);
   }
 }}
 response.respond(result);  
 }
}
