package net.mibetix.pos.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

/**
 * Collects, for one tenant and POS, the highest IDs and change counters of note, session and
 * payment tables into a PosNoteIds.
 */
public class GetPosNoteIds extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;

  private String posCd;

  public GetPosNoteIds() {
    setNotify(false);
    setClient(false);
  }

  /**
   * @return Returns the tenantNo.
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo
   *          The tenantNo to set.
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return Returns the posCd.
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * @param posCd
   *          The posCd to set.
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * Fetch Integer value
   * 
   * @param connection
   * @param sql
   *          must 2 bind variables (Nr. 1 = Tenant & Nr. 2 = POS CD)
   * @return
   * @throws SQLException
   */
  private Integer getInt(Connection connection, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      // Both tenantNo and posCd must be set before executing. A null tenantNo fails when it is
      // unboxed.
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      } else {
        int id = r.getInt(1);
        // MAX over no matching rows yields SQL NULL, so null is returned instead of 0.
        if (r.wasNull()) {
          return null;
        }
        return new Integer(id);
      }
    } finally {

      if (r != null) {
        try {
          r.close();
        } catch (SQLException exc) {
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException exc) {
        }
      }
    }
  }

  /**
   * Fetch Long value
   * 
   * @param connection
   * @param sql
   *          must 2 bind variables (Nr. 1 = Tenant & Nr. 2 = POS CD)
   * @return
   * @throws SQLException
   */
  private Long getLong(Connection connection, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      } else {
        long id = r.getLong(1);
        if (r.wasNull()) {
          return null;
        }
        return new Long(id);
      }
    } finally {

      if (r != null) {
        try {
          r.close();
        } catch (SQLException exc) {
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException exc) {
        }
      }
    }
  }

  /**
   * Fetch Map ( Int , Long ) value
   * 
   * @param connection
   * @param sql
   *          must 2 bind variables (Nr. 1 = Tenant & Nr. 2 = POS CD)
   * @return
   * @throws SQLException
   */
  private LinkedHashMap<Integer, Long> getMap(Connection connection, String sql) throws SQLException {
    PreparedStatement ps = null;
    LinkedHashMap<Integer, Long> map = new LinkedHashMap<Integer, Long>();
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      r = ps.executeQuery();
      // Returns one entry per drawer_no, in the order the database returns the groups. The map is
      // empty when nothing matches.
      while (r.next()) {
        // getInt reads a SQL NULL drawer_no as 0, so that group would be stored under key 0.
        int drawer = r.getInt(1);
        long id = r.getLong(2);
        // If drawer_no values repeat, the later row replaces the earlier one.
        map.put(drawer, id);
      }
      return map;
    } finally {

      if (r != null) {
        try {
          r.close();
        } catch (SQLException exc) {
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException exc) {
        }
      }
    }
  }

  /**
   * method to fetch the max ID of sales_invs
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestSalesInvId(Connection connection) throws SQLException {
    String sql = "select max(sales_inv_id) from sales_invs where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of pos_sales_tips
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestSalesTipId(Connection connection) throws SQLException {
    String sql = "select max(pos_sales_tip_id) from pos_sales_tips where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }
  
  /**
   * method to fetch the max ID of pos_sales_tip_positions
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestSalesTipPositionId(Connection connection) throws SQLException {
    String sql = "select max(pos_sales_tip_position_id) from pos_sales_tip_positions where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of sales_dlns
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestSalesDlnId(Connection connection) throws SQLException {
    String sql = "select max(sales_dln_id) from sales_dlns where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of stock_dlns
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestStockDlnId(Connection connection) throws SQLException {
    String sql = "select max(stock_dln_id) from stock_dlns where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of purchase_dlns
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestPurchaseDlnId(Connection connection) throws SQLException {
    String sql = "select max(purchase_dln_id) from purchase_dlns where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of purchase_invs
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestPurchaseInvId(Connection connection) throws SQLException {
    String sql = "select max(purchase_inv_id) from purchase_invs where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max IDs of sales drawer sessions
   * 
   * @param connection
   * @return max IDs
   * @throws SQLException
   */
  private LinkedHashMap<Integer, Long> getGreatestPosDrawerSessionIds(Connection connection) throws SQLException {
    // Returns a map from drawer_no to the highest pos_session_id for that drawer.
    String sql = "select drawer_no, max(pos_session_id) from pos_sessions where tenant_no=? and pos_cd=? group by drawer_no";
    return getMap(connection, sql);
  }

  /**
   * method to fetch the max IDs of payments
   * 
   * @param connection
   * @return max IDs
   * @throws SQLException
   */
  private LinkedHashMap<Integer, Long> getGreatestPosSessionPaymentIds(Connection connection) throws SQLException {
    // have a look at long concatenation :
    // will only work with less than 10^9-1 IDs for payments per POS
    String sql = "select drawer_no, max((cast (pos_session_id as bigint) * 1000000000) + pos_payment_id) from pos_payments where tenant_no=? and pos_cd=? group by drawer_no";
    // Example: session 5, payment 42 gives 5 * 1000000000 + 42 = 5000000042. The highest value per
    // drawer therefore comes from the latest session first and the highest payment second.
    return getMap(connection, sql);
  }

  /**
   * method to fetch the max update_cnt of pos day closures
   * 
   * @param connection
   * @return max update_cnt
   * @throws SQLException
   */
  private Long getGreatestPosDayClosureUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from pos_day_closures where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max update_cnt of drawer day closures
   * 
   * @param connection
   * @return max update_cnt
   * @throws SQLException
   */
  private Long getGreatestDrawerDayClosureUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from drawer_day_closures where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max ID of sales_vouchers
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestSalesVoucherId(Connection connection) throws SQLException {
    String sql = "select max(sales_voucher_id) from sales_vouchers where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max update_cnt of ecash_transactions
   * 
   * @param connection
   * @return max update_cnt
   * @throws SQLException
   */
  private Long getGreatestEcashTransactionUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from ecash_transactions where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max rep_insert_cnt of ecash_transaction_notes
   * 
   * @param connection
   * @return max rep_insert_cnt
   * @throws SQLException
   */
  private Long getGreatestEcashTransactionNoteRepInsertCnt(Connection connection) throws SQLException {
    String sql = "select max(rep_insert_cnt) from ecash_transaction_notes where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max rep_insert_cnt of pos_cash_snapshots
   * 
   * @param connection
   * @return max rep_insert_cnt
   * @throws SQLException
   */
  private Long getGreatestPosCashSnapshotRepInsertCnt(Connection connection) throws SQLException {
    String sql = "select max(rep_insert_cnt) from pos_cash_snapshots where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max update_cnt of sales_voucher_uses
   * 
   * @param connection
   * @return max update_cnt
   * @throws SQLException
   */
  private Long getGreatestSalesVoucherUseUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from sales_voucher_uses where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max ID of external_voucher_uses
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Integer getGreatestExternalVoucherUseId(Connection connection) throws SQLException {
    String sql = "select max(external_voucher_use_id) from external_voucher_uses where tenant_no=? and pos_cd=?";
    return getInt(connection, sql);
  }

  /**
   * method to fetch the max ID of sales inv transactions
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Long getGreatestSalesInvTransactionId(Connection connection) throws SQLException {
    String sql = "SELECT max(sales_inv_transaction_id) from sales_inv_transactions where tenant_no = ? AND pos_cd = ?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max ID of purchase inv transactions
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Long getGreatestPurchaseInvTransactionId(Connection connection) throws SQLException {
    String sql = "SELECT max(purchase_inv_transaction_id) from purchase_inv_transactions where tenant_no = ? AND pos_cd = ?";
    return getLong(connection, sql);
  }

  /**
   * method to fetch the max ID of pos_payment_transactions
   * 
   * @param connection
   * @return max ID
   * @throws SQLException
   */
  private Long getGreatestPosPaymentTransactionId(Connection connection) throws SQLException {
    String sql = "SELECT max(payment_transaction_id) from pos_payment_transactions where tenant_no = ? AND pos_cd = ?";
    return getLong(connection, sql);
  }
  
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // The queries run one after another. If any query throws, the read fails and no partly filled
    // object is returned.
    PosNoteIds pnids = new PosNoteIds();
    try {
      pnids.setSalesInvId(this.getGreatestSalesInvId(connection));
      pnids.setSalesDlnId(this.getGreatestSalesDlnId(connection));

      pnids.setPurchaseDlnId(this.getGreatestPurchaseDlnId(connection));
      pnids.setPurchaseInvId(this.getGreatestPurchaseInvId(connection));

      pnids.setStockDlnId(this.getGreatestStockDlnId(connection));
      // These two are maps keyed by drawer_no and are empty, not null, when there are no rows.
      pnids.setPosDrawerSessionIds(this.getGreatestPosDrawerSessionIds(connection));
      pnids.setPosSessionPaymentIds(this.getGreatestPosSessionPaymentIds(connection));

      pnids.setPosDayClosureUpdateCnt(this.getGreatestPosDayClosureUpdateCnt(connection));
      pnids.setDrawerDayClosureUpdateCnt(this.getGreatestDrawerDayClosureUpdateCnt(connection));

      pnids.setSalesVoucherId( this.getGreatestSalesVoucherId(connection));
      pnids.setSalesVoucherUseUpdateCnt(this.getGreatestSalesVoucherUseUpdateCnt(connection));
      pnids.setExternalVoucherUseId(this.getGreatestExternalVoucherUseId(connection));
      pnids.setSalesTipId(this.getGreatestSalesTipId(connection) );
      pnids.setPosSalesTipPositionId(this.getGreatestSalesTipPositionId(connection));
      
      pnids.setSalesInvTransactionId(this.getGreatestSalesInvTransactionId(connection));

      pnids.setEcashTransactionUpdateCnt(this.getGreatestEcashTransactionUpdateCnt(connection));
      pnids.setEcashTransactionNoteRepInsertCnt(this.getGreatestEcashTransactionNoteRepInsertCnt(connection));
      pnids.setPosCashSnapshotRepInsertCnt(this.getGreatestPosCashSnapshotRepInsertCnt(connection));

      pnids.setPurchaseInvTransactionId(this.getGreatestPurchaseInvTransactionId(connection));
      pnids.setPosPaymentTransactionId( this.getGreatestPosPaymentTransactionId(connection));
    } catch (SQLException e) {
      e.printStackTrace();
      throw new TransactException(14, e);
    }
    return pnids;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // This read has no cache path.
    return null;
  }

}
