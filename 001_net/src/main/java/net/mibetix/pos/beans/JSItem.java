/*
 * Carries an item's data as a bean of boxed fields and converts it to and from the Item bean.
 * toJsItem builds a new instance from an Item field by field, and toItem builds a new Item from
 * that same set of fields. The last purchase price and its text, the three currency fields and the
 * two lists take no part in either conversion, so they must be set on the bean directly.
 * allDoubleToString derives the price text from the price, and the two add methods create their
 * lists on first use.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Item;

import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

/**
 * JavaScript bean for Item mapping
 */
public class JSItem {

  /**
   * Every field is a boxed type or a reference, so each one is null until a setter, an add method
   * or toJsItem assigns it; no constructor sets defaults.
   */
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;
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
  private Integer itemAmountRule;
  private String itemStyle;
  private Integer itemRevenueAcctNo;
  private String itemRevenueAcctCd;
  private String itemPurchaseGroupCd;
  private Boolean unselectable;
  /**
   * lastPurchasePrice, lastPurchasePriceDesc, currencyCd, currencySymbol, currencyNm and both
   * lists are read or written only through their own accessors; toJsItem and toItem skip them all.
   */
  private Double lastPurchasePrice;
  /**
   * Holds the text form of lastPurchasePrice written by allDoubleToString; it does not follow
   * later changes to the price, so call that method again after setting a new one.
   */
  private String lastPurchasePriceDesc;
  private String currencyCd;
  /**
   * Starts null; addSupplier creates the vector on first use, so getSupplierList returns null
   * until something is added or a list is set.
   */
  private Vector<JSItemSupplier> supplierList;
  /**
   * Same lazy rule as supplierList, driven by addPurchaseItemPrice.
   */
  private Vector<JSPurchaseItemPrice> purchaseItemPriceList;
  private String currencySymbol;
  private String currencyNm;
  private String portfolioCd;
  private Boolean customerContract;
  private Integer customerContractNo;
  private Integer customerContractDurationDays;
  private Integer ccSalesPricelistId;
  private String customerContractNm;
  private String ccItemConditionCd;
  private String ccSalesCreditCd;
  private String conditionCd;
  private Boolean isPackage;

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(final String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(final String itemNm) {
    this.itemNm = itemNm;
  }

  /**
   * return a JSItem instance for an de.mibetix.pos.beans.Item
   *
   * @param item
   * @return JSItem instance of the given beans item
   */
  public static JSItem toJsItem(final Item item) {
    // Stays null when item is null, so a null Item yields a null JSItem rather than an empty one;
    // callers must check the result.
    JSItem ret = null;
    if (item != null) {
      ret = new JSItem();
      // Each of the 32 setter calls below passes the Item's getter value straight through with no
      // conversion or defaulting, so a null in the Item stays null here.
      ret.setCompanyNo(item.getCompanyNo());
      ret.setDepartmentNo(item.getDepartmentNo());
      ret.setEmployee(item.getEmployee());
      ret.setItemAccountCd(item.getItemAccountCd());
      ret.setItemAmountRule(item.getItemAmountRule());
      ret.setItemCd(item.getItemCd());
      ret.setItemEan(item.getItemEan());
      ret.setItemEan2(item.getItemEan2());
      ret.setItemGroupCd(item.getItemGroupCd());
      ret.setItemNm(item.getItemNm());
      ret.setItemNm2(item.getItemNm2());
      ret.setItemNm3(item.getItemNm3());
      ret.setItemStyle(item.getItemStyle());
      ret.setOperatingEmployee(item.getOperatingEmployee());
      ret.setSellable(item.getSellable());
      ret.setStockable(item.getStockable());
      ret.setTaxCd(item.getTaxCd());
      ret.setUnitCd(item.getUnitCd());
      ret.setUnselectable(item.getUnselectable());
      ret.setItemPurchaseGroupCd(item.getItemPurchaseGroupCd());
      ret.setItemRevenueAcctNo(item.getItemRevenueAcctNo());
      ret.setItemRevenueAcctCd(item.getItemRevenueAcctCd());
      ret.setPortfolioCd(item.getPortfolioCd());
      ret.setCustomerContract(item.getCustomerContract());
      ret.setCustomerContractNo(item.getCustomerContractNo());
      ret.setCustomerContractDurationDays(item.getCustomerContractDurationDays());
      ret.setCustomerContractNm(item.getCustomerContractNm());
      ret.setCcSalesPricelistId(item.getCcSalesPricelistId());
      ret.setCcItemConditionCd(item.getCcItemConditionCd());
      ret.setCcSalesCreditCd(item.getCcSalesCreditCd());
      ret.setConditionCd(item.getConditionCd());
      ret.setIsPackage(item.getIsPackage());
    }

    return ret;
  }

  /**
   * return a de.mibetix.pos.beans.Item instance for this JSItem
   *
   * @return de.mibetix.pos.beans.Item instance for this JSItem
   */
  public Item toItem() {
    // Always returns a new Item, even when every field of this bean is null. It assigns the same
    // 32 fields that toJsItem reads and no others, so the price, currency and list data on this
    // bean are not passed on.
    final Item ret = new Item();
    ret.setCompanyNo(getCompanyNo());
    ret.setDepartmentNo(getDepartmentNo());
    ret.setEmployee(getEmployee());
    ret.setItemAccountCd(getItemAccountCd());
    ret.setItemAmountRule(getItemAmountRule());
    ret.setItemCd(getItemCd());
    ret.setItemEan(getItemEan());
    ret.setItemEan2(getItemEan2());
    ret.setItemGroupCd(getItemGroupCd());
    ret.setItemNm(getItemNm());
    ret.setItemNm2(getItemNm2());
    ret.setItemNm3(getItemNm3());
    ret.setItemStyle(getItemStyle());
    ret.setOperatingEmployee(getOperatingEmployee());
    ret.setSellable(getSellable());
    ret.setStockable(getStockable());
    ret.setTaxCd(getTaxCd());
    ret.setUnitCd(getUnitCd());
    ret.setUnselectable(getUnselectable());
    ret.setItemPurchaseGroupCd(getItemPurchaseGroupCd());
    ret.setItemRevenueAcctNo(getItemRevenueAcctNo());
    ret.setItemRevenueAcctCd(getItemRevenueAcctCd());
    ret.setPortfolioCd(getPortfolioCd());
    ret.setCustomerContract(getCustomerContract());
    ret.setCustomerContractNo(getCustomerContractNo());
    ret.setCustomerContractDurationDays(getCustomerContractDurationDays());
    ret.setCustomerContractNm(getCustomerContractNm());
    ret.setCcSalesPricelistId(getCcSalesPricelistId());
    ret.setCcItemConditionCd(getCcItemConditionCd());
    ret.setCcSalesCreditCd(getCcSalesCreditCd());
    ret.setConditionCd(getConditionCd());
    ret.setIsPackage(getIsPackage());

    return ret;
  }

  /**
   * Passes lastPurchasePrice and the fallback text "0,00" to DoubleUtils.defaultIfNull and stores
   * the returned text in lastPurchasePriceDesc; run it after the price is set, as the text is not
   * refreshed on its own.
   */
  public void allDoubleToString() {
    setLastPurchasePriceDesc(DoubleUtils.defaultIfNull(getLastPurchasePrice(), "0,00"));
  }

  public String getItemEan() {
    return itemEan;
  }

  public void setItemEan(final String itemEan) {
    this.itemEan = itemEan;
  }

  public String getItemEan2() {
    return itemEan2;
  }

  public void setItemEan2(final String ean2) {
    itemEan2 = ean2;
  }

  public String getItemNm2() {
    return itemNm2;
  }

  public void setItemNm2(final String nm2) {
    itemNm2 = nm2;
  }

  public String getItemNm3() {
    return itemNm3;
  }

  public void setItemNm3(final String nm3) {
    itemNm3 = nm3;
  }

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(final String unitCd) {
    this.unitCd = unitCd;
  }

  public String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(final String taxCd) {
    this.taxCd = taxCd;
  }

  public String getItemAccountCd() {
    return itemAccountCd;
  }

  public void setItemAccountCd(final String itemAccountCd) {
    this.itemAccountCd = itemAccountCd;
  }

  public String getItemGroupCd() {
    return itemGroupCd;
  }

  public void setItemGroupCd(final String itemGroupCd) {
    this.itemGroupCd = itemGroupCd;
  }

  public Boolean getSellable() {
    return sellable;
  }

  public void setSellable(final Boolean sellable) {
    this.sellable = sellable;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(final Boolean stockable) {
    this.stockable = stockable;
  }

  public Boolean getEmployee() {
    return employee;
  }

  public void setEmployee(final Boolean employee) {
    this.employee = employee;
  }

  public Boolean getOperatingEmployee() {
    return operatingEmployee;
  }

  public void setOperatingEmployee(final Boolean operatingEmployee) {
    this.operatingEmployee = operatingEmployee;
  }

  public Integer getItemAmountRule() {
    return itemAmountRule;
  }

  public void setItemAmountRule(final Integer itemAmountRule) {
    this.itemAmountRule = itemAmountRule;
  }

  public String getItemStyle() {
    return itemStyle;
  }

  public void setItemStyle(final String itemStyle) {
    this.itemStyle = itemStyle;
  }

  public Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(final Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public Vector<JSItemSupplier> getSupplierList() {
    return supplierList;
  }

  /**
   * Stores the given vector itself, so later addSupplier calls append to the caller's object;
   * passing null lets addSupplier start a fresh vector on its next call.
   */
  public void setSupplierList(final Vector<JSItemSupplier> supplierList) {
    this.supplierList = supplierList;
  }

  /**
   * Creates the vector on the first call, then appends in call order; a null supplier or a
   * duplicate is added like any other entry, as Vector accepts both.
   */
  public void addSupplier(final JSItemSupplier supplier) {
    if (supplierList == null) {
      supplierList = new Vector<JSItemSupplier>();
    }
    supplierList.add(supplier);
  }

  public Vector<JSPurchaseItemPrice> getPurchaseItemPriceList() {
    return purchaseItemPriceList;
  }

  /**
   * Keeps the passed reference, as setSupplierList does, with the same sharing and null rules.
   */
  public void setPurchaseItemPriceList(final Vector<JSPurchaseItemPrice> purchaseItemPriceList) {
    this.purchaseItemPriceList = purchaseItemPriceList;
  }

  /**
   * Same lazy creation as addSupplier: the first call makes the vector, and later calls append,
   * nulls and duplicates included.
   */
  public void addPurchaseItemPrice(final JSPurchaseItemPrice purchaseItemPrice) {
    if (purchaseItemPriceList == null) {
      purchaseItemPriceList = new Vector<JSPurchaseItemPrice>();
    }
    purchaseItemPriceList.add(purchaseItemPrice);
  }

  public Integer getItemRevenueAcctNo() {
    return itemRevenueAcctNo;
  }

  public void setItemRevenueAcctNo(final Integer itemRevenueAcctNo) {
    this.itemRevenueAcctNo = itemRevenueAcctNo;
  }

  public String getItemPurchaseGroupCd() {
    return itemPurchaseGroupCd;
  }

  public void setItemPurchaseGroupCd(final String itemPurchaseGroupCd) {
    this.itemPurchaseGroupCd = itemPurchaseGroupCd;
  }

  /**
   * Raw price; inside this class only allDoubleToString reads it.
   */
  public Double getLastPurchasePrice() {
    return lastPurchasePrice;
  }

  public void setLastPurchasePrice(final Double lastPurchasePrice) {
    this.lastPurchasePrice = lastPurchasePrice;
  }

  public String getLastPurchasePriceDesc() {
    return lastPurchasePriceDesc;
  }

  public void setLastPurchasePriceDesc(final String lastPurchasePriceDesc) {
    this.lastPurchasePriceDesc = lastPurchasePriceDesc;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(final String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getItemRevenueAcctCd() {
    return itemRevenueAcctCd;
  }

  public void setItemRevenueAcctCd(final String itemRevenueAcctCd) {
    this.itemRevenueAcctCd = itemRevenueAcctCd;
  }

  public String getCurrencySymbol() {
    return currencySymbol;
  }

  public void setCurrencySymbol(final String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  public String getCurrencyNm() {
    return currencyNm;
  }

  public void setCurrencyNm(final String currencyNm) {
    this.currencyNm = currencyNm;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(final Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(final Integer departmentNo) {
    this.departmentNo = departmentNo;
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

  public Integer getCcSalesPricelistId() {
    return ccSalesPricelistId;
  }

  public void setCcSalesPricelistId(Integer ccSalesPricelistId) {
    this.ccSalesPricelistId = ccSalesPricelistId;
  }

  public String getCustomerContractNm() {
    return customerContractNm;
  }

  public void setCustomerContractNm(String customerContractNm) {
    this.customerContractNm = customerContractNm;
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

  public Boolean getIsPackage() {
    return isPackage;
  }

  public void setIsPackage(Boolean isPackage) {
    this.isPackage = isPackage;
  }
}
