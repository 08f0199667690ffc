/*
 * Holds one membership row that assigns an item code to a report group within a category and
 * scope. Every one of its six fields goes into getKey, so isEqual and the key cover the same
 * fields, and the row carries no data beyond its identity. copy transfers all six fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemReportGroupMember extends TRow {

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

	public String getItemReportGroupCd() {
		return itemReportGroupCd;
	}

	public void setItemReportGroupCd(String itemReportGroupCd) {
		this.itemReportGroupCd = itemReportGroupCd;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	/**
	 * Delegates to the parent clone; what is duplicated is decided there.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns false at the first differing field; a null other throws NullPointerException. Since
	 * all fields are key fields, a mismatch here means the rows describe different memberships.
	 */
	public boolean isEqual(ItemReportGroupMember other) {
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
		if (!Utils.equals(this.getItemCd(), other.getItemCd()))
			return false;
		return true;
	}

	/**
	 * Receiver unused; all six fields of to are replaced by those of from.
	 */
	public void copy(ItemReportGroupMember to, ItemReportGroupMember from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemReportCategoryCd(from.getItemReportCategoryCd());
		to.setItemReportGroupCd(from.getItemReportGroupCd());
		to.setItemCd(from.getItemCd());
	}

	@Override
	public String getKey() {
		// Six parts are joined with five ";" separators, from tenant down to item code, so the
		// same item in two report groups gets two keys.
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemReportCategoryCd());
		key = key + ";" + this.getKeyMember(this.getItemReportGroupCd());
		key = key + ";" + this.getKeyMember(this.getItemCd());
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
	 * Artikel
	 */
	private String itemCd;
}
