/*
 * Serializable holder pairing a VRDPurchaseOrder with a DPurchaseOrderPosition through plain
 * getters and setters. It adds no logic, and both fields stay null until set.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseOrderPosition;

import java.io.Serializable;

import net.mibetix.pos.beans.VRDPurchaseOrder;

public class UpdateDPurchaseOrderNoteResult implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private VRDPurchaseOrder vr;
	private DPurchaseOrderPosition sip;
	
	
	public VRDPurchaseOrder getVr() {
		return vr;
	}
	public void setVr(VRDPurchaseOrder vr) {
		this.vr = vr;
	}
	public DPurchaseOrderPosition getSip() {
		return sip;
	}
	public void setSip(DPurchaseOrderPosition sip) {
		this.sip = sip;
	}
	
	
}
