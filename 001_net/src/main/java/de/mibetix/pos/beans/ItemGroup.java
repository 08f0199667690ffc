/*
 * Holds one item group row, scoped by tenant, company and department numbers and identified within
 * that scope by a code. It also carries a display name, sort name, style, sellable flag and parent
 * group code. isEqual compares rows field by field, copy transfers values, and getKey builds a
 * semicolon-joined key from the three scope numbers and the code. Two rows with the same key can
 * still differ in the other five fields, and isEqual then reports them as unequal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemGroup extends TRow {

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

	public String getItemGroupCd() {
		return itemGroupCd;
	}

	public void setItemGroupCd(String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	public String getItemGroupNm() {
		return itemGroupNm;
	}

	public void setItemGroupNm(String itemGroupNm) {
		this.itemGroupNm = itemGroupNm;
	}

	public String getItemGroupSortNm() {
		return itemGroupSortNm;
	}

	public void setItemGroupSortNm(String itemGroupSortNm) {
		this.itemGroupSortNm = itemGroupSortNm;
	}

	public String getItemGroupStyle() {
		return itemGroupStyle;
	}

	public void setItemGroupStyle(String itemGroupStyle) {
		this.itemGroupStyle = itemGroupStyle;
	}

	/**
	 * Returns the wrapper, which may be null; unboxing it straight into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getSellable() {
		return sellable;
	}

	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}

	/**
	 * The parent is stored only as a code string; nothing in this class checks that it names an
	 * existing group or that parents form no cycle.
	 */
	public String getParentItemGroupCd() {
		return parentItemGroupCd;
	}

	public void setParentItemGroupCd(String parentItemGroupCd) {
		this.parentItemGroupCd = parentItemGroupCd;
	}

	/**
	 * Delegates entirely to the parent class, so what the clone shares with this row and when it
	 * throws are decided there.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares every field declared here, in declaration order, and returns false at the first
	 * mismatch; a null other throws NullPointerException at the first getter call.
	 */
	public boolean isEqual(ItemGroup other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getItemGroupCd(), other.getItemGroupCd()))
			return false;
		if (!Utils.equals(this.getItemGroupNm(), other.getItemGroupNm()))
			return false;
		if (!Utils.equals(this.getItemGroupSortNm(), other.getItemGroupSortNm()))
			return false;
		if (!Utils.equals(this.getItemGroupStyle(), other.getItemGroupStyle()))
			return false;
		if (!Utils.equals(this.getSellable(), other.getSellable()))
			return false;
		if (!Utils.equals(this.getParentItemGroupCd(), other.getParentItemGroupCd()))
			return false;
		return true;
	}

	/**
	 * Uses neither this nor its fields: it overwrites all nine fields of to with those of from,
	 * nulls included, so any instance can serve as the receiver.
	 */
	public void copy(ItemGroup to, ItemGroup from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemGroupCd(from.getItemGroupCd());
		to.setItemGroupNm(from.getItemGroupNm());
		to.setItemGroupSortNm(from.getItemGroupSortNm());
		to.setItemGroupStyle(from.getItemGroupStyle());
		to.setSellable(from.getSellable());
		to.setParentItemGroupCd(from.getParentItemGroupCd());
	}

	@Override
	public String getKey() {
		// Starts empty so the first part gets no leading separator; four parts then yield three
		// ";" separators, each part being whatever getKeyMember makes of its value.
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemGroupCd());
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
	 * Artikel Warengruppe Code
	 */
	private String itemGroupCd;
	/**
	 * Artikel Warengruppe Name
	 */
	private String itemGroupNm;
	/**
	 * Artikel Warengruppe Name (für Sortierung)
	 */
	private String itemGroupSortNm;
	/**
	 * Artikel Warengruppe Darstellung
	 */
	private String itemGroupStyle;
	/**
	 * Artikel Warengruppe im Verkaufsprozess vorhanden
	 */
	private Boolean sellable;
	/**
	 * Artikel Warengruppe Eltern Code
	 */
	private String parentItemGroupCd;
}
