/*
 * Response for storing a customer treatment; it adds nothing to JSStoreResult.
 */
package net.ixvavel.pos.transactions.customertreatments.modify.responsebeans;

import net.ixvavel.common.beans.JSStoreResult;

public class StoreCustomerTreatmentResponse extends JSStoreResult {
    private static final long serialVersionUID = 1L;
}
