/*
 * Holds the fields that identify a purchase order to be rated: its id and code, the supplier and
 * stock numbers, and the level. Every field is a boxed value or a String, so a caller can leave
 * any of them null, and no check is made here.
 */
package net.mibetix.pos.beans;

public class JSPurchaseOrderRatingRequest {
	private Integer purchaseOrderId;
	private String purchaseOrderCd;
	private Integer supplierNo;
	private Integer stockNo;
	private Integer level;

	public Integer getPurchaseOrderId() {
		return this.purchaseOrderId;
	}

	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public Integer getSupplierNo() {
		return this.supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public String getPurchaseOrderCd() {
		return purchaseOrderCd;
	}

	public void setPurchaseOrderCd(String purchaseOrderCd) {
		this.purchaseOrderCd = purchaseOrderCd;
	}
}
