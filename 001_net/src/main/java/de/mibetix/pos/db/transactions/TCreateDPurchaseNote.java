/*
 * Creates a note for a draft purchase invoice through PurchaseNoteWorker and records a "create"
 * audit entry for it on the caller's connection. executeSQL gives the worker the invoice's tenant,
 * POS and company, calls createNote, then logs the purchase invoice id. It returns the same
 * VRDPurchaseInv passed to setVRDPurchaseInv, which must be set before execution, and the cache
 * phase returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.tools.AuditLog;

/**
 * Creates a note for a purchase invoice and writes an audit log entry
 */
public class TCreateDPurchaseNote extends Transaction {

  private static final long serialVersionUID = 1L;

  private VRDPurchaseInv vrdPurchaseInv;
  private Session jsSession;

  public Serializable executeSQL(final Connection conn, Cache cache) throws TransactException {

    // create note
    PurchaseNoteWorker w = new PurchaseNoteWorker();
    // Only tenant, POS and company are copied here, all taken from the contained DPurchaseInv.
    w.setTenantNo(vrdPurchaseInv.getDPurchaseInv().getTenantNo());
    w.setPosCd(vrdPurchaseInv.getDPurchaseInv().getPosCd());
    w.setCompanyNo(vrdPurchaseInv.getDPurchaseInv().getCompanyNo());
    w.createNote(conn, cache, vrdPurchaseInv);

    // Runs after createNote, so an exception there stops the call before any audit entry is
    // written; the id becomes a string through concatenation with "".
    AuditLog.writeAuditLog(this.jsSession, cache, conn, vrdPurchaseInv.getDPurchaseInv().getTenantNo().intValue(), vrdPurchaseInv.getDPurchaseInv().getPosCd(), 0, 0, "d_purchase_inv",
        "" + vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId(), "create", "");

    return this.vrdPurchaseInv;
  }

  @Override
  public Serializable executeCache(final Cache cache) throws TransactException {
    return null;
  }

  public VRDPurchaseInv getVrDPurchaseInv() {
    return vrdPurchaseInv;
  }

  public void setVRDPurchaseInv(VRDPurchaseInv vrdPurchaseInv) {
    this.vrdPurchaseInv = vrdPurchaseInv;
  }

  public Session getJsSession() {
    return jsSession;
  }

  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }
}
