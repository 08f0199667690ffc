/*
 * Answers whether a card voucher reference already appears on a payment of type 13 for a given
 * tenant and point of sale. executeSQL checks the three required inputs and defaults the direction
 * to 2. It then runs a case-insensitive lookup on the posted sales invoice payment table and, only
 * when that finds nothing, on the draft payment table, limited to draft invoices not flagged
 * deleted. Each helper builds one prepared statement that checkVoucherCdInPaymentProcess executes
 * and closes, and the result is a Boolean that is true when either table returns a row.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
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
public class TCheckVoucherCardFromPayment extends Transaction {

  private Integer tenantNo;
  private String posCd;
  private String paymentRef;
  private Integer direction;

  private Serializable returnValue = null;

  private static final long serialVersionUID = 1L;

  public Serializable executeSQL(Connection conn, Cache cache) throws TransactException {

    // All three keys are needed for the query, and tenantNo.intValue() would throw on null, so
    // missing inputs are rejected here with code 14 before any statement is built.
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

    //Set default direction
    if (this.direction == null) {
      this.direction = new Integer(2);
    }

    Boolean voucherExists = false;

    //Check in sales invoice payments
    CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());

    // The table name comes from the cache entry for the posted payment bean, so the SQL queries
    // whatever table the cache maps that class to.
    stmt = this.prepareStatement(ct.getTableName(), conn);
    //Check if voucherCd is registered on a payment
    voucherExists = this.checkVoucherCdInPaymentProcess(stmt);

    // The draft lookup runs only when no posted payment matched, so at most two queries run and a
    // hit in either table gives true.
    if (!voucherExists) {
      //Check in draft sales invoice payments
      ct = cache.getCacheTable(DSalesInvPayment.class.getName());

      stmt = this.prepareDrafStatement(ct.getTableName(), conn);
      voucherExists = this.checkVoucherCdInPaymentProcess(stmt);
    }

    return voucherExists;

  }

  /**
   * Check if payment already created
   */
  private PreparedStatement prepareStatement(String tableName, Connection conn) throws TransactException {

    PreparedStatement stmt = null;

    // The direction goes into the SQL text as a number; reference, tenant and POS are bound in
    // that order to the three placeholders, and the open statement is handed to the caller to
    // execute and close.
    String sql = " select payment_ref, payment_direction, payment_ts";
    sql += " from " + tableName + " t";
    // lower() on both sides makes the match case-insensitive, so a stored "AB12" matches a given
    // "ab12".
    sql += " where lower(payment_ref) = lower(?) ";
    sql += " and tenant_no = ? ";
    sql += " and pos_cd = ? ";
    sql += " and payment_direction = " + this.direction.intValue();
    sql += " and payment_type =  13 order by payment_ts desc";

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
    sql += " from " + tableName + " t";
    // The join keeps only draft payments whose draft invoice row exists with the same tenant, POS
    // and invoice id.
    sql += " join d_sales_invs di on di.TENANT_NO =  t.TENANT_NO and di.POS_CD =  t.POS_CD and di.SALES_INV_ID =  t.SALES_INV_ID";
    sql += " where lower(t.payment_ref) = lower(?) ";
    sql += " and t.tenant_no = ? ";
    sql += " and t.pos_cd = ? ";
    // coalesce turns a NULL deleted flag into -1 so invoices without a flag still pass; a bare
    // "di.DELETED != 1" is unknown for NULL and would drop them.
    sql += " and coalesce(di.DELETED, -1) != 1 ";
    sql += " and payment_direction = " + this.direction.intValue();
    sql += " and payment_type =  13 order by t.payment_ts desc";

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
  private Boolean checkVoucherCdInPaymentProcess(PreparedStatement stmt) throws TransactException {
    ResultSet rs = null;
    Boolean foundCd = new Boolean(false);
    // Only existence matters here: one row from rs.next() is enough, and the descending timestamp
    // order does not change the answer.
    try {
      rs = stmt.executeQuery();
      if (rs.next()) {
        foundCd = new Boolean(true);
      }
    }
    catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    finally {
      this.close(rs);
      this.close(stmt);
    }

    return foundCd;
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

    // Returns the returnValue field, which starts as null and is not assigned in this class.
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

  public Integer getDirection() {
    return this.direction;
  }

  public void setDirection(Integer direction) {
    this.direction = direction;
  }

  private class CheckVoucher {
    private Integer paymentDirection;
    private Integer isCanceled;

    public Boolean getIsUsed() {
      if (this.isPaymentUsedAndNotCanceled(this.paymentDirection, this.isCanceled) || this.isDistributionCanceled(this.paymentDirection, this.isCanceled)) {
        return true;
      }
      return false;
    }

    /**
     * Check if voucher is used and NOT Canceled
     */
    private Boolean isPaymentUsedAndNotCanceled(final Integer paymentDirection, final Integer isCanceled) {
      if (paymentDirection.intValue() == SalesInvPayment.IN && isCanceled.intValue() == 0) {
        return true;
      }
      return false;
    }

    /**
     * Check if voucher was used for distribution and canceled
     */
    private Boolean isDistributionCanceled(final Integer paymentDirection, final Integer isCanceled) {
      if (paymentDirection.intValue() == SalesInvPayment.IN && isCanceled.intValue() == 1) {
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
