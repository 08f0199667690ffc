/*
 * Carries an employee contract between the EmployeeContract bean and this package's form of it.
 * That form holds the same fifteen values plus five string forms of the Double fields.
 * toJsEmployeeContract or setEmployeeContractValues fill the plain fields, and doubleToString then
 * writes the strings. After the strings are edited, stringToDouble writes them back into the
 * Doubles before toEmployeeContract builds a new EmployeeContract. The Doubles and their strings
 * stay apart until one of the two conversion methods runs, and getKey joins six identifying fields
 * into one semicolon-separated string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeContract;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class GJSEmployeeContract implements java.io.Serializable {

	/**
	 * Explicit stream version: Java serialization rejects a stream whose id differs, so keeping 1L
	 * lets saved objects load after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private java.lang.Integer tenantNo;

	private java.lang.Integer companyNo;

	private java.lang.Integer employeeNo;

	private java.lang.Integer departmentNo;

	private java.lang.Integer businessunitNo;

	private java.util.Date validFrom;

	private java.util.Date validTo;

	private java.lang.Integer professionNo;

	/**
	 * Numeric values of the contract, each possibly null, each paired with a String field below
	 * that only doubleToString and stringToDouble keep in step.
	 */
	private java.lang.Double targetRevenueProduct;
	private java.lang.Double targetRevenueService;
	private java.lang.Double planedWeekWorkingHours;
	private java.lang.Double planedWeekWorkingDays;
	private java.lang.Double workFactor;

	private java.lang.String insuranceCd;

	private java.lang.String employeeCd;
	
	/* String forms of the double values */

	private java.lang.String targetRevenueProductDesc;
	private java.lang.String targetRevenueServiceDesc;
	private java.lang.String planedWeekWorkingHoursDesc;
	private java.lang.String planedWeekWorkingDaysDesc;
	private java.lang.String workFactorDesc;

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

	public java.lang.Integer getEmployeeNo() {
		return this.employeeNo;
	}

	public void setEmployeeNo(java.lang.Integer employeeNo) {
		this.employeeNo = employeeNo;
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

	public java.util.Date getValidFrom() {
		return this.validFrom;
	}

	public void setValidFrom(java.util.Date validFrom) {
		this.validFrom = validFrom;
	}

	public java.util.Date getValidTo() {
		return this.validTo;
	}

	public void setValidTo(java.util.Date validTo) {
		this.validTo = validTo;
	}

	public java.lang.Integer getProfessionNo() {
		return this.professionNo;
	}

	public void setProfessionNo(java.lang.Integer professionNo) {
		this.professionNo = professionNo;
	}

	public java.lang.Double getTargetRevenueProduct() {
		return this.targetRevenueProduct;
	}

	public void setTargetRevenueProduct(java.lang.Double targetRevenueProduct) {
		this.targetRevenueProduct = targetRevenueProduct;
	}

	public java.lang.String getTargetRevenueProductDesc() {
		return this.targetRevenueProductDesc;
	}

	/**
	 * The parameter is named after the Double field, but the value goes into the String field
	 * targetRevenueProductDesc, and the Double is left unchanged.
	 */
	public void setTargetRevenueProductDesc(java.lang.String targetRevenueProduct) {
		this.targetRevenueProductDesc = targetRevenueProduct;
	}

	public java.lang.Double getTargetRevenueService() {
		return this.targetRevenueService;
	}

	public void setTargetRevenueService(java.lang.Double targetRevenueService) {
		this.targetRevenueService = targetRevenueService;
	}

	public java.lang.String getTargetRevenueServiceDesc() {
		return this.targetRevenueServiceDesc;
	}

	public void setTargetRevenueServiceDesc(java.lang.String targetRevenueService) {
		this.targetRevenueServiceDesc = targetRevenueService;
	}

	public java.lang.Double getPlanedWeekWorkingHours() {
		return this.planedWeekWorkingHours;
	}

	public void setPlanedWeekWorkingHours(java.lang.Double planedWeekWorkingHours) {
		this.planedWeekWorkingHours = planedWeekWorkingHours;
	}

	public java.lang.String getPlanedWeekWorkingHoursDesc() {
		return this.planedWeekWorkingHoursDesc;
	}

	public void setPlanedWeekWorkingHoursDesc(java.lang.String planedWeekWorkingHours) {
		this.planedWeekWorkingHoursDesc = planedWeekWorkingHours;
	}

	public java.lang.Double getPlanedWeekWorkingDays() {
		return this.planedWeekWorkingDays;
	}

	public void setPlanedWeekWorkingDays(java.lang.Double planedWeekWorkingDays) {
		this.planedWeekWorkingDays = planedWeekWorkingDays;
	}

	public java.lang.String getPlanedWeekWorkingDaysDesc() {
		return this.planedWeekWorkingDaysDesc;
	}

	public void setPlanedWeekWorkingDaysDesc(java.lang.String planedWeekWorkingDays) {
		this.planedWeekWorkingDaysDesc = planedWeekWorkingDays;
	}

	public java.lang.Double getWorkFactor() {
		return this.workFactor;
	}

	public void setWorkFactor(java.lang.Double workFactor) {
		this.workFactor = workFactor;
	}

	public java.lang.String getWorkFactorDesc() {
		return this.workFactorDesc;
	}

	public void setWorkFactorDesc(java.lang.String workFactor) {
		this.workFactorDesc = workFactor;
	}

	public java.lang.String getInsuranceCd() {
		return this.insuranceCd;
	}

	public void setInsuranceCd(java.lang.String insuranceCd) {
		this.insuranceCd = insuranceCd;
	}

	public java.lang.String getEmployeeCd() {
		return this.employeeCd;
	}

	public void setEmployeeCd(java.lang.String employeeCd) {
		this.employeeCd = employeeCd;
	}

	/**
	 * Joins tenant, company, employee, department, business unit and validFrom with semicolons;
	 * Java string concatenation writes a null as the text null, so 1, 2, 3, null, 5 and no
	 * validFrom give 1;2;3;null;5;null. validFrom is rendered by Date.toString, which depends on
	 * the default time zone, and validTo, profession and the amounts take no part.
	 */
	public java.lang.String getKey() {
		java.lang.String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getEmployeeNo();
		key += ";" + getDepartmentNo();
		key += ";" + getBusinessunitNo();
		key += ";" + getValidFrom();
		return key;
	}
	
	/**
	 * The parameter is the source despite its name; only the fifteen plain fields are copied, so
	 * the Desc strings stay null until doubleToString, and a null argument throws
	 * NullPointerException at the first getter.
	 */
	public static GJSEmployeeContract toJsEmployeeContract(EmployeeContract target) {
		GJSEmployeeContract js = new GJSEmployeeContract();
		js.setTenantNo(target.getTenantNo());
		js.setCompanyNo(target.getCompanyNo());
		js.setEmployeeNo(target.getEmployeeNo());
		js.setDepartmentNo(target.getDepartmentNo());
		js.setBusinessunitNo(target.getBusinessunitNo());
		js.setValidFrom(target.getValidFrom());
		js.setValidTo(target.getValidTo());
		js.setProfessionNo(target.getProfessionNo());
		js.setTargetRevenueProduct(target.getTargetRevenueProduct());
		js.setTargetRevenueService(target.getTargetRevenueService());
		js.setPlanedWeekWorkingHours(target.getPlanedWeekWorkingHours());
		js.setPlanedWeekWorkingDays(target.getPlanedWeekWorkingDays());
		js.setWorkFactor(target.getWorkFactor());
		js.setInsuranceCd(target.getInsuranceCd());
		js.setEmployeeCd(target.getEmployeeCd());
		return js;
	}

	/**
	 * Overwrites the same fifteen fields from source and leaves the Desc strings as they were, so
	 * they can still describe the previous values until doubleToString runs again.
	 */
	public void setEmployeeContractValues(EmployeeContract source) {
		this.setTenantNo(source.getTenantNo());
		this.setCompanyNo(source.getCompanyNo());
		this.setEmployeeNo(source.getEmployeeNo());
		this.setDepartmentNo(source.getDepartmentNo());
		this.setBusinessunitNo(source.getBusinessunitNo());
		this.setValidFrom(source.getValidFrom());
		this.setValidTo(source.getValidTo());
		this.setProfessionNo(source.getProfessionNo());
		this.setTargetRevenueProduct(source.getTargetRevenueProduct());
		this.setTargetRevenueService(source.getTargetRevenueService());
		this.setPlanedWeekWorkingHours(source.getPlanedWeekWorkingHours());
		this.setPlanedWeekWorkingDays(source.getPlanedWeekWorkingDays());
		this.setWorkFactor(source.getWorkFactor());
		this.setInsuranceCd(source.getInsuranceCd());
		this.setEmployeeCd(source.getEmployeeCd());
	}
	
	/**
	 * Builds a fresh EmployeeContract from the plain fields only; values edited just as text reach
	 * it only if stringToDouble ran first.
	 */
	public EmployeeContract toEmployeeContract() {
		EmployeeContract target = new EmployeeContract();
		target.setTenantNo(getTenantNo());
		target.setCompanyNo(getCompanyNo());
		target.setEmployeeNo(getEmployeeNo());
		target.setDepartmentNo(getDepartmentNo());
		target.setBusinessunitNo(getBusinessunitNo());
		target.setValidFrom(getValidFrom());
		target.setValidTo(getValidTo());
		target.setProfessionNo(getProfessionNo());
		target.setTargetRevenueProduct(getTargetRevenueProduct());
		target.setTargetRevenueService(getTargetRevenueService());
		target.setPlanedWeekWorkingHours(getPlanedWeekWorkingHours());
		target.setPlanedWeekWorkingDays(getPlanedWeekWorkingDays());
		target.setWorkFactor(getWorkFactor());
		target.setInsuranceCd(getInsuranceCd());
		target.setEmployeeCd(getEmployeeCd());
		return target;
	}
	
	/**
	 * Renders each Double into its String form through DoubleUtils, passing "0,00", with a comma
	 * as decimal separator, as the default for a null value.
	 */
	public void doubleToString() {
		setTargetRevenueProductDesc(DoubleUtils.defaultIfNull(getTargetRevenueProduct(), "0,00"));
		setTargetRevenueServiceDesc(DoubleUtils.defaultIfNull(getTargetRevenueService(), "0,00"));
		setPlanedWeekWorkingHoursDesc(DoubleUtils.defaultIfNull(getPlanedWeekWorkingHours(), "0,00"));
		setPlanedWeekWorkingDaysDesc(DoubleUtils.defaultIfNull(getPlanedWeekWorkingDays(), "0,00"));
		setWorkFactorDesc(DoubleUtils.defaultIfNull(getWorkFactor(), "0,00"));
	}
	
	/**
	 * Parses the five strings back in order with 0.0 as fallback; if one parse throws
	 * ParseException, the fields handled before it already hold their new values and the rest keep
	 * their old ones.
	 */
	public void stringToDouble() throws ParseException {
		setTargetRevenueProduct(DoubleUtils.defaultIfNull(getTargetRevenueProductDesc(), 0.0));
		setTargetRevenueService(DoubleUtils.defaultIfNull(getTargetRevenueServiceDesc(), 0.0));
		setPlanedWeekWorkingHours(DoubleUtils.defaultIfNull(getPlanedWeekWorkingHoursDesc(), 0.0));
		setPlanedWeekWorkingDays(DoubleUtils.defaultIfNull(getPlanedWeekWorkingDaysDesc(), 0.0));
		setWorkFactor(DoubleUtils.defaultIfNull(getWorkFactorDesc(), 0.0));
	}

}
