/*
 * Removes one position from a purchase order, identified by the purchase order id and the position
 * id. executeSQL reads the order with the PurchaseNoteWorker and picks out the position. It
 * deletes the position through deleteOrderNotePosition, then calls updateNote twice; no separate
 * totals step runs here. After writing an audit entry it returns the position object given back by
 * the worker.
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

public class TDeleteDPurchaseOrderNotePosition extends Transaction {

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
    private Integer purchaseOrderId;
    /**
     * @mibetix.primarykey
     */
    private Integer purchaseOrderPositionId;
    
    // required si pointer
    private Integer companyNo;

    
    // optional
	private Session jsSession;

	
	/**
	 * No parameters are checked. The tenant, POS code, company, order id and position id must be
	 * set by the caller.
	 */
	@Override
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
		
        PurchaseNoteWorker notew = new PurchaseNoteWorker();
        notew.setTenantNo(this.tenantNo);
        notew.setPosCd(this.posCd);
        notew.setCompanyNo(this.companyNo);

        // The order is read fresh into a new VRDPurchaseOrder, keyed by purchaseOrderId.
        VRDPurchaseOrder vr = new VRDPurchaseOrder();
		notew.readNote(con, cache, vr, this.purchaseOrderId);
		
		// Position soll eigentlich drin sein
		DPurchaseOrderPosition sip = vr.getDPurchaseOrderPosition(this.purchaseOrderPositionId);
		// die zu löschende Posi aus der Liste raus.
		sip = notew.deleteOrderNotePosition(con, cache, sip);

		// headerwerte ermitteln und updaten
        notew.updateNote(con, cache, vr);
        // The header is written twice in a row; no storeTotals call sits between the two updates.
        notew.updateNote(con, cache, vr);
        
        // The audit entry uses table name "d_purchase_inv_position" and the purchase order id as
        // its key.
        AuditLog.writeAuditLog(
                this.jsSession, cache, con, 
                vr.getDPurchaseOrder().getTenantNo(), vr.getDPurchaseOrder().getPosCd(), 0, 0, "d_purchase_inv_position", vr.getDPurchaseOrder().getPurchaseOrderId()+"", 
                "delete_note_position", ""
                );
		
		// Returns the worker's result for the deleted position rather than the updated order.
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

	public Integer getPurchaseOrderId() {
		return purchaseOrderId;
	}

	/**
	 * Selects the order to read. The position id then picks the position inside it.
	 */
	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public Integer getPurchaseOrderPositionId() {
		return purchaseOrderPositionId;
	}

	/**
	 * The order read here is expected to contain this position id.
	 */
	public void setPurchaseOrderPositionId(Integer purchaseOrderPositionId) {
		this.purchaseOrderPositionId = purchaseOrderPositionId;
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
