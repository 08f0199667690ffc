package net.ixvavel.pos.transactions.salesvouchers.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

/**
 * Bean to hold the response data of a LoadSalesVouchers service call. This
 * response will return a vector containing the SalesVoucher items.
 * 
 * @jsonSchemaGenerator.mandatory
 */

public class LoadSalesVouchersResponse extends JsResponse
{

    private static final long serialVersionUID = 1L;
    private Vector<JSSalesVoucherWithUse> jsSalesVoucherList = new Vector<JSSalesVoucherWithUse>();

    public void addJsItem(JSSalesVoucherWithUse jsItem)
    {
        // A caller may have passed null to the setter, so the list is recreated here instead of
        // throwing.
        if (jsSalesVoucherList == null)
        {
            jsSalesVoucherList = new Vector<JSSalesVoucherWithUse>();
        }

        // Items keep insertion order and duplicates are not filtered out.
        jsSalesVoucherList.add(jsItem);
    }

    public Vector<JSSalesVoucherWithUse> getJsSalesVoucherList()
    {
        return jsSalesVoucherList;
    }

    public void setJsSalesVoucherList(Vector<JSSalesVoucherWithUse> jsSalesVoucherList)
    {
        // Accepts null; the next addJsItem call then starts a fresh empty list.
        this.jsSalesVoucherList = jsSalesVoucherList;
    }

}
