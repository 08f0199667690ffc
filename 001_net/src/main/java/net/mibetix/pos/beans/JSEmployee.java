/*
 * Copies employee data between this bean and Employee. toJsEmployee builds a new bean from an
 * Employee, setEmployeeValues copies the same fields into an existing bean, and toEmployee builds
 * a fresh Employee from the bean. All three copy the same seventeen fields, so a field added to
 * one of them must be added to the other two or it is lost on a round trip. The profession and
 * business unit names exist only on this bean and are not copied in either direction.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Employee;

import java.text.ParseException;

import net.ixvavel.pos.beans.GJSEmployee;

public class JSEmployee extends GJSEmployee {
	private static final long serialVersionUID = 1L;

	/**
	 * Joins tenant, company and employee number with semicolons: tenant 1, company 2 and employee
	 * 30 give "1;2;30". Because string concatenation is used, a null part appears as the text
	 * "null".
	 */
	@Override
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getEmployeeNo();
		return key;
	}

	/**
	 * Throws a NullPointerException if employee is null, since its getters are called without a
	 * check.
	 */
	public static JSEmployee toJsEmployee(Employee employee) {
		JSEmployee jsEmployee = new JSEmployee();
		jsEmployee.setTenantNo(employee.getTenantNo());
		jsEmployee.setCompanyNo(employee.getCompanyNo());
		jsEmployee.setEmployeeNo(employee.getEmployeeNo());
		jsEmployee.setEmployeeNm(employee.getEmployeeNm());
		jsEmployee.setEmployeeNickNm(employee.getEmployeeNickNm());
		jsEmployee.setStreet(employee.getStreet());
		jsEmployee.setCountryCd(employee.getCountryCd());
		jsEmployee.setPostalCd(employee.getPostalCd());
		jsEmployee.setCity(employee.getCity());
		jsEmployee.setEmail(employee.getEmail());
		jsEmployee.setPhone(employee.getPhone());
		jsEmployee.setMobile(employee.getMobile());
		jsEmployee.setPincode(employee.getPincode());
		jsEmployee.setEmployeeNo2(employee.getEmployeeNo2());
		jsEmployee.setComment(employee.getComment());
		jsEmployee.setBirthday(employee.getBirthday());
		jsEmployee.setUnselectable(employee.getUnselectable());
		return jsEmployee;
	}

	/**
	 * Overwrites every copied field, nulls included, instead of merging with the values already
	 * held.
	 */
	@Override
	public void setEmployeeValues(Employee employee) {
		this.setTenantNo(employee.getTenantNo());
		this.setCompanyNo(employee.getCompanyNo());
		this.setEmployeeNo(employee.getEmployeeNo());
		this.setEmployeeNm(employee.getEmployeeNm());
		this.setEmployeeNickNm(employee.getEmployeeNickNm());
		this.setStreet(employee.getStreet());
		this.setCountryCd(employee.getCountryCd());
		this.setPostalCd(employee.getPostalCd());
		this.setCity(employee.getCity());
		this.setEmail(employee.getEmail());
		this.setPhone(employee.getPhone());
		this.setMobile(employee.getMobile());
		this.setPincode(employee.getPincode());
		this.setEmployeeNo2(employee.getEmployeeNo2());
		this.setComment(employee.getComment());
		this.setBirthday(employee.getBirthday());
		this.setUnselectable(employee.getUnselectable());
	}

	@Override
	public Employee toEmployee() {
		Employee employee = new Employee();
		employee.setTenantNo(this.getTenantNo());
		employee.setCompanyNo(this.getCompanyNo());
		employee.setEmployeeNo(this.getEmployeeNo());
		employee.setEmployeeNm(this.getEmployeeNm());
		employee.setEmployeeNickNm(this.getEmployeeNickNm());
		employee.setStreet(this.getStreet());
		employee.setCountryCd(this.getCountryCd());
		employee.setPostalCd(this.getPostalCd());
		employee.setCity(this.getCity());
		employee.setEmail(this.getEmail());
		employee.setPhone(this.getPhone());
		employee.setMobile(this.getMobile());
		employee.setPincode(this.getPincode());
		employee.setEmployeeNo2(this.getEmployeeNo2());
		employee.setComment(this.getComment());
		employee.setBirthday(this.getBirthday());
		employee.setUnselectable(this.getUnselectable());
		return employee;
	}

	/**
	 * Both conversions are empty, so callers that keep numbers and their text forms in step get no
	 * change from this bean.
	 */
	@Override
	public void doubleToString() {
	}

	@Override
	public void stringToDouble() throws ParseException {
	}

	/**
	 * Set separately from the copy methods, so the value does not reach an Employee through
	 * toEmployee.
	 */
	private String professionNm;
	
	public String getProfessionNm() {
		return this.professionNm;
	}
	
	public void setProfessionNm(String professionNm) {
		this.professionNm = professionNm;
	}
	
	private String businessunitNm;
	
	public String getBusinessunitNm() {
		return this.businessunitNm;
	}
	
	public void setBusinessunitNm(String businessunitNm) {
		this.businessunitNm = businessunitNm;
	}			
}
