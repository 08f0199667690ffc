/*
 * Holds a main customer group of tenant, group number, name and update counter as a serializable
 * bean, and converts it to and from PlanetMainCustomerGroup by copying all four fields in either
 * direction. getKey identifies a group by tenantNo and customerGroupNo alone.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetMainCustomerGroup;

import java.text.ParseException;

public class GJSPlanetMainCustomerGroup implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
	
    private Integer customerGroupNo;
	
    private String customerGroupNm;
	
    private Long updateCnt;

    public Integer getTenantNo() {
	return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
    }

    public Integer getCustomerGroupNo() {
	return customerGroupNo;
    }

    public void setCustomerGroupNo(Integer customerGroupNo) {
	this.customerGroupNo = customerGroupNo;
    }

    public String getCustomerGroupNm() {
	return customerGroupNm;
    }

    public void setCustomerGroupNm(String customerGroupNm) {
	this.customerGroupNm = customerGroupNm;
    }

    public Long getUpdateCnt() {
	return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
	this.updateCnt = updateCnt;
    }
    
    /**
     * Joins tenantNo and customerGroupNo with ';', so tenant 1 and group 20 give "1;20", and a
     * null number appears as null. Changing customerGroupNm or updateCnt leaves the key the same.
     */
    public String getKey() {
        String k = "";
		k += getTenantNo();
		k += ";" + getCustomerGroupNo();
        return k;
    }
    
    /**
     * A null p throws NullPointerException; otherwise all four fields go to a new instance.
     */
    public static GJSPlanetMainCustomerGroup toJsPlanetMainCustomerGroup(PlanetMainCustomerGroup p) {
        GJSPlanetMainCustomerGroup result = new GJSPlanetMainCustomerGroup();
        result.setTenantNo(p.getTenantNo());
        result.setCustomerGroupNo(p.getCustomerGroupNo());
        result.setCustomerGroupNm(p.getCustomerGroupNm());
        result.setUpdateCnt(p.getUpdateCnt());
        return result;
    }

    /**
     * Replaces all four fields from p, nulls included.
     */
    public void setPlanetMainCustomerGroupValues(PlanetMainCustomerGroup p) {
        this.setTenantNo(p.getTenantNo());
        this.setCustomerGroupNo(p.getCustomerGroupNo());
        this.setCustomerGroupNm(p.getCustomerGroupNm());
        this.setUpdateCnt(p.getUpdateCnt());
    }

    /**
     * Builds a new PlanetMainCustomerGroup from this instance's four fields without changing this
     * object.
     */
    public PlanetMainCustomerGroup toPlanetMainCustomerGroup() {
        PlanetMainCustomerGroup result = new PlanetMainCustomerGroup();
        result.setTenantNo(this.getTenantNo());
        result.setCustomerGroupNo(this.getCustomerGroupNo());
        result.setCustomerGroupNm(this.getCustomerGroupNm());
        result.setUpdateCnt(this.getUpdateCnt());
        return result;
    }

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }

}
