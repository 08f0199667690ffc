/*
 * Reads one purchase order, keyed by a PurchaseOrder, into a VRPurchaseOrder view through
 * PurchaseNoteWorker. The class declares that a session is required. The read itself happens when
 * executeSQL is called.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PurchaseOrder;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRPurchaseOrder;

public class ReadVRPurchaseOrder extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String            sessionHash;

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionhash) {
        this.sessionHash = sessionhash;

    }

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session ses, IResponder res) throws Exception {

    }

    /**
     * Only tenant and POS code are copied to the worker; company and department stay as the new
     * worker holds them. A missing key fails with code 14 before the worker is built. readNote
     * fills vr in place, and vr is returned.
     */
    public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

        if (this.getKey() == null) throw new TransactException(14, "cannot read null key");

        PurchaseNoteWorker rdr = new PurchaseNoteWorker();

        PurchaseOrder purchaseOrder = (PurchaseOrder) this.getKey();

        rdr.setTenantNo(purchaseOrder.getTenantNo());
        rdr.setPosCd(purchaseOrder.getPosCd());

        VRPurchaseOrder vr = new VRPurchaseOrder();

        rdr.readNote(con, cache, vr, purchaseOrder.getPurchaseOrderId());

        return vr;
    }

}
