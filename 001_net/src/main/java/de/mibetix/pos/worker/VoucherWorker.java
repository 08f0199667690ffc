/*
 * Answers voucher questions from the sales_voucher_cards, sales_vouchers and sales_voucher_uses
 * tables. For card codes it can ask planet through PosWebClient instead. Methods that take a
 * Connection work on that connection. getVoucherByPaymentRef, checkHasVoucherBeenUsedByPayment and
 * the two state checks use the connection and cache held in the fields. The two payment-reference
 * methods also read tenantNo and posCd, which only the setters fill. Both state checks go through
 * getLatestVoucherState. It prefers a use flagged is_latest and otherwise the newest use, much as
 * getVoucherValueAndStatusWithUses does in Java. SQL failures surface as TransactException with
 * code 14.
 */
package de.mibetix.pos.worker;

import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.transactions.TCheckVoucherFromPayment;
import de.mibetix.pos.db.transactions.TGetSalesVoucher;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.JSResultGeneric;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;

/**
 * Vouchers and voucher cards: codes, states and uses. Runs on the POS and (with a null cache) on
 * planet, so the voucher reads use plain SQL.
 */
public class VoucherWorker {

  /**
   * Used only by the methods without a Connection parameter; methods that take one work on their
   * argument instead.
   */
  private Connection connection;

  /**
   * Only handed on to the TGetSalesVoucher and TCheckVoucherFromPayment transactions.
   */
  private Cache cache;

  /**
   * Null until setTenantNo is called; getVoucherByPaymentRef and checkHasVoucherBeenUsedByPayment
   * pass it to their transactions.
   */
  private Integer tenantNo;

  private String posCd;

  /**
   * Leaves tenantNo and posCd null, so callers of the payment-reference methods must set them
   * afterwards.
   */
  public VoucherWorker(Connection connection, Cache cache) {
    this.connection = connection;
    this.cache = cache;
  }

  /**
   * Checks that a voucher card code is still free, online on planet, offline in the POS's
   * sales_voucher_cards. data: whether the code exists; messageCd: "VoucherCardCdExists" when it
   * does, "PlanetParametersAreNotSet" / "PlanetRequestHasErrors" when planet cannot answer.
   */
  public JSResult chechVoucherCardCd(Connection connection, Cache cache, int tenantNo, String posCd, String voucherCardCd,
      String planetBaseUrl, Integer planetPort, Boolean online) throws TransactException {
    JSResult result = new JSResult();
    Boolean exists;
    // A null online flag counts as false, so the check then runs offline against the local table.
    if (Utils.coalesce(online, Boolean.FALSE)) {
      // Missing planet parameters end the check with data left unset, so callers have to look at
      // messageCd before data.
      if (planetBaseUrl == null || planetPort == null) {
        result.setMessageCd("PlanetParametersAreNotSet");
        return result;
      }
      try {
        // A null answer, null data or an IOException all yield PlanetRequestHasErrors with data
        // unset; unchecked exceptions from the client pass through.
        JSResultGeneric<Boolean> planetResult = new PosWebClient(planetBaseUrl, planetPort.intValue()).existsVoucherCardCd(tenantNo, voucherCardCd);
        if (planetResult == null || planetResult.getData() == null) {
          result.setMessageCd("PlanetRequestHasErrors");
          return result;
        }
        exists = planetResult.getData();
      } catch (IOException e) {
        result.setMessageCd("PlanetRequestHasErrors");
        return result;
      }
    } else {
      exists = existsLocalVoucherCardCd(connection, tenantNo, voucherCardCd);
    }
    // Data is set for both outcomes, while messageCd stays unset when the code is still free.
    result.setData(exists);
    if (exists.booleanValue()) {
      result.setMessageCd("VoucherCardCdExists");
    }
    return result;
  }

