/*
 * Selects PurchaseDlnPosition rows for one purchase_dln_id; PurchaseDlnChildren supplies the
 * filter and its parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseDlnPosition;

import net.taldatec.transaction.TRow;

public class PurchaseDlnPositionImpl extends PurchaseDlnChildren {

    public PurchaseDlnPositionImpl(IPosContextProvider posContextProvider, Integer purchaseDlnId) {
        super(posContextProvider, purchaseDlnId);
    }

    @Override
    public TRow makeRow() {
        return new PurchaseDlnPosition();
    }

}
