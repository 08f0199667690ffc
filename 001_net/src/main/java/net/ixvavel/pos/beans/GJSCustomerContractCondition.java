/*
 * Carries one customer contract condition: contact, company, department, customer and contract
 * numbers, a validity range, a condition code, card identifiers, a deleted flag and an update
 * count. toJsCustomerContractCondition builds a new bean from a CustomerContractCondition,
 * setCustomerContractConditionValues overwrites this one in place, and toCustomerContractCondition
 * builds a new CustomerContractCondition. All fourteen fields go across unchanged in each
 * direction, and getKey derives a text identity from the numbers and validFrom.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerContractCondition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class GJSCustomerContractCondition implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private Integer contactNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer customerNo;
	private Integer customerContractNo;
	/**
	 * validFrom is part of the key while validTo is not. setValidFrom keeps the caller's Date
	 * object, so changing that object afterwards changes the key.
	 */
	private Date validFrom;
	/**
	 * Nothing here checks that validTo is on or after validFrom, and either may be null.
	 */
	private Date validTo;
	private String conditionCd;
	/**
	 * cardUid and cardNo are separate strings, and no method here keeps them consistent with each
	 * other.
	 */
	private String cardUid;
	private String cardNo;
	private Integer cardUsageId;
	private Boolean deleted;
	/**
	 * Long wrapper, so it may be null; unboxing a null one throws NullPointerException.
	 */
	private Long updateCnt;
	
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public Integer getContactNo() {
		return contactNo;
	}
	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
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
	public Integer getCustomerNo() {
		return customerNo;
	}
	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
	}
	public Integer getCustomerContractNo() {
		return customerContractNo;
	}
	public void setCustomerContractNo(Integer customerContractNo) {
		this.customerContractNo = customerContractNo;
	}
	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}
	public Date getValidTo() {
		return validTo;
	}
	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
	public String getConditionCd() {
		return conditionCd;
	}
	public void setConditionCd(String conditionCd) {
		this.conditionCd = conditionCd;
	}
	public String getCardUid() {
		return cardUid;
	}
	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public Integer getCardUsageId() {
		return cardUsageId;
	}
	public void setCardUsageId(Integer cardUsageId) {
		this.cardUsageId = cardUsageId;
	}
	public Boolean getDeleted() {
		return deleted;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
	public Long getUpdateCnt() {
		return updateCnt;
	}
	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}
	
	/**
	 * Joins seven parts with ";": tenant, contact, company, department, customer, contract number
	 * and validFrom. validFrom is appended through Date.toString, which prints in the JVM default
	 * time zone at second precision. As a result, the same instant can give different keys under
	 * different zones, and two dates within the same second give equal keys. For example, tenant
	 * 1, contact 2, company 3, department 4, customer 5, contract 6 and a null validFrom give
	 * "1;2;3;4;5;6;null".
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getContactNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getCustomerNo();
		key += ";" + getCustomerContractNo();
		key += ";" + getValidFrom();
		return key;
	}
	
	/**
	 * Throws NullPointerException on a null argument. The Date values are stored by reference
	 * through this bean's setters, so this bean and the source may share them.
	 */
	public static GJSCustomerContractCondition toJsCustomerContractCondition(CustomerContractCondition customerContractCondition) {
		GJSCustomerContractCondition jsCustomerContractCondition = new GJSCustomerContractCondition();
		jsCustomerContractCondition.setTenantNo(customerContractCondition.getTenantNo());
		jsCustomerContractCondition.setContactNo(customerContractCondition.getContactNo());
		jsCustomerContractCondition.setCompanyNo(customerContractCondition.getCompanyNo());
		jsCustomerContractCondition.setDepartmentNo(customerContractCondition.getDepartmentNo());
		jsCustomerContractCondition.setCustomerNo(customerContractCondition.getCustomerNo());
		jsCustomerContractCondition.setCustomerContractNo(customerContractCondition.getCustomerContractNo());
		jsCustomerContractCondition.setValidFrom(customerContractCondition.getValidFrom());
		jsCustomerContractCondition.setValidTo(customerContractCondition.getValidTo());
		jsCustomerContractCondition.setConditionCd(customerContractCondition.getConditionCd());
		jsCustomerContractCondition.setCardUid(customerContractCondition.getCardUid());
		jsCustomerContractCondition.setCardNo(customerContractCondition.getCardNo());
		jsCustomerContractCondition.setCardUsageId(customerContractCondition.getCardUsageId());
		jsCustomerContractCondition.setDeleted(customerContractCondition.getDeleted());
		jsCustomerContractCondition.setUpdateCnt(customerContractCondition.getUpdateCnt());
		return jsCustomerContractCondition;
	}

	/**
	 * Overwrites all fourteen fields in place, replacing present values with nulls wherever the
	 * source returns null.
	 */
	public void setCustomerContractConditionValues(CustomerContractCondition customerContractCondition) {
		setTenantNo(customerContractCondition.getTenantNo());
		setContactNo(customerContractCondition.getContactNo());
		setCompanyNo(customerContractCondition.getCompanyNo());
		setDepartmentNo(customerContractCondition.getDepartmentNo());
		setCustomerNo(customerContractCondition.getCustomerNo());
		setCustomerContractNo(customerContractCondition.getCustomerContractNo());
		setValidFrom(customerContractCondition.getValidFrom());
		setValidTo(customerContractCondition.getValidTo());
		setConditionCd(customerContractCondition.getConditionCd());
		setCardUid(customerContractCondition.getCardUid());
		setCardNo(customerContractCondition.getCardNo());
		setCardUsageId(customerContractCondition.getCardUsageId());
		setDeleted(customerContractCondition.getDeleted());
		setUpdateCnt(customerContractCondition.getUpdateCnt());
	}
	
	/**
	 * Builds a new target on each call, so later changes to the returned object do not flow back
	 * into this bean.
	 */
	public CustomerContractCondition toCustomerContractCondition() {
		CustomerContractCondition customerContractCondition = new CustomerContractCondition();
		customerContractCondition.setTenantNo(getTenantNo());
		customerContractCondition.setContactNo(getContactNo());
		customerContractCondition.setCompanyNo(getCompanyNo());
		customerContractCondition.setDepartmentNo(getDepartmentNo());
		customerContractCondition.setCustomerNo(getCustomerNo());
		customerContractCondition.setCustomerContractNo(getCustomerContractNo());
		customerContractCondition.setValidFrom(getValidFrom());
		customerContractCondition.setValidTo(getValidTo());
		customerContractCondition.setConditionCd(getConditionCd());
		customerContractCondition.setCardUid(getCardUid());
		customerContractCondition.setCardNo(getCardNo());
		customerContractCondition.setCardUsageId(getCardUsageId());
		customerContractCondition.setDeleted(getDeleted());
		customerContractCondition.setUpdateCnt(getUpdateCnt());
		return customerContractCondition;
	}

	/**
	 * No field of this bean is a Double, so there is nothing to format.
	 */
	public void doubleToString(){
	}
	
	/**
	 * Empty; the declared ParseException is never thrown here but callers must still handle it.
	 */
	public void stringToDouble() throws ParseException{
	}


}
