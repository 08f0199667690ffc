package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Item;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Item
 */

public class GJSItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
    /**
     * Integer codes kept next to itemAmountRule. The field is an Integer and is copied through
     * unchanged, so this class does not check that it holds one of these values.
     */
    public static final int AMOUNT_INPUT = 1;
    public static final int AMOUNT_ALWAYS_1 = 2;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
    private java.lang.String itemCd;
    /**
     * The Boolean flags use wrapper types, so each can be null as well as true or false. Code that
     * unboxes them to boolean throws NullPointerException on null.
     */
    private java.lang.Boolean unselectable;
    private java.lang.String itemEan;
    private java.lang.String itemEan2;
    private java.lang.String itemNm;
    private java.lang.String itemNm2;
    private java.lang.String itemNm3;
    private java.lang.String unitCd;
    private java.lang.String taxCd;
    private java.lang.String itemAccountCd;
    private java.lang.String itemGroupCd;
    private java.lang.Boolean sellable;
    private java.lang.Boolean stockable;
    private java.lang.Boolean employee;
    private java.lang.Boolean operatingEmployee;
    private java.lang.Boolean isPackage;
    /**
     * itemRevenueAcctNo and itemRevenueAcctCd are stored and copied separately. Nothing here keeps
     * the two consistent with each other.
     */
    private Integer itemRevenueAcctNo;
    private java.lang.String itemRevenueAcctCd;
    private java.lang.String itemPurchaseGroupCd;
    private Integer itemAmountRule;
    private java.lang.String itemStyle;
    private java.lang.String portfolioCd;
    private java.lang.Boolean customerContract;
    /**
     * The customer contract fields are copied as given, whatever customerContract holds. This
     * class does not clear them or require them when the flag is false or null.
     */
    private Integer customerContractNo;
    private Integer customerContractDurationDays;
    private java.lang.String customerContractNm;
    private Integer ccSalesPricelistId;
    private java.lang.String ccItemConditionCd;
    private java.lang.String ccSalesCreditCd;
    private java.lang.String conditionCd;


	public GJSItem() {

	}

	/**
	 * @return Returns the tenantNo.
	 */
	public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * @param tenantNo
	 *            The tenantNo to set.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/**
	 * @return Returns the companyNo.
	 */
	public Integer getCompanyNo() {
		return companyNo;
	}

	/**
	 * @param companyNo
	 *            The companyNo to set.
	 */
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * @return Returns the departmentNo.
	 */
	public Integer getDepartmentNo() {
		return departmentNo;
	}

	/**
	 * @param departmentNo
	 *            The departmentNo to set.
	 */
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	/**
	 * @return Returns the itemCd.
	 */
	public java.lang.String getItemCd() {
		return itemCd;
	}

	/**
	 * @param itemCd
	 *            The itemCd to set.
	 */
	public void setItemCd(java.lang.String itemCd) {
		this.itemCd = itemCd;
	}

	/**
	 * @return Returns the unselectable.
	 */
	public java.lang.Boolean getUnselectable() {
		return unselectable;
	}

	/**
	 * @param unselectable
	 *            The unselectable to set.
	 */
	public void setUnselectable(java.lang.Boolean unselectable) {
		this.unselectable = unselectable;
	}

	/**
	 * @return Returns the itemEan.
	 */
	public java.lang.String getItemEan() {
		return itemEan;
	}

	/**
	 * @param itemEan
	 *            The itemEan to set.
	 */
	public void setItemEan(java.lang.String itemEan) {
		this.itemEan = itemEan;
	}

	/**
	 * @return Returns the itemEan2.
	 */
	public java.lang.String getItemEan2() {
		return itemEan2;
	}

	/**
	 * @param itemEan2
	 *            The itemEan2 to set.
	 */
	public void setItemEan2(java.lang.String itemEan2) {
		this.itemEan2 = itemEan2;
	}

	/**
	 * @return Returns the itemNm.
	 */
	public java.lang.String getItemNm() {
		return itemNm;
	}

	/**
	 * @param itemNm
	 *            The itemNm to set.
	 */
	public void setItemNm(java.lang.String itemNm) {
		this.itemNm = itemNm;
	}

	/**
	 * @return Returns the itemNm2.
	 */
	public java.lang.String getItemNm2() {
		return itemNm2;
	}

	/**
	 * @param itemNm2
	 *            The itemNm2 to set.
	 */
	public void setItemNm2(java.lang.String itemNm2) {
		this.itemNm2 = itemNm2;
	}

	/**
	 * @return Returns the itemNm3.
	 */
	public java.lang.String getItemNm3() {
		return itemNm3;
	}

	/**
	 * @param itemNm3
	 *            The itemNm3 to set.
	 */
	public void setItemNm3(java.lang.String itemNm3) {
		this.itemNm3 = itemNm3;
	}

	/**
	 * @return Returns the unitCd.
	 */
	public java.lang.String getUnitCd() {
		return unitCd;
	}

	/**
	 * @param unitCd
	 *            The unitCd to set.
	 */
	public void setUnitCd(java.lang.String unitCd) {
		this.unitCd = unitCd;
	}

	/**
	 * @return Returns the taxCd.
	 */
	public java.lang.String getTaxCd() {
		return taxCd;
	}

	/**
	 * @param taxCd
	 *            The taxCd to set.
	 */
	public void setTaxCd(java.lang.String taxCd) {
		this.taxCd = taxCd;
	}

	/**
	 * @return Returns the itemAccountCd.
	 */
	public java.lang.String getItemAccountCd() {
		return itemAccountCd;
	}

	/**
	 * @param itemAccountCd
	 *            The itemAccountCd to set.
	 */
	public void setItemAccountCd(java.lang.String itemAccountCd) {
		this.itemAccountCd = itemAccountCd;
	}

	/**
	 * @return Returns the itemGroupCd.
	 */
	public java.lang.String getItemGroupCd() {
		return itemGroupCd;
	}

	/**
	 * @param itemGroupCd
	 *            The itemGroupCd to set.
	 */
	public void setItemGroupCd(java.lang.String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	/**
	 * @return Returns the sellable.
	 */
	public java.lang.Boolean getSellable() {
		return sellable;
	}

	/**
	 * @param sellable
	 *            The sellable to set.
	 */
	public void setSellable(java.lang.Boolean sellable) {
		this.sellable = sellable;
	}

	/**
	 * @return Returns the stockable.
	 */
	public java.lang.Boolean getStockable() {
		return stockable;
	}

	/**
	 * @param stockable
	 *            The stockable to set.
	 */
	public void setStockable(java.lang.Boolean stockable) {
		this.stockable = stockable;
	}

	/**
	 * @return Returns the employee.
	 */
	public java.lang.Boolean getEmployee() {
		return employee;
	}

	/**
	 * @param employee
	 *            The employee to set.
	 */
	public void setEmployee(java.lang.Boolean employee) {
		this.employee = employee;
	}

	/**
	 * @return Returns the operatingEmployee.
	 */
	public java.lang.Boolean getOperatingEmployee() {
		return operatingEmployee;
	}

	/**
	 * @param operatingEmployee
	 *            The operatingEmployee to set.
	 */
	public void setOperatingEmployee(java.lang.Boolean operatingEmployee) {
		this.operatingEmployee = operatingEmployee;
	}

	/**
	 * @return Returns the isPackage.
	 */
	public java.lang.Boolean getIsPackage() {
		return isPackage;
	}

	/**
	 * @param isPackage
	 *            The isPackage to set.
	 */
	public void setIsPackage(java.lang.Boolean isPackage) {
		this.isPackage = isPackage;
	}

	/**
	 * @return Returns the itemRevenueAcctNo.
	 */
	public Integer getItemRevenueAcctNo() {
		return itemRevenueAcctNo;
	}

	/**
	 * @param itemRevenueAcctNo
	 *            The itemRevenueAcctNo to set.
	 */
	public void setItemRevenueAcctNo(Integer itemRevenueAcctNo) {
		this.itemRevenueAcctNo = itemRevenueAcctNo;
	}

	/**
	 * @return Returns the itemRevenueAcctCd.
	 */
	public java.lang.String getItemRevenueAcctCd() {
		return itemRevenueAcctCd;
	}

	/**
	 * @param itemRevenueAcctCd
	 *            The itemRevenueAcctCd to set.
	 */
	public void setItemRevenueAcctCd(java.lang.String itemRevenueAcctCd) {
		this.itemRevenueAcctCd = itemRevenueAcctCd;
	}

	/**
	 * @return Returns the itemPurchaseGroupCd.
	 */
	public java.lang.String getItemPurchaseGroupCd() {
		return itemPurchaseGroupCd;
	}

	/**
	 * @param itemPurchaseGroupCd
	 *            The itemPurchaseGroupCd to set.
	 */
	public void setItemPurchaseGroupCd(java.lang.String itemPurchaseGroupCd) {
		this.itemPurchaseGroupCd = itemPurchaseGroupCd;
	}

	/**
	 * @return Returns the itemAmountRule.
	 */
	public Integer getItemAmountRule() {
		return itemAmountRule;
	}

	/**
	 * @param itemAmountRule
	 *            The itemAmountRule to set.
	 */
	public void setItemAmountRule(Integer itemAmountRule) {
		this.itemAmountRule = itemAmountRule;
	}

	/**
	 * @return Returns the itemStyle.
	 */
	public java.lang.String getItemStyle() {
		return itemStyle;
	}

	/**
	 * @param itemStyle
	 *            The itemStyle to set.
	 */
	public void setItemStyle(java.lang.String itemStyle) {
		this.itemStyle = itemStyle;
	}

	/**
	 * @return Returns the portfolioCd.
	 */
	public java.lang.String getPortfolioCd() {
		return portfolioCd;
	}

	/**
	 * @param portfolioCd
	 *            The portfolioCd to set.
	 */
	public void setPortfolioCd(java.lang.String portfolioCd) {
		this.portfolioCd = portfolioCd;
	}

	/**
	 * @return Returns the customerContract.
	 */
	public java.lang.Boolean getCustomerContract() {
		return customerContract;
	}

	/**
	 * @param customerContract
	 *            The customerContract to set.
	 */
	public void setCustomerContract(java.lang.Boolean customerContract) {
		this.customerContract = customerContract;
	}

	/**
	 * @return Returns the customerContractNo.
	 */
	public Integer getCustomerContractNo() {
		return customerContractNo;
	}

	/**
	 * @param customerContractNo
	 *            The customerContractNo to set.
	 */
	public void setCustomerContractNo(Integer customerContractNo) {
		this.customerContractNo = customerContractNo;
	}

	/**
	 * @return Returns the customerContractDurationDays.
	 */
	public Integer getCustomerContractDurationDays() {
		return customerContractDurationDays;
	}

	/**
	 * @param customerContractDurationDays
	 *            The customerContractDurationDays to set.
	 */
	public void setCustomerContractDurationDays(
			Integer customerContractDurationDays) {
		this.customerContractDurationDays = customerContractDurationDays;
	}

	/**
	 * @return Returns the customerContractNm.
	 */
	public java.lang.String getCustomerContractNm() {
		return customerContractNm;
	}

	/**
	 * @param customerContractNm
	 *            The customerContractNm to set.
	 */
	public void setCustomerContractNm(java.lang.String customerContractNm) {
		this.customerContractNm = customerContractNm;
	}

	/**
	 * @return Returns the ccSalesPricelistId.
	 */
	public Integer getCcSalesPricelistId() {
		return ccSalesPricelistId;
	}

	/**
	 * @param ccSalesPricelistId
	 *            The ccSalesPricelistId to set.
	 */
	public void setCcSalesPricelistId(Integer ccSalesPricelistId) {
		this.ccSalesPricelistId = ccSalesPricelistId;
	}

	/**
	 * @return Returns the ccItemConditionCd.
	 */
	public java.lang.String getCcItemConditionCd() {
		return ccItemConditionCd;
	}

	/**
	 * @param ccItemConditionCd
	 *            The ccItemConditionCd to set.
	 */
	public void setCcItemConditionCd(java.lang.String ccItemConditionCd) {
		this.ccItemConditionCd = ccItemConditionCd;
	}

	/**
	 * @return Returns the ccSalesCreditCd.
	 */
	public java.lang.String getCcSalesCreditCd() {
		return ccSalesCreditCd;
	}

	/**
	 * @param ccSalesCreditCd
	 *            The ccSalesCreditCd to set.
	 */
	public void setCcSalesCreditCd(java.lang.String ccSalesCreditCd) {
		this.ccSalesCreditCd = ccSalesCreditCd;
	}

	/**
	 * @return Returns the conditionCd.
	 */
	public java.lang.String getConditionCd() {
		return conditionCd;
	}

	/**
	 * @param conditionCd
	 *            The conditionCd to set.
	 */
	public void setConditionCd(java.lang.String conditionCd) {
		this.conditionCd = conditionCd;
	}

	public void stringToDouble() throws ParseException {

	}

	/**
	 * The key is tenantNo;companyNo;departmentNo;itemCd. Example: tenant 1, company 2, department
	 * 3, item "A10" gives "1;2;3;A10". A null department becomes "1;2;null;A10". If itemCd itself
	 * contains ";", two different field sets can produce the same key.
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getItemCd();
		return key;
	}

	/**
	 * set Bean
	 * 
	 * @param data
	 *            model
	 * @return gui bean
	 */
	public static GJSItem toJsItem(Item data) {
		// Copies every field one to one, in the same order as setItemValues and toItem. A field
		// added to the bean must be added to all three methods, or it is silently lost in that
		// direction. A null data argument throws NullPointerException.
		GJSItem ret = new GJSItem();
		ret.setTenantNo(data.getTenantNo());
		ret.setCompanyNo(data.getCompanyNo());
		ret.setDepartmentNo(data.getDepartmentNo());
		ret.setItemCd(data.getItemCd());
		ret.setUnselectable(data.getUnselectable());
		ret.setItemEan(data.getItemEan());
		ret.setItemEan2(data.getItemEan2());
		ret.setItemNm(data.getItemNm());
		ret.setItemNm2(data.getItemNm2());
		ret.setItemNm3(data.getItemNm3());
		ret.setUnitCd(data.getUnitCd());
		ret.setTaxCd(data.getTaxCd());
		ret.setItemAccountCd(data.getItemAccountCd());
		ret.setItemGroupCd(data.getItemGroupCd());
		ret.setSellable(data.getSellable());
		ret.setStockable(data.getStockable());
		ret.setEmployee(data.getEmployee());
		ret.setOperatingEmployee(data.getOperatingEmployee());
		ret.setIsPackage(data.getIsPackage());
		ret.setItemRevenueAcctNo(data.getItemRevenueAcctNo());
		ret.setItemRevenueAcctCd(data.getItemRevenueAcctCd());
		ret.setItemPurchaseGroupCd(data.getItemPurchaseGroupCd());
		ret.setItemAmountRule(data.getItemAmountRule());
		ret.setItemStyle(data.getItemStyle());
		ret.setPortfolioCd(data.getPortfolioCd());
		ret.setCustomerContract(data.getCustomerContract());
		ret.setCustomerContractNo(data.getCustomerContractNo());
		ret.setCustomerContractDurationDays(data
				.getCustomerContractDurationDays());
		ret.setCustomerContractNm(data.getCustomerContractNm());
		ret.setCcSalesPricelistId(data.getCcSalesPricelistId());
		ret.setCcItemConditionCd(data.getCcItemConditionCd());
		ret.setCcSalesCreditCd(data.getCcSalesCreditCd());
		ret.setConditionCd(data.getConditionCd());
		return ret;
	}

	/**
	 * Transforms a database Item into a gui bean
	 * 
	 * @param data
	 *            database dataobjects
	 * 
	 */
	public void setItemValues(Item data) {
		// Overwrites all fields of this bean from data, including the key fields and any nulls.
		// Values set earlier are not kept.
		setTenantNo(data.getTenantNo());
		setCompanyNo(data.getCompanyNo());
		setDepartmentNo(data.getDepartmentNo());
		setItemCd(data.getItemCd());
		setUnselectable(data.getUnselectable());
		setItemEan(data.getItemEan());
		setItemEan2(data.getItemEan2());
		setItemNm(data.getItemNm());
		setItemNm2(data.getItemNm2());
		setItemNm3(data.getItemNm3());
		setUnitCd(data.getUnitCd());
		setTaxCd(data.getTaxCd());
		setItemAccountCd(data.getItemAccountCd());
		setItemGroupCd(data.getItemGroupCd());
		setSellable(data.getSellable());
		setStockable(data.getStockable());
		setEmployee(data.getEmployee());
		setOperatingEmployee(data.getOperatingEmployee());
		setIsPackage(data.getIsPackage());
		setItemRevenueAcctNo(data.getItemRevenueAcctNo());
		setItemRevenueAcctCd(data.getItemRevenueAcctCd());
		setItemPurchaseGroupCd(data.getItemPurchaseGroupCd());
		setItemAmountRule(data.getItemAmountRule());
		setItemStyle(data.getItemStyle());
		setPortfolioCd(data.getPortfolioCd());
		setCustomerContract(data.getCustomerContract());
		setCustomerContractNo(data.getCustomerContractNo());
		setCustomerContractDurationDays(data.getCustomerContractDurationDays());
		setCustomerContractNm(data.getCustomerContractNm());
		setCcSalesPricelistId(data.getCcSalesPricelistId());
		setCcItemConditionCd(data.getCcItemConditionCd());
		setCcSalesCreditCd(data.getCcSalesCreditCd());
		setConditionCd(data.getConditionCd());
	}

	/**
	 * Converts this gui bean into a database Item
	 */
	public Item toItem() {
		// Creates a fresh Item on each call. The wrapper and String values are shared by reference
		// with this bean.
		Item data = new Item();
		data.setTenantNo(getTenantNo());
		data.setCompanyNo(getCompanyNo());
		data.setDepartmentNo(getDepartmentNo());
		data.setItemCd(getItemCd());
		data.setUnselectable(getUnselectable());
		data.setItemEan(getItemEan());
		data.setItemEan2(getItemEan2());
		data.setItemNm(getItemNm());
		data.setItemNm2(getItemNm2());
		data.setItemNm3(getItemNm3());
		data.setUnitCd(getUnitCd());
		data.setTaxCd(getTaxCd());
		data.setItemAccountCd(getItemAccountCd());
		data.setItemGroupCd(getItemGroupCd());
		data.setSellable(getSellable());
		data.setStockable(getStockable());
		data.setEmployee(getEmployee());
		data.setOperatingEmployee(getOperatingEmployee());
		data.setIsPackage(getIsPackage());
		data.setItemRevenueAcctNo(getItemRevenueAcctNo());
		data.setItemRevenueAcctCd(getItemRevenueAcctCd());
		data.setItemPurchaseGroupCd(getItemPurchaseGroupCd());
		data.setItemAmountRule(getItemAmountRule());
		data.setItemStyle(getItemStyle());
		data.setPortfolioCd(getPortfolioCd());
		data.setCustomerContract(getCustomerContract());
		data.setCustomerContractNo(getCustomerContractNo());
		data.setCustomerContractDurationDays(getCustomerContractDurationDays());
		data.setCustomerContractNm(getCustomerContractNm());
		data.setCcSalesPricelistId(getCcSalesPricelistId());
		data.setCcItemConditionCd(getCcItemConditionCd());
		data.setCcSalesCreditCd(getCcSalesCreditCd());
		data.setConditionCd(getConditionCd());
		return data;
	}

	public void doubleToString() {
	}

}
