/*
 * Removes one position from a purchase note, identified by the purchase note id and the position
 * id. executeSQL reads the note, picks out the position and deletes it through the
 * PurchaseNoteWorker. It then updates the header, stores totals and updates the header again, in
 * that order. After writing an audit entry it returns the position object given back by the
 * worker. Unlike the sales variant, the note is always read here and is not read again afterwards.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.tools.AuditLog;

public class TDeleteDPurchaseNotePosition extends Transaction {

    private static final long serialVersionUID = 1L;

    
    // ---------------------------
	// Die Attribute der Position
    // ---------------------------

    //pkey
    /**
     * @mibetix.primarykey
     */
    private Integer tenantNo;
    /**
     * @mibetix.primarykey
     */
    private String posCd;
    /**
     * @mibetix.primarykey
     */
    private Integer purchaseInvId;
    /**
     * @mibetix.primarykey
     */
    private Integer purchaseInvPositionId;
    
    // required si pointer
    private Integer companyNo;

    
    // optional
	private Session jsSession;

	
	/**
	 * No parameters are checked. The tenant, POS code, company, purchase invoice id and position
	 * id must all be set by the caller.
	 */
	@Override
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
		
        PurchaseNoteWorker notew = new PurchaseNoteWorker();
        notew.setTenantNo(this.tenantNo);
        notew.setPosCd(this.posCd);
        notew.setCompanyNo(this.companyNo);

		VRDPurchaseInv vr = new VRDPurchaseInv();
		// The note is always read fresh from the database, keyed by purchaseInvId.
		notew.readNote(con, cache, vr, this.purchaseInvId);
		
		// Position soll eigentlich drin sein
		DPurchaseInvPosition sip = vr.getDPurchaseInvPosition(this.purchaseInvPositionId);
		// die zu löschende Posi aus der Liste raus.
		sip = notew.deleteNotePosition(con, cache, sip);

		// headerwerte ermitteln und updaten
        notew.updateNote(con, cache, vr);
        // Totals are stored under the header's id, between two updates of the header.
        notew.storeTotals(con, cache, vr.getDPurchaseInv().getPurchaseInvId(), vr.getDPurchaseInv() );
        notew.updateNote(con, cache, vr);
        
        // The audit entry names table "d_purchase_inv_position" but uses the purchase invoice id
        // as its key, not the position id.
        AuditLog.writeAuditLog(
                this.jsSession, cache, con, 
                vr.getDPurchaseInv().getTenantNo(), vr.getDPurchaseInv().getPosCd(), 0, 0, "d_purchase_inv_position", vr.getDPurchaseInv().getPurchaseInvId()+"", 
                "delete_note_position", ""
                );
		
		// Returns the worker's result for the deleted position rather than the updated note.
		return sip;

	}

	/**
	 * There is no cache-only work for this transaction.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getPurchaseInvId() {
		return purchaseInvId;
	}

	/**
	 * Selects the note to read. Together with the position id it determines what gets deleted.
	 */
	public void setPurchaseInvId(Integer purchaseInvId) {
		this.purchaseInvId = purchaseInvId;
	}

	public Integer getPurchaseInvPositionId() {
		return purchaseInvPositionId;
	}

	public void setPurchaseInvPositionId(Integer purchaseInvPositionId) {
		this.purchaseInvPositionId = purchaseInvPositionId;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

    public Session getJsSession() {
        return jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

	

}
