/*
 * Holds one tip recorded against a sales invoice: the tenant, POS code and invoice it belongs to,
 * its own tip id, a timestamp, an employee number and name, and the tip amount. Fields are set and
 * read through plain accessors. isEqual checks all eight fields, copy moves all eight between two
 * objects, and getKey builds a string key from the four identifying fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesTip extends TRow {

	private static final long serialVersionUID = 1L;
	private java.lang.Integer tenantNo;
	private java.lang.String posCd;
	private java.lang.Integer salesInvId;
	private java.lang.Integer salesTipId;
	/**
	 * The Date is stored by reference, because the getter and setter hand out and accept the same
	 * instance. Mutating that Date elsewhere therefore changes this row's timestamp.
	 */
	private java.util.Date salesTipTs;
	private java.lang.Integer employeeNo;
	private java.lang.String employeeNm;
	private java.lang.Double tipValue;

	public java.lang.Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public java.lang.String getPosCd() {
		return posCd;
	}

	public void setPosCd(java.lang.String posCd) {
		this.posCd = posCd;
	}

	public java.lang.Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(java.lang.Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public java.lang.Integer getSalesTipId() {
		return salesTipId;
	}

	public void setSalesTipId(java.lang.Integer salesTipId) {
		this.salesTipId = salesTipId;
	}

	public java.util.Date getSalesTipTs() {
		return salesTipTs;
	}

	public void setSalesTipTs(java.util.Date salesTipTs) {
		this.salesTipTs = salesTipTs;
	}

	public java.lang.Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(java.lang.Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public java.lang.String getEmployeeNm() {
		return employeeNm;
	}

	public void setEmployeeNm(java.lang.String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public java.lang.Double getTipValue() {
		return tipValue;
	}

	public void setTipValue(java.lang.Double tipValue) {
		this.tipValue = tipValue;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares all eight fields in declaration order and stops at the first difference. A null
	 * argument throws NullPointerException.
	 */
	public boolean isEqual(DSalesTip p_DSalesTip) {
		if (!Utils.equals(this.getTenantNo(), p_DSalesTip.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), p_DSalesTip.getPosCd()))
			return false;
		if (!Utils.equals(this.getSalesInvId(), p_DSalesTip.getSalesInvId()))
			return false;
		if (!Utils.equals(this.getSalesTipId(), p_DSalesTip.getSalesTipId()))
			return false;
		if (!Utils.equals(this.getSalesTipTs(), p_DSalesTip.getSalesTipTs()))
			return false;
		if (!Utils.equals(this.getEmployeeNo(), p_DSalesTip.getEmployeeNo()))
			return false;
		if (!Utils.equals(this.getEmployeeNm(), p_DSalesTip.getEmployeeNm()))
			return false;
		if (!Utils.equals(this.getTipValue(), p_DSalesTip.getTipValue()))
			return false;
		return true;
	}

	/**
	 * Copies references, not Date values, so after the call to and from share one salesTipTs
	 * instance. The object this is called on is not used.
	 */
	public void copy(DSalesTip to, DSalesTip from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setSalesInvId(from.getSalesInvId());
		to.setSalesTipId(from.getSalesTipId());
		to.setSalesTipTs(from.getSalesTipTs());
		to.setEmployeeNo(from.getEmployeeNo());
		to.setEmployeeNm(from.getEmployeeNm());
		to.setTipValue(from.getTipValue());

	}

	/**
	 * The key is tenant, POS code, invoice id and tip id, each passed through getKeyMember and
	 * joined with ';'. Tips on the same invoice differ only in the last part.
	 */
	public java.lang.String getKey() {
		String strKey = "";
		strKey += this.getKeyMember(this.getTenantNo());
		strKey += ";" + this.getKeyMember(this.getPosCd());
		strKey += ";" + this.getKeyMember(this.getSalesInvId());
		strKey += ";" + this.getKeyMember(this.getSalesTipId());
		return strKey;
	}
}
