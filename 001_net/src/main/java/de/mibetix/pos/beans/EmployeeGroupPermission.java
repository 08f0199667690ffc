/*
 * Holds one row that grants a permission code to an employee group within a tenant and company, on
 * top of the TRow base type. Its four fields work together as a unit: isEqual compares them, copy
 * transfers them between rows, and getKey joins them into one string. The getters and setters only
 * read and assign, so no value is checked or normalised.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EmployeeGroupPermission extends TRow {
	private static final long serialVersionUID = 1L;
	private java.lang.Integer tenantNo;
	private java.lang.Integer companyNo;
	private java.lang.String employeeGroupCd;
	private java.lang.String permissionCd;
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
	 * CD Rechte
	 */
	public java.lang.String getPermissionCd() {
		return this.permissionCd;
	}
	/**
	 * CD Rechte
	 */
	public void setPermissionCd(java.lang.String permissionCd) {
		this.permissionCd = permissionCd;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
   		return super.clone();
	}

 	/**
 	 * Checks tenant, company, group and then permission, and returns false at the first field that
 	 * differs. The argument must not be null, because its getters are called on it directly.
 	 */
 	public boolean isEqual(EmployeeGroupPermission other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getEmployeeGroupCd(), other.getEmployeeGroupCd()))
			return false;
		if (!Utils.equals(this.getPermissionCd(), other.getPermissionCd()))
			return false;
		return true;
 	}
	
 	/**
 	 * Never touches this: it writes each of the four values of from into to, so the instance it is
 	 * called on does not matter.
 	 */
 	public void copy(EmployeeGroupPermission to, EmployeeGroupPermission from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setEmployeeGroupCd(from.getEmployeeGroupCd());
		to.setPermissionCd(from.getPermissionCd());
	}
	
	@Override
	public String getKey() {
        // Joins the four fields in order with ';' between them, giving text of the form t;c;g;p,
        // where each part is what getKeyMember returns.
        String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getCompanyNo());
        s += ";" + getKeyMember(getEmployeeGroupCd());
        s += ";" + getKeyMember(getPermissionCd());
    	return s;
	}

}
