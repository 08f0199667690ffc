package net.ixvavel.pos.transactions.salesvouchers.responsebeans;

import net.ixvavel.common.beans.JSStoreResult;

/**
 * JsItem-response bean to hold the response data of a
 * SetSalesVoucherToDisabledTransaction.
 * 
 * @json.group SalesVoucher
 */

public class SetSalesVoucherToDisabledResponse extends JSStoreResult
{

    /**
     * Adds no fields; the stored and error state come entirely from JSStoreResult.
     */
    private static final long serialVersionUID = 1L;

}
