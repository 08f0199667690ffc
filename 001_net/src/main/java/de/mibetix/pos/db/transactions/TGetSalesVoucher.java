/*
 * Looks up a redeemable sales voucher by its code for a tenant and point of sale. executeSQL
 * checks that all three keys are set, then matches the code case-insensitively among vouchers that
 * pass the cancel filters. It maps the first matching row into a SalesVoucher and returns it, or
 * returns null when none matches. The result is also kept in returnValue, which executeCache hands
 * back later without querying again.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TGetSalesVoucher extends Transaction {

  private Integer tenantNo;
  private String posCd;
  private String voucherCd;

  /**
   * Holds the result of the last successful executeSQL so that executeCache can return it. It
   * stays null until executeSQL has completed.
   */
  private Serializable returnValue = null;
  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Missing keys abort with code 14 before any database access. These checks sit outside the
    // try, so they are not wrapped a second time.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.voucherCd == null) {
      throw new TransactException(14, "no voucherCd given");
    }

    PreparedStatement ps = null;
    ResultSet r = null;

    SalesVoucher sv = null;

    try {
      CacheTable ct = cache.getCacheTable(SalesVoucher.class.getName());
      String sql = " select " + ct.getColumnList("t");
      sql += " from " + ct.getTableName() + " t";
      // lower() on both sides makes the match ignore case; for example, abc12 finds a voucher
      // stored as ABC12.
      sql += " where lower(sales_voucher_cd) = lower(?) ";
      sql += " and tenant_no = ? ";
      sql += " and pos_cd = ? ";
      sql += " and coalesce(canceled,0) = 0 "; // stornierte Gutscheine sind nicht mehr nutzbar
      sql += " and coalesce(cancel_for_sales_voucher_id,-1) = -1 " ; // gutschriften sind nicht nutzbar

      ps = connection.prepareStatement(sql);
      int qp = 1;
      // voucherCd is bound first because sales_voucher_cd is the first placeholder; tenant and pos
      // follow in query order.
      ps.setString(qp++, voucherCd);
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);

      r = ps.executeQuery();

      // Only the first matching row is mapped; any further matches are not read.
      if( r.next() ){
        sv = new SalesVoucher();
        ct.getResult(sv, r, 1);
      }

    }
    catch (Exception ex) {
      // Any exception raised during the lookup, checked or runtime, is wrapped with code 14.
      throw new TransactException(14, ex);
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    // This is reached only on success. When an exception is thrown, returnValue keeps whatever
    // value it held before.
    returnValue = sv;
    return sv;
  }

  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {
        // letzte Chance, nun ist es egal
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {
        // letzte Chance, nun ist es egal
      }
    }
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

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return this.returnValue;
  }

  public String getVoucherCd() {
    return voucherCd;
  }

  public void setVoucherCd(String voucherCd) {
    this.voucherCd = voucherCd;
  }

}
