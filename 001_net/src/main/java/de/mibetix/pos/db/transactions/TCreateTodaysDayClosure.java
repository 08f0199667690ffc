/*
 * Runs in one of two ways: as a transaction, where executeSQL stores the given connection and
 * cache and then calls createPosDayClosureIfRequired, or directly, after the four-argument
 * constructor has supplied them. The method counts this POS's closures whose day equals today.
 * When there are none, it inserts an open closure dated today with an update count from
 * nextUpdateCnt.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDayClosure;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;

/**
 * Creates today's day closure row (status open) for the POS unless one exists for today; an
 * existing row is left as it is, whatever its status.
 */
public class TCreateTodaysDayClosure extends Transaction {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;

  private String posCd;

  /**
   * Both fields are transient, so neither survives serialization; the four-argument constructor or
   * executeSQL must set them before createPosDayClosureIfRequired runs.
   */
  private transient Connection connection;

  private transient Cache cache;

  public TCreateTodaysDayClosure(Integer tenantNo, String posCd) {
    this.tenantNo = tenantNo;
    this.posCd = posCd;
  }

  public TCreateTodaysDayClosure(Connection connection, Cache cache, Integer tenantNo, String posCd) {
    this(tenantNo, posCd);
    this.connection = connection;
    this.cache = cache;
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    this.connection = connection;
    this.cache = cache;
    return createPosDayClosureIfRequired();
  }

  /**
   * @return the new closure, or null when today's closure already exists
   */
  public PosDayClosure createPosDayClosureIfRequired() throws TransactException {
    if (tenantNo == null || posCd == null) {
      throw new TransactException(14, "no tenantNo/posCd given");
    }
    Date now = new Date();
    // The closure day and the change time come from the same instant: the day is that instant with
    // its time stripped.
    Date today = DateUtils.stripTime(now);
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(PosDayClosure.class.getName());
      ps = connection.prepareStatement("select count(*) from " + ct.getTableName()
          + " where tenant_no = ? and pos_cd = ? and cast(closure_day as DATE) = cast(? as DATE)");
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      ps.setTimestamp(3, new Timestamp(today.getTime()));
      r = ps.executeQuery();
      if (r.next() && r.getInt(1) > 0) {
        return null;
      }
      PosDayClosure pdc = new PosDayClosure();
      pdc.setTenantNo(tenantNo);
      pdc.setPosCd(posCd);
      pdc.setClosureDay(today);
      pdc.setClosureChangeTs(now);
      pdc.setStatus(PosDayClosure.OPEN);
      // The counter query runs on a second statement while this one is still open.
      pdc.setUpdateCnt(nextUpdateCnt(connection, ct.getTableName()));
      return (PosDayClosure) ct.insert(connection, pdc, false);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /**
   * The table-wide maximum update count plus one (1 on an empty table), as the drawer day closures count theirs;
   * replication resumes from it.
   */
  public static Long nextUpdateCnt(Connection connection, String tableName) throws SQLException {
    // The maximum spans the whole table, not just this tenant and POS. getLong reads the NULL
    // maximum of an empty table as 0, and a maximum of 17 gives 18.
    try (PreparedStatement ps = connection.prepareStatement("select max(update_cnt) from " + tableName); ResultSet r = ps.executeQuery()) {
      return r.next() ? r.getLong(1) + 1 : 1L;
    }
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

}
