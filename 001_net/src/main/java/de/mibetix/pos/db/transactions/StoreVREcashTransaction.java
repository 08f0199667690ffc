/*
 * executeSQL changes the transaction's own ecashTransaction object in place. It first sets the
 * next update count, then reads the stored row by key when an id is present, and finally inserts
 * or updates through the cache table. Both counters come from getNext, which takes the maximum for
 * this tenant and POS and adds one.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EcashTransaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.SqlUtils;

/**
 * Stores an e-cash transaction: without an id it is inserted with the next id of the POS, with an
 * id the stored row is updated. Either way it gets the POS's next update count; the stored row is
 * returned.
 */
public class StoreVREcashTransaction extends Transaction {

  private static final long serialVersionUID = 1L;

  private EcashTransaction ecashTransaction;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    if (this.ecashTransaction == null) {
      throw new TransactException(14, "no ecashTransaction given");
    }
    EcashTransaction et = this.ecashTransaction;
    CacheTable ct = cache.getCacheTable(EcashTransaction.class.getName());
    try {
      et.setUpdateCnt(getNext(connection, "select max(update_cnt) from " + ct.getTableName() + " where tenant_no=? and pos_cd=?", et));
      EcashTransaction old = null;
      // An id with no stored row still falls through to the insert and keeps the caller's id; only
      // a missing id gets a new one.
      if (et.getEcashTransactionId() != null) {
        TRead tr = new TRead();
        tr.setKey(et);
        tr.setRow(new EcashTransaction());
        old = (EcashTransaction) tr.executeSQL(connection, cache);
      }
      if (old == null) {
        if (et.getEcashTransactionId() == null) {
          et.setEcashTransactionId((int) getNext(connection, "select max(ecash_transaction_id) from " + ct.getTableName() + " where tenant_no=? and pos_cd=?", et));
        }
        return ct.insert(connection, et, false);
      }
      // The update is given the previously stored row as well as the new values.
      return ct.update(connection, et, old);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    }
  }

  private long getNext(Connection connection, String sql, EcashTransaction et) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, et.getTenantNo());
      ps.setString(2, et.getPosCd());
      r = ps.executeQuery();
      // max() always returns one row, and getLong reads SQL NULL as 0, so an empty set also gives
      // 1; a stored maximum of 41 gives 42.
      return r.next() ? r.getLong(1) + 1 : 1;
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Nothing is done on the cache side; the result comes from executeSQL only.
    return null;
  }

  public EcashTransaction getEcashTransaction() {
    return ecashTransaction;
  }

  public void setEcashTransaction(EcashTransaction ecashTransaction) {
    this.ecashTransaction = ecashTransaction;
  }

}
