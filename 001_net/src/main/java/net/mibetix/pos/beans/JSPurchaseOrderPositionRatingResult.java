/*
 * Pairs a rated position note with the level it was rated at and two boxed flags, okayable and
 * stored, each of which is null until set. The note is held by reference, so later changes to it
 * show through this result.
 */
package net.mibetix.pos.beans;

public class JSPurchaseOrderPositionRatingResult {
	private Integer level;
	private JSPurchaseOrderPositionNote purchaseOrderPositionNote;
	private Boolean okayable;
	private Boolean stored;

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Boolean getOkayable() {
		return okayable;
	}

	public void setOkayable(Boolean okayable) {
		this.okayable = okayable;
	}

	public Boolean getStored() {
		return stored;
	}

	public void setStored(Boolean stored) {
		this.stored = stored;
	}

	public JSPurchaseOrderPositionNote getPurchaseOrderPositionNote() {
		return this.purchaseOrderPositionNote;
	}

	public void setPurchaseOrderPositionNote(JSPurchaseOrderPositionNote purchaseOrderPosition) {
		this.purchaseOrderPositionNote = purchaseOrderPosition;
	}
}
