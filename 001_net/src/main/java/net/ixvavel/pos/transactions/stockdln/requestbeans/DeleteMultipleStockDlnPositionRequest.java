/*
 * Holds a vector of integer ids and a single integer id. The getters and setters store and return
 * them as given, with no copying, defaults or checks, so a field stays null until it is set.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.util.Vector;

public class DeleteMultipleStockDlnPositionRequest {

    private Vector<Integer> stockDlnPositionIds;
    private Integer dStockDlnId;

    public Integer getdStockDlnId() {
        return dStockDlnId;
    }

    public void setdStockDlnId(Integer dStockDlnId) {
        this.dStockDlnId = dStockDlnId;
    }

    public Vector<Integer> getStockDlnPositionIds() {
        return stockDlnPositionIds;
    }

    public void setStockDlnPositionIds(Vector<Integer> stockDlnPositionIds) {
        this.stockDlnPositionIds = stockDlnPositionIds;
    }

}
