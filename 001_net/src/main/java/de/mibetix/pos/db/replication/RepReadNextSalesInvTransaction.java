/*
 * Reads the sales inventory transaction that follows the one given in the key, for the key's
 * tenant and POS code. executeSQL finds the smallest sales_inv_transaction_id above the key's id
 * and writes that id into the key object itself. It then passes the actual row read to a plain
 * TRead built with that key and a fresh row, and returns null when there is no later transaction.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesInvTransaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextSalesInvTransaction extends TRead {

  private static final long serialVersionUID = 1L;


  /**
   * Takes tenant, POS code and current id from the key; a null id is bound as 0, so a call without
   * an id finds the lowest id above 0. MIN over no rows yields NULL, which is returned as null.
   */
  private Long getLong(Connection connection, String sql) throws SQLException {
    SalesInvTransaction salesInv = (SalesInvTransaction) this.getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, salesInv.getTenantNo());
      ps.setString(2, salesInv.getPosCd());
      long t = 0;
      if (salesInv.getSalesInvTransactionId() != null) {
        t = salesInv.getSalesInvTransactionId();
      }
      ps.setLong(3, t);
      r = ps.executeQuery();
      Long id = null;
      if (r.next() && r.getObject(1) != null) {
        id = r.getLong(1);
      }
      return id;
    }
    finally {
      if (r != null) {
        try {
          r.close();
        }
        catch (SQLException e) {
          ;
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          ;
        }
      }
    }
  }


  private Long getNextSalesInvTransactionId(Connection connection) throws SQLException {
    return this.getLong(connection, "select min(sales_inv_transaction_id) from sales_inv_transactions where tenant_no=? and pos_cd=? and sales_inv_transaction_id>?");
  }


  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    try {
      Long nextId = this.getNextSalesInvTransactionId(connection);
      if (nextId == null) return null;
      SalesInvTransaction salesInvTransaction = (SalesInvTransaction) this.getKey();
      // The key is changed in place, so after the call it carries the id just read.
      salesInvTransaction.setSalesInvTransactionId(nextId);
      TRead r = new TRead();
      r.setKey(salesInvTransaction);
      r.setRow(new SalesInvTransaction());
      return r.executeSQL(connection, cache);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
