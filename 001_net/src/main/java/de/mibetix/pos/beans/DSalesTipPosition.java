/*
 * Holds one entry recorded under a tip. It points to its tip through tenant, POS code, invoice id
 * and tip id, and adds its own position id, timestamp and type. It also records a company number,
 * a tipForEmployee number and name, a second employee number and name, and an amount. Every field
 * has a getter and setter. isEqual compares all thirteen fields, copy moves all thirteen from one
 * object to another, and getKey joins the five identifying fields. Two int constants sit beside
 * the Integer type field, but nothing in this class links them to it.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesTipPosition extends TRow {

	private static final long serialVersionUID = 1L;
	/**
	 * Candidate values for salesTipPositionType. The setter does not check against them, so any
	 * Integer, null included, is stored.
	 */
	public static final int POSITION = 1;
	public static final int CANCEL = 2;
	private java.lang.Integer tenantNo;
	private java.lang.String posCd;
	private java.lang.Integer salesInvId;
	private java.lang.Integer salesTipId;
	private java.lang.Integer salesTipPositionId;
	private java.util.Date salesTipPositionTs;
	/**
	 * This is a boxed Integer, so comparing it with POSITION or CANCEL by == unboxes it and throws
	 * NullPointerException when the type was never set.
	 */
	private java.lang.Integer salesTipPositionType;
	private java.lang.Integer companyNo;
	/**
	 * Two separate employee pairs are kept, tipForEmployee and employee, each with a number and a
	 * name. The class does not require the two to differ or a name to match its number.
	 */
	private java.lang.Integer tipForEmployeeNo;
	private java.lang.String tipForEmployeeNm;
	private java.lang.Integer employeeNo;
	private java.lang.String employeeNm;
	/**
	 * The amount is a boxed Double with no sign or range check, and it may be null.
	 */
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

	public java.lang.Integer getSalesTipPositionId() {
		return salesTipPositionId;
	}

	public void setSalesTipPositionId(java.lang.Integer salesTipPositionId) {
		this.salesTipPositionId = salesTipPositionId;
	}

	public java.util.Date getSalesTipPositionTs() {
		return salesTipPositionTs;
	}

	public void setSalesTipPositionTs(java.util.Date salesTipPositionTs) {
		this.salesTipPositionTs = salesTipPositionTs;
	}

	public java.lang.Integer getSalesTipPositionType() {
		return salesTipPositionType;
	}

	public void setSalesTipPositionType(java.lang.Integer salesTipPositionType) {
		this.salesTipPositionType = salesTipPositionType;
	}

	public java.lang.Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(java.lang.Integer companyNo) {
		this.companyNo = companyNo;
	}

	public java.lang.Integer getTipForEmployeeNo() {
		return tipForEmployeeNo;
	}

	public void setTipForEmployeeNo(java.lang.Integer tipForEmployeeNo) {
		this.tipForEmployeeNo = tipForEmployeeNo;
	}

	public java.lang.String getTipForEmployeeNm() {
		return tipForEmployeeNm;
	}

	public void setTipForEmployeeNm(java.lang.String tipForEmployeeNm) {
		this.tipForEmployeeNm = tipForEmployeeNm;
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
	 * Checks all thirteen fields, including the non-key company, employee pairs and amount, and
	 * returns false at the first mismatch. A null argument throws NullPointerException.
	 */
	public boolean isEqual(DSalesTipPosition p_DSalesTipPosition) {
		if (!Utils.equals(this.getTenantNo(), p_DSalesTipPosition.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), p_DSalesTipPosition.getPosCd()))
			return false;
		if (!Utils.equals(this.getSalesInvId(), p_DSalesTipPosition.getSalesInvId()))
			return false;
		if (!Utils.equals(this.getSalesTipId(), p_DSalesTipPosition.getSalesTipId()))
			return false;
		if (!Utils.equals(this.getSalesTipPositionId(), p_DSalesTipPosition.getSalesTipPositionId()))
			return false;
		if (!Utils.equals(this.getSalesTipPositionTs(), p_DSalesTipPosition.getSalesTipPositionTs()))
			return false;
		if (!Utils.equals(this.getSalesTipPositionType(), p_DSalesTipPosition.getSalesTipPositionType()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), p_DSalesTipPosition.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getTipForEmployeeNo(), p_DSalesTipPosition.getTipForEmployeeNo()))
			return false;
		if (!Utils.equals(this.getTipForEmployeeNm(), p_DSalesTipPosition.getTipForEmployeeNm()))
			return false;
		if (!Utils.equals(this.getEmployeeNo(), p_DSalesTipPosition.getEmployeeNo()))
			return false;
		if (!Utils.equals(this.getEmployeeNm(), p_DSalesTipPosition.getEmployeeNm()))
			return false;
		if (!Utils.equals(this.getTipValue(), p_DSalesTipPosition.getTipValue()))
			return false;
		return true;
	}

	/**
	 * Overwrites all thirteen fields of to from from, key fields included. Afterwards both objects
	 * share the same salesTipPositionTs Date instance rather than separate copies. The object this
	 * is called on is not used.
	 */
	public void copy(DSalesTipPosition to, DSalesTipPosition from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setSalesInvId(from.getSalesInvId());
		to.setSalesTipId(from.getSalesTipId());
		to.setSalesTipPositionId(from.getSalesTipPositionId());
		to.setSalesTipPositionTs(from.getSalesTipPositionTs());
		to.setSalesTipPositionType(from.getSalesTipPositionType());
		to.setCompanyNo(from.getCompanyNo());
		to.setTipForEmployeeNo(from.getTipForEmployeeNo());
		to.setTipForEmployeeNm(from.getTipForEmployeeNm());
		to.setEmployeeNo(from.getEmployeeNo());
		to.setEmployeeNm(from.getEmployeeNm());
		to.setTipValue(from.getTipValue());

	}

	/**
	 * Builds a five-part key: the same four parts, in the same order, that DSalesTip uses for its
	 * tip, plus salesTipPositionId. Each part goes through getKeyMember, and the parts are joined
	 * by ';'.
	 */
	public java.lang.String getKey() {
		String strKey = "";
		strKey += this.getKeyMember(this.getTenantNo());
		strKey += ";" + this.getKeyMember(this.getPosCd());
		strKey += ";" + this.getKeyMember(this.getSalesInvId());
		strKey += ";" + this.getKeyMember(this.getSalesTipId());
		strKey += ";" + this.getKeyMember(this.getSalesTipPositionId());
		return strKey;
	}
}
