/*
 * Holds a tenant, company, department, business unit and group code, and moves them between the
 * GroupBusinessunit bean and this package's form of it. toJsGroupBusinessunit or
 * setGroupBusinessunitValues copy the five fields in, and toGroupBusinessunit copies them into a
 * new GroupBusinessunit. getKey joins all five, and the doubleToString and stringToDouble pair is
 * empty because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.GroupBusinessunit;

import java.text.ParseException;

public class GJSGroupBusinessunit implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private java.lang.Integer tenantNo;

	private java.lang.Integer companyNo;

	private java.lang.Integer departmentNo;

	private java.lang.Integer businessunitNo;

	private java.lang.String groupCd;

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

	public java.lang.Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(java.lang.Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public java.lang.Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(java.lang.Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public java.lang.String getGroupCd() {
		return this.groupCd;
	}

	public void setGroupCd(java.lang.String groupCd) {
		this.groupCd = groupCd;
	}

	/**
	 * Every field takes part, in the order tenant, company, department, business unit, group, so
	 * 1, 2, 3, 4 and G give 1;2;3;4;G; a null field shows as null.
	 */
	public java.lang.String getKey() {
		java.lang.String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getBusinessunitNo();
		key += ";" + getGroupCd();
		return key;
	}
	
	/**
	 * The given GroupBusinessunit is the source despite its name; a null argument fails with
	 * NullPointerException at the first getter.
	 */
	public static GJSGroupBusinessunit toJsGroupBusinessunit(GroupBusinessunit target) {
		GJSGroupBusinessunit js = new GJSGroupBusinessunit();
		js.setTenantNo(target.getTenantNo());
		js.setCompanyNo(target.getCompanyNo());
		js.setDepartmentNo(target.getDepartmentNo());
		js.setBusinessunitNo(target.getBusinessunitNo());
		js.setGroupCd(target.getGroupCd());
		return js;
	}

	public void setGroupBusinessunitValues(GroupBusinessunit source) {
		this.setTenantNo(source.getTenantNo());
		this.setCompanyNo(source.getCompanyNo());
		this.setDepartmentNo(source.getDepartmentNo());
		this.setBusinessunitNo(source.getBusinessunitNo());
		this.setGroupCd(source.getGroupCd());
	}
	
	public GroupBusinessunit toGroupBusinessunit() {
		GroupBusinessunit target = new GroupBusinessunit();
		target.setTenantNo(getTenantNo());
		target.setCompanyNo(getCompanyNo());
		target.setDepartmentNo(getDepartmentNo());
		target.setBusinessunitNo(getBusinessunitNo());
		target.setGroupCd(getGroupCd());
		return target;
	}
	
	/**
	 * Empty because there are no numeric fields to render; stringToDouble below declares
	 * ParseException but never throws it.
	 */
	public void doubleToString() {
		// no doubles
	}
	
	public void stringToDouble() throws ParseException {
		// no doubles
	}

}
