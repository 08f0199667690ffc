/*
 * Saves edits to a purchase order note in one database transaction and returns the order as read
 * back after the writes. executeSQL sets up a PurchaseNoteWorker with the order header's tenant,
 * POS code and company. It then creates or updates one optional position and updates the header,
 * writing an audit entry for each change, and finally reads the order back by its id. The result
 * pairs the re-read order with the saved position and is kept in a field, so executeCache can
 * return the same object.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseOrderPosition;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseOrder;
import net.mibetix.tools.AuditLog;

public class TUpdateDPurchaseOrderNote extends Transaction {
    private static final long           serialVersionUID = 1L;

    /**
     * Required: executeSQL reads tenant, POS code, company and id from its header with no null
     * check.
     */
    private VRDPurchaseOrder            vrdPurchaseOrder;
    private Session                     jsSession;
    /**
     * Optional. Null skips the position step, a null position id means a new position, and any
     * other value updates an existing one.
     */
    private DPurchaseOrderPosition      dPurchaseOrderPosition;

    /**
     * Set only at the end of a successful executeSQL, so executeCache returns null until then.
     */
    private Serializable                result           = null;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        PurchaseNoteWorker w = new PurchaseNoteWorker();
        w.setTenantNo(this.vrdPurchaseOrder.getDPurchaseOrder().getTenantNo());
        w.setPosCd(this.vrdPurchaseOrder.getDPurchaseOrder().getPosCd());
        w.setCompanyNo(this.vrdPurchaseOrder.getDPurchaseOrder().getCompanyNo());

        if (this.dPurchaseOrderPosition != null) {
            if (this.dPurchaseOrderPosition.getPurchaseOrderPositionId() == null) {
                // The worker's returned position replaces the field, so the audit key and the
                // result use its assigned id. The key joins order id and position id with a dot,
                // e.g. order 17 and position 3 give "17.3".
                this.dPurchaseOrderPosition = w.createOrderNotePosition(connection, cache, this.vrdPurchaseOrder, this.dPurchaseOrderPosition);
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdPurchaseOrder.getDPurchaseOrder().getTenantNo().intValue(), this.vrdPurchaseOrder.getDPurchaseOrder().getPosCd(), 0, 0, "d_purchase_inv", this.vrdPurchaseOrder.getDPurchaseOrder().getPurchaseOrderId() + "." + this.dPurchaseOrderPosition.getPurchaseOrderPositionId(),
                                       "add_position", "");
            }
            else {
                w.updateNotePosition(connection, cache, this.vrdPurchaseOrder, this.dPurchaseOrderPosition);
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdPurchaseOrder.getDPurchaseOrder().getTenantNo().intValue(), this.vrdPurchaseOrder.getDPurchaseOrder().getPosCd(), 0, 0, "d_purchase_inv", this.vrdPurchaseOrder.getDPurchaseOrder().getPurchaseOrderId() + "."
                        + this.dPurchaseOrderPosition.getPurchaseOrderPositionId(), "update_position", "");
            }
        }

        // The header update runs after the position step, whether or not a position was given.
        w.updateNote(connection, cache, this.vrdPurchaseOrder);

        AuditLog.dumpBean(this.vrdPurchaseOrder.getDPurchaseOrder());
        AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdPurchaseOrder.getDPurchaseOrder().getTenantNo().intValue(), this.vrdPurchaseOrder.getDPurchaseOrder().getPosCd(), 0, 0, "d_purchase_inv", this.vrdPurchaseOrder.getDPurchaseOrder().getPurchaseOrderId() + "", "update", "");

        VRDPurchaseOrder vr = new VRDPurchaseOrder();
        UpdateDPurchaseOrderNoteResult ur = new UpdateDPurchaseOrderNoteResult();
        // Reading into a new bean rather than the input gives the caller the stored state after
        // all writes, not the values it sent.
        w.readNote(connection, cache, vr, this.vrdPurchaseOrder.getDPurchaseOrder().getPurchaseOrderId());
        ur.setVr(vr);
        ur.setSip(this.dPurchaseOrderPosition);
        this.result = ur;
        return ur;

    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.result;
    }

    public VRDPurchaseOrder getVrDPurchaseOrder() {
        return this.vrdPurchaseOrder;
    }

    public void setVRDPurchaseOrder(VRDPurchaseOrder vrdPurchaseOrder) {
        this.vrdPurchaseOrder = vrdPurchaseOrder;
    }

    public Session getJsSession() {
        return this.jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    public DPurchaseOrderPosition getdPurchaseOrderPosition() {
        return this.dPurchaseOrderPosition;
    }

    public void setdPurchaseOrderPosition(DPurchaseOrderPosition dPurchaseOrderPosition) {
        this.dPurchaseOrderPosition = dPurchaseOrderPosition;
    }

}
