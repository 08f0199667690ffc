/*
 * Holds a customer contract condition as a serializable bean of fifteen nullable fields and
 * converts it to and from PlanetCustomerContractCondition by copying each field.
 * toJsPlanetCustomerContractCondition builds a new instance from a source object.
 * setPlanetCustomerContractConditionValues overwrites an existing instance from one, and
 * toPlanetCustomerContractCondition goes the other way. getKey joins eight of the fields into a
 * semicolon-separated string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerContractCondition;

import java.text.ParseException;
import java.util.Date;

public class GJSPlanetCustomerContractCondition implements java.io.Serializable {

    /**
     * Java serialization compares this value when reading, so it must stay unchanged for instances
     * serialized earlier to load.
     */
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
	
    private String posCd;
	
    private Integer contactNo;
	
    private Integer companyNo;
	
    private Integer departmentNo;
	
    private Integer customerNo;
	
    private Integer customerContractNo;
	
    private Date validFrom;
	
    /**
     * validTo is not part of getKey; only validFrom takes part there.
     */
    private Date validTo;
	
    private String conditionCd;
	
    private String cardUid;
	
    private String cardNo;
	
    private Integer cardUsageId;
	
    private Boolean deleted;
	
    private Long updateCnt;

    public Integer getTenantNo() {
	return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
    }

    public String getPosCd() {
	return posCd;
    }

    public void setPosCd(String posCd) {
	this.posCd = posCd;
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
     * Builds the key by string concatenation in a fixed order: tenantNo, posCd, contactNo,
     * companyNo, departmentNo, customerNo, customerContractNo, validFrom. A null value is appended
     * as the text null, so tenantNo 1, posCd "P1" and all else null gives
     * "1;P1;null;null;null;null;null;null". Fields after validFrom are left out, so two instances
     * that differ only in them give equal keys.
     */
    public String getKey() {
        String k = "";
		k += getTenantNo();
		k += ";" + getPosCd();
		k += ";" + getContactNo();
		k += ";" + getCompanyNo();
		k += ";" + getDepartmentNo();
		k += ";" + getCustomerNo();
		k += ";" + getCustomerContractNo();
		// Appends Date.toString(), whose text uses the JVM default time zone, so the same instant
		// can give different keys on machines set to different zones.
		k += ";" + getValidFrom();
        return k;
    }
    
    /**
     * Creates a fresh instance and copies all fifteen fields from item through its getters. A null
     * item throws NullPointerException at the first getter call.
     */
    public static GJSPlanetCustomerContractCondition toJsPlanetCustomerContractCondition(PlanetCustomerContractCondition item) {
        GJSPlanetCustomerContractCondition result = new GJSPlanetCustomerContractCondition();
        result.setTenantNo(item.getTenantNo());
        result.setPosCd(item.getPosCd());
        result.setContactNo(item.getContactNo());
        result.setCompanyNo(item.getCompanyNo());
        result.setDepartmentNo(item.getDepartmentNo());
        result.setCustomerNo(item.getCustomerNo());
        result.setCustomerContractNo(item.getCustomerContractNo());
        result.setValidFrom(item.getValidFrom());
        result.setValidTo(item.getValidTo());
        result.setConditionCd(item.getConditionCd());
        result.setCardUid(item.getCardUid());
        result.setCardNo(item.getCardNo());
        result.setCardUsageId(item.getCardUsageId());
        result.setDeleted(item.getDeleted());
        result.setUpdateCnt(item.getUpdateCnt());
        return result;
    }

    /**
     * Overwrites every field of this instance with item's values, nulls included, so no earlier
     * value survives. It copies the same fifteen fields as the static factory.
     */
    public void setPlanetCustomerContractConditionValues(PlanetCustomerContractCondition item) {
        this.setTenantNo(item.getTenantNo());
        this.setPosCd(item.getPosCd());
        this.setContactNo(item.getContactNo());
        this.setCompanyNo(item.getCompanyNo());
        this.setDepartmentNo(item.getDepartmentNo());
        this.setCustomerNo(item.getCustomerNo());
        this.setCustomerContractNo(item.getCustomerContractNo());
        this.setValidFrom(item.getValidFrom());
        this.setValidTo(item.getValidTo());
        this.setConditionCd(item.getConditionCd());
        this.setCardUid(item.getCardUid());
        this.setCardNo(item.getCardNo());
        this.setCardUsageId(item.getCardUsageId());
        this.setDeleted(item.getDeleted());
        this.setUpdateCnt(item.getUpdateCnt());
    }

    /**
     * Reverse of the factory: fills a new PlanetCustomerContractCondition with this instance's
     * fifteen field values and leaves this object unchanged.
     */
    public PlanetCustomerContractCondition toPlanetCustomerContractCondition() {
        PlanetCustomerContractCondition result = new PlanetCustomerContractCondition();
        result.setTenantNo(this.getTenantNo());
        result.setPosCd(this.getPosCd());
        result.setContactNo(this.getContactNo());
        result.setCompanyNo(this.getCompanyNo());
        result.setDepartmentNo(this.getDepartmentNo());
        result.setCustomerNo(this.getCustomerNo());
        result.setCustomerContractNo(this.getCustomerContractNo());
        result.setValidFrom(this.getValidFrom());
        result.setValidTo(this.getValidTo());
        result.setConditionCd(this.getConditionCd());
        result.setCardUid(this.getCardUid());
        result.setCardNo(this.getCardNo());
        result.setCardUsageId(this.getCardUsageId());
        result.setDeleted(this.getDeleted());
        result.setUpdateCnt(this.getUpdateCnt());
        return result;
    }

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }

}
