/*
 * Selects DPurchaseDlnPosition rows for one purchase_dln_id; PurchaseDlnChildren supplies the
 * filter and its parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseDlnPosition;

import net.taldatec.transaction.TRow;

public class DPurchaseDlnPositionImpl extends PurchaseDlnChildren {

    public DPurchaseDlnPositionImpl(IPosContextProvider posContextProvider, Integer purchaseDlnId) {
        super(posContextProvider, purchaseDlnId);
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseDlnPosition();
    }

}
