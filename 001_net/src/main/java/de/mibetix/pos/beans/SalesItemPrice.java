/*
 * Holds one sales_item_prices row as a mutable bean of boxed values with pass-through accessors.
 * Eight of its eleven fields, everything except the price and its two flags, make up the identity
 * that getKey joins with semicolons. clone defers to the superclass. No accessor validates or
 * converts a value.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_item_prices, keyed by tenant_no, company_no, department_no, market_no, sales_pricelist_id, sales_pricelist_instance_id, item_cd, item_profession_no.
 */
public class SalesItemPrice extends TRow {

  /**
   * The fixed UID keeps the serialized form stable as fields change, if instances are serialized.
   */
  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer marketNo;
  private java.lang.Integer salesPricelistId;
  private java.lang.Integer salesPricelistInstanceId;
  private java.lang.String itemCd;
  private java.lang.Integer itemProfessionNo;
  /**
   * itemGrossPrice, specialPrice and grossPrice are the only fields that getKey does not read.
   * Changing them never changes the key.
   */
  private java.lang.Double itemGrossPrice;
  private java.lang.Boolean specialPrice;
  /**
   * Both flags are Boolean, so each can be true, false or null. Unboxing one that was never set
   * throws a NullPointerException.
   */
  private java.lang.Boolean grossPrice;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(java.lang.Integer marketNo) {
    this.marketNo = marketNo;
  }

  public java.lang.Integer getSalesPricelistId() {
    return salesPricelistId;
  }

  public void setSalesPricelistId(java.lang.Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public java.lang.Integer getSalesPricelistInstanceId() {
    return salesPricelistInstanceId;
  }

  public void setSalesPricelistInstanceId(java.lang.Integer salesPricelistInstanceId) {
    this.salesPricelistInstanceId = salesPricelistInstanceId;
  }

  public java.lang.String getItemCd() {
    return itemCd;
  }

  public void setItemCd(java.lang.String itemCd) {
    this.itemCd = itemCd;
  }

  public java.lang.Integer getItemProfessionNo() {
    return itemProfessionNo;
  }

  public void setItemProfessionNo(java.lang.Integer itemProfessionNo) {
    this.itemProfessionNo = itemProfessionNo;
  }

  public java.lang.Double getItemGrossPrice() {
    return itemGrossPrice;
  }

  public void setItemGrossPrice(java.lang.Double itemGrossPrice) {
    this.itemGrossPrice = itemGrossPrice;
  }

  public java.lang.Boolean getSpecialPrice() {
    return specialPrice;
  }

  public void setSpecialPrice(java.lang.Boolean specialPrice) {
    this.specialPrice = specialPrice;
  }

  public java.lang.Boolean getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(java.lang.Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  /**
   * Returns the superclass clone result, typed as Object.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins eight key parts with seven semicolons, in field declaration order from tenantNo to
   * itemProfessionNo. Two rows that differ only in salesPricelistInstanceId get different keys.
   * Two rows that differ only in itemGrossPrice get the same key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getMarketNo());
    key += ";" + this.getKeyMember(this.getSalesPricelistId());
    key += ";" + this.getKeyMember(this.getSalesPricelistInstanceId());
    // itemCd is the only String among the key parts. The other seven are Integers.
    key += ";" + this.getKeyMember(this.getItemCd());
    key += ";" + this.getKeyMember(this.getItemProfessionNo());
    return key;
  }

}
