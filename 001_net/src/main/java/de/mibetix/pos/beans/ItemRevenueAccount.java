/*
 * Holds one revenue account row: scope numbers, a numeric account number, a name and a separate
 * account code string. isEqual compares all six fields, copy transfers them, and getKey joins the
 * scope numbers and the numeric account number with semicolons. The name and the code string stay
 * out of the key. Two rows with the same numeric number but different account codes therefore
 * share a key but are not equal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemRevenueAccount extends TRow {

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
	 * Unlike the code fields of the other beans, this identifier is an Integer, and it, not
	 * acctCd, is what getKey uses.
	 */
	public Integer getItemRevenueAcctNo() {
		return itemRevenueAcctNo;
	}

	public void setItemRevenueAcctNo(Integer itemRevenueAcctNo) {
		this.itemRevenueAcctNo = itemRevenueAcctNo;
	}

	public String getItemRevenueAcctNm() {
		return itemRevenueAcctNm;
	}

	public void setItemRevenueAcctNm(String itemRevenueAcctNm) {
		this.itemRevenueAcctNm = itemRevenueAcctNm;
	}

	public String getAcctCd() {
		return acctCd;
	}

	public void setAcctCd(String acctCd) {
		this.acctCd = acctCd;
	}

	/**
	 * Delegates to the parent clone, which decides what is copied and when the exception is
	 * thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Stops at the first mismatch; a null other throws NullPointerException.
	 */
	public boolean isEqual(ItemRevenueAccount other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getItemRevenueAcctNo(), other.getItemRevenueAcctNo()))
			return false;
		if (!Utils.equals(this.getItemRevenueAcctNm(), other.getItemRevenueAcctNm()))
			return false;
		if (!Utils.equals(this.getAcctCd(), other.getAcctCd()))
			return false;
		return true;
	}

	/**
	 * Does not touch the receiver; all six fields of to take the values of from.
	 */
	public void copy(ItemRevenueAccount to, ItemRevenueAccount from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setItemRevenueAcctNo(from.getItemRevenueAcctNo());
		to.setItemRevenueAcctNm(from.getItemRevenueAcctNm());
		to.setAcctCd(from.getAcctCd());
	}

	@Override
	public String getKey() {
		String key = "";
		key = key + this.getKeyMember(this.getTenantNo());
		key = key + ";" + this.getKeyMember(this.getCompanyNo());
		key = key + ";" + this.getKeyMember(this.getDepartmentNo());
		key = key + ";" + this.getKeyMember(this.getItemRevenueAcctNo());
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
	 * Erlöskonto
	 */
	private Integer itemRevenueAcctNo;
	/**
	 * Bezeichnung
	 */
	private String itemRevenueAcctNm;
	/**
	 * Kontonummer
	 */
	private String acctCd;
}
