/*
 * Holds one purchase order and its positions and converts them into a JSPurchaseOrderNote: first
 * the header through the static converter, then each position in the order it was first added.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.DPurchaseOrderPosition;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class VRDPurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private DPurchaseOrder dPurchaseOrder;
	/**
	 * Positions keyed by purchaseOrderPositionId; getDPurchaseOrderPositions returns this live
	 * map, so changes made through it affect getJSPurchaseOrderNote.
	 */
	private LinkedHashMap<Integer, DPurchaseOrderPosition> dPurchaseOrderPositions = new LinkedHashMap<Integer, DPurchaseOrderPosition>();
	

	public void setDPurchaseOrder(DPurchaseOrder dPurchaseOrder) {
		this.dPurchaseOrder = dPurchaseOrder;
	}

	public DPurchaseOrder getDPurchaseOrder() {
		return this.dPurchaseOrder;
	}

	public void addDPurchaseOrderPosition(DPurchaseOrderPosition dPurchaseOrderPosition) {
		// A position with an id already present replaces the earlier one but keeps its place in
		// the iteration order.
		dPurchaseOrderPositions.put(dPurchaseOrderPosition.getPurchaseOrderPositionId(), dPurchaseOrderPosition);
	}

	/**
	 * Returns null when no position has this id.
	 */
	public DPurchaseOrderPosition getDPurchaseOrderPosition(Integer purchaseDlnPositionId) {
		return dPurchaseOrderPositions.get(purchaseDlnPositionId);
	}

	public LinkedHashMap<Integer, DPurchaseOrderPosition> getDPurchaseOrderPositions() {
		return this.dPurchaseOrderPositions;
	}




	public JSPurchaseOrderNote getJSPurchaseOrderNote() {
		JSPurchaseOrderNote jsNote = new JSPurchaseOrderNote();
		
		jsNote = JSPurchaseOrderNote.dPurchaseOrderToJSPurchaseOrderNote(dPurchaseOrder);
	
		DPurchaseOrderPosition dpop;
		for (Integer ip : this.dPurchaseOrderPositions.keySet()) {
			dpop = this.dPurchaseOrderPositions.get(ip);
			
			JSPurchaseOrderPositionNote jsNotePosition = JSPurchaseOrderPositionNote.dPurchaseOrderPositionToJSPurchaseOrderPosition(dpop);
			jsNote.addPosition(jsNotePosition);
		}
		
	
		return jsNote;
	}
	
	
	private double nonull(Double d) {
		return d == null ? 0d : d.doubleValue();
	}
	


 
}
