/*
 * Stores one named setting for a department as a property name and a string value. The key is
 * built from tenant, company, department and property name. Rows for the same department with
 * different property names therefore get different keys, while a new value under the same name
 * keeps the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DepartmentProperty extends TRow {

    /**
     * With serialVersionUID fixed at 1, deserialization does not fail on field changes; fields
     * absent from the stream stay null.
     */
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    /**
     * property is part of the key, propertyValue is not. Setting propertyValue alters only what
     * isEqual sees.
     */
    private String property;

    /**
     * The value is kept as an untyped String. Any parsing into numbers or flags is left to the
     * caller.
     */
    private String propertyValue;

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getProperty() {
        return this.property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
    
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the five fields in turn and returns false at the first mismatch, so two rows with
     * equal keys but different values are unequal here. other must be non-null.
     */
    public boolean isEqual(DepartmentProperty other) {

        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(this.getProperty(), other.getProperty())) {
            return false;
        }
        if (!Utils.equals(this.getPropertyValue(), other.getPropertyValue())) {
            return false;
        }

        return true;
    }

    /**
     * Ignores this and copies the five fields of from into to through the setters.
     */
    public void copy(DepartmentProperty to, DepartmentProperty from) {

        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setProperty(from.getProperty());
        to.setPropertyValue(from.getPropertyValue());
    }

    @Override
    public String getKey() {

        // Produces tenant;company;department;property, leaving propertyValue out of the identity.
        String __key = "";
        __key += this.getKeyMember(this.getTenantNo());
        __key += ";" + this.getKeyMember(this.getCompanyNo());
        __key += ";" + this.getKeyMember(this.getDepartmentNo());
        __key += ";" + this.getKeyMember(this.getProperty());

        return __key;
    }
}
