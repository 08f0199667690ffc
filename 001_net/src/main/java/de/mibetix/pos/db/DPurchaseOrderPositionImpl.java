/*
 * Supplies DPurchaseOrderPosition row objects; the context provider and purchase-order id go
 * unchanged to the PurchaseOrderChildren constructor.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseOrderPosition;

import net.taldatec.transaction.TRow;

public class DPurchaseOrderPositionImpl extends PurchaseOrderChildren {

    public DPurchaseOrderPositionImpl(IPosContextProvider posContextProvider, Integer purchaseOrderId) {
        super(posContextProvider, purchaseOrderId);
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseOrderPosition();
    }
}
