/*
 * Holds one line of a purchase order as a transaction row: the order's tenant, point-of-sale code
 * and order id plus a position id, company and department, item code, EAN and name, and package
 * and quantity details with their unit codes. getKey adds the position id to the order's key
 * members, isEqual compares every field, and copy moves each field across by getter and setter.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DPurchaseOrderPosition extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	/**
	 * Together with tenantNo and posCd this is what ties the position to its purchase order row,
	 * whose key is built from the same three getters.
	 */
	private Integer purchaseOrderId;

	private Integer purchaseOrderPositionId;

	private Integer companyNo;

	private Integer departmentNo;

	private String itemCd;

	private String itemEan;

	private String itemNm;

	/**
	 * The package size, package unit, package amount, amount and unit are all stored as given; no
	 * method here works out one from the others, so a change to one does not update the rest.
	 */
	private Double packageSize;

	private String packageUnitCd;

	private Double packageAmount;

	private Double amount;

	private String unitCd;

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getPurchaseOrderId() {
		return this.purchaseOrderId;
	}

	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public Integer getPurchaseOrderPositionId() {
		return this.purchaseOrderPositionId;
	}

	public void setPurchaseOrderPositionId(Integer purchaseOrderPositionId) {
		this.purchaseOrderPositionId = purchaseOrderPositionId;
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

	public String getItemCd() {
		return this.itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemEan() {
		return this.itemEan;
	}

	public void setItemEan(String itemEan) {
		this.itemEan = itemEan;
	}

	public String getItemNm() {
		return this.itemNm;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public Double getPackageSize() {
		return this.packageSize;
	}

	public void setPackageSize(Double packageSize) {
		this.packageSize = packageSize;
	}

	/**
	 * @return the packageUnitCd
	 */
	public String getPackageUnitCd() {
		return this.packageUnitCd;
	}

	/**
	 * @param packageUnitCd
	 *            the packageUnitCd to set
	 */
	public void setPackageUnitCd(String packageUnitCd) {
		this.packageUnitCd = packageUnitCd;
	}

	/**
	 * @return the packageAmount
	 */
	public Double getPackageAmount() {
		return this.packageAmount;
	}

	/**
	 * @param packageAmount
	 *            the packageAmount to set
	 */
	public void setPackageAmount(Double packageAmount) {
		this.packageAmount = packageAmount;
	}

	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * @return the unitCd
	 */
	public String getUnitCd() {
		return this.unitCd;
	}

	/**
	 * @param unitCd
	 *            the unitCd to set
	 */
	public void setUnitCd(String unitCd) {
		this.unitCd = unitCd;
	}

	/**
	 * @see net.taldatec.transaction.TRow#getKey()
	 */
	@Override
	public String getKey() {
		// The key is four members joined by semicolons: tenant, point-of-sale code, order id and
		// position id. Because the first three come from the same getters and types as the order
		// row's key, a position of order a;b;c has a key of the form a;b;c;d, with d the rendered
		// position id.
		String key = "";
		key += getKeyMember(this.getTenantNo());
		key += ";" + getKeyMember(this.getPosCd());
		key += ";" + getKeyMember(this.getPurchaseOrderId());
		key += ";" + getKeyMember(this.getPurchaseOrderPositionId());
		return key;
	}

	/**
	 * @see net.taldatec.transaction.TRow#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares all fourteen fields with Utils.equals and returns false at the first mismatch, so
	 * differing quantities or item data make two rows unequal even when their keys match. A null t
	 * throws NullPointerException on the first getter.
	 */
	public boolean isEqual(DPurchaseOrderPosition t) {

		if (!Utils.equals(this.getTenantNo(), t.getTenantNo())) {
			return false;
		}

		if (!Utils.equals(this.getPosCd(), t.getPosCd())) {
			return false;
		}

		if (!Utils.equals(this.getPurchaseOrderId(), t.getPurchaseOrderId())) {
			return false;
		}

		if (!Utils.equals(this.getPurchaseOrderPositionId(), t.getPurchaseOrderPositionId())) {
			return false;
		}

		if (!Utils.equals(this.getCompanyNo(), t.getCompanyNo())) {
			return false;
		}

		if (!Utils.equals(this.getDepartmentNo(), t.getDepartmentNo())) {
			return false;
		}

		if (!Utils.equals(this.getItemCd(), t.getItemCd())) {
			return false;
		}

		if (!Utils.equals(this.getItemEan(), t.getItemEan())) {
			return false;
		}

		if (!Utils.equals(this.getItemNm(), t.getItemNm())) {
			return false;
		}

		if (!Utils.equals(this.getPackageSize(), t.getPackageSize())) {
			return false;
		}

		if (!Utils.equals(this.getPackageUnitCd(), t.getPackageUnitCd())) {
			return false;
		}

		if (!Utils.equals(this.getPackageAmount(), t.getPackageAmount())) {
			return false;
		}

		if (!Utils.equals(this.getAmount(), t.getAmount())) {
			return false;
		}

		if (!Utils.equals(this.getUnitCd(), t.getUnitCd())) {
			return false;
		}

		return true;
	} // isEqual

	/**
	 * Copies every field from from into to by getter and setter, key fields first; only the two
	 * arguments are used, and the instance the method is called on is neither read nor changed.
	 */
	public void copy(DPurchaseOrderPosition to, DPurchaseOrderPosition from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setPurchaseOrderId(from.getPurchaseOrderId());
		to.setPurchaseOrderPositionId(from.getPurchaseOrderPositionId());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemCd(from.getItemCd());
		to.setItemEan(from.getItemEan());
		to.setItemNm(from.getItemNm());
		to.setPackageSize(from.getPackageSize());
		to.setPackageUnitCd(from.getPackageUnitCd());
		to.setPackageAmount(from.getPackageAmount());
		to.setAmount(from.getAmount());
		to.setUnitCd(from.getUnitCd());
	} // copy

}
