/*
 * Stores three independent nullable ids, salesInvId, purchaseInvId and stockDlnId, with plain
 * accessors and no checks. No order or relation between the three is enforced.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * last IDs of transactions which have been replicated onto the pos server
 */
public class LastReplicationIds implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer salesInvId;
	private Integer purchaseInvId;
	private Integer stockDlnId;

	public Integer getSalesInvId() {
		return this.salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getStockDlnId() {
		return this.stockDlnId;
	}

	public void setStockDlnId(Integer stockDlnId) {
		this.stockDlnId = stockDlnId;
	}

	public Integer getPurchaseInvId() {
		return purchaseInvId;
	}

	public void setPurchaseInvId(Integer purchaseInvId) {
		this.purchaseInvId = purchaseInvId;
	}
}
