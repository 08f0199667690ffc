/*
 * Holds one report group row that sits under a report category: scope numbers, the category code,
 * its own group code, a name and a colour-factor flag. isEqual compares all seven fields, copy
 * transfers them, and getKey joins the scope numbers, category code and group code with
 * semicolons. Because the category code is part of the key, the same group code under two
 * categories yields two distinct keys.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemReportGroup extends TRow {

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

	/**
	 * Links the group to its category by code only; no object reference is held.
	 */
	public String getItemReportCategoryCd() {
		return itemReportCategoryCd;
	}

	public void setItemReportCategoryCd(String itemReportCategoryCd) {
		this.itemReportCategoryCd = itemReportCategoryCd;
	}

	public String getItemReportGroupCd() {
		return itemReportGroupCd;
	}

	public void setItemReportGroupCd(String itemReportGroupCd) {
		this.itemReportGroupCd = itemReportGroupCd;
	}

	public String getItemReportGroupNm() {
		return itemReportGroupNm;
	}

	public void setItemReportGroupNm(String itemReportGroupNm) {
		this.itemReportGroupNm = itemReportGroupNm;
	}

	/**
	 * May return null; unboxing it to a boolean then throws NullPointerException.
	 */
	public Boolean getColorFactorFlag() {
		return colorFactorFlag;
	}

	public void setColorFactorFlag(Boolean colorFactorFlag) {
		this.colorFactorFlag = colorFactorFlag;
	}

	/**
	 * Delegates to the parent clone, which decides what the copy shares and whether the exception
	 * is thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Checks fields in declaration order and stops at the first mismatch; a null other throws
	 * NullPointerException at the first getter.
	 */
	public boolean isEqual(ItemReportGroup other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getItemReportCategoryCd(), other.getItemReportCategoryCd()))
			return false;
		if (!Utils.equals(this.getItemReportGroupCd(), other.getItemReportGroupCd()))
			return false;
		if (!Utils.equals(this.getItemReportGroupNm(), other.getItemReportGroupNm()))
			return false;
		if (!Utils.equals(this.getColorFactorFlag(), other.getColorFactorFlag()))
			return false;
		return true;
	}

	/**
	 * Works only on its arguments, not the receiver, and replaces all seven fields of to.
	 */
	public void copy(ItemReportGroup to, ItemReportGroup from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemReportCategoryCd(from.getItemReportCategoryCd());
		to.setItemReportGroupCd(from.getItemReportGroupCd());
		to.setItemReportGroupNm(from.getItemReportGroupNm());
		to.setColorFactorFlag(from.getColorFactorFlag());
	}

	@Override
	public String getKey() {
		// Five parts give four ";" separators; the first part is added to the empty string without
		// one, and the group code comes last, after its category code.
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemReportCategoryCd());
		key = key + ";" + this.getKeyMember(this.getItemReportGroupCd());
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
	 * Warenberichtsgruppe
	 */
	private String itemReportCategoryCd;
	/**
	 * Warenberichtsgruppe
	 */
	private String itemReportGroupCd;
	/**
	 * Bezeichnung
	 */
	private String itemReportGroupNm;
	/**
	 * wird für Farbfaktor verwendet
	 */
	private Boolean colorFactorFlag;
}
