/*
 * Holds one purchase delivery header plus its positions, keyed by position id in the order they
 * were added. addPurchaseDlnPosition wraps each position in an XPurchaseDlnPosition, and
 * getPurchaseDlnPositions unwraps them into a new map, so callers only ever see plain positions.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.beans.PurchaseDlnPosition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VRPurchaseDln implements Serializable {

    private static final long serialVersionUID = 1L;

    protected PurchaseDln purchaseDln;

    /**
     * Keyed by getPurchaseDlnPositionId; adding a second position with the same id replaces the
     * first but keeps its original place in iteration order.
     */
    protected LinkedHashMap<Integer, XPurchaseDlnPosition> xPurchaseDlnPositions = new LinkedHashMap<Integer, XPurchaseDlnPosition>();

    /**
     * instance zum speichern der PurchaseDlnPosition
     */
    protected class XPurchaseDlnPosition implements Serializable {

        private static final long serialVersionUID = 1L;

        private PurchaseDlnPosition purchaseDlnPosition;

        public XPurchaseDlnPosition() {
            // Starts with an empty position, which addPurchaseDlnPosition overwrites at once with
            // the caller's object.
            this.purchaseDlnPosition = new PurchaseDlnPosition();
        }

    }

    public VRPurchaseDln() {
        super();
    }

    public void setPurchaseDln(PurchaseDln purchaseDln) {
        this.purchaseDln = purchaseDln;
    }

    public PurchaseDln getPurchaseDln() {
        return this.purchaseDln;
    }

    public void addPurchaseDlnPosition(PurchaseDlnPosition purchaseDlnPosition) {
        XPurchaseDlnPosition xPurchaseDlnPosition = new XPurchaseDlnPosition();
        xPurchaseDlnPosition.purchaseDlnPosition = purchaseDlnPosition;
        this.xPurchaseDlnPositions.put(purchaseDlnPosition.getPurchaseDlnPositionId(), xPurchaseDlnPosition);

    }

    /**
     * Builds a fresh map on each call, so adding or removing keys in the result leaves this object
     * untouched; the position objects themselves are shared.
     */
    public LinkedHashMap<Integer, PurchaseDlnPosition> getPurchaseDlnPositions() {
        LinkedHashMap<Integer, PurchaseDlnPosition> positions = new LinkedHashMap<Integer, PurchaseDlnPosition>();
        Iterator<Integer> i = xPurchaseDlnPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            XPurchaseDlnPosition xip = xPurchaseDlnPositions.get(ip);
            positions.put(ip, xip.purchaseDlnPosition);
        }
        return positions;
    }

}
