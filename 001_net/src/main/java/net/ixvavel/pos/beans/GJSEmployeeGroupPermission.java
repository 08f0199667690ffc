/*
 * Carries an employee-group permission between the EmployeeGroupPermission bean and this package's
 * form of it. toJsEmployeeGroupPermission or setEmployeeGroupPermissionValues copy four fields in,
 * and toEmployeeGroupPermission copies them out into a new bean. getKey joins all four, and the
 * conversion pair does nothing because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeGroupPermission;

import java.text.ParseException;

public class GJSEmployeeGroupPermission implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private java.lang.Integer tenantNo;

	private java.lang.Integer companyNo;

	private java.lang.String employeeGroupCd;

	private java.lang.String permissionCd;

	public java.lang.Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public java.lang.Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(java.lang.Integer companyNo) {
		this.companyNo = companyNo;
	}

	public java.lang.String getEmployeeGroupCd() {
		return this.employeeGroupCd;
	}

	public void setEmployeeGroupCd(java.lang.String employeeGroupCd) {
		this.employeeGroupCd = employeeGroupCd;
	}

	public java.lang.String getPermissionCd() {
		return this.permissionCd;
	}

	public void setPermissionCd(java.lang.String permissionCd) {
		this.permissionCd = permissionCd;
	}

	/**
	 * All four fields form the key, so tenant 1, company 2, group A and a null permission give
	 * 1;2;A;null.
	 */
	public java.lang.String getKey() {
		java.lang.String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getEmployeeGroupCd();
		key += ";" + getPermissionCd();
		return key;
	}
	
	public static GJSEmployeeGroupPermission toJsEmployeeGroupPermission(EmployeeGroupPermission target) {
		GJSEmployeeGroupPermission js = new GJSEmployeeGroupPermission();
		js.setTenantNo(target.getTenantNo());
		js.setCompanyNo(target.getCompanyNo());
		js.setEmployeeGroupCd(target.getEmployeeGroupCd());
		js.setPermissionCd(target.getPermissionCd());
		return js;
	}

	public void setEmployeeGroupPermissionValues(EmployeeGroupPermission source) {
		this.setTenantNo(source.getTenantNo());
		this.setCompanyNo(source.getCompanyNo());
		this.setEmployeeGroupCd(source.getEmployeeGroupCd());
		this.setPermissionCd(source.getPermissionCd());
	}
	
	public EmployeeGroupPermission toEmployeeGroupPermission() {
		EmployeeGroupPermission target = new EmployeeGroupPermission();
		target.setTenantNo(getTenantNo());
		target.setCompanyNo(getCompanyNo());
		target.setEmployeeGroupCd(getEmployeeGroupCd());
		target.setPermissionCd(getPermissionCd());
		return target;
	}
	
	/**
	 * Kept empty so this bean offers the same doubleToString and stringToDouble pair as the beans
	 * with numeric fields; stringToDouble declares ParseException but never throws it.
	 */
	public void doubleToString() {
        // no doubles
	}
	
	public void stringToDouble() throws ParseException {
	    // no doubles
	}

}
