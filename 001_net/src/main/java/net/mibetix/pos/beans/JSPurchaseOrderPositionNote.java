/*
 * Carries one purchase order position both as numbers and as editable text. Two factories copy a
 * DPurchaseOrderPosition or a PurchaseOrderPosition and mark the result as a draft or not; neither
 * factory fills the three text fields. doubleValuesToString fills packageSizeDesc,
 * packageAmountDesc and amountDesc from the numeric fields, and stringValuesToDouble reads them
 * back. The text fields therefore hold values only after the first of these calls, or after a
 * caller sets them directly.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseOrderPosition;
import de.mibetix.pos.beans.PurchaseOrderPosition;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class JSPurchaseOrderPositionNote {
	private boolean draft;
	private Integer purchaseOrderId;
	/**
	 * Key that JSPurchaseOrderNote uses to file this position, so two positions with the same id
	 * cannot both be held in one note.
	 */
	private Integer purchaseOrderPositionId;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemCd;
	private String itemEan;
	private String itemNm;
	private Double packageSize;
	private String packageUnitCd;	
	private Double packageAmount;
	private Double amount;
	private String unitCd;
	/**
	 * Text twins of packageSize, packageAmount and amount. They change only through their setters
	 * or doubleValuesToString, and setting a number does not update its text.
	 */
	private String packageSizeDesc;
	private String packageAmountDesc;
	private String amountDesc;

	public String getPackageSizeDesc() {
		return packageSizeDesc;
	}

	public void setPackageSizeDesc(String packageSizeDesc) {
		this.packageSizeDesc = packageSizeDesc;
	}

	public String getPackageAmountDesc() {
		return packageAmountDesc;
	}

	public void setPackageAmountDesc(String packageAmountDesc) {
		this.packageAmountDesc = packageAmountDesc;
	}

	public String getAmountDesc() {
		return amountDesc;
	}

	public void setAmountDesc(String amountDesc) {
		this.amountDesc = amountDesc;
	}

	/**
	 * Copies the draft position's fields and sets draft to true. The text fields stay null until
	 * doubleValuesToString runs. The position id copied here becomes the key under which
	 * JSPurchaseOrderNote.addPosition stores this object.
	 */
	public static JSPurchaseOrderPositionNote dPurchaseOrderPositionToJSPurchaseOrderPosition(DPurchaseOrderPosition dpop) {
		JSPurchaseOrderPositionNote jsNotePosition = new JSPurchaseOrderPositionNote();
		jsNotePosition.setDraft(true);
		jsNotePosition.setPurchaseOrderId(dpop.getPurchaseOrderId());
		jsNotePosition.setPurchaseOrderPositionId(dpop.getPurchaseOrderPositionId());
		jsNotePosition.setCompanyNo(dpop.getCompanyNo());
		jsNotePosition.setDepartmentNo(dpop.getDepartmentNo());
		jsNotePosition.setItemCd(dpop.getItemCd());
		jsNotePosition.setItemEan(dpop.getItemEan());
		jsNotePosition.setItemNm(dpop.getItemNm());
		jsNotePosition.setPackageSize(dpop.getPackageSize());
		jsNotePosition.setPackageUnitCd(dpop.getPackageUnitCd());
		jsNotePosition.setPackageAmount(dpop.getPackageAmount());
		jsNotePosition.setAmount(dpop.getAmount());
		jsNotePosition.setUnitCd(dpop.getUnitCd());
		return jsNotePosition;
	}

	/**
	 * Same copy for a stored PurchaseOrderPosition, with draft set to false.
	 */
	public static JSPurchaseOrderPositionNote purchaseOrderPositionToJSPurchaseOrderPosition(PurchaseOrderPosition pop) {
		JSPurchaseOrderPositionNote jsNotePosition = new JSPurchaseOrderPositionNote();
		jsNotePosition.setDraft(false);
		jsNotePosition.setPurchaseOrderId(pop.getPurchaseOrderId());
		jsNotePosition.setPurchaseOrderPositionId(pop.getPurchaseOrderPositionId());
		jsNotePosition.setCompanyNo(pop.getCompanyNo());
		jsNotePosition.setDepartmentNo(pop.getDepartmentNo());
		jsNotePosition.setItemCd(pop.getItemCd());
		jsNotePosition.setItemEan(pop.getItemEan());
		jsNotePosition.setItemNm(pop.getItemNm());
		jsNotePosition.setPackageSize(pop.getPackageSize());
		jsNotePosition.setPackageUnitCd(pop.getPackageUnitCd());
		jsNotePosition.setPackageAmount(pop.getPackageAmount());
		jsNotePosition.setAmount(pop.getAmount());
		jsNotePosition.setUnitCd(pop.getUnitCd());
		return jsNotePosition;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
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

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemEan() {
		return itemEan;
	}

	public void setItemEan(String itemEan) {
		this.itemEan = itemEan;
	}

	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public Double getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(Double packageSize) {
		this.packageSize = packageSize;
	}

	public String getPackageUnitCd() {
		return packageUnitCd;
	}

	public void setPackageUnitCd(String packageUnitCd) {
		this.packageUnitCd = packageUnitCd;
	}

	public Double getPackageAmount() {
		return packageAmount;
	}

	public void setPackageAmount(Double packageAmount) {
		this.packageAmount = packageAmount;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getUnitCd() {
		return unitCd;
	}

	public void setUnitCd(String unitCd) {
		this.unitCd = unitCd;
	}

	/**
	 * Transforms the given double values into a readable string.
	 */
	public void doubleValuesToString() {
		// Each numeric field is passed to DoubleUtils.defaultIfNull with "0,00" as the fallback
		// text, written with a comma as the decimal separator. The three fields are handled
		// independently, so one null value does not affect the others.
		this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));
		this.setPackageSizeDesc(DoubleUtils.defaultIfNull(this.getPackageSize(), "0,00"));
		this.setPackageAmountDesc(DoubleUtils.defaultIfNull(this.getPackageAmount(), "0,00"));
	}

	/**
	 * Tries to transform the given strings to double values.
	 * 
	 * @throws ParseException
	 */
	public void stringValuesToDouble() throws ParseException {
		// Reads the three text fields back through DoubleUtils.defaultIfNull with 0d as the
		// fallback. The steps run in the order amount, package size, package amount. If one step
		// throws ParseException, the fields set before it keep their new values and the fields
		// after it keep their old ones.
		this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), 0d));
		this.setPackageSize(DoubleUtils.defaultIfNull(this.getPackageSizeDesc(), 0d));
		this.setPackageAmount(DoubleUtils.defaultIfNull(this.getPackageAmountDesc(), 0d));
	}
}
