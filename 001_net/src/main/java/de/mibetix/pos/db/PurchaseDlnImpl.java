/*
 * Selects PurchaseDln rows for one purchase_dln_id; PurchaseDlnChildren supplies filter and
 * parameter, only the row type is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseDln;

import net.taldatec.transaction.TRow;

public class PurchaseDlnImpl extends PurchaseDlnChildren {

    public PurchaseDlnImpl(IPosContextProvider posContextProvider, Integer purchaseDlnId) {
        super(posContextProvider, purchaseDlnId);
    }

    @Override
    public TRow makeRow() {
        return new PurchaseDln();
    }

}
