/*
 * Decides whether a voucher reference has already been used, looking at payments of type 2, 7 or
 * 11 that carry a sales voucher id. executeSQL validates tenant, POS and reference. It then checks
 * posted sales invoice payments, then draft payments of undeleted draft invoices, then POS
 * payments, and stops at the first table that reports use. In each table only the newest matching
 * row counts: checkVoucherUsedByPayments reads that row's direction and cancel flag into a
 * CheckVoucher and asks it whether the voucher is used. Each prepare helper returns an open
 * statement that checkVoucherUsedByPayments executes and closes.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * check created voucherCd exists on any payment list
 */
public class TCheckVoucherFromPayment extends Transaction {

  private Integer tenantNo;
  private String posCd;
  private String paymentRef;

  private Serializable returnValue = null;

  private static final long serialVersionUID = 1L;

  public Serializable executeSQL(Connection conn, Cache cache) throws TransactException {

    // Missing keys are rejected with code 14 before any query, since tenantNo.intValue() would
    // otherwise fail while the parameters are bound.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }
    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.paymentRef == null) {
      throw new TransactException(14, "no paymentReference given");
    }
    PreparedStatement stmt = null;

    Boolean voucherExists = false;

    //Check in sales invoice payments
    CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());

    stmt = this.prepareStatement(ct.getTableName(), conn);
    //Check if voucherCd is used on a payment
    voucherExists = this.checkVoucherUsedByPayments(stmt);

    if (!voucherExists) {
      //Check in draft sales invoice payments
      ct = cache.getCacheTable(DSalesInvPayment.class.getName());

      stmt = this.prepareDrafStatement(ct.getTableName(), conn);
      voucherExists = this.checkVoucherUsedByPayments(stmt);
    }

    // POS payments are checked last and only when both invoice payment tables reported no use; a
    // table whose newest row is not an incoming payment counts as no use and the search moves on.
    if (!voucherExists) {
      ct = cache.getCacheTable(PosPayment.class.getName());

      stmt = this.prepareStatementPosPayment(ct.getTableName(), conn);
      voucherExists = this.checkVoucherUsedByPayments(stmt);
    }

    return voucherExists;

  }

  /**
   * Check on pos payments
   */
  private PreparedStatement prepareStatementPosPayment(String tableName, Connection conn) throws TransactException {

    PreparedStatement stmt = null;

    String sql = " select payment_ref, payment_direction, payment_ts";
    // POS payment rows are flagged 1 when CANCEL_FOR_POS_SESSION_ID is set and 0 otherwise; the
    // two invoice queries always select 0, so column 4 is 0 or 1 in every query.
    sql += ", case when t.CANCEL_FOR_POS_SESSION_ID is not null then 1 else 0 end as is_Canceled";
    sql += " from " + tableName + " t";
    // Matching is case-insensitive on both sides; parameters are bound in the order reference,
    // tenant, POS.
    sql += " where lower(payment_ref) = lower(?) ";
    sql += " and tenant_no = ? ";
    sql += " and pos_cd = ? ";
    sql += " and sales_voucher_id is not null";
    // Newest first, because checkVoucherUsedByPayments looks only at the first row returned.
    sql += " and payment_type IN (2,7,11) order by payment_ts desc";

    try {
      stmt = conn.prepareStatement(sql);
      int qp = 1;
      stmt.setString(qp++, this.paymentRef);
      stmt.setInt(qp++, this.tenantNo.intValue());
      stmt.setString(qp++, this.posCd);
    }
    catch (SQLException e) {
      throw new TransactException(14, e);
    }

    return stmt;
  }

  /**
   * Check if payment already created
   */
  private PreparedStatement prepareStatement(String tableName, Connection conn) throws TransactException {

    PreparedStatement stmt = null;

    String sql = " select payment_ref, payment_direction, payment_ts";
    sql += ", 0 as is_Canceled";
    sql += " from " + tableName + " t";
    sql += " where lower(payment_ref) = lower(?) ";
    sql += " and tenant_no = ? ";
    sql += " and pos_cd = ? ";
    sql += " and sales_voucher_id is not null";
    sql += " and payment_type IN (2,7,11) order by payment_ts desc";

    try {
      stmt = conn.prepareStatement(sql);
      int qp = 1;
      stmt.setString(qp++, this.paymentRef);
      stmt.setInt(qp++, this.tenantNo.intValue());
      stmt.setString(qp++, this.posCd);
    }
    catch (SQLException e) {
      throw new TransactException(14, e);
    }

    return stmt;
  }

  /**
   * Check if payment already created in draf table
   */
  private PreparedStatement prepareDrafStatement(String tableName, Connection conn) throws TransactException {

    PreparedStatement stmt = null;

    String sql = " select t.payment_ref, t.payment_direction, t.payment_ts";
    sql += ", 0 as is_Canceled";
    sql += " from " + tableName + " t";
    // The join keeps only payments whose draft invoice exists for the same tenant, POS and invoice
    // id.
    sql += " join d_sales_invs di on di.TENANT_NO =  t.TENANT_NO and di.POS_CD =  t.POS_CD and di.SALES_INV_ID =  t.SALES_INV_ID";
    sql += " where lower(t.payment_ref) = lower(?) ";
    sql += " and t.tenant_no = ? ";
    sql += " and t.pos_cd = ? ";
    sql += " and t.sales_voucher_id is not null";

    // A NULL deleted flag becomes -1 and passes; without coalesce, NULL != 1 is unknown and those
    // rows would be dropped.
    sql += " and coalesce(di.DELETED, -1) != 1 ";

    sql += " and t.payment_type IN (2,7,11) order by t.payment_ts desc";

    try {
      stmt = conn.prepareStatement(sql);
      int qp = 1;
      stmt.setString(qp++, this.paymentRef);
      stmt.setInt(qp++, this.tenantNo.intValue());
      stmt.setString(qp++, this.posCd);
    }
    catch (SQLException e) {
      throw new TransactException(14, e);
    }

    return stmt;
  }

  /**
   * Check if valid vouchercd
   */
  private Boolean checkVoucherUsedByPayments(final PreparedStatement stmt) throws TransactException {
    ResultSet rs = null;
    Boolean voucherUsed = false;
    try {
      rs = stmt.executeQuery();
      // Only the first, newest row is evaluated, and older rows for the same reference are
      // ignored. Column 2 is payment_direction and column 4 is is_Canceled in all three query
      // shapes, and getInt yields 0 for SQL NULL.
      if (rs.next()) {
        CheckVoucher checkVoucher = new CheckVoucher();
        checkVoucher.setPaymentdirection(rs.getInt(2));
        checkVoucher.setIsCanceled(rs.getInt(4));
        // Worked case: a newest row whose direction equals PosPayment.IN gives true whether
        // is_Canceled is 0 or 1, while a newest row with any other direction gives false for this
        // table.
        voucherUsed = checkVoucher.getIsUsed();
      }
    }
    catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    finally {
      this.close(rs);
      this.close(stmt);
    }

    return voucherUsed;
  }

  protected void close(final PreparedStatement ps) {
    // Clean up buffers
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException ignore) {
      }
    }
  }

  protected void close(final ResultSet r) {
    // Clean up buffers
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException ignore) {
      }
    }
  }

  public Serializable executeCache(Cache cache) throws TransactException {

    // returnValue starts as null and nothing in this class assigns it, so the cache phase yields
    // null.
    return this.returnValue;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public String getPaymentRef() {
    return this.paymentRef;
  }

  public void setPaymentRef(String voucherCd) {
    this.paymentRef = voucherCd;
  }

  /**
   * Embeded class to verify Voucher
   */
  private class CheckVoucher {
    private Integer paymentDirection;
    private Integer isCanceled;

    public Boolean getIsUsed() {
      // The two checks differ only in the cancel flag, 0 versus 1, so for the values the queries
      // produce the answer depends only on whether the direction equals PosPayment.IN.
      if (this.isPaymentUsedAndNotCanceled(this.paymentDirection, this.isCanceled) || this.isDistributionCanceled(this.paymentDirection, this.isCanceled)) {
        return true;
      }
      return false;
    }

    /**
     * Check if voucher is used and NOT Canceled
     */
    private Boolean isPaymentUsedAndNotCanceled(final Integer paymentDirection, final Integer isCanceled) {
      if (paymentDirection.intValue() == PosPayment.IN && isCanceled.intValue() == 0) {
        return true;
      }
      return false;
    }

    /**
     * Check if voucher was used for distribution and canceled
     */
    private Boolean isDistributionCanceled(final Integer paymentDirection, final Integer isCanceled) {
      if (paymentDirection.intValue() == PosPayment.IN && isCanceled.intValue() == 1) {
        return true;
      }
      return false;
    }

    public void setPaymentdirection(Integer paymentDirection) {
      this.paymentDirection = paymentDirection;
    }

    public void setIsCanceled(Integer isCanceled) {
      this.isCanceled = isCanceled;
    }
  }
}
