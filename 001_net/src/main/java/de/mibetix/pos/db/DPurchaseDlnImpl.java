/*
 * Selects DPurchaseDln rows for one purchase_dln_id; filter and parameter come from
 * PurchaseDlnChildren, only the row type is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseDln;

import net.taldatec.transaction.TRow;

public class DPurchaseDlnImpl extends PurchaseDlnChildren {

    public DPurchaseDlnImpl(IPosContextProvider posContextProvider, Integer purchaseDlnId) {
        super(posContextProvider, purchaseDlnId);
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseDln();
    }

}
