/*
 * Holds a row that pairs tenant, company and POS code with a customer group number as a
 * serializable bean, along with updateCnt and mainCustomerGroupUpdateCnt.
 * toJsPlanetMainCustomerGroupMap, setPlanetMainCustomerGroupMapValues and
 * toPlanetMainCustomerGroupMap copy all six fields between this type and
 * PlanetMainCustomerGroupMap. getKey identifies a row from four of those fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetMainCustomerGroupMap;

import java.text.ParseException;

public class GJSPlanetMainCustomerGroupMap implements java.io.Serializable {

    /**
     * Serialization checks this value on read, so keep it fixed for stored instances to load.
     */
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
	
    private Integer companyNo;
	
    private String posCd;
	
    private Integer customerGroupNo;
	
    private Long updateCnt;
	
    private Long mainCustomerGroupUpdateCnt;

    public Integer getTenantNo() {
	return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
	return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
	this.companyNo = companyNo;
    }

    public String getPosCd() {
	return posCd;
    }

    public void setPosCd(String posCd) {
	this.posCd = posCd;
    }

    public Integer getCustomerGroupNo() {
	return customerGroupNo;
    }

    public void setCustomerGroupNo(Integer customerGroupNo) {
	this.customerGroupNo = customerGroupNo;
    }

    public Long getUpdateCnt() {
	return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
	this.updateCnt = updateCnt;
    }

    public Long getMainCustomerGroupUpdateCnt() {
	return mainCustomerGroupUpdateCnt;
    }

    public void setMainCustomerGroupUpdateCnt(Long mainCustomerGroupUpdateCnt) {
	this.mainCustomerGroupUpdateCnt = mainCustomerGroupUpdateCnt;
    }
    
    /**
     * The order here is tenantNo, companyNo, posCd, customerGroupNo, with companyNo ahead of
     * posCd, unlike the key in GJSPlanetCustomerMaster. For example, tenant 1, company 4, posCd
     * "S1" and group 20 give "1;4;S1;20". Neither counter is in the key, and nulls appear as the
     * text null.
     */
    public String getKey() {
        String k = "";
		k += getTenantNo();
		k += ";" + getCompanyNo();
		k += ";" + getPosCd();
		k += ";" + getCustomerGroupNo();
        return k;
    }
    
    /**
     * A null p throws NullPointerException; otherwise all six fields, both counters included, go
     * to a new instance.
     */
    public static GJSPlanetMainCustomerGroupMap toJsPlanetMainCustomerGroupMap(PlanetMainCustomerGroupMap p) {
        GJSPlanetMainCustomerGroupMap result = new GJSPlanetMainCustomerGroupMap();
        result.setTenantNo(p.getTenantNo());
        result.setCompanyNo(p.getCompanyNo());
        result.setPosCd(p.getPosCd());
        result.setCustomerGroupNo(p.getCustomerGroupNo());
        result.setUpdateCnt(p.getUpdateCnt());
        result.setMainCustomerGroupUpdateCnt(p.getMainCustomerGroupUpdateCnt());
        return result;
    }

    /**
     * Overwrites all six fields from p, nulls included, so earlier values do not survive.
     */
    public void setPlanetMainCustomerGroupMapValues(PlanetMainCustomerGroupMap p) {
        this.setTenantNo(p.getTenantNo());
        this.setCompanyNo(p.getCompanyNo());
        this.setPosCd(p.getPosCd());
        this.setCustomerGroupNo(p.getCustomerGroupNo());
        this.setUpdateCnt(p.getUpdateCnt());
        this.setMainCustomerGroupUpdateCnt(p.getMainCustomerGroupUpdateCnt());
    }

    /**
     * Builds a new PlanetMainCustomerGroupMap from this instance's six fields; this object stays
     * unchanged.
     */
    public PlanetMainCustomerGroupMap toPlanetMainCustomerGroupMap() {
        PlanetMainCustomerGroupMap result = new PlanetMainCustomerGroupMap();
        result.setTenantNo(this.getTenantNo());
        result.setCompanyNo(this.getCompanyNo());
        result.setPosCd(this.getPosCd());
        result.setCustomerGroupNo(this.getCustomerGroupNo());
        result.setUpdateCnt(this.getUpdateCnt());
        result.setMainCustomerGroupUpdateCnt(this.getMainCustomerGroupUpdateCnt());
        return result;
    }

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }

}
