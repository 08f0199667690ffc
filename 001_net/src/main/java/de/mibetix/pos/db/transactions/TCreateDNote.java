/*
 * Creates a note for a draft sales invoice through DNoteWorker and records a "create" audit entry
 * for it on the caller's connection. executeSQL copies the invoice's tenant, POS, company,
 * business unit and department into the worker, calls createNote, then logs the invoice id. It
 * returns the same VRDSalesInv passed to setVRDSalesInv, which must be set before execution, and
 * the cache phase returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

/**
 * Creates a note for a sales invoice and writes an audit log entry
 */
public class TCreateDNote extends Transaction {

  private static final long serialVersionUID = 1L;

  private VRDSalesInv vrdSalesInv;
  private Session jsSession;

  public Serializable executeSQL(final Connection conn, Cache cache) throws TransactException {

    // create note
    DNoteWorker w = new DNoteWorker();
    // Every key comes from the contained DSalesInv, so the worker is set up for the same tenant
    // and POS that the audit entry records.
    w.setTenantNo(vrdSalesInv.getDSalesInv().getTenantNo());
    w.setPosCd(vrdSalesInv.getDSalesInv().getPosCd());
    w.setCompanyNo(vrdSalesInv.getDSalesInv().getCompanyNo());
    w.setBusinessunitNo(vrdSalesInv.getDSalesInv().getBusinessunitNo());
    w.setDepartmentNo(vrdSalesInv.getDSalesInv().getDepartmentNo());
    w.createNote(conn, cache, vrdSalesInv);

    // Runs after createNote, so an exception there stops the call before any audit entry is
    // written; the invoice id becomes a string through concatenation with "".
    AuditLog.writeAuditLog(this.jsSession, cache, conn, vrdSalesInv.getDSalesInv().getTenantNo().intValue(), vrdSalesInv.getDSalesInv().getPosCd(), 0, 0, "d_sales_inv", "" + vrdSalesInv.getDSalesInv().getSalesInvId(), "create", "");

    return this.vrdSalesInv;
  }

  @Override
  public Serializable executeCache(final Cache cache) throws TransactException {
    return null;
  }

  public VRDSalesInv getVrDSalesInv() {
    return vrdSalesInv;
  }

  public void setVRDSalesInv(VRDSalesInv vrdSalesInv) {
    this.vrdSalesInv = vrdSalesInv;
  }

  public Session getJsSession() {
    return jsSession;
  }

  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }
}
