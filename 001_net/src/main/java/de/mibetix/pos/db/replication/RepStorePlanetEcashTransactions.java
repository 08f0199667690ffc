/*
 * Replicates a list of ecash transactions with their properties. For each entry, executeSQL first
 * upserts the EcashTransaction header through its cache table. It then replaces all stored
 * properties of that transaction: a direct SQL DELETE by tenant, POS, terminal and transaction id
 * removes the old set, and each current property is inserted. The header's key fields drive the
 * delete, so the properties sent with an entry become the only ones stored for it. Any failure is
 * wrapped with code 14 and ends the run after earlier entries have already been written.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionProperty;
import de.mibetix.pos.db.replication.bean.RepEcashTransaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetEcashTransactions extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  boolean enableLogging = false;
  /**
   * Must be set before executeSQL, which iterates it directly.
   */
  private LinkedList<RepEcashTransaction> repEcashTransactionList;

  
  private void log(String s) {
    if (enableLogging ) {
      System.err.println(s);
    }
  }

  private void log(Exception ex) {
    if (enableLogging) {
      ex.printStackTrace(System.err);
    }
  }
  
  
  
  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    try {
      for (RepEcashTransaction repEct : this.repEcashTransactionList) {
        upsert(con, cache.getCacheTable(EcashTransaction.class.getName()), repEct.getEcashTransaction());
        
        deleteInsertProperties(con,  
            cache.getCacheTable(EcashTransactionProperty.class.getName()), 
            repEct.getEcashTransaction().getTenantNo(),
            repEct.getEcashTransaction().getPosCd(),
            repEct.getEcashTransaction().getEcashTerminalCd(),
            repEct.getEcashTransaction().getEcashTransactionId(),
            repEct.getEcashTransactionProperties());
    }
    }
    catch (Exception ex) {
      // Every exception from the upsert or the property replacement reaches the caller as a
      // TransactException.
      throw new TransactException(14, ex);
    }
    return null;
  }
  
  
  /**
   * Read first: a failed read means the row is absent, so it is inserted. After a successful read,
   * the row is updated and an update failure propagates.
   */
  public void upsert(Connection con, CacheTable ct,  EcashTransaction ecashTransaction) throws TransactException {
    if (ecashTransaction != null) {
      boolean update = false;
      try {
        // The read target is a throwaway bean; only whether the read throws decides between update
        // and insert.
        ct.read(con, ecashTransaction, new EcashTransaction());
        update=true;
      }
      catch (TransactException e) { }
      if (update) {
        ct.update(con, ecashTransaction, new EcashTransaction());
      }
      else {
        ct.insert(con, ecashTransaction, false);
      }
    }
  }
  
  /**
   * Example: with three stored properties and two sent, the delete removes all three and the loop
   * inserts the two; with a null vector, the transaction ends up with no properties.
   */
  public void deleteInsertProperties(Connection con, CacheTable ct, Integer tenantNo,
      String posCd, String terminalCd, Integer ecashTransactionId, Vector<EcashTransactionProperty> ecashTransactionProperties) throws TransactException {  
    //delete all old property entries of the transaction, then insert the current ones
    PreparedStatement ps = null;
    try {
      
      StringBuilder sql = new StringBuilder();
      sql.append("DELETE  FROM ");
      // The table name comes from the property cache table, so the delete targets the same table
      // the inserts write to.
      sql.append(ct.getTableName());
      sql.append("  WHERE tenant_no = ? and pos_cd = ? and ecash_terminal_cd = ? AND ecash_transaction_id = ? ");
      
      ps = con.prepareStatement(sql.toString());
      // The Integer key values are unboxed here, so they must be non-null.
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      ps.setString(3, terminalCd);
      ps.setInt(4, ecashTransactionId);
      ps.execute();
      if (ps != null)
        try {
          ps.close();
        }
        catch (SQLException e) {
        }
      
      if (ecashTransactionProperties != null) {
        for (EcashTransactionProperty etp : ecashTransactionProperties) {
          ct.insert(con, etp, false);
        }
      }
      
    }
    catch (SQLException e) {
      // SQL errors from the delete are printed and rethrown as TransactException. Insert failures
      // still propagate as TransactException.
      e.printStackTrace();
      throw new TransactException(14, e);
    }
    finally {
      if (ps != null)
        try {
          ps.close();
        }
        catch (SQLException e) {
        }
    }
  }
  
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }


  
  public LinkedList<RepEcashTransaction> getRepEcashTransactionList() {
    return this.repEcashTransactionList;
  }

  
  public void setRepEcashTransactionList(LinkedList<RepEcashTransaction> repEcashTransactionList) {
    this.repEcashTransactionList = repEcashTransactionList;
  }

  
}
