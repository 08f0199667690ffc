/*
 * Holds one purchase group row: tenant, company and department numbers, a code and a name. isEqual
 * compares all five fields, copy transfers them, and getKey joins the four identifying fields with
 * semicolons, leaving the name out so a renamed group keeps its key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemPurchaseGroup extends TRow {

	private static final long serialVersionUID = 1L;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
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

	public String getItemPurchaseGroupCd() {
		return itemPurchaseGroupCd;
	}

	public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
		this.itemPurchaseGroupCd = itemPurchaseGroupCd;
	}

	public String getItemPurchaseGroupNm() {
		return itemPurchaseGroupNm;
	}

	public void setItemPurchaseGroupNm(String itemPurchaseGroupNm) {
		this.itemPurchaseGroupNm = itemPurchaseGroupNm;
	}

	/**
	 * Delegates to the parent clone, which decides what is copied and whether the exception is
	 * thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Stops at the first differing field; a null other throws NullPointerException on the first
	 * getter.
	 */
	public boolean isEqual(ItemPurchaseGroup other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getItemPurchaseGroupCd(), other.getItemPurchaseGroupCd()))
			return false;
		if (!Utils.equals(this.getItemPurchaseGroupNm(), other.getItemPurchaseGroupNm()))
			return false;
		return true;
	}

	/**
	 * Reads and writes only the two arguments; the receiver is unused, and every field of to is
	 * replaced, including with nulls from from.
	 */
	public void copy(ItemPurchaseGroup to, ItemPurchaseGroup from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemPurchaseGroupCd(from.getItemPurchaseGroupCd());
		to.setItemPurchaseGroupNm(from.getItemPurchaseGroupNm());
	}

	@Override
	public String getKey() {
		// Starts empty so the first part has no leading separator; each later part is prefixed
		// with ";".
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemPurchaseGroupCd());
		return key;
	}

	// attributes +++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	/**
	 * Mandant
	 */
	private Integer tenantNo;
	/**
	 * Betrieb
	 */
	private Integer companyNo;
	/**
	 * Abteilung
	 */
	private Integer departmentNo;
	/**
	 * Einkaufsgruppe
	 */
	private String itemPurchaseGroupCd;
	/**
	 * Bezeichnung
	 */
	private String itemPurchaseGroupNm;
}
