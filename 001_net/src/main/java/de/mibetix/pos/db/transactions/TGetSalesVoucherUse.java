/*
 * Reads one use record of a given sales voucher in a given voucher state, for a tenant and point
 * of sale. executeSQL requires all four inputs and takes the voucher id from the supplied
 * SalesVoucher bean. It selects rows of the SalesVoucherUse table whose is_latest flag is 1, maps
 * the first one into a bean, and returns null when none exists. The class only reads; it changes
 * no record.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TGetSalesVoucherUse extends Transaction {

  private Integer tenantNo;
  private String posCd;
  /**
   * The voucher whose use records are queried; only its id is read.
   */
  private SalesVoucher salesVoucher;
  private Integer salesVoucherState;

  private Serializable returnValue = null;
  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    // Each input is required. A missing one aborts with code 14 before the database is touched,
    // outside the try block.
    if (this.salesVoucher == null) {
      throw new TransactException(14, "no voucherCd given");
    }

    if (this.salesVoucherState == null) {
      throw new TransactException(14, "no salesVoucherState given");
    }

    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;

    SalesVoucherUse salesVoucherUse = null;

    try {
      CacheTable ct = cache.getCacheTable(SalesVoucherUse.class.getName());
      String sql = " select " + ct.getColumnList("t");
      sql += " from " + ct.getTableName() + " t";
      sql += " where sales_voucher_id = ? ";
      sql += " and tenant_no = ? ";
      sql += " and pos_cd = ? ";
      sql += " and voucher_state = ? ";
      // Besides matching voucher, tenant, pos and state, only rows whose is_latest column equals 1
      // qualify.
      sql += " and is_latest = 1" ;

      preparedStatement = connection.prepareStatement(sql);
      int qp = 1;
      // The voucher's id, not its code, is the first bind value; qp then follows the placeholder
      // order.
      preparedStatement.setInt(qp++, salesVoucher.getSalesVoucherId() );
      preparedStatement.setInt(qp++, this.tenantNo);
      preparedStatement.setString(qp++, this.posCd);
      preparedStatement.setInt(qp++, this.salesVoucherState);

      resultSet = preparedStatement.executeQuery();

      // Only the first qualifying row is mapped; if none qualifies, null is returned.
      if( resultSet.next() ){
        salesVoucherUse = new SalesVoucherUse();
        ct.getResult(salesVoucherUse, resultSet, 1);
      }

    }
    catch (Exception ex) {
      // Any exception raised during the lookup, checked or runtime, is wrapped with code 14.
      throw new TransactException(14, ex);
    }
    finally {
      // The result set is closed before its statement; the helpers ignore null and close errors.
      this.close(resultSet);
      this.close(preparedStatement);
    }
    return salesVoucherUse;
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

  public SalesVoucher getSalesVoucher() {
    return salesVoucher;
  }

  public void setSalesVoucher(SalesVoucher salesVoucher) {
    this.salesVoucher = salesVoucher;
  }

  public Integer getSalesVoucherState() {
    return salesVoucherState;
  }

  public void setSalesVoucherState(Integer salesVoucherState) {
    this.salesVoucherState = salesVoucherState;
  }

}
