/*
 * Deletes a stock note held in a VRDStockDln through StockNoteWorker and writes an audit entry for
 * it. The worker takes tenant, posCd and company from the note's DStockDln header, so the caller
 * only sets the note and a session before executeSQL runs. The note object passed in is returned.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.tools.AuditLog;

public class TDeleteDStockNote extends Transaction {

  private static final long serialVersionUID = 1L;

  private Session jsSession;

  private VRDStockDln vrdStockDln;

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // No input is checked: vrdStockDln and its header must be set, or the first getter call throws
    // a NullPointerException.
    final StockNoteWorker w = new StockNoteWorker();
    w.setTenantNo(this.vrdStockDln.getDStockDln().getTenantNo());
    w.setPosCd(this.vrdStockDln.getDStockDln().getPosCd());
    w.setCompanyNo(this.vrdStockDln.getDStockDln().getCompanyNo());
    w.deleteNote(connection, cache, this.vrdStockDln);

    // Logged unconditionally, whether or not jsSession was set, under table name d_stock_inv with
    // the header's stockDlnId as key, e.g. 42 becomes "42".
    AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdStockDln.getDStockDln()
        .getTenantNo().intValue(), this.vrdStockDln.getDStockDln().getPosCd(), 0, 0,
        "d_stock_inv", this.vrdStockDln.getDStockDln().getStockDlnId() + "", "delete", "");

    return this.vrdStockDln;
  }

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  /**
   * @return the vrdStockDln
   */
  public VRDStockDln getVrDStockDln() {
    return this.vrdStockDln;
  }

  /**
   * @param vrdStockDln the vrdStockDln to set
   */
  public void setVRDStockDln(VRDStockDln vrdStockDln) {
    this.vrdStockDln = vrdStockDln;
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
