/*
 * Selects DPurchaseInvPosition rows for one purchase_inv_id; PurchaseInvChildren supplies the
 * filter and its parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseInvPosition;

import net.taldatec.transaction.TRow;

public class DPurchaseInvPositionImpl extends PurchaseInvChildren {

    public DPurchaseInvPositionImpl(IPosContextProvider posContextProvider, Integer purchaseInvId) {
        super(posContextProvider, purchaseInvId);
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseInvPosition();
    }

}
