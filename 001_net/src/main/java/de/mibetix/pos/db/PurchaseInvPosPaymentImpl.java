/*
 * Selects PosPayment rows by purchase_inv_id; PurchaseInvChildren supplies the filter and its
 * parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PosPayment;

import net.taldatec.transaction.TRow;

public class PurchaseInvPosPaymentImpl extends PurchaseInvChildren {

    public PurchaseInvPosPaymentImpl(IPosContextProvider posContextProvider, Integer purchaseInvId) {
        super(posContextProvider, purchaseInvId);
    }

    @Override
    public TRow makeRow() {
        return new PosPayment();
    }

}
