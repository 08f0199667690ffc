/*
 * Carries one item price of a price list instance between its JSON form and a SalesItemPrice. The
 * gross price is held both as a Double and as a String Desc. doubleToString and stringToDouble
 * copy between the two through DoubleUtils.defaultIfNull, using an empty default rather than a
 * zero. toSalesItemPrice copies the Double but not the Desc, so stringToDouble must run first when
 * the text was edited. getKey joins the eight key fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesItemPrice;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesItemPrice field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 * An empty price stays empty: a blank Desc gives null and null gives "".
 */
public class GJSSalesItemPrice implements Serializable {

  /**
   * Fixed stream version id; changing it breaks deserialization of instances written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  private Integer salesPricelistId;
  private Integer salesPricelistInstanceId;
  private String itemCd;
  private Integer itemProfessionNo;
  private Double itemGrossPrice;
  private Boolean specialPrice;
  private Boolean grossPrice;
  /**
   * Text twin of itemGrossPrice. setItemGrossPrice does not update it, so it keeps its old value
   * until doubleToString runs.
   */
  private String itemGrossPriceDesc;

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

  public Integer getSalesPricelistId() {
    return salesPricelistId;
  }

  public void setSalesPricelistId(Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public Integer getSalesPricelistInstanceId() {
    return salesPricelistInstanceId;
  }

  public void setSalesPricelistInstanceId(Integer salesPricelistInstanceId) {
    this.salesPricelistInstanceId = salesPricelistInstanceId;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Integer getItemProfessionNo() {
    return itemProfessionNo;
  }

  public void setItemProfessionNo(Integer itemProfessionNo) {
    this.itemProfessionNo = itemProfessionNo;
  }

  public Double getItemGrossPrice() {
    return itemGrossPrice;
  }

  public void setItemGrossPrice(Double itemGrossPrice) {
    this.itemGrossPrice = itemGrossPrice;
  }

  public Boolean getSpecialPrice() {
    return specialPrice;
  }

  public void setSpecialPrice(Boolean specialPrice) {
    this.specialPrice = specialPrice;
  }

  public Boolean getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  public String getItemGrossPriceDesc() {
    return itemGrossPriceDesc;
  }

  public void setItemGrossPriceDesc(String itemGrossPriceDesc) {
    this.itemGrossPriceDesc = itemGrossPriceDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, company 2, department 3, market 4, list 10, instance 11, item "ART1" and
    // a null profession give "1;2;3;4;10;11;ART1;null".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    key += ";" + getSalesPricelistId();
    key += ";" + getSalesPricelistInstanceId();
    key += ";" + getItemCd();
    key += ";" + getItemProfessionNo();
    return key;
  }

  public SalesItemPrice toSalesItemPrice() {
    // A new target receives the Double price and both Boolean flags as they stand;
    // itemGrossPriceDesc is not read here.
    SalesItemPrice out = new SalesItemPrice();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setMarketNo(getMarketNo());
    out.setSalesPricelistId(getSalesPricelistId());
    out.setSalesPricelistInstanceId(getSalesPricelistInstanceId());
    out.setItemCd(getItemCd());
    out.setItemProfessionNo(getItemProfessionNo());
    out.setItemGrossPrice(getItemGrossPrice());
    out.setSpecialPrice(getSpecialPrice());
    out.setGrossPrice(getGrossPrice());
    return out;
  }

  public void doubleToString() {
    // The default passed is "", not "0,00", so an item without a price gets blank text instead of
    // a zero.
    setItemGrossPriceDesc(DoubleUtils.defaultIfNull(getItemGrossPrice(), ""));
  }

  public void stringToDouble() throws ParseException {
    // The cast types the null default as Double for overload selection. A Desc the helper maps to
    // its default therefore leaves the price null rather than 0. Any ParseException propagates
    // uncaught.
    setItemGrossPrice(DoubleUtils.defaultIfNull(getItemGrossPriceDesc(), (Double) null));
  }

}
