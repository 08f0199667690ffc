package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseInvPosition;

import java.io.Serializable;

import net.mibetix.pos.beans.VRDPurchaseInv;

/**
 * Serializable holder returned by a purchase note update, pairing the note with one position.
 */
public class UpdateDPurchaseNoteResult implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * vr holds the purchase note, and sip holds the one purchase position the update concerns.
	 */
	private VRDPurchaseInv vr;
	private DPurchaseInvPosition sip;
	
	
	public VRDPurchaseInv getVr() {
		return vr;
	}
	public void setVr(VRDPurchaseInv vr) {
		this.vr = vr;
	}
	public DPurchaseInvPosition getSip() {
		return sip;
	}
	public void setSip(DPurchaseInvPosition sip) {
		this.sip = sip;
	}
	
	
}
