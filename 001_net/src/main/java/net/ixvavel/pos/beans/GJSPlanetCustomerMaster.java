/*
 * Holds a customer master record as a serializable bean of nine nullable fields and converts it to
 * and from PlanetCustomerMaster by copying each field. The static toJsPlanetCustomerMaster creates
 * an instance from a source object. setPlanetCustomerMasterValues overwrites this instance from
 * one, and toPlanetCustomerMaster builds a source-type object from this one. getKey joins five of
 * the fields with semicolons.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerMaster;

import java.text.ParseException;

public class GJSPlanetCustomerMaster implements java.io.Serializable {

    /**
     * Java serialization checks this value on read, so keep it fixed for stored instances to stay
     * readable.
     */
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
	
    private String posCd;
	
    private Integer contactNo;
	
    private Integer companyNo;
	
    private Integer customerNo;
	
    private String masterCd;
	
    private Long updateCnt;
	
    private Long mainUpdateCnt;
	
    private Boolean deleted;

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

    public Integer getCustomerNo() {
	return customerNo;
    }

    public void setCustomerNo(Integer customerNo) {
	this.customerNo = customerNo;
    }

    public String getMasterCd() {
	return masterCd;
    }

    public void setMasterCd(String masterCd) {
	this.masterCd = masterCd;
    }

    public Long getUpdateCnt() {
	return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
	this.updateCnt = updateCnt;
    }

    public Long getMainUpdateCnt() {
	return mainUpdateCnt;
    }

    public void setMainUpdateCnt(Long mainUpdateCnt) {
	this.mainUpdateCnt = mainUpdateCnt;
    }

    public Boolean getDeleted() {
	return deleted;
    }

    public void setDeleted(Boolean deleted) {
	this.deleted = deleted;
    }
    
    /**
     * Concatenates tenantNo, posCd, contactNo, companyNo and customerNo with ';', writing a null
     * as the text null. For example, tenant 3, posCd "K", contact 7, company 2 and customer 15
     * give "3;K;7;2;15". masterCd, both update counters and deleted are not in the key.
     */
    public String getKey() {
        String k = "";
		k += getTenantNo();
		k += ";" + getPosCd();
		k += ";" + getContactNo();
		k += ";" + getCompanyNo();
		k += ";" + getCustomerNo();
        return k;
    }
    
    /**
     * A null p throws NullPointerException at the first getter. Otherwise all nine fields, both
     * update counters included, go to a new instance.
     */
    public static GJSPlanetCustomerMaster toJsPlanetCustomerMaster(PlanetCustomerMaster p) {
        GJSPlanetCustomerMaster result = new GJSPlanetCustomerMaster();
        result.setTenantNo(p.getTenantNo());
        result.setPosCd(p.getPosCd());
        result.setContactNo(p.getContactNo());
        result.setCompanyNo(p.getCompanyNo());
        result.setCustomerNo(p.getCustomerNo());
        result.setMasterCd(p.getMasterCd());
        result.setUpdateCnt(p.getUpdateCnt());
        result.setMainUpdateCnt(p.getMainUpdateCnt());
        result.setDeleted(p.getDeleted());
        return result;
    }

    /**
     * Overwrites all nine fields from p, null values included.
     */
    public void setPlanetCustomerMasterValues(PlanetCustomerMaster p) {
        this.setTenantNo(p.getTenantNo());
        this.setPosCd(p.getPosCd());
        this.setContactNo(p.getContactNo());
        this.setCompanyNo(p.getCompanyNo());
        this.setCustomerNo(p.getCustomerNo());
        this.setMasterCd(p.getMasterCd());
        this.setUpdateCnt(p.getUpdateCnt());
        this.setMainUpdateCnt(p.getMainUpdateCnt());
        this.setDeleted(p.getDeleted());
    }

    /**
     * Builds a new PlanetCustomerMaster from this instance's nine fields; this object is not
     * changed.
     */
    public PlanetCustomerMaster toPlanetCustomerMaster() {
        PlanetCustomerMaster result = new PlanetCustomerMaster();
        result.setTenantNo(this.getTenantNo());
        result.setPosCd(this.getPosCd());
        result.setContactNo(this.getContactNo());
        result.setCompanyNo(this.getCompanyNo());
        result.setCustomerNo(this.getCustomerNo());
        result.setMasterCd(this.getMasterCd());
        result.setUpdateCnt(this.getUpdateCnt());
        result.setMainUpdateCnt(this.getMainUpdateCnt());
        result.setDeleted(this.getDeleted());
        return result;
    }

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }

}
