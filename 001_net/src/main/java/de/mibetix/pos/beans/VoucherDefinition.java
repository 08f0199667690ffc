/*
 * Holds one voucher definition row as a bean on top of TRow: nine nullable fields with getters and
 * setters, a field-by-field comparison, a field copy between two instances and a key string.
 * isEqual and copy cover all nine fields, but getKey uses only the five scope and code fields, so
 * two rows with equal keys may still differ in mode, type, form URL or account code.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class VoucherDefinition extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer marketNo;

    private String voucherDefinitionCd;

    private Integer voucherMode;

    private Integer voucherType;

    private String formUrl;

    private String simpleAccountCd;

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

    public Integer getMarketNo() {
        return marketNo;
    }

    public void setMarketNo(Integer marketNo) {
        this.marketNo = marketNo;
    }

    public String getVoucherDefinitionCd() {
        return voucherDefinitionCd;
    }

    public void setVoucherDefinitionCd(String voucherDefinitionCd) {
        this.voucherDefinitionCd = voucherDefinitionCd;
    }

    public Integer getVoucherMode() {
        return voucherMode;
    }

    public void setVoucherMode(Integer voucherMode) {
        this.voucherMode = voucherMode;
    }

    public Integer getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(Integer voucherType) {
        this.voucherType = voucherType;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getSimpleAccountCd() {
        return simpleAccountCd;
    }

    public void setSimpleAccountCd(String simpleAccountCd) {
        this.simpleAccountCd = simpleAccountCd;
    }

    public Object clone() throws CloneNotSupportedException {

        return super.clone();

    }

    /**
     * Compares all nine fields in declaration order through Utils.equals and returns false at the
     * first mismatch; bean must not be null, since its getters are called directly and would throw
     * NullPointerException.
     */
    public boolean isEqual(VoucherDefinition bean) {

        if (!Utils.equals(getTenantNo(), bean.getTenantNo()))
            return false;

        if (!Utils.equals(getCompanyNo(), bean.getCompanyNo()))
            return false;

        if (!Utils.equals(getDepartmentNo(), bean.getDepartmentNo()))
            return false;

        if (!Utils.equals(getMarketNo(), bean.getMarketNo()))
            return false;

        if (!Utils.equals(getVoucherDefinitionCd(), bean.getVoucherDefinitionCd()))
            return false;

        if (!Utils.equals(getVoucherMode(), bean.getVoucherMode()))
            return false;

        if (!Utils.equals(getVoucherType(), bean.getVoucherType()))
            return false;

        if (!Utils.equals(getFormUrl(), bean.getFormUrl()))
            return false;

        if (!Utils.equals(getSimpleAccountCd(), bean.getSimpleAccountCd()))
            return false;

        return true;

    }

    /**
     * Copies all nine fields from the second argument into the first and reads nothing from this
     * instance, so it can be called on any VoucherDefinition; passing the same object as both
     * arguments leaves it unchanged.
     */
    public void copy(VoucherDefinition to, VoucherDefinition from) {

        to.setTenantNo(from.getTenantNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setMarketNo(from.getMarketNo());
        to.setVoucherDefinitionCd(from.getVoucherDefinitionCd());
        to.setVoucherMode(from.getVoucherMode());
        to.setVoucherType(from.getVoucherType());
        to.setFormUrl(from.getFormUrl());
        to.setSimpleAccountCd(from.getSimpleAccountCd());

    }

    /**
     * Joins tenant, company, department, market and definition code, each rendered by the
     * inherited getKeyMember, with semicolons: five members give four separators, as in
     * m1;m2;m3;m4;m5.
     */
    public String getKey() {

        // Starting empty gives the first member no leading separator; each later one is prefixed
        // with a semicolon.
        String key = "";

        key += getKeyMember(getTenantNo());

        key += ";" + getKeyMember(getCompanyNo());

        key += ";" + getKeyMember(getDepartmentNo());

        key += ";" + getKeyMember(getMarketNo());

        key += ";" + getKeyMember(getVoucherDefinitionCd());

        return key;

    }
}
