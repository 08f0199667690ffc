/*
 * Creates a note for a draft purchase order through PurchaseNoteWorker and records a "create"
 * audit entry for it on the caller's connection. executeSQL gives the worker the order's tenant,
 * POS and company, calls createNote with the whole VRDPurchaseOrder, then logs the purchase order
 * id. It returns the same object passed to setVRDPurchaseOrder, which must be set before
 * execution, and the cache phase returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseOrder;
import net.mibetix.tools.AuditLog;

/**
 * Creates a note for a purchase order and writes an audit log entry
 */
public class TCreateDPurchaseOrderNote extends Transaction {

  private static final long serialVersionUID = 1L;

  private VRDPurchaseOrder vrdPurchaseOrder;
  private Session jsSession;

  public Serializable executeSQL(final Connection conn, Cache cache) throws TransactException {

    // create note
    PurchaseNoteWorker w = new PurchaseNoteWorker();
    // Tenant, POS and company are taken from the contained DPurchaseOrder and set before
    // createNote is called.
    w.setTenantNo(vrdPurchaseOrder.getDPurchaseOrder().getTenantNo());
    w.setPosCd(vrdPurchaseOrder.getDPurchaseOrder().getPosCd());
    w.setCompanyNo(vrdPurchaseOrder.getDPurchaseOrder().getCompanyNo());
    w.createNote(conn, cache, vrdPurchaseOrder);

    // Runs after createNote, so an exception there stops the call before any audit entry is
    // written; the entry is keyed by the purchase order id.
    AuditLog.writeAuditLog(this.jsSession, cache, conn, vrdPurchaseOrder.getDPurchaseOrder().getTenantNo().intValue(), vrdPurchaseOrder.getDPurchaseOrder().getPosCd(), 0, 0, "d_purchase_inv", ""
        + vrdPurchaseOrder.getDPurchaseOrder().getPurchaseOrderId(), "create", "");

    return this.vrdPurchaseOrder;
  }

  @Override
  public Serializable executeCache(final Cache cache) throws TransactException {
    return null;
  }

  public VRDPurchaseOrder getVrDPurchaseOrder() {
    return vrdPurchaseOrder;
  }

  public void setVRDPurchaseOrder(VRDPurchaseOrder vrdPurchaseOrder) {
    this.vrdPurchaseOrder = vrdPurchaseOrder;
  }

  public Session getJsSession() {
    return jsSession;
  }

  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }
}
