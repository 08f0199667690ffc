/*
 * Serializable holder for one Integer, sinkStockNo, with a plain getter and setter, no default and
 * no check, so it is null until set.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.io.Serializable;

public class LoadStockTransferDlnListRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer sinkStockNo;

    public Integer getSinkStockNo() {
        return sinkStockNo;
    }

    public void setSinkStockNo(Integer sinkStockNo) {
        this.sinkStockNo = sinkStockNo;
    }
}
