/*
 * Keeps one tax total row of a sales invoice in step with a JSON request. The row is identified by
 * tenant, POS code, invoice id and tax code rather than a numeric line id. executeSql sets the
 * tenant number and, outside planet mode, the POS code from the responder. It converts the request
 * into a SalesInvTaxTotal and reads any existing row with that key. Depending on action the row is
 * then deleted, updated or inserted, and a JSStoreResult describing the outcome is sent back
 * through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesInvTaxTotal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesInvTaxTotal;

/**
 * Stores a 'de.mibetix.pos.beans.SalesInvTaxTotal': action -1 deletes, 1 updates, 2 inserts.
 */
public class GStoreJSSalesInvTaxTotal extends AbstractJsonSqlTransaction {
 private static final long serialVersionUID = 1L;
 private GJSSalesInvTaxTotal jsSalesInvTaxTotal;
 private Integer action;
 private String sessionHash;
 public boolean requiresSession(){ return true; }
 public String getSessionHash() { return this.sessionHash; }
 public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }
 public GJSSalesInvTaxTotal getJsSalesInvTaxTotal() { return jsSalesInvTaxTotal; }
 public void setJsSalesInvTaxTotal(GJSSalesInvTaxTotal jsSalesInvTaxTotal) { this.jsSalesInvTaxTotal = jsSalesInvTaxTotal; }
 public Integer getAction() { return action; }
 public void setAction(Integer action) { this.action = action; }



 public void executeSql(Session session, IResponder response, Connection c) throws Exception {
  boolean isPlanet = response.getProperty("is-planet", Boolean.FALSE);
  if (jsSalesInvTaxTotal != null) {
  // The tenant comes from the responder in both modes, defaulting to 1 when the property is
  // absent, so a tenant number sent in the request is replaced before the lookup.
  jsSalesInvTaxTotal.setTenantNo(response.getIntProperty("tenant-no", 1));
  if (!isPlanet) {
    jsSalesInvTaxTotal.setPosCd(response.getProperty("pos-cd"));
  }
  }

  JSStoreResult result = new JSStoreResult();
  PreparedStatement ps = null;ResultSet r = null;
  result.setAction (action);if (jsSalesInvTaxTotal != null && action != null) {
  // first formatting
  jsSalesInvTaxTotal.stringToDouble();

  if (action == -1) {
   try {
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvTaxTotal");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    // tax_cd is the fourth key column here, so each tax code of an invoice is looked up, updated
    // or deleted as its own row.
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  tax_cd = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvTaxTotal requestObj = jsSalesInvTaxTotal.toSalesInvTaxTotal();
    SalesInvTaxTotal oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvTaxTotal();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
    // When nothing matched, the delete is skipped but the next line still reports success.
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
    CacheTable ct = response.getCache().getCacheTable("de.mibetix.pos.beans.SalesInvTaxTotal");
    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
    String where = "";   where += "  where  tenant_no = ? ";   where += "  AND  pos_cd = ? ";   where += "  AND  sales_inv_id = ? ";   where += "  AND  tax_cd = ? ";
    ps = c.prepareStatement (sql + where);

    SalesInvTaxTotal requestObj = jsSalesInvTaxTotal.toSalesInvTaxTotal();
    SalesInvTaxTotal oldObj = null;
    // search for old data
    int qp = 1;
    ct.setPrimaryKey(ps, qp, requestObj);
    r = ps.executeQuery();

    if (r.next()) {
      oldObj = new SalesInvTaxTotal();
      ct.getResult(oldObj, r, 1);
    }
    close(ps);
    close(r);
  if (action == 1) { // update
   if (oldObj != null) { 
      // The update runs only when the lookup found a row, so it never creates one; a missing row
      // yields "-doesNotExists" instead.
      SalesInvTaxTotal newObj = (SalesInvTaxTotal) ct.update(c, requestObj, oldObj);
      result.setStoredObject(newObj);
      result.setStored(new Boolean(true));
    } else {
      result.setMessageCd("-doesNotExists");
    }
  } else
  if (action == 2) { // insert
   if (oldObj == null) { 
     // The insert runs only when the lookup found nothing; its stored object is ct.insert's return
     // value, not the request bean.
     SalesInvTaxTotal newObj = (SalesInvTaxTotal) ct.insert(c, requestObj, true);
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
