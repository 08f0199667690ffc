/*
 * Holds one row that assigns a POS code and drawer number to an employee group within a tenant and
 * company, on the TRow base type. All five fields are used the same way: isEqual compares them in
 * declared order, copy transfers them between two rows, and getKey joins them into a
 * semicolon-separated identity string. The accessors only assign and return, so no value is
 * checked.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EmployeeGroupPosDrawer extends TRow {
	private static final long serialVersionUID = 1L;
	private java.lang.Integer tenantNo;
	private java.lang.Integer companyNo;
	private java.lang.String employeeGroupCd;
	private java.lang.String posCd;
	private java.lang.Integer drawerNo;
	/**
	 * TenantNo
	 */
	public java.lang.Integer getTenantNo() {
		return this.tenantNo;
	}
	/**
	 * TenantNo
	 */
	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	
	/**
	 * CompanyNo
	 */
	public java.lang.Integer getCompanyNo() {
		return this.companyNo;
	}
	/**
	 * CompanyNo
	 */
	public void setCompanyNo(java.lang.Integer companyNo) {
		this.companyNo = companyNo;
	}
	
	/**
	 * CD Gruppe
	 */
	public java.lang.String getEmployeeGroupCd() {
		return this.employeeGroupCd;
	}
	/**
	 * CD Gruppe
	 */
	public void setEmployeeGroupCd(java.lang.String employeeGroupCd) {
		this.employeeGroupCd = employeeGroupCd;
	}
	
	/**
	 * CD Kasse
	 */
	public java.lang.String getPosCd() {
		return this.posCd;
	}
	/**
	 * CD Kasse
	 */
	public void setPosCd(java.lang.String posCd) {
		this.posCd = posCd;
	}
	
	/**
	 * Nr Schublade
	 */
	public java.lang.Integer getDrawerNo() {
		return this.drawerNo;
	}
	/**
	 * Nr Schublade
	 */
	public void setDrawerNo(java.lang.Integer drawerNo) {
		this.drawerNo = drawerNo;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
   		return super.clone();
	}

 	/**
 	 * Compares tenant, company, group, POS and drawer in that order and stops at the first
 	 * difference. The argument must be non-null.
 	 */
 	public boolean isEqual(EmployeeGroupPosDrawer other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getEmployeeGroupCd(), other.getEmployeeGroupCd()))
			return false;
		if (!Utils.equals(this.getPosCd(), other.getPosCd()))
			return false;
		if (!Utils.equals(this.getDrawerNo(), other.getDrawerNo()))
			return false;
		return true;
 	}
	
 	/**
 	 * Does not use this; it sets each of the five fields of to from the matching getter of from.
 	 */
 	public void copy(EmployeeGroupPosDrawer to, EmployeeGroupPosDrawer from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setEmployeeGroupCd(from.getEmployeeGroupCd());
		to.setPosCd(from.getPosCd());
		to.setDrawerNo(from.getDrawerNo());
	}
	
	@Override
	public String getKey() {
        // Builds five parts joined by four ';' characters, t;c;g;p;d, with each part taken from
        // getKeyMember. Changing any field therefore changes the key.
        String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getCompanyNo());
        s += ";" + getKeyMember(getEmployeeGroupCd());
        s += ";" + getKeyMember(getPosCd());
        s += ";" + getKeyMember(getDrawerNo());
    	return s;
	}

}
