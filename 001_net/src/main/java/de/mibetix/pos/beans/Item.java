/*
 * Holds one item record as a row object identified by tenant, company, department and item code,
 * plus 29 descriptive fields behind plain getters and setters. isEqual walks all 33 fields in
 * declaration order and stops at the first difference. getKey uses only the four identity fields,
 * so two rows with the same key can still be unequal. copy moves all 33 values from one instance
 * to another through the setters, and clone hands off to the row base class. A field added to the
 * class must also be added to isEqual and copy, or comparisons and copies will silently ignore it.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Item extends TRow {
    /**
     * Fixed at 1; if instances are serialized, changing this value makes previously written forms
     * of this class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public static final int AMOUNT_INPUT = 1;

    public static final int AMOUNT_ALWAYS_1 = 2;

    /**
     * First of the four key fields read by getKey; setting any of tenantNo, companyNo,
     * departmentNo or itemCd changes the key string the row reports.
     */
    private Integer tenantNo;

    private Integer companyNo;

    private Integer departmentNo;

    private String itemCd;

    /**
     * Boolean fields in this class are wrappers and start as null, so each flag has three states.
     * Using a null one in an if or assigning it to a boolean auto-unboxes it and throws
     * NullPointerException.
     */
    private Boolean unselectable;

    private String itemEan;

    private String itemEan2;

    private String itemNm;

    private String itemNm2;

    private String itemNm3;

    private String unitCd;

    private String taxCd;

    private String itemAccountCd;

    private String itemGroupCd;

    private Boolean sellable;

    private Boolean stockable;

    private Boolean employee;

    private Boolean operatingEmployee;

    private Boolean isPackage;

    private Integer itemRevenueAcctNo;

    private String itemRevenueAcctCd;

    private String itemPurchaseGroupCd;

    /**
     * Held as Integer and null until set; comparing it with == to an int such as AMOUNT_INPUT
     * unboxes it and throws NullPointerException while it is null.
     */
    private Integer itemAmountRule;

    private String itemStyle;

    private String portfolioCd;

    private Boolean customerContract;

    private Integer customerContractNo;

    private Integer customerContractDurationDays;

    private String customerContractNm;

    private Integer ccSalesPricelistId;

    private String ccItemConditionCd;

    private String ccSalesCreditCd;

    private String conditionCd;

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

    public String getItemCd() {
        return itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    public Boolean getUnselectable() {
        return unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    public String getItemEan() {
        return itemEan;
    }

    public void setItemEan(String itemEan) {
        this.itemEan = itemEan;
    }

    public String getItemEan2() {
        return itemEan2;
    }

    public void setItemEan2(String itemEan2) {
        this.itemEan2 = itemEan2;
    }

    public String getItemNm() {
        return itemNm;
    }

    public void setItemNm(String itemNm) {
        this.itemNm = itemNm;
    }

    public String getItemNm2() {
        return itemNm2;
    }

    public void setItemNm2(String itemNm2) {
        this.itemNm2 = itemNm2;
    }

    public String getItemNm3() {
        return itemNm3;
    }

    public void setItemNm3(String itemNm3) {
        this.itemNm3 = itemNm3;
    }

    public String getUnitCd() {
        return unitCd;
    }

    public void setUnitCd(String unitCd) {
        this.unitCd = unitCd;
    }

    public String getTaxCd() {
        return taxCd;
    }

    public void setTaxCd(String taxCd) {
        this.taxCd = taxCd;
    }

    public String getItemAccountCd() {
        return itemAccountCd;
    }

    public void setItemAccountCd(String itemAccountCd) {
        this.itemAccountCd = itemAccountCd;
    }

    public String getItemGroupCd() {
        return itemGroupCd;
    }

    public void setItemGroupCd(String itemGroupCd) {
        this.itemGroupCd = itemGroupCd;
    }

    public Boolean getSellable() {
        return sellable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    public Boolean getStockable() {
        return stockable;
    }

    public void setStockable(Boolean stockable) {
        this.stockable = stockable;
    }

    public Boolean getEmployee() {
        return employee;
    }

    public void setEmployee(Boolean employee) {
        this.employee = employee;
    }

    public Boolean getOperatingEmployee() {
        return operatingEmployee;
    }

    public void setOperatingEmployee(Boolean operatingEmployee) {
        this.operatingEmployee = operatingEmployee;
    }

    public Boolean getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(Boolean isPackage) {
        this.isPackage = isPackage;
    }

    public Integer getItemRevenueAcctNo() {
        return itemRevenueAcctNo;
    }

    public void setItemRevenueAcctNo(Integer itemRevenueAcctNo) {
        this.itemRevenueAcctNo = itemRevenueAcctNo;
    }

    public String getItemRevenueAcctCd() {
        return itemRevenueAcctCd;
    }

    public void setItemRevenueAcctCd(String itemRevenueAcctCd) {
        this.itemRevenueAcctCd = itemRevenueAcctCd;
    }

    public String getItemPurchaseGroupCd() {
        return itemPurchaseGroupCd;
    }

    public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
        this.itemPurchaseGroupCd = itemPurchaseGroupCd;
    }

    public Integer getItemAmountRule() {
        return itemAmountRule;
    }

    public void setItemAmountRule(Integer itemAmountRule) {
        this.itemAmountRule = itemAmountRule;
    }

    public String getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(String itemStyle) {
        this.itemStyle = itemStyle;
    }

    public String getPortfolioCd() {
        return portfolioCd;
    }

    public void setPortfolioCd(String portfolioCd) {
        this.portfolioCd = portfolioCd;
    }

    public Boolean getCustomerContract() {
        return customerContract;
    }

    public void setCustomerContract(Boolean customerContract) {
        this.customerContract = customerContract;
    }

    public Integer getCustomerContractNo() {
        return customerContractNo;
    }

    public void setCustomerContractNo(Integer customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public Integer getCustomerContractDurationDays() {
        return customerContractDurationDays;
    }

    public void setCustomerContractDurationDays(Integer customerContractDurationDays) {
        this.customerContractDurationDays = customerContractDurationDays;
    }

    public String getCustomerContractNm() {
        return customerContractNm;
    }

    public void setCustomerContractNm(String customerContractNm) {
        this.customerContractNm = customerContractNm;
    }

    public Integer getCcSalesPricelistId() {
        return ccSalesPricelistId;
    }

    public void setCcSalesPricelistId(Integer ccSalesPricelistId) {
        this.ccSalesPricelistId = ccSalesPricelistId;
    }

    public String getCcItemConditionCd() {
        return ccItemConditionCd;
    }

    public void setCcItemConditionCd(String ccItemConditionCd) {
        this.ccItemConditionCd = ccItemConditionCd;
    }

    public String getCcSalesCreditCd() {
        return ccSalesCreditCd;
    }

    public void setCcSalesCreditCd(String ccSalesCreditCd) {
        this.ccSalesCreditCd = ccSalesCreditCd;
    }

    public String getConditionCd() {
        return conditionCd;
    }

    public void setConditionCd(String conditionCd) {
        this.conditionCd = conditionCd;
    }

    /**
     * Delegates entirely to the base class and copies no field itself, so whether the clone shares
     * or duplicates field values is decided by that base implementation. The declared return type
     * stays Object, so callers must cast to Item.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares every field declared in this class but none inherited from the base row. The
     * argument must not be null, because the first getter call on it would throw
     * NullPointerException. Each pair goes through Utils.equals, so nulls and values are matched
     * by whatever rule that helper applies.
     */
    public boolean isEqual(Item _anItem) {
        // The four key fields are compared first, so items with different keys are rejected after
        // at most four checks.
        if (!Utils.equals(getTenantNo(), _anItem.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getCompanyNo(), _anItem.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(getDepartmentNo(), _anItem.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(getItemCd(), _anItem.getItemCd())) {
            return false;
        }
        // The non-key fields follow in declaration order; the order only affects how soon a
        // mismatch returns, not the result.
        if (!Utils.equals(getUnselectable(), _anItem.getUnselectable())) {
            return false;
        }
        if (!Utils.equals(getItemEan(), _anItem.getItemEan())) {
            return false;
        }
        if (!Utils.equals(getItemEan2(), _anItem.getItemEan2())) {
            return false;
        }
        if (!Utils.equals(getItemNm(), _anItem.getItemNm())) {
            return false;
        }
        if (!Utils.equals(getItemNm2(), _anItem.getItemNm2())) {
            return false;
        }
        if (!Utils.equals(getItemNm3(), _anItem.getItemNm3())) {
            return false;
        }
        if (!Utils.equals(getUnitCd(), _anItem.getUnitCd())) {
            return false;
        }
        if (!Utils.equals(getTaxCd(), _anItem.getTaxCd())) {
            return false;
        }
        if (!Utils.equals(getItemAccountCd(), _anItem.getItemAccountCd())) {
            return false;
        }
        if (!Utils.equals(getItemGroupCd(), _anItem.getItemGroupCd())) {
            return false;
        }
        if (!Utils.equals(getSellable(), _anItem.getSellable())) {
            return false;
        }
        if (!Utils.equals(getStockable(), _anItem.getStockable())) {
            return false;
        }
        if (!Utils.equals(getEmployee(), _anItem.getEmployee())) {
            return false;
        }
        if (!Utils.equals(getOperatingEmployee(), _anItem.getOperatingEmployee())) {
            return false;
        }
        if (!Utils.equals(getIsPackage(), _anItem.getIsPackage())) {
            return false;
        }
        if (!Utils.equals(getItemRevenueAcctNo(), _anItem.getItemRevenueAcctNo())) {
            return false;
        }
        if (!Utils.equals(getItemRevenueAcctCd(), _anItem.getItemRevenueAcctCd())) {
            return false;
        }
        if (!Utils.equals(getItemPurchaseGroupCd(), _anItem.getItemPurchaseGroupCd())) {
            return false;
        }
        if (!Utils.equals(getItemAmountRule(), _anItem.getItemAmountRule())) {
            return false;
        }
        if (!Utils.equals(getItemStyle(), _anItem.getItemStyle())) {
            return false;
        }
        if (!Utils.equals(getPortfolioCd(), _anItem.getPortfolioCd())) {
            return false;
        }
        if (!Utils.equals(getCustomerContract(), _anItem.getCustomerContract())) {
            return false;
        }
        if (!Utils.equals(getCustomerContractNo(), _anItem.getCustomerContractNo())) {
            return false;
        }
        if (!Utils.equals(getCustomerContractDurationDays(), _anItem.getCustomerContractDurationDays())) {
            return false;
        }
        if (!Utils.equals(getCustomerContractNm(), _anItem.getCustomerContractNm())) {
            return false;
        }
        if (!Utils.equals(getCcSalesPricelistId(), _anItem.getCcSalesPricelistId())) {
            return false;
        }
        if (!Utils.equals(getCcItemConditionCd(), _anItem.getCcItemConditionCd())) {
            return false;
        }
        if (!Utils.equals(getCcSalesCreditCd(), _anItem.getCcSalesCreditCd())) {
            return false;
        }
        if (!Utils.equals(getConditionCd(), _anItem.getConditionCd())) {
            return false;
        }
        // Reached only when all 33 comparisons matched; any single differing field above returns
        // false instead.
        return true;
    }

    /**
     * Copies values from _from into _to through the setters and never reads or writes the instance
     * it is called on, unless that instance is passed as one of the arguments. Both arguments must
     * be non-null, and passing the same object twice leaves it unchanged. Values are assigned as
     * references, but every field type here is String, Integer or Boolean, none of which can
     * change after creation, so later setter calls on one instance never show up on the other.
     */
    public void copy(Item _to, Item _from) {
        // The 33 assignments do not depend on each other, so their order does not matter. What
        // matters is that this list matches the field list one-to-one, as isEqual does.
        _to.setTenantNo(_from.getTenantNo());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setDepartmentNo(_from.getDepartmentNo());
        _to.setItemCd(_from.getItemCd());
        _to.setUnselectable(_from.getUnselectable());
        _to.setItemEan(_from.getItemEan());
        _to.setItemEan2(_from.getItemEan2());
        _to.setItemNm(_from.getItemNm());
        _to.setItemNm2(_from.getItemNm2());
        _to.setItemNm3(_from.getItemNm3());
        _to.setUnitCd(_from.getUnitCd());
        _to.setTaxCd(_from.getTaxCd());
        _to.setItemAccountCd(_from.getItemAccountCd());
        _to.setItemGroupCd(_from.getItemGroupCd());
        _to.setSellable(_from.getSellable());
        _to.setStockable(_from.getStockable());
        _to.setEmployee(_from.getEmployee());
        _to.setOperatingEmployee(_from.getOperatingEmployee());
        _to.setIsPackage(_from.getIsPackage());
        _to.setItemRevenueAcctNo(_from.getItemRevenueAcctNo());
        _to.setItemRevenueAcctCd(_from.getItemRevenueAcctCd());
        _to.setItemPurchaseGroupCd(_from.getItemPurchaseGroupCd());
        _to.setItemAmountRule(_from.getItemAmountRule());
        _to.setItemStyle(_from.getItemStyle());
        _to.setPortfolioCd(_from.getPortfolioCd());
        _to.setCustomerContract(_from.getCustomerContract());
        _to.setCustomerContractNo(_from.getCustomerContractNo());
        _to.setCustomerContractDurationDays(_from.getCustomerContractDurationDays());
        _to.setCustomerContractNm(_from.getCustomerContractNm());
        _to.setCcSalesPricelistId(_from.getCcSalesPricelistId());
        _to.setCcItemConditionCd(_from.getCcItemConditionCd());
        _to.setCcSalesCreditCd(_from.getCcSalesCreditCd());
        _to.setConditionCd(_from.getConditionCd());
    }

    /**
     * @returns the unique key of the instance
     */
    @Override
    public String getKey() {
        // Builds the key from the four identity fields in fixed order, each passed through
        // getKeyMember and joined by ';'. For tenant, company, department and item code rendered
        // as m1, m2, m3 and m4, the result is m1;m2;m3;m4. Reordering these lines changes every
        // key produced.
        String ret = "";
        ret += getKeyMember(getTenantNo());
        // The ';' is prepended from the second member on, so the method itself adds exactly three
        // separators and never starts or ends the key with one.
        ret += ";" + getKeyMember(getCompanyNo());
        ret += ";" + getKeyMember(getDepartmentNo());
        ret += ";" + getKeyMember(getItemCd());
        return ret;
    }
}
