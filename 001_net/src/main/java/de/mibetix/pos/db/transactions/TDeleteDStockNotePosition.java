/*
 * Deletes one position of a stock note and then updates the note. executeSQL builds a
 * StockNoteWorker from tenantNo, posCd and companyNo and loads the note with stockDlnId into a
 * fresh VRDStockDln. It picks the position by stockDlnPositionId, deletes it through the worker
 * and passes the loaded note to updateNote. The audit entry uses the loaded header's values, and
 * the bean returned by the delete is the result.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.tools.AuditLog;

public class TDeleteDStockNotePosition extends Transaction {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String  posCd;
  /**
   * These two ids select what is deleted: stockDlnId names the note to read and stockDlnPositionId
   * the position within it; neither is checked for null.
   */
  private Integer stockDlnId;
  private Integer stockDlnPositionId;
  private Integer companyNo;

  private Session jsSession;

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    final StockNoteWorker w = new StockNoteWorker();

    w.setTenantNo(this.tenantNo);
    w.setPosCd(this.posCd);
    w.setCompanyNo(this.companyNo);

    // readNote fills this empty VRDStockDln, so the position lookup and the audit values come from
    // the note as loaded, not from this transaction's setters.
    final VRDStockDln vr = new VRDStockDln();
    w.readNote(connection, cache, vr, this.stockDlnId);
    DStockDlnPosition dStockDlnPosition = vr.getDStockDlnPosition(this.stockDlnPositionId);

    // The worker's returned bean replaces the looked-up one and becomes the return value of
    // executeSQL.
    dStockDlnPosition = w.deleteNotePosition(connection, cache, dStockDlnPosition);

    // updateNote runs after the delete and receives the note object as it was read before it.
    w.updateNote(connection, cache, vr);

    // Logged unconditionally under d_stock_inv_position with action delete_note_position; the key
    // is the note's id, not the position's, e.g. note 42, position 5 logs "42".
    AuditLog.writeAuditLog(this.jsSession, cache, connection, vr.getDStockDln().getTenantNo()
        .intValue(), vr.getDStockDln().getPosCd(), 0, 0, "d_stock_inv_position", vr.getDStockDln()
        .getStockDlnId() + "", "delete_note_position", "");

    return dStockDlnPosition;
  }

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return the posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * @param posCd the posCd to set
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * @return the stockDlnId
   */
  public Integer getStockDlnId() {
    return this.stockDlnId;
  }

  /**
   * @param stockDlnId the stockDlnId to set
   */
  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  /**
   * @return the stockDlnPositionId
   */
  public Integer getStockDlnPositionId() {
    return this.stockDlnPositionId;
  }

  /**
   * @param stockDlnPositionId the stockDlnPositionId to set
   */
  public void setStockDlnPositionId(Integer stockDlnPositionId) {
    this.stockDlnPositionId = stockDlnPositionId;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * @return the jsSession
   */
  public Session getJsSession() {
    return this.jsSession;
  }

  /**
   * @param jsSession the jsSession to set
   */
  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }

}
