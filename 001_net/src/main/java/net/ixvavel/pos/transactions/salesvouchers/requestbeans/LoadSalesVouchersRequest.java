package net.ixvavel.pos.transactions.salesvouchers.requestbeans;

import java.io.Serializable;

/**
 * This class represents the request for a list of all SalesVoucher items
 * 
 * @jsonSchemaGenerator.mandatory
 */
public class LoadSalesVouchersRequest implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Optional filter code for the voucher list; the shown code attaches no meaning to a null
     * value.
     */
    private String salesVoucherCd;
    public String getSalesVoucherCd() {
        return salesVoucherCd;
    }
    public void setSalesVoucherCd(String salesVoucherCd) {
        // Stores the value as given, including null; nothing here checks or trims it.
        this.salesVoucherCd = salesVoucherCd;
    }
   
}
