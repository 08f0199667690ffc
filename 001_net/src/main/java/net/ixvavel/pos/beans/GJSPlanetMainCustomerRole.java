/*
 * Holds a serializable copy of the ten fields of a PlanetMainCustomerRole and moves them between
 * the two types. toJsPlanetMainCustomerRole builds a new bean from a source object,
 * setPlanetMainCustomerRoleValues refills an existing bean, and toPlanetMainCustomerRole builds a
 * new PlanetMainCustomerRole from this bean. All three copy the same ten fields one by one. getKey
 * joins tenantNo and masterCd into one string, and doubleToString and stringToDouble have empty
 * bodies, so calling them changes no field.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetMainCustomerRole;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class GJSPlanetMainCustomerRole implements Serializable {
    /**
     * With the version number fixed at 1, Java serialization does not compute one from the class
     * shape, so adding a field does not by itself make streams written earlier unreadable; the new
     * field simply comes back as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * tenantNo and masterCd are the two parts of getKey; no other field plays a part in it.
     */
    private Integer tenantNo;
    private String masterCd;
    private String comment;
    private String notes;
    private Integer customerGroupNo;
    /**
     * setBirthday keeps the Date reference it is given without copying it, so later changes to
     * that Date object show through this bean.
     */
    private Date birthday;
    private Boolean groupRole;
    private Boolean unselectable;
    private Boolean imported;
    private Long updateCnt;

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getMasterCd() {
        return masterCd;
    }

    public void setMasterCd(String masterCd) {
        this.masterCd = masterCd;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getCustomerGroupNo() {
        return customerGroupNo;
    }

    public void setCustomerGroupNo(Integer customerGroupNo) {
        this.customerGroupNo = customerGroupNo;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Boolean getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(Boolean groupRole) {
        this.groupRole = groupRole;
    }

    public Boolean getUnselectable() {
        return unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    public Boolean getImported() {
        return imported;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    public Long getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    /**
     * String concatenation turns each part into text and a null part into the word "null":
     * tenantNo 3 and masterCd "A1" give "3;A1", while a missing masterCd gives "3;null".
     */
    public String getKey() {
        String key = "";
        key = key + this.getTenantNo();
        key = key + ";" + this.getMasterCd();
        return key;
    }

    /**
     * Copies all ten fields from the source into a new bean, storing whatever the source's getters
     * return, nulls included; a null source throws NullPointerException at the first getter call.
     */
    public static GJSPlanetMainCustomerRole toJsPlanetMainCustomerRole(PlanetMainCustomerRole xPlanetMainCustomerRole) {
        GJSPlanetMainCustomerRole jsPlanetMainCustomerRole = new GJSPlanetMainCustomerRole();
        jsPlanetMainCustomerRole.setTenantNo(xPlanetMainCustomerRole.getTenantNo());
        jsPlanetMainCustomerRole.setMasterCd(xPlanetMainCustomerRole.getMasterCd());
        jsPlanetMainCustomerRole.setComment(xPlanetMainCustomerRole.getComment());
        jsPlanetMainCustomerRole.setNotes(xPlanetMainCustomerRole.getNotes());
        jsPlanetMainCustomerRole.setCustomerGroupNo(xPlanetMainCustomerRole.getCustomerGroupNo());
        jsPlanetMainCustomerRole.setBirthday(xPlanetMainCustomerRole.getBirthday());
        jsPlanetMainCustomerRole.setGroupRole(xPlanetMainCustomerRole.getGroupRole());
        jsPlanetMainCustomerRole.setUnselectable(xPlanetMainCustomerRole.getUnselectable());
        jsPlanetMainCustomerRole.setImported(xPlanetMainCustomerRole.getImported());
        jsPlanetMainCustomerRole.setUpdateCnt(xPlanetMainCustomerRole.getUpdateCnt());
        return jsPlanetMainCustomerRole;
    }

    /**
     * Overwrites every field of this bean, so a null in the source replaces a value already held
     * here rather than being skipped.
     */
    public void setPlanetMainCustomerRoleValues(PlanetMainCustomerRole xPlanetMainCustomerRole) {
        this.setTenantNo(xPlanetMainCustomerRole.getTenantNo());
        this.setMasterCd(xPlanetMainCustomerRole.getMasterCd());
        this.setComment(xPlanetMainCustomerRole.getComment());
        this.setNotes(xPlanetMainCustomerRole.getNotes());
        this.setCustomerGroupNo(xPlanetMainCustomerRole.getCustomerGroupNo());
        this.setBirthday(xPlanetMainCustomerRole.getBirthday());
        this.setGroupRole(xPlanetMainCustomerRole.getGroupRole());
        this.setUnselectable(xPlanetMainCustomerRole.getUnselectable());
        this.setImported(xPlanetMainCustomerRole.getImported());
        this.setUpdateCnt(xPlanetMainCustomerRole.getUpdateCnt());
    }

    /**
     * Works in the opposite direction to toJsPlanetMainCustomerRole, creating the target with its
     * no-argument constructor and setting the same ten fields in the same order.
     */
    public PlanetMainCustomerRole toPlanetMainCustomerRole() {
        PlanetMainCustomerRole xPlanetMainCustomerRole = new PlanetMainCustomerRole();
        xPlanetMainCustomerRole.setTenantNo(this.getTenantNo());
        xPlanetMainCustomerRole.setMasterCd(this.getMasterCd());
        xPlanetMainCustomerRole.setComment(this.getComment());
        xPlanetMainCustomerRole.setNotes(this.getNotes());
        xPlanetMainCustomerRole.setCustomerGroupNo(this.getCustomerGroupNo());
        xPlanetMainCustomerRole.setBirthday(this.getBirthday());
        xPlanetMainCustomerRole.setGroupRole(this.getGroupRole());
        xPlanetMainCustomerRole.setUnselectable(this.getUnselectable());
        xPlanetMainCustomerRole.setImported(this.getImported());
        xPlanetMainCustomerRole.setUpdateCnt(this.getUpdateCnt());
        return xPlanetMainCustomerRole;
    }

    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }
}
