/*
 * Response holder for a vector of JSStockNote, which is either set whole through the setter or
 * built one entry at a time by addStockTransferDln.
 */
package net.ixvavel.pos.transactions.stockdln.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.mibetix.pos.beans.JSStockNote;

public class LoadStockTransferDlnListResponse extends JsResponse {

	private static final long serialVersionUID = 1L;
	
	private Vector<JSStockNote> stockTransferDlnList;

    public Vector<JSStockNote> getStockTransferDlnList() {
        return stockTransferDlnList;
    }

    public void setStockTransferDlnList(Vector<JSStockNote> stockTransferDlnList) {
        this.stockTransferDlnList = stockTransferDlnList;
    }

    public void addStockTransferDln(JSStockNote stockTransferDln) {
        // Creates the vector on the first add, so the getter returns null, not an empty vector,
        // when nothing was ever added or set. A vector passed to the setter is appended to in
        // place.
        if (stockTransferDlnList == null) {
            stockTransferDlnList = new Vector<JSStockNote>();
        }
        stockTransferDlnList.add(stockTransferDln);
    }
}
