/*
 * Builds a payment statistic report for one POS drawer over a time range. The range is either set
 * directly or, when a session id is given, taken from that POS session, with an open session
 * ending now. executeSQL validates the ids and fixes the range, then loads the department's simple
 * accounts and the POS's drawers. It reads the drawer's payments up to the end of the range and
 * splits them into a statistic for the requested period and one for everything earlier. The
 * earlier cash total becomes the opening cash of the requested period, and the report holds a
 * single day entry keyed by the start date.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.DayStatistic;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.PosPaymentStatistic;

public class TReadDrawerPosPaymentStatistics extends TRead {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  /**
   * fromDate and toDate are overwritten when a session is found, so after a run these getters
   * return the session's range.
   */
  private Date fromDate;
  private Date toDate;
  private Integer posSessionId;
  /**
   * simpleAccts and drawers are refilled on every executeSQL run and handed unchanged to both
   * statistics and the report.
   */
  HashMap<String, SimpleAccount> simpleAccts;

  HashMap<Integer, PosDrawer> drawers;

  private Integer companyNo;
  private Integer departmentNo;

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public TReadDrawerPosPaymentStatistics() {
    super.setClient(false);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // companyNo and departmentNo are not checked here; if either is null, unboxing fails inside
    // getSimpleAccts and surfaces as a TransactException with code 14.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.drawerNo == null) {
      throw new TransactException(14, "no drawerNo given");
    }

    // The session lookup must come before the date checks below, because it can supply both dates.
    // If no session matches, the caller's dates stay and must themselves be set.
    if (this.posSessionId != null) {
      PosSession posS = this.getPosSession(connection, cache, posSessionId);
      if (posS != null) {
        fromDate = posS.getSessionStartTs();
        toDate = posS.getSessionEndTs();
        if (toDate == null) {
          toDate = new Date();
        }
      }
    }

    if (this.toDate == null) {
      throw new TransactException(14, "no toDate given");
    }

    if (this.fromDate == null) {
      throw new TransactException(14, "no fromDate given");
    }

    this.simpleAccts = this.getSimpleAccts(connection, cache);
    // drawers must be loaded before the two statistics are created, since both receive this map
    // through setDrawerList.
    this.drawers = getDrawers(connection, cache);

    CacheTable ctPosPayment = cache.getCacheTable(PosPayment.class.getName());

    PreparedStatement ps = null;
    ResultSet r = null;
    new SalesPaymentCalculation();

    PosPaymentStatistic beforePaymentStat = new PosPaymentStatistic();
    beforePaymentStat.setDrawerList(this.drawers);

    PosPaymentStatistic requestedPaymentStat = new PosPaymentStatistic();
    requestedPaymentStat.setDrawerList(this.drawers);

    System.currentTimeMillis();

    try {

      String sql = " select ";

      sql += ctPosPayment.getColumnList("pp") + " FROM ";

      sql += ctPosPayment.getTableName() + " pp ";

      sql += " WHERE pp.tenant_no=? ";
      sql += "   AND pp.pos_cd=? ";
      sql += " and pp.payment_ts  <= ?  ";
      // drawerNo was checked non-null above, so this filter is always appended. Its bind below
      // must follow the tenant, POS code and timestamp binds, in placeholder order.
      if (this.drawerNo != null) {
        sql += "   AND pp.drawer_no=? ";
      }

      sql += " ORDER BY payment_ts DESC ";
      ps = connection.prepareStatement(sql);
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      // The upper bound is inclusive (<=), so a payment stamped exactly at toDate counts; there is
      // no lower bound, because older payments feed the opening balance.
      ps.setTimestamp(qp++, new java.sql.Timestamp(this.toDate.getTime()));
      if (this.drawerNo != null) {
        ps.setInt(qp++, this.drawerNo);
      }
      r = ps.executeQuery();
      while (r.next()) {
        PosPayment pp = new PosPayment();
        ctPosPayment.getResult(pp, r, 1);
        // A payment of the requested session always counts as requested. Otherwise Date.before is
        // strict: with fromDate 10:00, a payment at 09:59 goes to the before statistic and one at
        // 10:00 to the requested one. When a session sets the range, payments from other sessions
        // inside that window also land in the requested statistic.
        if (posSessionId != null && pp.getPosSessionId().intValue() == posSessionId.intValue()) {
          requestedPaymentStat.add(pp, null, null, null);
          // Filter session
        } else if (pp.getPaymentTs().before(this.fromDate)) {
          beforePaymentStat.add(pp, null, null, null);
        } else {
          requestedPaymentStat.add(pp, null, null, null);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any failure during the query, including the row mapping, is rethrown as a
      // TransactException with code 14 after the statement and result set are closed.
      throw new TransactException(14, ex);
    } finally {
      close(r);
      close(ps);
    }

    // build statistic
    System.currentTimeMillis();

    // The TreeMap keeps day entries sorted by date; this method puts a single entry keyed by
    // fromDate, covering the whole range.
    TreeMap<Date, DayStatistic> dayStats = new TreeMap<Date, DayStatistic>();

    PosPaymentStatistic prevPPS = beforePaymentStat;
    DayStatistic dayStat = new DayStatistic();
    dayStat.setPaymentDt(fromDate);
    dayStats.put(this.fromDate, dayStat);

    // carry the cash value from all payments before the period into the requested period
    requestedPaymentStat.setBeforeCashValue( //
        DoubleUtils.add(prevPPS.getBeforeCashValue(), //
            prevPPS.getDayCashValue(), 100L));

    // fill payments
    dayStat.setPosPaymentStat(requestedPaymentStat);

    // The report bundles the drawers, accounts, day statistics and the final range, which reflects
    // any session override.
    PaymentStatisticReport psr = new PaymentStatisticReport();
    psr.setDrawers(drawers);
    psr.setSimpleAccts(simpleAccts);
    psr.setDayStats(dayStats);
    psr.setFromDt(this.fromDate);
    psr.setToDt(this.toDate);
    return psr;
  }

  /**
   * Finds the session by tenant, this transaction's drawer and the session id, and returns the
   * first matching row or null if none. The where clause uses unqualified column names, which
   * resolve against the single aliased table.
   */
  private PosSession getPosSession(Connection connection, Cache cache, Integer posSessionId)
      throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    CacheTable ctPosSession = cache.getCacheTable(PosSession.class.getName());

    try {
      String sql = " select ";

      sql += ctPosSession.getColumnList("sa") + " ";

      sql += " from " + ctPosSession.getTableName() + " sa ";

      sql += " WHERE tenant_no=? ";
      sql += "   AND drawer_no =? ";
      sql += "   AND pos_session_id = ? ";

      ps = connection.prepareStatement(sql);
      int qp = 1;

      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.drawerNo);
      ps.setInt(qp++, posSessionId);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      }
      PosSession pip = new PosSession();
      ctPosSession.getResult(pip, r, 1);

      return pip;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new TransactException(14, ex);
    } finally {
      close(r);
      close(ps);
    }

  }

  /**
   * Loads the simple accounts of the tenant, company and department into a map keyed by account
   * code; a repeated code keeps the last row read.
   */
  private HashMap<String, SimpleAccount> getSimpleAccts(Connection connection, Cache cache)
      throws TransactException {
    HashMap<String, SimpleAccount> simpleAccts = new HashMap<String, SimpleAccount>();
    PreparedStatement ps = null;
    ResultSet r = null;
    CacheTable ctSimpleAcct = cache.getCacheTable(SimpleAccount.class.getName());

    try {
      String sql = " select ";

      sql += ctSimpleAcct.getColumnList("sa") + " ";

      sql += " from " + ctSimpleAcct.getTableName() + " sa ";

      sql += " WHERE tenant_no=? ";
      sql += "   AND company_no=? ";
      sql += "   AND department_no=? ";

      ps = connection.prepareStatement(sql);
      int qp = 1;

      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.departmentNo);
      r = ps.executeQuery();
      while (r.next()) {
        SimpleAccount pip = new SimpleAccount();
        ctSimpleAcct.getResult(pip, r, 1);
        simpleAccts.put(pip.getSimpleAcctCd(), pip);
      }
      return simpleAccts;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new TransactException(14, ex);
    } finally {
      close(r);
      close(ps);
    }

  }

  /**
   * Loads every drawer of the POS, not only the requested one, keyed by drawer number; a repeated
   * number keeps the last row read.
   */
  private HashMap<Integer, PosDrawer> getDrawers(Connection connection, Cache cache)
      throws TransactException {
    HashMap<Integer, PosDrawer> drawers = new HashMap<Integer, PosDrawer>();
    PreparedStatement ps = null;
    ResultSet r = null;
    CacheTable ctPosDrawers = cache.getCacheTable(PosDrawer.class.getName());

    try {
      String sql = " select ";

      sql += ctPosDrawers.getColumnList("sa") + " ";

      sql += " from " + ctPosDrawers.getTableName() + " sa ";

      sql += " WHERE tenant_no=? ";
      sql += "   AND pos_cd=? ";

      ps = connection.prepareStatement(sql);
      int qp = 1;

      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      r = ps.executeQuery();
      PosDrawer pip;
      while (r.next()) {
        pip = new PosDrawer();
        ctPosDrawers.getResult(pip, r, 1);
        drawers.put(pip.getDrawerNo(), pip);
      }
      return drawers;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new TransactException(14, ex);
    } finally {
      close(r);
      close(ps);
    }

  }

  /**
   * Close helpers shared by all queries here; they ignore null and swallow SQLException so a
   * finally block never throws from cleanup.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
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

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Date getFromDate() {
    return this.fromDate;
  }

  public void setFromDate(Date fromDate) {
    this.fromDate = fromDate;
  }

  public Date getToDate() {
    return this.toDate;
  }

  public void setToDate(Date toDate) {
    this.toDate = toDate;
  }

  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

}