  /**
   * count(*) answers one row; a count of 2 from duplicate rows reads the same as 1, so any match
   * means the code exists.
   */
  private Boolean existsLocalVoucherCardCd(Connection connection, int tenantNo, String voucherCardCd) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement("select count(*) from sales_voucher_cards where tenant_no = ? and sales_voucher_card_cd = ?");
      ps.setInt(1, tenantNo);
      ps.setString(2, voucherCardCd);
      r = ps.executeQuery();
      return Boolean.valueOf(r.next() && r.getInt(1) > 0);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      // Closes the result set before its statement, on success and on failure alike.
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /**
   * All vouchers of the tenant with this code, each with its uses in time order and its latest use
   * (the one flagged is_latest, else the last). source: 1 planet, 2 POS; both read the same
   * tables.
   */
  public Vector<JSSalesVoucherWithUse> getVoucherValueAndStatusWithUses(Connection connection, Integer tenantNo, String voucherCd, int source)
      throws TransactException {
    // vouchers keeps the result order, byKey finds the entry again for later rows of the same
    // voucher, and flaggedKeys holds the vouchers whose latest use came from an is_latest = 1 row.
    Vector<JSSalesVoucherWithUse> vouchers = new Vector<JSSalesVoucherWithUse>();
    LinkedHashMap<String, JSSalesVoucherWithUse> byKey = new LinkedHashMap<String, JSSalesVoucherWithUse>();
    HashSet<String> flaggedKeys = new HashSet<String>();
    // The LEFT JOIN keeps vouchers that have no uses; ordering by pos_cd and sales_voucher_id
    // keeps one voucher's rows together, and ordering by use time then use id puts its uses in
    // time order.
    String sql = "SELECT sv.tenant_no, sv.pos_cd, sv.sales_voucher_id, sv.company_no, sv.department_no, sv.businessunit_no, sv.sales_voucher_no,"
        + " sv.sales_voucher_cd, sv.voucher_value, sv.voucher_type, sv.sales_voucher_ts,"
        + " svu.sales_voucher_use_id, svu.sales_voucher_use_ts, svu.voucher_state, svu.is_latest, svu.used_pos_cd, svu.used_sales_inv_id,"
        + " svu.used_sales_inv_cd, svu.customer_first_nm, svu.customer_contact_nm, svu.cancel_reason"
        + " FROM sales_vouchers sv LEFT JOIN sales_voucher_uses svu ON sv.tenant_no = svu.tenant_no AND sv.pos_cd = svu.pos_cd"
        + " AND sv.sales_voucher_id = svu.sales_voucher_id"
        + " WHERE sv.tenant_no = ? AND sv.sales_voucher_cd = ? ORDER BY sv.pos_cd, sv.sales_voucher_id, svu.sales_voucher_use_ts, svu.sales_voucher_use_id";
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, tenantNo);
      ps.setString(2, voucherCd);
      r = ps.executeQuery();
      while (r.next()) {
        // Key such as "K1;17" for pos_cd K1 and sales_voucher_id 17; vouchers with the same code
        // are told apart by both parts.
        String key = r.getString(2) + ";" + r.getInt(3);
        JSSalesVoucherWithUse voucher = byKey.get(key);
        if (voucher == null) {
          SalesVoucher sv = new SalesVoucher();
          sv.setTenantNo(r.getInt(1));
          sv.setPosCd(r.getString(2));
          sv.setSalesVoucherId(r.getInt(3));
          sv.setCompanyNo((Integer) r.getObject(4));
          sv.setDepartmentNo((Integer) r.getObject(5));
          sv.setBusinessunitNo((Integer) r.getObject(6));
          sv.setSalesVoucherNo((Integer) r.getObject(7));
          sv.setSalesVoucherCd(r.getString(8));
          // getDouble answers 0.0 for a null value, while the Integer columns go through getObject
          // so that nulls stay null.
          sv.setVoucherValue(r.getDouble(9));
          sv.setVoucherType((Integer) r.getObject(10));
          sv.setSalesVoucherTs(r.getTimestamp(11));
          voucher = new JSSalesVoucherWithUse();
          voucher.setSalesVoucherValues(sv);
          byKey.put(key, voucher);
          vouchers.add(voucher);
        }
        // A null use id marks the LEFT JOIN row of a voucher without uses: the voucher stays in
        // the result with no use added and no latest use.
        if (r.getObject(12) == null) {
          continue;
        }
        JSSalesVoucherUse use = new JSSalesVoucherUse();
        use.setTenantNo(r.getInt(1));
        use.setPosCd(r.getString(2));
        use.setSalesVoucherId(r.getInt(3));
        use.setSalesVoucherUseId(r.getInt(12));
        use.setSalesVoucherUseTs(r.getTimestamp(13));
        // voucher_state is left unset when null rather than being read as 0 by getInt.
        if (r.getObject(14) != null) {
          use.setVoucherState(r.getInt(14));
        }
        use.setUsedPosCd(r.getString(16));
        use.setUsedSalesInvId((Integer) r.getObject(17));
        use.setUsedSalesInvCd(r.getString(18));
        use.setCustomerFirstNm(r.getString(19));
        use.setCustomerContactNm(r.getString(20));
        use.setCancelReason(r.getString(21));
        voucher.addJSSalesVoucherUse(use);
        // getInt answers 0 for a null is_latest, so only 1 counts as flagged. For uses A
        // unflagged, B flagged and C unflagged in time order, A becomes latest, B replaces it and
        // marks the key, and C is skipped, so B stays. With no flagged use, the last one wins.
        boolean flagged = r.getInt(15) == 1;
        if (flagged || !flaggedKeys.contains(key)) {
          voucher.setLatestSalesVoucherUse(use);
        }
        if (flagged) {
          flaggedKeys.add(key);
        }
      }
      return vouchers;
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /** The POS's usable voucher (not canceled, no credit note) with this code, or null. */
  public SalesVoucher getVoucherByPaymentRef(String paymentRef) throws TransactException {
    // Runs on the fields' connection and cache with this worker's tenantNo and posCd, which must
    // have been set through the setters.
    TGetSalesVoucher tr = new TGetSalesVoucher();
    tr.setTenantNo(this.tenantNo);
    tr.setPosCd(this.posCd);
    tr.setVoucherCd(paymentRef);
    return (SalesVoucher) tr.executeSQL(this.connection, this.cache);
  }

