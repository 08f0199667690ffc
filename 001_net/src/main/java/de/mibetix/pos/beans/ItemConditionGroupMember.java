/*
 * Holds one row pairing an item code with a condition group code under tenant, company, department
 * and market. Unlike the other condition rows, every field here is part of getKey, so the row
 * carries no value besides its key. isEqual and copy follow the same per-field pattern as the
 * sibling row classes, covering all six fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemConditionGroupMember extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer marketNo;

    private String itemConditionGroupCd;

    /**
     * Appended after the group code, so this row's key is the group's five-part key followed by
     * ';' and this value.
     */
    private String itemCd;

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

    public String getItemConditionGroupCd() {
        return itemConditionGroupCd;
    }

    public void setItemConditionGroupCd(String itemConditionGroupCd) {
        this.itemConditionGroupCd = itemConditionGroupCd;
    }

    public String getItemCd() {
        return itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the same six fields that make up the key, stopping at the first mismatch; the
     * argument must not be null.
     */
    public boolean isEqual(ItemConditionGroupMember _anItemConditionGroupMember) {
        if (!Utils.equals(getTenantNo(), _anItemConditionGroupMember.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getCompanyNo(), _anItemConditionGroupMember.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(getDepartmentNo(), _anItemConditionGroupMember.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(getMarketNo(), _anItemConditionGroupMember.getMarketNo())) {
            return false;
        }
        if (!Utils.equals(getItemConditionGroupCd(), _anItemConditionGroupMember.getItemConditionGroupCd())) {
            return false;
        }
        if (!Utils.equals(getItemCd(), _anItemConditionGroupMember.getItemCd())) {
            return false;
        }
        return true;
    }

    /**
     * Copies all six fields from _from to _to without touching the receiver; both arguments must
     * be non-null.
     */
    public void copy(ItemConditionGroupMember _to, ItemConditionGroupMember _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setMarketNo(_from.getMarketNo());
        _to.setItemConditionGroupCd(_from.getItemConditionGroupCd());
        _to.setItemCd(_from.getItemCd());
    }

    /**
     * @returns the unique key of the instance
     */
    @Override
    public String getKey() {
        // For members rendered as t, c, d, m, g and i, the key is t;c;d;m;g;i, with five
        // separators added by this method.
        String ret = "";
        ret += getKeyMember(getTenantNo());
        ret += ";" + getKeyMember(getCompanyNo());
        ret += ";" + getKeyMember(getDepartmentNo());
        ret += ";" + getKeyMember(getMarketNo());
        ret += ";" + getKeyMember(getItemConditionGroupCd());
        ret += ";" + getKeyMember(getItemCd());
        return ret;
    }
}
