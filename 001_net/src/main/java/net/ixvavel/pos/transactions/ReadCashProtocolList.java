/*
 * Lists the cash counts recorded for one drawer of one point of sale within a time range and
 * compares each with the cash value the system records up to that moment. execute takes the
 * tenant, planet flag and pos code from the responder, passes itself to the responder's
 * executeAgent and replies with the returned SearchResult. executeSQL loads the snapshot rows,
 * groups them per snapshot, sums each group and subtracts the drawer's recorded cash value, giving
 * one search result entry per group. The drawer number and both timestamps must be set through
 * setters beforehand.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TGetDrawerPaymentCashValueToTimestamp;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;

/**
 * &lt;read-cash-protocol&gt;
 *
 */
public class ReadCashProtocolList extends TRead implements IJsonTransaction, IReportTransaction {

  /**
   * <code>serialVersionUID</code>
   */
  private static final long serialVersionUID = 1L;

  /** posCd */
  private String posCd;

  /** drawerNo */
  private Integer drawerNo;

  /** tenantNo */
  private Integer tenantNo;

  /** sessionHash */
  private String sessionHash;

  /** isPlanet */
  private Boolean isPlanet;

  /** fromTimestamp */
  private Date fromTimestamp;

  /** toTimestamp */
  private Date toTimestamp;

  /** allDrawers */
  private boolean allDrawers;

  /**
   * Konstruktor
   */
  public ReadCashProtocolList() {
    this.setClient(false);
  }

