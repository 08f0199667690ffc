/*
 * Selects PurchaseInv rows for one purchase_inv_id; PurchaseInvChildren supplies filter and
 * parameter, only the row type is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseInv;

import net.taldatec.transaction.TRow;

public class PurchaseInvImpl extends PurchaseInvChildren {

    public PurchaseInvImpl(IPosContextProvider posContextProvider, Integer purchaseInvId) {
        super(posContextProvider, purchaseInvId);
    }

    @Override
    public TRow makeRow() {
        return new PurchaseInv();
    }

}
