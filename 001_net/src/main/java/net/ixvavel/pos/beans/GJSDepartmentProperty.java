/*
 * Holds one department property entry, identified by tenant, company, department and property
 * name, and maps it field by field to and from DepartmentProperty. Each of the three mapping
 * methods copies all five fields. The bean has no Double fields, so the doubleToString and
 * stringToDouble hooks have empty bodies.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DepartmentProperty;

import java.io.Serializable;
import java.text.ParseException;

public class GJSDepartmentProperty implements Serializable {


    private static final long serialVersionUID = 1L;


    // PK Feld
    private Integer tenantNo;

    // PK Feld
    private Integer companyNo;

    // PK Feld
    private Integer departmentNo;

    // PK Feld
    private String property;

    /**
     * The value of the property. It is not part of getKey, so two entries that differ only here
     * share one key.
     */
    private String propertyValue;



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

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }


    /**
     * Joins the key parts in the order tenant, company, department, property, separated by
     * semicolons. For 2, 10, 3 and "color" the result is "2;10;3;color". A null part appears as
     * "null" in its slot.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getCompanyNo();
        key += ";" + getDepartmentNo();
        key += ";" + getProperty();
        return key;
    }


	/**
	 * Copies all five fields from obj into a new bean. A null obj throws NullPointerException at
	 * the first getter.
	 */
	public static GJSDepartmentProperty toJsDepartmentProperty(DepartmentProperty obj) {
        GJSDepartmentProperty ret = new GJSDepartmentProperty();
        ret.setTenantNo(obj.getTenantNo());
        ret.setCompanyNo(obj.getCompanyNo());
        ret.setDepartmentNo(obj.getDepartmentNo());
        ret.setProperty(obj.getProperty());
        ret.setPropertyValue(obj.getPropertyValue());
        return ret;
    }

    /**
     * Overwrites all five fields of this instance from obj, so no earlier value survives.
     */
    public void setDepartmentPropertyValues(DepartmentProperty obj) {
        setTenantNo(obj.getTenantNo());
        setCompanyNo(obj.getCompanyNo());
        setDepartmentNo(obj.getDepartmentNo());
        setProperty(obj.getProperty());
        setPropertyValue(obj.getPropertyValue());
    }
    
	public DepartmentProperty toDepartmentProperty() {
        DepartmentProperty ret = new DepartmentProperty();
        ret.setTenantNo(this.getTenantNo());
        ret.setCompanyNo(this.getCompanyNo());
        ret.setDepartmentNo(this.getDepartmentNo());
        ret.setProperty(this.getProperty());
        ret.setPropertyValue(this.getPropertyValue());
        return ret;
    }
    

    /***
     * setzt alle Double Felder des Beans in String felder um
     */
    public void doubleToString() {
        
    }

    /***
     * setzt alle String Felder des Beans in Double Felder um
     */
    public void stringToDouble() throws ParseException {
        
    }


}
