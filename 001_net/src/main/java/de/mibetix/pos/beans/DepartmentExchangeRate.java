/*
 * Stores an exchange rate for one department, from currencyCd to toCurrencyCd, valid from a given
 * date. getKey uses every field except exchangeRate. Rows for the same currency pair and
 * department therefore differ in key only by validFrom, so several dated rates for one pair can
 * coexist. isEqual and copy cover all seven fields, including the rate itself.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DepartmentExchangeRate extends TRow {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private String currencyCd;

    private String toCurrencyCd;

    /**
     * validFrom is a mutable java.util.Date kept by reference. The getter and setter do not copy
     * it, and copy hands the same Date object to the target. Changing that object through one row
     * therefore changes the other row's value and key too.
     */
    private Date validFrom;

    /**
     * The rate is stored as a Double as given. No conversion or inversion between the two currency
     * codes happens in this class.
     */
    private Double exchangeRate;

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
    public String getCurrencyCd() { return this.currencyCd; }

    public void setCurrencyCd(String value) { this.currencyCd = value; }
    public String getToCurrencyCd() { return this.toCurrencyCd; }

    public void setToCurrencyCd(String value) { this.toCurrencyCd = value; }
    public Date getValidFrom() { return this.validFrom; }

    public void setValidFrom(Date value) { this.validFrom = value; }
    public Double getExchangeRate() { return this.exchangeRate; }

    public void setExchangeRate(Double value) { this.exchangeRate = value; }
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the seven fields with Utils.equals and returns false at the first difference.
     * Unlike getKey, it also compares exchangeRate, so two rows with equal keys can still be
     * unequal here. other must not be null.
     */
    public boolean isEqual(DepartmentExchangeRate other) {

        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(this.getCurrencyCd(), other.getCurrencyCd())) { return false; }
        if (!Utils.equals(this.getToCurrencyCd(), other.getToCurrencyCd())) { return false; }
        if (!Utils.equals(this.getValidFrom(), other.getValidFrom())) { return false; }
        if (!Utils.equals(this.getExchangeRate(), other.getExchangeRate())) { return false; }

        return true;
    }

    /**
     * Ignores this and assigns all seven fields of from to to, sharing the validFrom Date
     * reference rather than duplicating it.
     */
    public void copy(DepartmentExchangeRate to, DepartmentExchangeRate from) {

        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setCurrencyCd(from.getCurrencyCd());
        to.setToCurrencyCd(from.getToCurrencyCd());
        to.setValidFrom(from.getValidFrom());
        to.setExchangeRate(from.getExchangeRate());
    }

    @Override
    public String getKey() {

        // Joins six members with ';' in the order tenant, company, department, source currency,
        // target currency, validFrom. exchangeRate is the one field left out.
        String __key = "";
        __key += this.getKeyMember(this.getTenantNo());
        __key += ";" + this.getKeyMember(this.getCompanyNo());
        __key += ";" + this.getKeyMember(this.getDepartmentNo());
        __key += ";" + this.getKeyMember(this.getCurrencyCd());
        __key += ";" + this.getKeyMember(this.getToCurrencyCd());
        __key += ";" + this.getKeyMember(this.getValidFrom());

        return __key;
    }
}
