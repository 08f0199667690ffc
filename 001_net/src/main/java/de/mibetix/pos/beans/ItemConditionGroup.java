/*
 * Holds one condition group row: a group code under tenant, company, department and market,
 * together with a name field. isEqual compares all six fields in order, copy transfers them
 * through the setters, and getKey joins the five identity fields with ';'. The name is left out of
 * the key, so changing it keeps the key the same but makes isEqual report a difference.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ItemConditionGroup extends TRow {
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer marketNo;

    private String itemConditionGroupCd;

    /**
     * The only non-key field, so two rows may share a key and differ here alone.
     */
    private String itemConditionGroupNm;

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

    public String getItemConditionGroupNm() {
        return itemConditionGroupNm;
    }

    public void setItemConditionGroupNm(String itemConditionGroupNm) {
        this.itemConditionGroupNm = itemConditionGroupNm;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns false at the first of the six fields that differs; the argument must not be null.
     */
    public boolean isEqual(ItemConditionGroup _anItemConditionGroup) {
        if (!Utils.equals(getTenantNo(), _anItemConditionGroup.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getCompanyNo(), _anItemConditionGroup.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(getDepartmentNo(), _anItemConditionGroup.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(getMarketNo(), _anItemConditionGroup.getMarketNo())) {
            return false;
        }
        if (!Utils.equals(getItemConditionGroupCd(), _anItemConditionGroup.getItemConditionGroupCd())) {
            return false;
        }
        if (!Utils.equals(getItemConditionGroupNm(), _anItemConditionGroup.getItemConditionGroupNm())) {
            return false;
        }
        return true;
    }

    /**
     * Works only on its two arguments. With the same object passed twice, it leaves that object as
     * it was.
     */
    public void copy(ItemConditionGroup _to, ItemConditionGroup _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setMarketNo(_from.getMarketNo());
        _to.setItemConditionGroupCd(_from.getItemConditionGroupCd());
        _to.setItemConditionGroupNm(_from.getItemConditionGroupNm());
    }

    /**
     * @returns the unique key of the instance
     */
    @Override
    public String getKey() {
        // Same five-part layout as the ItemCondition key, with the group code last: members
        // rendered as t, c, d, m and g give t;c;d;m;g. The ItemConditionGroupMember key begins
        // with the same five parts.
        String ret = "";
        ret += getKeyMember(getTenantNo());
        ret += ";" + getKeyMember(getCompanyNo());
        ret += ";" + getKeyMember(getDepartmentNo());
        ret += ";" + getKeyMember(getMarketNo());
        ret += ";" + getKeyMember(getItemConditionGroupCd());
        return ret;
    }
}
