/*
 * Reads purchase order position rows; the purchase order filter and its binding come from
 * PurchaseOrderChildren, and only the PurchaseOrderPosition row type is supplied here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseOrderPosition;

import net.taldatec.transaction.TRow;

public class PurchaseOrderPositionImpl extends PurchaseOrderChildren {

    public PurchaseOrderPositionImpl(IPosContextProvider posContextProvider,
            Integer purchaseOrderId) {
        super(posContextProvider, purchaseOrderId);
    }

    @Override
    public TRow makeRow() {
        return new PurchaseOrderPosition();
    }
}
