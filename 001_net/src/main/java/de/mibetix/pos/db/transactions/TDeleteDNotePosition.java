/*
 * Removes one position from a sales note, then brings the note's header and totals up to date. The
 * note can be handed in through setVr; otherwise executeSQL reads it by salesInvId. After the
 * position is deleted, the header is updated, totals are stored, the header is updated again and
 * an audit entry is written. Finally the note is read afresh and returned, together with the
 * deleted position, in an UpdateDNoteResult.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

public class TDeleteDNotePosition extends Transaction {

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
    private Integer salesInvId;
    /**
     * @mibetix.primarykey
     */
    private Integer salesInvPositionId;
    
    // required si pointer
    private Integer companyNo;

    
    // optional
	private String sessionLoginNm;
	/**
	 * Both session names are passed only to the audit log.
	 */
	private String sessionEmployeeNm;

	
	/**
	 * Die Attribute des PureDSalesInv mit denen er erzeugt wurde, bzw. wird
	 * und das korrespondierende DSalesInv
	 */
	private VRDSalesInv vr;

	/**
	 * No parameters are checked here. The tenant, POS code and company, plus either vr or
	 * salesInvId, and salesInvPositionId must be set before the call.
	 */
	@Override
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
		
		// Only the tenant, POS code and company are given to the worker.
		DNoteWorker notew = new DNoteWorker();
		notew.setTenantNo(this.tenantNo);
		notew.setPosCd(this.posCd);
		notew.setCompanyNo(this.companyNo);
		
		// Falls keine Note uebergeben wurde, wird sie gelesen
		if (this.vr == null) {
			// A supplied vr is used as it is and salesInvId is not read. A note read here stays in
			// the vr field, so running the transaction again reuses it.
			this.vr = new VRDSalesInv();
			notew.readNote(con, cache, this.vr, this.salesInvId);
		}
		
		// Position soll eigentlich drin sein
		DSalesInvPosition sip = this.vr.getDSalesInvPosition(this.salesInvPositionId);
		// die zu löschende Posi aus der Liste raus.
		sip = notew.deleteNotePosition(con, cache, sip, this.vr);

		// headerwerte ermitteln und updaten
		notew.updateNote(con, cache, this.vr);
        // Totals are stored under the header's own id, between two header updates. The order of
        // these three calls is kept as shown.
        notew.storeTotals(con, cache, this.vr.getDSalesInv().getSalesInvId(), this.vr.getDSalesInv() );
        notew.updateNote(con, cache, this.vr);
        
        // The audit entry records the login and employee names rather than a Session object.
        AuditLog.writeAuditLog(
                this.sessionLoginNm, this.sessionEmployeeNm, cache, con, 
                vr.getDSalesInv().getTenantNo(), vr.getDSalesInv().getPosCd(), 0, 0, "d_sales_inv_position", vr.getDSalesInv().getSalesInvId()+"", 
                "delete_note_position", ""
                );

       
        // read the note again and encapsulate result in sbet
        UpdateDNoteResult sbet = new UpdateDNoteResult();
        // The note is read fresh by the header's id, so the result reflects what was stored after
        // the delete and updates, not the in-memory vr.
        VRDSalesInv dvr = new VRDSalesInv();
        notew.readNote(con, cache, dvr, this.vr.getDSalesInv().getSalesInvId());
        sbet.setVr(dvr);
        sbet.setSip(sip);		
		
        return sbet;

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

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getSalesInvPositionId() {
		return salesInvPositionId;
	}

	public void setSalesInvPositionId(Integer salesInvPositionId) {
		this.salesInvPositionId = salesInvPositionId;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public VRDSalesInv getVr() {
		return vr;
	}

	/**
	 * Supplying a note here skips the initial read. The position id must still be set.
	 */
	public void setVr(VRDSalesInv vr) {
		this.vr = vr;
	}

    public String getSessionLoginNm() {
        return sessionLoginNm;
    }

    public void setSessionLoginNm(String sessionLoginNm) {
        this.sessionLoginNm = sessionLoginNm;
    }

    public String getSessionEmployeeNm() {
        return sessionEmployeeNm;
    }

    public void setSessionEmployeeNm(String sessionEmployeeNm) {
        this.sessionEmployeeNm = sessionEmployeeNm;
    }
	

}