  /** {@inheritDoc} */
  @Override
  public boolean requiresSession() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  /** {@inheritDoc} */
  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /** {@inheritDoc} */
  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {

    // The planet flag defaults to false and the tenant number to 1 when the responder has no such
    // property.
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));
    this.tenantNo = response.getIntProperty("tenant-no", 1);

    this.posCd = response.getProperty("pos-cd");

    if (this.isPlanet) {
      if (this.posCd == null) {
        return "";
      }
    } else {
      this.posCd = response.getProperty("pos-cd");
    }

    StringBuffer buf = new StringBuffer();

    return buf.toString();
  }

  /** {@inheritDoc} */
  @Override
  public void execute(Session session, IResponder response) throws Exception {

    this.isPlanet = response.getProperty("is-planet", new Boolean(false));
    this.tenantNo = response.getIntProperty("tenant-no", 1);

    // In planet mode the pos code must already be set on this object, because it is not read from
    // the responder here. Without it the reply is "-noPosCd" and no query runs. Otherwise the
    // responder's pos-cd property is used.
    if (this.isPlanet) {
      if (this.posCd == null) {
        response.respond("-noPosCd");
        return;
      }
    } else {
      this.posCd = response.getProperty("pos-cd");
    }

    // The cast expects the agent to return a SearchResult, which is sent back as the reply.
    SearchResult searchResult = (SearchResult) response.executeAgent(this);
    response.respond(searchResult);
  }

  /** {@inheritDoc} */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    PreparedStatement ps = null;

    // Tenant, pos code and drawer number are all required. A missing one fails with error 14
    // before any statement is prepared.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.drawerNo == null) {
      throw new TransactException(14, "no drawerNo given");
    }

    ResultSet r = null;
    SearchResult sr;
    sr = new SearchResult();
    try {
      LinkedHashMap<String, Vector<PosCashSnapshot>> snapshotList = new LinkedHashMap<String, Vector<PosCashSnapshot>>();
      PosCashSnapshot pscp;
      CacheTable ct = cache.getCacheTable(PosCashSnapshot.class.getName());
      // Column list and table name come from the cache table registered for PosCashSnapshot, so
      // ct.getResult can later fill a bean from each row.
      String sql = " select " + ct.getColumnList(null);
      // Both time bounds are inclusive, so a snapshot taken exactly at fromTimestamp or
      // toTimestamp is included.
      sql += " FROM " + ct.getTableName() + "  WHERE tenant_no = ? AND pos_cd = ? AND drawer_no = ? AND snapshot_ts >= ? AND snapshot_ts  <= ?";
      ps = connection.prepareStatement(sql);
      // qp advances after each bind, so the five values fill the placeholders in the order tenant,
      // pos, drawer, from, to.
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      ps.setInt(qp++, this.drawerNo);
      ps.setTimestamp(qp++, new Timestamp(this.fromTimestamp.getTime()));
      ps.setTimestamp(qp++, new Timestamp(this.toTimestamp.getTime()));

      r = ps.executeQuery();

      // group the snapshot rows by tenant, pos, drawer and snapshot time
      while (r.next()) {
        pscp = new PosCashSnapshot();
        ct.getResult(pscp, r, 1);
        // Fields are joined with semicolons and the time is given in milliseconds. For example,
        // tenant 1, pos A, drawer 2 at 5000 ms gives "1;A;2;5000". The LinkedHashMap keeps the
        // groups in the order their first row was read.
        String key = pscp.getTenantNo() + ";" + pscp.getPosCd() + ";" + pscp.getDrawerNo() + ";" + pscp.getSnapshotTs().getTime();
        Vector<PosCashSnapshot> snapshotListElement = snapshotList.get(key);
        if (snapshotListElement == null) {
          snapshotListElement = new Vector<PosCashSnapshot>();
          snapshotList.put(key, snapshotListElement);
        }
        snapshotListElement.add(pscp);
      }

      Double totalAmount;
      for (String key : snapshotList.keySet()) {
        JSSessionCashProtocolResult cashProtocolResult = new JSSessionCashProtocolResult();
        Vector<PosCashSnapshot> snapshotListElement = snapshotList.get(key);
        totalAmount = 0.0d;

        for (PosCashSnapshot p : snapshotListElement) {
          // Only rows with both a note unit and a note amount become protocol entries, but the
          // cash amount of every row is added to the total.
          if (p.getCashNoteUnit() != null && p.getCashNoteAmount() != null) {
            cashProtocolResult.addCashProtocol(mapDataToJs(p), p.getCashNoteAmount());
          }
          totalAmount = DoubleUtils.add(totalAmount, p.getCashAmount(), 100l);
          // All rows of a group share the snapshot time through the key. The employee name is
          // overwritten for each row, so the value from the last row remains.
          cashProtocolResult.setSnapshotTs(p.getSnapshotTs());
          cashProtocolResult.setEmployeeNm(p.getEmployeeNm());
        }

        cashProtocolResult.setSumCashProtocol(totalAmount);

        // Session Data
        TGetDrawerPaymentCashValueToTimestamp trSessionData = new TGetDrawerPaymentCashValueToTimestamp();
        // The recorded drawer cash is computed up to this group's snapshot time for the same
        // tenant, pos and drawer, on the same connection and cache.
        trSessionData.setPosCd(this.posCd);
        trSessionData.setDrawerNo(this.drawerNo);
        trSessionData.setTenantNo(this.tenantNo);
        trSessionData.setToTimestamp(cashProtocolResult.getSnapshotTs());

        Double cashValue = (Double) trSessionData.executeSQL(connection, cache);

        cashProtocolResult.setTenantNo(this.tenantNo);
        cashProtocolResult.setDrawerNo(this.drawerNo);
        cashProtocolResult.setPosCd(this.posCd);
        cashProtocolResult.setSumCashPos(cashValue);
        // The protocol sum is passed first and the pos sum second. For example, a counted 120.50
        // against a recorded 120.00 gives 0.50.
        cashProtocolResult.setCashProtocolDiff(DoubleUtils.substract(cashProtocolResult.getSumCashProtocol(), cashProtocolResult.getSumCashPos(), 100l));

        cashProtocolResult.doubleToString();

        SearchResultEntry sre = new SearchResultEntry();
        // The group key serves as both id and unique id, so each snapshot group yields exactly one
        // entry.
        sre.setId(key);
        sre.setUniqueId(key);
        sre.setComplete(new Boolean(true));
        sre.setData(cashProtocolResult);
        sr.addData(sre);
      }

    }
    catch (Exception tex) {
      // Every failure, including an SQL error or a null timestamp, is rethrown as error 14 with
      // the cause attached. The statement and result set are closed in the finally block.
      throw new TransactException(14, "", tex);
    }
    finally {
      // Errors on closing are ignored so that they cannot replace the result or the wrapped
      // exception.
      if (r != null) {
        try {
          r.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }

    return sr;
  }

  /**
   * mapDataToJs
   * @param pscp
   * @return String
   */
  private String mapDataToJs(PosCashSnapshot pscp) {
    String suffix = "euro";
    int intValue;
    // The caller passes only snapshots with a non-null note unit. Units below 1.0 are scaled by
    // 100 and marked as cents, otherwise the unit is truncated to whole euros: 0.5 gives
    // "50_cent", 20.0 gives "20_euro", and 2.5 gives "2_euro".
    if (pscp.getCashNoteUnit() < 1.0) {
      suffix = "cent";
      intValue = DoubleUtils.multiply(pscp.getCashNoteUnit(), 100.0d, 100l).intValue();
    } else {
      intValue = pscp.getCashNoteUnit().intValue();
    }
    return intValue + "_" + suffix;
  }

  public Date getFromTimestamp() {
    return this.fromTimestamp;
  }

  public void setFromTimestamp(Date fromTimestamp) {
    this.fromTimestamp = fromTimestamp;
  }

  public Date getToTimestamp() {
    return this.toTimestamp;
  }

  public void setToTimestamp(Date toTimestamp) {
    this.toTimestamp = toTimestamp;
  }

  /** {@inheritDoc} */
  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    // Writes whatever createXml returns for the same responder and parameters.
    xmlPrintWriter.print(this.createXml(response, parameters));
  }

}
