/*
 * Reads POS payments that belong to a sales invoice, leaving the filter to SalesInvChildren and
 * producing PosPayment rows.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PosPayment;

import net.taldatec.transaction.TRow;

public class SalesInvPosPaymentImpl extends SalesInvChildren {

    public SalesInvPosPaymentImpl(IPosContextProvider posContextProvider,
            Integer salesInvId) {
        super(posContextProvider, salesInvId);
    }

    @Override
    public String getOrderByClause() {
        // payment_booking_ts breaks ties between payments that share the same payment_ts.
        return " payment_ts, payment_booking_ts ";
    }

    @Override
    public TRow makeRow() {
        return new PosPayment();
    }


}
