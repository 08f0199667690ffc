/*
 * Selects DPurchaseInv rows for one purchase_inv_id; PurchaseInvChildren supplies filter and
 * parameter, only the row type is chosen here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseInv;

import net.taldatec.transaction.TRow;

public class DPurchaseInvImpl extends PurchaseInvChildren {

    public DPurchaseInvImpl(IPosContextProvider posContextProvider, Integer purchaseInvId) {
        super(posContextProvider, purchaseInvId);
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseInv();
    }

}
