/*
 * Holds one report category row: scope numbers, a category code and name, a customer-group flag
 * and a customer group number. isEqual compares all seven fields, copy transfers them, and getKey
 * joins tenant, company, department and category code with semicolons. The flag and the group
 * number are stored independently. Nothing here requires a number when the flag is set or clears
 * the number when the flag is off.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemReportCategory extends TRow {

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

	public String getItemReportCategoryCd() {
		return itemReportCategoryCd;
	}

	public void setItemReportCategoryCd(String itemReportCategoryCd) {
		this.itemReportCategoryCd = itemReportCategoryCd;
	}

	public String getItemReportCategoryNm() {
		return itemReportCategoryNm;
	}

	public void setItemReportCategoryNm(String itemReportCategoryNm) {
		this.itemReportCategoryNm = itemReportCategoryNm;
	}

	/**
	 * The Boolean may be null, so callers testing it as a plain boolean get NullPointerException
	 * from unboxing.
	 */
	public Boolean getUseCustomerGroup() {
		return useCustomerGroup;
	}

	public void setUseCustomerGroup(Boolean useCustomerGroup) {
		this.useCustomerGroup = useCustomerGroup;
	}

	public Integer getCustomerGroupNo() {
		return customerGroupNo;
	}

	public void setCustomerGroupNo(Integer customerGroupNo) {
		this.customerGroupNo = customerGroupNo;
	}

	/**
	 * Delegates to the parent clone; copying behaviour and the checked exception come from there.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns false at the first differing field in declaration order, so later getters are not
	 * called; a null other throws NullPointerException.
	 */
	public boolean isEqual(ItemReportCategory other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getItemReportCategoryCd(), other.getItemReportCategoryCd()))
			return false;
		if (!Utils.equals(this.getItemReportCategoryNm(), other.getItemReportCategoryNm()))
			return false;
		if (!Utils.equals(this.getUseCustomerGroup(), other.getUseCustomerGroup()))
			return false;
		if (!Utils.equals(this.getCustomerGroupNo(), other.getCustomerGroupNo()))
			return false;
		return true;
	}

	/**
	 * Ignores the receiver; every one of the seven fields on to is overwritten, the two
	 * customer-group fields included, so to keeps nothing of its own.
	 */
	public void copy(ItemReportCategory to, ItemReportCategory from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemReportCategoryCd(from.getItemReportCategoryCd());
		to.setItemReportCategoryNm(from.getItemReportCategoryNm());
		to.setUseCustomerGroup(from.getUseCustomerGroup());
		to.setCustomerGroupNo(from.getCustomerGroupNo());
	}

	@Override
	public String getKey() {
		// Parts run from tenant down to category code, so two rows with the same code in different
		// departments get different keys.
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemReportCategoryCd());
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
	 * Bezeichnung
	 */
	private String itemReportCategoryNm;
	/**
	 * Kundenpreise
	 */
	private Boolean useCustomerGroup;
	/**
	 * Kundengruppe
	 */
	private Integer customerGroupNo;
}
