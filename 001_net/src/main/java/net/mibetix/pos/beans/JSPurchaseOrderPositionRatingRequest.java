/*
 * Carries a request to rate a single purchase order position at either the item level or the
 * detail level. Each quantity is held both as a number and as text. doubleValuesToString and
 * stringValuesToDouble convert between the two forms the same way as in
 * JSPurchaseOrderPositionNote, so the request can travel as text and be turned back into numbers
 * before use.
 */
package net.mibetix.pos.beans;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class JSPurchaseOrderPositionRatingRequest {
	/**
	 * Values meant for the level field, which is a boxed Integer and so may also be null.
	 */
	public static final int LEVEL_ITEM = 0;
	public static final int LEVEL_DETAIL = 1;

	private Integer level;
	private Integer purchaseOrderId;
	private Integer purchaseOrderPositionId;
	private String itemCd;
	private Double packageSize;
	/**
	 * Text form of packageSize. Like amountDesc and packageAmountDesc, it is written only by its
	 * setter or by doubleValuesToString.
	 */
	private String packageSizeDesc;
	private String packageUnitCd;
	private Double packageAmount;
	private String packageAmountDesc;
	private String unitCd;
	private Double amount;
	private String amountDesc;

	public Integer getLevel() {
		return this.level;
	}

	public Double getPackageSize() {
		return this.packageSize;
	}

	public void setPackageSize(Double packageSize) {
		this.packageSize = packageSize;
	}

	public String getPackageSizeDesc() {
		return packageSizeDesc;
	}

	public void setPackageSizeDesc(String packageSizeDesc) {
		this.packageSizeDesc = packageSizeDesc;
	}

	public String getAmountDesc() {
		return amountDesc;
	}

	public void setAmountDesc(String amountDesc) {
		this.amountDesc = amountDesc;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * Uses "0,00" as the fallback text for each of the three numbers.
	 */
	public void doubleValuesToString() {
		this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));
		this.setPackageSizeDesc(DoubleUtils.defaultIfNull(this.getPackageSize(), "0,00"));
		this.setPackageAmountDesc(DoubleUtils.defaultIfNull(this.getPackageAmount(), "0,00"));
	}

	/**
	 * Converts amount, package size and package amount in that order. A ParseException from one
	 * step leaves the earlier fields already replaced and the later ones unchanged.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), 0d));
		this.setPackageSize(DoubleUtils.defaultIfNull(this.getPackageSizeDesc(), 0d));
		this.setPackageAmount(DoubleUtils.defaultIfNull(this.getPackageAmountDesc(), 0d));
	}

	public Integer getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public Integer getPurchaseOrderPositionId() {
		return purchaseOrderPositionId;
	}

	public void setPurchaseOrderPositionId(Integer purchaseOrderPositionId) {
		this.purchaseOrderPositionId = purchaseOrderPositionId;
	}

	public String getPackageUnitCd() {
		return packageUnitCd;
	}

	public void setPackageUnitCd(String packageUnitCd) {
		this.packageUnitCd = packageUnitCd;
	}

	public String getUnitCd() {
		return unitCd;
	}

	public void setUnitCd(String unitCd) {
		this.unitCd = unitCd;
	}

	public Double getPackageAmount() {
		return packageAmount;
	}

	public void setPackageAmount(Double packageAmount) {
		this.packageAmount = packageAmount;
	}

	public String getPackageAmountDesc() {
		return packageAmountDesc;
	}

	public void setPackageAmountDesc(String packageAmountDesc) {
		this.packageAmountDesc = packageAmountDesc;
	}
}
