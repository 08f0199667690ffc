/*
 * Finds the purchase invoice transaction with the smallest id above the key's id for the same
 * tenant and POS. It writes that id into the key and loads the row through a separate TRead.
 * Calling again with the same, now updated, key returns the next transaction in ascending id
 * order.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PurchaseInvTransaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextPurchaseInvTransaction extends TRead {
  private static final long serialVersionUID = 1L;

  public RepReadNextPurchaseInvTransaction() {
    super();
  }

  /**
   * Binds tenant, POS code and the current transaction id as parameters 1 to 3. It returns
   * min(purchase_inv_transaction_id), or null if that is SQL NULL.
   */
  private Long getLong(Connection c, String sql) throws SQLException {
    PurchaseInvTransaction purchaseInv = (PurchaseInvTransaction) getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      ps.setInt(1, purchaseInv.getTenantNo());
      ps.setString(2, purchaseInv.getPosCd());
      long t = 0;
      // Without a current id the search starts above 0, giving the first transaction.
      if (purchaseInv.getPurchaseInvTransactionId() != null) {
        t = purchaseInv.getPurchaseInvTransactionId().longValue();
      }
      ps.setLong(3, t);
      r = ps.executeQuery();
      Long id = null;
      if (r.next()) {
        // getObject is checked before getLong, because getLong would report SQL NULL as 0.
        if (r.getObject(1) != null) {
          id = r.getLong(1);
        }
      }
      return id;
    }
    finally {
      if (r != null)
        try {
          r.close();
        }
        catch (SQLException e) {
        }
      if (ps != null)
        try {
          ps.close();
        }
        catch (SQLException e) {
        }
    }
  }

  private Long getNextPurchaseInvTransactionId(Connection c) throws SQLException {
    return getLong(c,
        "select min(purchase_inv_transaction_id) from purchase_inv_transactions where tenant_no=? and pos_cd=? and purchase_inv_transaction_id>?");
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    try {
      Long nextId = getNextPurchaseInvTransactionId(c);
      // Null means no higher transaction exists, so no row is read.
      if (nextId == null) {
        return null;
      }
      PurchaseInvTransaction purchaseInvTransaction = (PurchaseInvTransaction) getKey();
      // The caller's key object is updated in place with the id just found.
      purchaseInvTransaction.setPurchaseInvTransactionId(nextId);
      // The read uses a new TRead with the updated key and an empty PurchaseInvTransaction as the
      // row, and returns that read's result.
      TRead r = new TRead();
      r.setKey(purchaseInvTransaction);
      r.setRow(new PurchaseInvTransaction());
      return r.executeSQL(c, cache);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
