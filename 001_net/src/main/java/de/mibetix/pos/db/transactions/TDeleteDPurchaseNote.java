/*
 * Deletes a whole purchase note that is handed in through setVRDPurchaseInv. The tenant, POS code
 * and company for the PurchaseNoteWorker are taken from the note's own header. executeSQL deletes
 * the note, writes an audit entry keyed by the purchase invoice id and returns the same object it
 * was given. Nothing is read from the database or checked beforehand.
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

public class TDeleteDPurchaseNote extends Transaction {

	private static final long serialVersionUID = 1L;

	
    // ---------------------------
    // Die Attribute der Note
    // ---------------------------
    private VRDPurchaseInv vrdPurchaseInv;
    private Session jsSession;

	
    /**
     * The note must be set before this call, because every value used here is taken from it.
     */
    public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
		PurchaseNoteWorker notew = new PurchaseNoteWorker();
		notew.setTenantNo(this.vrdPurchaseInv.getDPurchaseInv().getTenantNo());
		notew.setPosCd(this.vrdPurchaseInv.getDPurchaseInv().getPosCd());
		notew.setCompanyNo(this.vrdPurchaseInv.getDPurchaseInv().getCompanyNo());
        // The delete works on the in-memory note as supplied, not on a fresh read.
        notew.deleteNote(con, cache, this.vrdPurchaseInv);
        // The audit entry records table "d_purchase_inv", action "delete" and the note's id as a
        // string.
        AuditLog.writeAuditLog(
                this.jsSession, cache, con, 
                this.vrdPurchaseInv.getDPurchaseInv().getTenantNo(), this.vrdPurchaseInv.getDPurchaseInv().getPosCd(), 0, 0, 
                "d_purchase_inv", this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId() +"", 
                "delete", ""
                );
        // Returns the object that was passed in.
        return this.vrdPurchaseInv;
	}

	/**
	 * There is no cache-only work for this transaction.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}


	public VRDPurchaseInv getVrDPurchaseInv() {
        return vrdPurchaseInv;
    }

    /**
     * This is the only way to supply the note to delete.
     */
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
