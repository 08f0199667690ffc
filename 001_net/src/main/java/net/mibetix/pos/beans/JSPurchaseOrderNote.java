/*
 * Holds a purchase order header and its positions in a flat form, built from either of two source
 * beans. dPurchaseOrderToJSPurchaseOrderNote copies a DPurchaseOrder and marks the result as a
 * draft, while purchaseOrderToJSPurchaseOrderNote copies a PurchaseOrder and marks it as not a
 * draft. Both copy only header fields and leave the position map empty. Positions are attached
 * afterwards through addPosition, keyed by their position id, and read back one at a time with
 * getPosition or as the whole ordered map.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.PurchaseOrder;

import java.util.Date;
import java.util.LinkedHashMap;

public class JSPurchaseOrderNote {
	/**
	 * Integer codes named for the two states. The state a note actually carries is the boolean
	 * draft field, which the factories set.
	 */
	public static final int DRAFT = 0;
	public static final int FINAL = 1;

	/**
	 * True when the note was built from a DPurchaseOrder and false when built from a
	 * PurchaseOrder. A note made with the plain constructor starts false, because a boolean field
	 * defaults to false.
	 */
	private boolean draft;
	private Integer purchaseOrderId;
	private Boolean deleted;
	private Integer finalPurchaseOrderId;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	/**
	 * Filled only by purchaseOrderToJSPurchaseOrderNote, so a note built from a DPurchaseOrder
	 * keeps this null.
	 */
	private Integer purchaseOrderNo;
	private Date purchaseOrderTs;
	private String purchaseOrderCd;
	private Integer supplierNo;
	private String supplierSalutation;
	private String supplierTitle;
	private String supplierFirstNm;
	private String supplierContactNm;
	private String supplierStreet;
	private String supplierCountryCd;
	private String supplierPostalCd;
	private String supplierCity;
	private String supplierContractDesc;
	private Integer stockNo;
	private String stockNm;
	/**
	 * Keyed by purchase order position id. The LinkedHashMap keeps positions in the order they
	 * were first added, so callers iterating getPositions see that order. The map is created once
	 * per note and never replaced.
	 */
	private LinkedHashMap<Integer, JSPurchaseOrderPositionNote> jSPurchaseOrderPositionNotes = new LinkedHashMap<>();

	/**
	 * Stores the position under its own getPurchaseOrderPositionId value. Adding a second position
	 * with the same id replaces the earlier one but keeps its original place in the iteration
	 * order. A position with a null id is stored under the null key, which LinkedHashMap permits.
	 */
	public void addPosition(JSPurchaseOrderPositionNote jSPurchaseOrderPositionNote) {
		this.jSPurchaseOrderPositionNotes.put(jSPurchaseOrderPositionNote.getPurchaseOrderPositionId(), jSPurchaseOrderPositionNote);
	}

	/**
	 * Looks up by position id and returns null when no position has that id.
	 */
	public JSPurchaseOrderPositionNote getPosition(Integer purchaseDlnPositionId) {
		return this.jSPurchaseOrderPositionNotes.get(purchaseDlnPositionId);
	}

	/**
	 * Returns the live map rather than a copy, so any change a caller makes to it alters this
	 * note's positions.
	 */
	public LinkedHashMap<Integer, JSPurchaseOrderPositionNote> getPositions() {
		return this.jSPurchaseOrderPositionNotes;
	}

	/**
	 * Copies each header field of the draft bean one by one and sets draft to true.
	 * purchaseOrderNo is not copied and stays null, and no positions are added, so callers that
	 * need positions must call addPosition for each one. A null argument raises
	 * NullPointerException at the first getter call.
	 */
	public static JSPurchaseOrderNote dPurchaseOrderToJSPurchaseOrderNote(DPurchaseOrder dPurchaseOrder) {
		JSPurchaseOrderNote jsNote = new JSPurchaseOrderNote();
		jsNote.setDraft(true);
		jsNote.setPurchaseOrderId(dPurchaseOrder.getPurchaseOrderId());
		jsNote.setDeleted(dPurchaseOrder.getDeleted());
		jsNote.setFinalPurchaseOrderId(dPurchaseOrder.getFinalPurchaseOrderId());
		jsNote.setCompanyNo(dPurchaseOrder.getCompanyNo());
		jsNote.setDepartmentNo(dPurchaseOrder.getDepartmentNo());
		jsNote.setBusinessunitNo(dPurchaseOrder.getBusinessunitNo());
		jsNote.setPurchaseOrderTs(dPurchaseOrder.getPurchaseOrderTs());
		jsNote.setPurchaseOrderCd(dPurchaseOrder.getPurchaseOrderCd());
		jsNote.setSupplierNo(dPurchaseOrder.getSupplierNo());
		jsNote.setSupplierSalutation(dPurchaseOrder.getSupplierSalutation());
		jsNote.setSupplierTitle(dPurchaseOrder.getSupplierTitle());
		jsNote.setSupplierFirstNm(dPurchaseOrder.getSupplierFirstNm());
		jsNote.setSupplierContactNm(dPurchaseOrder.getSupplierContactNm());
		jsNote.setSupplierStreet(dPurchaseOrder.getSupplierStreet());
		jsNote.setSupplierCountryCd(dPurchaseOrder.getSupplierCountryCd());
		jsNote.setSupplierPostalCd(dPurchaseOrder.getSupplierPostalCd());
		jsNote.setSupplierCity(dPurchaseOrder.getSupplierCity());
		jsNote.setSupplierContractDesc(dPurchaseOrder.getSupplierContractDesc());
		jsNote.setStockNo(dPurchaseOrder.getStockNo());
		jsNote.setStockNm(dPurchaseOrder.getStockNm());
		return jsNote;
	}

	/**
	 * Mirrors the draft factory for a PurchaseOrder, with draft set to false and purchaseOrderNo
	 * copied as well. Positions again start empty.
	 */
	public static JSPurchaseOrderNote purchaseOrderToJSPurchaseOrderNote(PurchaseOrder purchaseOrder) {
		JSPurchaseOrderNote jsNote = new JSPurchaseOrderNote();
		jsNote.setDraft(false);
		jsNote.setPurchaseOrderId(purchaseOrder.getPurchaseOrderId());
		jsNote.setDeleted(purchaseOrder.getDeleted());
		jsNote.setFinalPurchaseOrderId(purchaseOrder.getFinalPurchaseOrderId());
		jsNote.setCompanyNo(purchaseOrder.getCompanyNo());
		jsNote.setDepartmentNo(purchaseOrder.getDepartmentNo());
		jsNote.setBusinessunitNo(purchaseOrder.getBusinessunitNo());
		jsNote.setPurchaseOrderNo(purchaseOrder.getPurchaseOrderNo());
		jsNote.setPurchaseOrderTs(purchaseOrder.getPurchaseOrderTs());
		jsNote.setPurchaseOrderCd(purchaseOrder.getPurchaseOrderCd());
		jsNote.setSupplierNo(purchaseOrder.getSupplierNo());
		jsNote.setSupplierSalutation(purchaseOrder.getSupplierSalutation());
		jsNote.setSupplierTitle(purchaseOrder.getSupplierTitle());
		jsNote.setSupplierFirstNm(purchaseOrder.getSupplierFirstNm());
		jsNote.setSupplierContactNm(purchaseOrder.getSupplierContactNm());
		jsNote.setSupplierStreet(purchaseOrder.getSupplierStreet());
		jsNote.setSupplierCountryCd(purchaseOrder.getSupplierCountryCd());
		jsNote.setSupplierPostalCd(purchaseOrder.getSupplierPostalCd());
		jsNote.setSupplierCity(purchaseOrder.getSupplierCity());
		jsNote.setSupplierContractDesc(purchaseOrder.getSupplierContractDesc());
		jsNote.setStockNo(purchaseOrder.getStockNo());
		jsNote.setStockNm(purchaseOrder.getStockNm());
		return jsNote;
	}

	/**
	 * Returns the flag set by whichever factory built the note, or false for a note made with the
	 * constructor and never changed.
	 */
	public boolean isDraft() {
		return this.draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public Integer getPurchaseOrderId() {
		return this.purchaseOrderId;
	}

	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	/**
	 * Boxed, so it is null whenever the source bean supplied null, and callers unboxing it must
	 * check for that first.
	 */
	public Boolean getDeleted() {
		return this.deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getFinalPurchaseOrderId() {
		return this.finalPurchaseOrderId;
	}

	public void setFinalPurchaseOrderId(Integer finalPurchaseOrderId) {
		this.finalPurchaseOrderId = finalPurchaseOrderId;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public Integer getPurchaseOrderNo() {
		return this.purchaseOrderNo;
	}

	public void setPurchaseOrderNo(Integer purchaseOrderNo) {
		this.purchaseOrderNo = purchaseOrderNo;
	}

	public Date getPurchaseOrderTs() {
		return this.purchaseOrderTs;
	}

	public void setPurchaseOrderTs(Date purchaseOrderTs) {
		this.purchaseOrderTs = purchaseOrderTs;
	}

	public String getPurchaseOrderCd() {
		return this.purchaseOrderCd;
	}

	public void setPurchaseOrderCd(String purchaseOrderCd) {
		this.purchaseOrderCd = purchaseOrderCd;
	}

	public Integer getSupplierNo() {
		return this.supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public String getSupplierSalutation() {
		return this.supplierSalutation;
	}

	public void setSupplierSalutation(String supplierSalutation) {
		this.supplierSalutation = supplierSalutation;
	}

	public String getSupplierTitle() {
		return this.supplierTitle;
	}

	public void setSupplierTitle(String supplierTitle) {
		this.supplierTitle = supplierTitle;
	}

	public String getSupplierFirstNm() {
		return this.supplierFirstNm;
	}

	public void setSupplierFirstNm(String supplierFirstNm) {
		this.supplierFirstNm = supplierFirstNm;
	}

	public String getSupplierContactNm() {
		return this.supplierContactNm;
	}

	public void setSupplierContactNm(String supplierContactNm) {
		this.supplierContactNm = supplierContactNm;
	}

	public String getSupplierStreet() {
		return this.supplierStreet;
	}

	public void setSupplierStreet(String supplierStreet) {
		this.supplierStreet = supplierStreet;
	}

	public String getSupplierCountryCd() {
		return this.supplierCountryCd;
	}

	public void setSupplierCountryCd(String supplierCountryCd) {
		this.supplierCountryCd = supplierCountryCd;
	}

	public String getSupplierPostalCd() {
		return this.supplierPostalCd;
	}

	public void setSupplierPostalCd(String supplierPostalCd) {
		this.supplierPostalCd = supplierPostalCd;
	}

	public String getSupplierCity() {
		return this.supplierCity;
	}

	public void setSupplierCity(String supplierCity) {
		this.supplierCity = supplierCity;
	}

	public String getSupplierContractDesc() {
		return this.supplierContractDesc;
	}

	public void setSupplierContractDesc(String supplierContractDesc) {
		this.supplierContractDesc = supplierContractDesc;
	}

	public Integer getStockNo() {
		return this.stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public String getStockNm() {
		return this.stockNm;
	}

	public void setStockNm(String stockNm) {
		this.stockNm = stockNm;
	}
}
