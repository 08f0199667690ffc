/*
 * Holds one department row on top of TRow, with its tenant, company and department numbers, its
 * name and its currency code. getKey identifies the row by the three numbers, while isEqual and
 * copy cover all five fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Department extends TRow {

    /**
     * The fixed serialVersionUID of 1 lets streams from builds with different fields deserialize,
     * leaving absent fields null.
     */
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private String departmentNm;

    private String currencyCd;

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

    public String getDepartmentNm() {
        return this.departmentNm;
    }

    public void setDepartmentNm(String departmentNm) {
        this.departmentNm = departmentNm;
    }
    /**
     * currencyCd is not part of getKey. Changing it leaves the key unchanged but makes isEqual
     * return false against the old state.
     */
    public String getCurrencyCd() { return this.currencyCd; }

    public void setCurrencyCd(String value) { this.currencyCd = value; }
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Checks the five fields in turn with Utils.equals and stops at the first mismatch. other must
     * be non-null, or the first getter call throws NullPointerException.
     */
    public boolean isEqual(Department other) {

        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNm(), other.getDepartmentNm())) {
            return false;
        }
        if (!Utils.equals(this.getCurrencyCd(), other.getCurrencyCd())) { return false; }

        return true;
    }

    /**
     * Ignores this and writes each of the five fields of from into to, field by field through the
     * setters.
     */
    public void copy(Department to, Department from) {

        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setDepartmentNm(from.getDepartmentNm());
        to.setCurrencyCd(from.getCurrencyCd());
    }

    @Override
    public String getKey() {

        // Builds tenant;company;department from the three numbers. The name and currency code stay
        // out of the key.
        String __key = "";
        __key += this.getKeyMember(this.getTenantNo());
        __key += ";" + this.getKeyMember(this.getCompanyNo());
        __key += ";" + this.getKeyMember(this.getDepartmentNo());

        return __key;
    }
}
