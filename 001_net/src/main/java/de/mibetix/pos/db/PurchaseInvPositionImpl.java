/*
 * Selects PurchaseInvPosition rows for one purchase_inv_id; PurchaseInvChildren supplies the
 * filter and its parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseInvPosition;

import net.taldatec.transaction.TRow;

public class PurchaseInvPositionImpl extends PurchaseInvChildren {

    public PurchaseInvPositionImpl(IPosContextProvider posContextProvider, Integer purchaseInvId) {
        super(posContextProvider, purchaseInvId);
    }

    @Override
    public TRow makeRow() {
        return new PurchaseInvPosition();
    }

}
