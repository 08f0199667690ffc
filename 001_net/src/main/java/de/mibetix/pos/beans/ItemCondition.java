/*
 * Holds one condition row identified by tenant, company, department, market and condition code,
 * carrying a group code and a rebate percentage. isEqual compares all seven fields, copy transfers
 * them between two instances, and getKey joins the five identity fields with ';'. The group code
 * and rebate are outside the key, so several conditions can share a group code, and two rows with
 * equal keys can still differ in rebate.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemCondition extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer marketNo;

    private String itemConditionCd;

    /**
     * Not part of getKey. A field of the same name and type is a key field of ItemConditionGroup
     * and ItemConditionGroupMember.
     */
    private String itemConditionGroupCd;

    /**
     * Double wrapper, null until set; arithmetic on it auto-unboxes and throws
     * NullPointerException while it is null.
     */
    private Double rebatePercent;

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

    public String getItemConditionCd() {
        return itemConditionCd;
    }

    public void setItemConditionCd(String itemConditionCd) {
        this.itemConditionCd = itemConditionCd;
    }

    public String getItemConditionGroupCd() {
        return itemConditionGroupCd;
    }

    public void setItemConditionGroupCd(String itemConditionGroupCd) {
        this.itemConditionGroupCd = itemConditionGroupCd;
    }

    public Double getRebatePercent() {
        return rebatePercent;
    }

    public void setRebatePercent(Double rebatePercent) {
        this.rebatePercent = rebatePercent;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the five key fields first, then the group code and rebate, stopping at the first
     * mismatch. A null argument throws NullPointerException on the first getter call.
     */
    public boolean isEqual(ItemCondition _anItemCondition) {
        if (!Utils.equals(getTenantNo(), _anItemCondition.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getCompanyNo(), _anItemCondition.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(getDepartmentNo(), _anItemCondition.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(getMarketNo(), _anItemCondition.getMarketNo())) {
            return false;
        }
        if (!Utils.equals(getItemConditionCd(), _anItemCondition.getItemConditionCd())) {
            return false;
        }
        if (!Utils.equals(getItemConditionGroupCd(), _anItemCondition.getItemConditionGroupCd())) {
            return false;
        }
        if (!Utils.equals(getRebatePercent(), _anItemCondition.getRebatePercent())) {
            return false;
        }
        return true;
    }

    /**
     * Reads from _from and writes to _to only; the receiver is untouched unless it is passed as
     * one of them.
     */
    public void copy(ItemCondition _to, ItemCondition _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setMarketNo(_from.getMarketNo());
        _to.setItemConditionCd(_from.getItemConditionCd());
        _to.setItemConditionGroupCd(_from.getItemConditionGroupCd());
        _to.setRebatePercent(_from.getRebatePercent());
    }

    /**
     * @returns the unique key of the instance
     */
    @Override
    public String getKey() {
        // With members rendered as t, c, d, m and k, the key is t;c;d;m;k. Rebate and group code
        // never affect it.
        String ret = "";
        ret += getKeyMember(getTenantNo());
        ret += ";" + getKeyMember(getCompanyNo());
        ret += ";" + getKeyMember(getDepartmentNo());
        ret += ";" + getKeyMember(getMarketNo());
        ret += ";" + getKeyMember(getItemConditionCd());
        return ret;
    }
}
