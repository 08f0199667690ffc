/*
 * Serializable holder that pairs one sales tip head with its positions; TipWorker reads return it
 * and SalesTipMapper converts it. The positions vector stays null until it is set or the first
 * non-null position is added, so getSalesTipPositions may return null.
 */
package net.ixvavel.pos.transactions.salestips.beans;

import de.mibetix.pos.beans.PosSalesTip;
import de.mibetix.pos.beans.PosSalesTipPosition;

import java.io.Serializable;
import java.util.Vector;

public class VRSalesTip implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private PosSalesTip salesTip;

    private Vector<PosSalesTipPosition> salesTipPositions;
    
    /**
     * @return the salesTip
     */
    public PosSalesTip getSalesTip() {
        return this.salesTip;
    }

    /**
     * @param salesTip the salesTip to set
     */
    public void setSalesTip(PosSalesTip salesTip) {
        this.salesTip = salesTip;
    }

    /**
     * @return the salesTipPositions
     */
    public Vector<PosSalesTipPosition> getSalesTipPositions() {
        return this.salesTipPositions;
    }

    /**
     * @param salesTipPositions the salesTipPositions to set
     */
    public void setSalesTipPositions(Vector<PosSalesTipPosition> salesTipPositions) {
        this.salesTipPositions = salesTipPositions;
    }

    
    /**
     * A null position is only reported on standard error and is never stored. The vector is
     * created on first use.
     */
    public void addSalesTipPosition(PosSalesTipPosition salesTipPosition) {
        if (salesTipPosition != null) {
            if (this.salesTipPositions == null) {
                this.salesTipPositions = new Vector<>();
            }
            this.salesTipPositions.add(salesTipPosition);
        }
        else {
            System.err.println("VRSalesTip - addSalesTipPosition: salesTipPosition is null");
        }
    }
}
