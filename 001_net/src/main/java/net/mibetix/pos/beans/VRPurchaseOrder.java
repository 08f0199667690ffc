/*
 * Holds one purchase order and its positions, keyed by position id in insertion order, and
 * converts both into a JSPurchaseOrderNote. Unlike the delivery and invoice holders, it stores
 * positions without a wrapper, and getPurchaseOrderPositions hands out the live map, so changes
 * made to that map change this object.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PurchaseOrder;
import de.mibetix.pos.beans.PurchaseOrderPosition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VRPurchaseOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private PurchaseOrder purchaseOrder;
    private LinkedHashMap<Integer, PurchaseOrderPosition> purchaseOrderPositions = new LinkedHashMap<Integer, PurchaseOrderPosition>();

    public VRPurchaseOrder() {
    }

    public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public PurchaseOrder getPurchaseOrder() {
        return this.purchaseOrder;
    }

    public void addPurchaseOrderPosition(PurchaseOrderPosition purchaseOrderPosition) {
        // A position with an id already present replaces the earlier one and keeps its place in
        // the order.
        this.purchaseOrderPositions.put(purchaseOrderPosition.getPurchaseOrderPositionId(), purchaseOrderPosition);
    }

    public PurchaseOrderPosition getPurchaseOrderPosition(Integer purchaseDlnPositionId) {
        // Returns null when no position with that id was added.
        return this.purchaseOrderPositions.get(purchaseDlnPositionId);
    }

    public LinkedHashMap<Integer, PurchaseOrderPosition> getPurchaseOrderPositions() {
        return purchaseOrderPositions;
    }

    /**
     * Converts the order header first, then appends each converted position in the map's insertion
     * order.
     */
    public JSPurchaseOrderNote getJSPurchaseOrderNote() {
        JSPurchaseOrderNote jsNote = new JSPurchaseOrderNote();
        jsNote = JSPurchaseOrderNote.purchaseOrderToJSPurchaseOrderNote(purchaseOrder);
        // now we add the positions of the order to the jsNote-object
        Iterator<Integer> i = purchaseOrderPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            PurchaseOrderPosition dpop = purchaseOrderPositions.get(ip);
            JSPurchaseOrderPositionNote jsNotePosition = JSPurchaseOrderPositionNote.purchaseOrderPositionToJSPurchaseOrderPosition(dpop);
            jsNote.addPosition(jsNotePosition);
        }
        return (jsNote);
    }

    private double nonull(Double value) {
        return (value == null ? 0.0 : value.doubleValue());
    }

}
