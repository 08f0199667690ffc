package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Holds the state of one purchase order. The key has no position or state part, so there is one
 * state row per tenantNo, posCd and purchaseOrderId.
 */
public class PurchaseOrderState extends TRow {

	/**
	 * state holds one of these codes. setState does not check the value, and it may also be null.
	 */
	public final static int CANCELED = 1;

	public final static int BOOKED = 2;

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private Integer purchaseOrderId;

	private Integer state;

	/**
	 * @return Returns the tenantNo.
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	/**
	 * @param tenantNo
	 *            The tenantNo to set.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/**
	 * @return Returns the posCd.
	 */
	public String getPosCd() {
		return this.posCd;
	}

	/**
	 * @param posCd
	 *            The posCd to set.
	 */
	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	/**
	 * @return Returns the purchaseOrderId.
	 */
	public Integer getPurchaseOrderId() {
		return this.purchaseOrderId;
	}

	/**
	 * @param purchaseOrderId
	 *            The purchaseOrderId to set.
	 */
	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	/**
	 * @return Returns the state.
	 */
	public Integer getState() {
		return this.state;
	}

	/**
	 * @param state
	 *            The state to set.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Liefert eine Kopie dieses TRows
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Prüft, ob other und this den gleichen Bean-Inhalt haben
	 */
	public boolean isEqual(PurchaseOrderState other) {
		if (!Utils.equals(getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(getPosCd(), other.getPosCd()))
			return false;
		if (!Utils.equals(getPurchaseOrderId(), other.getPurchaseOrderId()))
			return false;
		if (!Utils.equals(getState(), other.getState()))
			return false;
		return true;
	}

	/**
	 * Überträgt Werte von from nach to
	 */
	public void copy(PurchaseOrderState to, PurchaseOrderState from) {
		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setPurchaseOrderId(from.getPurchaseOrderId());
		to.setState(from.getState());

	}

	/**
	 * Liefert einen String, in dem alle Key-Felder aus this durch ; getrennt
	 * hinterein- ander stehen
	 */
	public String getKey() {
		// Key is tenantNo;posCd;purchaseOrderId. It matches the first three key fields of
		// PurchaseOrderPosition, so a state row and that order's positions share this prefix.
		String key = "";
		key += this.getKeyMember(getTenantNo());
		key += ";" + this.getKeyMember(getPosCd());
		key += ";" + this.getKeyMember(getPurchaseOrderId());
		return key;
	}

}
