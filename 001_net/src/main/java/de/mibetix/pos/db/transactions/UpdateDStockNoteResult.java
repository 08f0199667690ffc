package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDlnPosition;

import java.io.Serializable;

import net.mibetix.pos.beans.VRDStockDln;

/**
 * Serializable holder returned by a stock note update, pairing the note with one position.
 */
public class UpdateDStockNoteResult implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * vr holds the stock delivery note, and sip holds the one stock position the update concerns.
	 */
	private VRDStockDln vr;
	private DStockDlnPosition sip;
	
	
	public VRDStockDln getVr() {
		return vr;
	}
	public void setVr(VRDStockDln vr) {
		this.vr = vr;
	}
	public DStockDlnPosition getSip() {
		return sip;
	}
	public void setSip(DStockDlnPosition sip) {
		this.sip = sip;
	}
	
	
}
