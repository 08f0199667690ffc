/*
 * Finds the payment transaction with the smallest id above the key's id for the same tenant and
 * POS. It sets that id into the key and reads the row through a separate TRead. The caller's key
 * object is changed in place, so calling again moves on to the following transaction.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosPaymentTransaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextPosPaymentTransaction extends TRead {
  private static final long serialVersionUID = 1L;

  public RepReadNextPosPaymentTransaction() {
    super();
  }

  /**
   * Binds tenant, POS code and the current transaction id as parameters 1 to 3, and returns
   * min(payment_transaction_id), or null when it is SQL NULL.
   */
  private Long getLong(Connection c, String sql) throws SQLException {
    PosPaymentTransaction purchaseInv = (PosPaymentTransaction) getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      ps.setInt(1, purchaseInv.getTenantNo());
      ps.setString(2, purchaseInv.getPosCd());
      long t = 0;
      // A null current id is treated as 0, so the search returns the first transaction with an id
      // above 0.
      if (purchaseInv.getPaymentTransactionId() != null) {
        t = purchaseInv.getPaymentTransactionId().longValue();
      }
      ps.setLong(3, t);
      r = ps.executeQuery();
      Long id = null;
      if (r.next()) {
        // getObject is checked first because getLong would turn SQL NULL, meaning no higher id,
        // into 0.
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

  private Long getNextPosPaymentTransactionId(Connection c) throws SQLException {
    return getLong(c,
        "select min(payment_transaction_id) from pos_payment_transactions where tenant_no=? and pos_cd=? and payment_transaction_id > ?");
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    try {
      Long nextId = getNextPosPaymentTransactionId(c);
      if (nextId == null) {
        return null;
      }
      // The same key object is updated, so after this call it holds the id of the transaction just
      // found.
      PosPaymentTransaction paymentTransaction = (PosPaymentTransaction) getKey();
      paymentTransaction.setPaymentTransactionId(nextId);
      // The row is read by a new TRead that shares the updated key and gets an empty
      // PosPaymentTransaction as its row. The result of that read is returned.
      TRead r = new TRead();
      r.setKey(paymentTransaction);
      r.setRow(new PosPaymentTransaction());
      return r.executeSQL(c, cache);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
