package net.ixvavel.pos.transactions.salesvouchers.requestbeans;

import java.io.Serializable;

import net.mibetix.pos.beans.JSSalesVoucher;

/**
 * This class is used to hold request data for the SetSalesVoucherToDisabledTransaction
 * 
 * @jsonSchemaGenerator.mandatory
 */
public class SetSalesVoucherToDisabledRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The voucher to disable; it may be null until set, and this bean never checks it.
     */
    private JSSalesVoucher jsSalesVoucher;

    public JSSalesVoucher getJsSalesVoucher() {
        return jsSalesVoucher;
    }

    public void setJsSalesVoucher(JSSalesVoucher jsSalesVoucher) {
        this.jsSalesVoucher = jsSalesVoucher;
    }

   
}