  /** True when a payment of this POS already redeemed the voucher code. */
  public Boolean checkHasVoucherBeenUsedByPayment(String paymentRef) throws TransactException {
    TCheckVoucherFromPayment tr = new TCheckVoucherFromPayment();
    tr.setTenantNo(this.tenantNo);
    tr.setPosCd(this.posCd);
    tr.setPaymentRef(paymentRef);
    // A null answer from the transaction is turned into false.
    return Utils.coalesce((Boolean) tr.executeSQL(this.connection, this.cache), Boolean.FALSE);
  }

  /** True when the voucher's latest use is in group "Used" (3, 4) or its distribution was canceled (2). */
  public boolean checkHasVoucherBeenUsedElseWhere(SalesVoucher salesVoucher) throws TransactException {
    Integer state = getLatestVoucherState(salesVoucher);
    // A voucher without use rows, or whose chosen row has a null voucher_state, gives null here
    // and so false.
    return state != null && (state == SalesVoucherUse.DISTRIBUTION_CANCELED || state == SalesVoucherUse.USED || state == SalesVoucherUse.USED_ELSEWHERE);
  }

  /** True when the voucher's latest use is "Disabled" (6). */
  public boolean checkHasVoucherBeenDisabled(SalesVoucher salesVoucher) throws TransactException {
    Integer state = getLatestVoucherState(salesVoucher);
    // Same lookup as above, so a voucher without uses is never reported as disabled.
    return state != null && state == SalesVoucherUse.DISABLED;
  }

  /**
   * Picks one use per voucher: a row with is_latest = 1 first, otherwise the newest by time and
   * then by use id. Answers null when no use row exists or that row's state is null.
   */
  private Integer getLatestVoucherState(SalesVoucher salesVoucher) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = this.connection.prepareStatement("select voucher_state from sales_voucher_uses where tenant_no = ? and pos_cd = ? and sales_voucher_id = ?"
          + " order by coalesce(is_latest,0) desc, sales_voucher_use_ts desc, sales_voucher_use_id desc");
      // All three key parts come from the given voucher, not from this worker's tenantNo and
      // posCd.
      ps.setInt(1, salesVoucher.getTenantNo());
      ps.setString(2, salesVoucher.getPosCd());
      ps.setInt(3, salesVoucher.getSalesVoucherId());
      r = ps.executeQuery();
      return r.next() ? (Integer) r.getObject(1) : null;
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

}
