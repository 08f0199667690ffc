/*
 * Stores, updates or deletes one drawer day closure row, keyed by tenant number, POS code, drawer
 * number and closure day, and then schedules backups. doExecute fills defaults from responder
 * properties and checks the day's cash end when the closure is marked CLOSED. It then reads any
 * existing row with the same key and deletes, updates or inserts, depending on action. While the
 * result stays okayable, it schedules an XML backup. If a TSE URL is configured, it also schedules
 * a TSE tar task through the injected trust provider and a tar backup. executeSql sends the
 * JSStoreResult built by doExecute back through the responder.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDrawerDayClosure;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class StoreJSDrawerDayClosure extends AbstractJsonSqlTransaction implements ITrustConsumer {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean requiresSession() {
    return true;
  }

  public StoreJSDrawerDayClosure() {
  }

  /**
   * Request payload. doExecute writes the tenant number into it before use, and the POS code too
   * unless is-planet is set, so the caller's values for those fields are replaced.
   */
  private GJSDrawerDayClosure jsDrawerDayClosure;
  /**
   * Selects the operation: -1 deletes, 1 updates an existing row and 2 inserts a new one. Any
   * other value still reads the row and computes an update count but stores nothing.
   */
  private Integer action;
  private String sessionHash;

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSDrawerDayClosure getJsDrawerDayClosure() {
    return jsDrawerDayClosure;
  }

  public void setJsDrawerDayClosure(GJSDrawerDayClosure jsDrawerDayClosure) {
    this.jsDrawerDayClosure = jsDrawerDayClosure;
  }

  /**
   * @return the action
   */
  public Integer getAction() {
    return action;
  }

  /**
   * @param action
   *          the action to set
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    JSStoreResult result = doExecute(session, response, c);
    response.respond(result);
  }

  /**
   * Returns the result instead of responding, so executeSql decides when to send it. SQL errors
   * are printed and rethrown, while backup and TSE failures only change the message code.
   */
  public JSStoreResult doExecute(Session session, IResponder response, Connection c) throws Exception {
    boolean isPlanet = response.getProperty("is-planet", false);

    // Defaultwerte ermitteln
    jsDrawerDayClosure.setTenantNo(response.getIntProperty("tenant-no", 1));
    // Company and department numbers feed only the cash check below and are not written to the
    // stored row.
    Integer companyNo = response.getIntProperty("company-no", 1);
    Integer departmentNo = response.getIntProperty("department-no", 1);
    // With is-planet set, the POS code from the request is kept.
    if (!isPlanet) {
      jsDrawerDayClosure.setPosCd(response.getProperty("pos-cd"));
    }

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    // Starts as okayable. Only a negative day cash value clears it, and that also skips all backup
    // scheduling at the end.
    result.setOkayable(new Boolean(true));
    result.setAction(this.action);

    if (jsDrawerDayClosure != null && this.action != null) {
      jsDrawerDayClosure.stringToDouble();
      // Closing a drawer is checked against the day's cash end. If that value is negative, the
      // closure is downgraded to OPEN and the store below still goes ahead with that status.
      if (jsDrawerDayClosure.getStatus() != null && jsDrawerDayClosure.getStatus().intValue() == GJSDrawerDayClosure.CLOSED) {
        double dayCashValue = getDayCashValue(response, jsDrawerDayClosure.getTenantNo(), jsDrawerDayClosure.getPosCd(),
            jsDrawerDayClosure.getDrawerNo(), companyNo, departmentNo, jsDrawerDayClosure.getClosureDay());
        if (dayCashValue < 0) {
          result.setOkayable(new Boolean(false));
          result.setMessageCd("-cashValueToLow");
          jsDrawerDayClosure.setStatus(GJSDrawerDayClosure.OPEN);
        }
      }

      if (this.action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(DrawerDayClosure.class.getName());

          // Selects every mapped column, which ct.getResult later reads back starting at column 1.
          String sql = "select " + ct.getColumnList(null);
          sql += " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  closure_day = ? ";
          ps = c.prepareStatement(sql + where);
          DrawerDayClosure requestObj = this.jsDrawerDayClosure.toDrawerDayClosure();

          int qp = 1;
          // setPrimaryKey binds the key of requestObj from parameter index 1 onwards, filling the
          // four placeholders of the where clause.
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          DrawerDayClosure oldObj = null;
          // Only the first matching row is read. When no row matches there is nothing to delete,
          // yet the result still reports stored.
          if (r.next()) {
            oldObj = new DrawerDayClosure();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          if (oldObj != null) {
            ct.delete(c, oldObj);
          }

          result.setStored(new Boolean(true));
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(DrawerDayClosure.class.getName());

          String sql = "select " + ct.getColumnList(null);
          sql += " from " + ct.getTableName();

          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  pos_cd = ? ";
          where += "  AND  drawer_no = ? ";
          where += "  AND  closure_day = ? ";
          ps = c.prepareStatement(sql + where);
          DrawerDayClosure requestObj = this.jsDrawerDayClosure.toDrawerDayClosure();

          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();
          DrawerDayClosure oldObj = null;
          if (r.next()) {
            oldObj = new DrawerDayClosure();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // The update counter is the table-wide maximum plus one, not a per-key value; a maximum
          // of 41 gives 42.
          requestObj.setUpdateCnt(getNextUpdateCnt(c, "SELECT MAX(update_cnt) FROM " + ct.getTableName()));

          // Updates carry over the stored cash snapshot status and difference value, so the
          // request cannot overwrite them.
          if (this.action.intValue() == 1) {
            if (oldObj != null) {
              requestObj.setCashsnapshotStatus(oldObj.getCashsnapshotStatus());
              requestObj.setDifferenceValue(oldObj.getDifferenceValue());
              DrawerDayClosure newObj = (DrawerDayClosure) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-doesNotExists");
            }
          } else if (this.action.intValue() == 2) {
            // A new closure starts with snapshot status STATE_NOT_AVAILABLE and no difference
            // value. The insert is refused with -exists if the key is already taken.
            if (oldObj == null) {
              requestObj.setCashsnapshotStatus(DrawerDayClosure.STATE_NOT_AVAILABLE);
              requestObj.setDifferenceValue(null);
              DrawerDayClosure newObj = (DrawerDayClosure) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-exists");
            }
          }
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      }
    }
    // Runs only when okayable, and replaces any message code set above, such as -exists or
    // -doesNotExists, with the backup outcome.
    if (result.getOkayable()) {
      result.setMessageCd("-DrawerDayClosureNotBackupScheduled");
      // Without a backup scheduler, the message stays at the not-scheduled code.
      if (response instanceof IBackupScheduler) {
        IBackupScheduler backupScheduler = (IBackupScheduler) response;
        try {
          backupScheduler.scheduleXMLBackup();

          result.setMessageCd("+DrawerDayClosureBackupScheduled");
        } catch (TransactException ex) {
          result.setMessageCd("-DrawerDayClosureNotBackupScheduled");
        }
      }

      String localTseTarPath = null;
      
      // The local TSE tar path is optional. It stays null unless a rating engine provides the
      // LOCAL_TSE_TAR_PATH business unit property.
      if (response instanceof IRatingEngineProvider) {
        PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
        if (ratingEngine != null) {
            BusinessunitProperty bp = ratingEngine.getBusinessunitProperty("LOCAL_TSE_TAR_PATH");
            if (bp != null) {
                localTseTarPath = bp.getPropertyValue();
            }
        }
      }
      
      try {
        String dir = response.getProperty("tse-backup-dir");
        String tseUrl = response.getProperty("tse-url");
        // A missing or blank tse-url skips all TSE work. Any exception inside this block only sets
        // the message code and leaves okayable true.
        if (tseUrl != null && !tseUrl.trim().isEmpty()) {
          String posNm = this.trustProvider.getPosNm();
          PosContext posContext = PosContext.getInstance(response);
          // Falls back to TG plus the tenant number plus the POS code; tenant 1 with POS code 05
          // gives TG105.
          if (posNm == null) {
            posNm = "TG" + posContext.getTenantNo() + posContext.getPosCd();
          }
          this.trustProvider.scheduleCreateTseTarTask(posNm, dir);

          if (response instanceof IBackupScheduler) {
            IBackupScheduler backupScheduler = (IBackupScheduler) response;
            try {
              // A failing tar backup overrides the message code but does not stop the method.
              backupScheduler.scheduleTseTarBackup(localTseTarPath);
            } catch (TransactException ex) {
                System.err.println("CloseAllDrawersDayClosure - BackupFailed ");
              result.setMessageCd("-Tse Backup fehlgeschlagen!");
            }
          }
        }
      } catch (Exception e) {
        result.setMessageCd("-Tse Tar Generierung fehlgeschlagen!");
        System.err.println("StoreJSDrawerDayClosure - tseTarGenerationFailed ");
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Reads payment statistics for one whole day through an agent transaction and returns the cash
   * end value for that day.
   */
  private double getDayCashValue(IResponder response, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo,
      Integer departmentNo, java.util.Date paymentValueTs) throws TransactException {
    TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
    trSessionData.setPosCd(posCd);
    trSessionData.setDrawerNo(drawerNo);
    trSessionData.setCompanyNo(companyNo);
    trSessionData.setDepartmentNo(departmentNo);
    trSessionData.setTenantNo(tenantNo);

    // A null day means today. The time is stripped and the end is set one second before the next
    // midnight, so a closure at 14:30 covers 00:00:00 through 23:59:59 of the same day.
    java.util.Date fromTs = paymentValueTs;
    if (fromTs == null) {
      fromTs = new Date();
    }
    fromTs = DateUtils.stripTime(fromTs);
    java.util.Date toTs = DateUtils.addDays(fromTs, 1);
    toTs = DateUtils.addMillis(toTs, -1000L);

    trSessionData.setFromDate(fromTs);
    trSessionData.setToDate(toTs);

    PaymentStatisticReport psr = (PaymentStatisticReport) response.executeAgent(trSessionData);
    double dayCashValue = psr.getDayCashEnd(fromTs);
    return dayCashValue;
  }

  /**
   * Returns the query's single value plus one. An aggregate query yields one row even on an empty
   * table; there MAX is NULL, getLong returns 0 and the result is 1.
   */
  private Long getNextUpdateCnt(Connection c, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      r = ps.executeQuery();

      Long nextId = new Long(1);
      if (r.next()) {
        nextId = new Long(r.getLong(1) + 1);
      }
      return nextId;
    } finally {
      close(r);
      close(ps);
    }
  }

  /**
   * Injected through ITrustConsumer and used only when a tse-url is configured.
   */
  private ITrustProvider trustProvider;

  @Override
  public void setTrustProvider(ITrustProvider trustProvider) {
    this.trustProvider = trustProvider;
  }

  /**
   * Always returns false, so this transaction performs no TSE signing of its own.
   */
  @Override
  public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
    return false;
  }

  @Override
  public void clearTrustTseSigningRequests() {
  }
}
