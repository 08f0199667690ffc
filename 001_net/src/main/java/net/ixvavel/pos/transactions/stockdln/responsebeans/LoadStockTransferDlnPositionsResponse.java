/*
 * Response holder for a vector of JSStockNotePosition. The vector is set whole, or built one
 * position at a time by addStockTransferPosition, which creates it on first use.
 */
package net.ixvavel.pos.transactions.stockdln.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.mibetix.pos.beans.JSStockNotePosition;

public class LoadStockTransferDlnPositionsResponse extends JsResponse {

	private static final long serialVersionUID = 1L;
	
	private Vector<JSStockNotePosition> stockTransferDlnPositions;

    public Vector<JSStockNotePosition> getStockTransferDlnPositions() {
        return stockTransferDlnPositions;
    }

    /**
     * The parameter is named as a list but holds the positions vector. It is stored by reference,
     * so later calls to addStockTransferPosition also change the caller's vector.
     */
    public void setStockTransferDlnPositions(Vector<JSStockNotePosition> stockTransferDlnList) {
        stockTransferDlnPositions = stockTransferDlnList;
    }

    public void addStockTransferPosition(JSStockNotePosition stockTransferDlnPosition) {
        if (stockTransferDlnPositions == null) {
            stockTransferDlnPositions = new Vector<JSStockNotePosition>();
        }
        stockTransferDlnPositions.add(stockTransferDlnPosition);
    }
}
