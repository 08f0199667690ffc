/*
 * Holds one ItemSupplier row for JSON exchange: the stock-item identifiers, a supplier number, a
 * default flag and two Double amounts with text Desc twins. doubleToString and stringToDouble move
 * values between each amount and its Desc through DoubleUtils.defaultIfNull. toItemSupplier copies
 * the typed fields into a new ItemSupplier. Because that copy skips the Desc texts, stringToDouble
 * must run before toItemSupplier for text edits to reach the domain object.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemSupplier;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring ItemSupplier field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSItemSupplier implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String itemCd;
  /**
   * Supplier data sits outside the key, because getKey ends at itemCd.
   */
  private Integer supplierNo;
  private Boolean defaultSupplier;
  private Double minStockAmount;
  private Double orderAmount;
  /**
   * Gson writes these as JSON strings next to the numeric amounts, so each amount appears twice in
   * the JSON.
   */
  private String minStockAmountDesc;
  private String orderAmountDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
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

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Boolean getDefaultSupplier() {
    return defaultSupplier;
  }

  public void setDefaultSupplier(Boolean defaultSupplier) {
    this.defaultSupplier = defaultSupplier;
  }

  public Double getMinStockAmount() {
    return minStockAmount;
  }

  public void setMinStockAmount(Double minStockAmount) {
    this.minStockAmount = minStockAmount;
  }

  public Double getOrderAmount() {
    return orderAmount;
  }

  public void setOrderAmount(Double orderAmount) {
    this.orderAmount = orderAmount;
  }

  public String getMinStockAmountDesc() {
    return minStockAmountDesc;
  }

  public void setMinStockAmountDesc(String minStockAmountDesc) {
    this.minStockAmountDesc = minStockAmountDesc;
  }

  public String getOrderAmountDesc() {
    return orderAmountDesc;
  }

  public void setOrderAmountDesc(String orderAmountDesc) {
    this.orderAmountDesc = orderAmountDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, null, 2, 3, 4 and "A1" give "1;null;2;3;4;A1". supplierNo and defaultSupplier
    // add nothing, so this key equals the one GJSItemStock builds from the same six values.
    String key = "";
    key += getTenantNo();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getStockNo();
    key += ";" + getItemCd();
    return key;
  }

  /**
   * Copies the six identifier fields, supplierNo, defaultSupplier and both Doubles;
   * defaultSupplier passes through as a Boolean, so null stays null.
   */
  public ItemSupplier toItemSupplier() {
    ItemSupplier out = new ItemSupplier();
    out.setTenantNo(getTenantNo());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setStockNo(getStockNo());
    out.setItemCd(getItemCd());
    out.setSupplierNo(getSupplierNo());
    out.setDefaultSupplier(getDefaultSupplier());
    out.setMinStockAmount(getMinStockAmount());
    out.setOrderAmount(getOrderAmount());
    return out;
  }

  /**
   * Both Desc fields are rewritten from their Doubles via DoubleUtils.defaultIfNull, with "0,00"
   * as the fallback argument.
   */
  public void doubleToString() {
    setMinStockAmountDesc(DoubleUtils.defaultIfNull(getMinStockAmount(), "0,00"));
    setOrderAmountDesc(DoubleUtils.defaultIfNull(getOrderAmount(), "0,00"));
  }

  /**
   * Order matters on failure: if the second conversion throws ParseException, minStockAmount
   * already holds its new value while orderAmount is unchanged.
   */
  public void stringToDouble() throws ParseException {
    setMinStockAmount(DoubleUtils.defaultIfNull(getMinStockAmountDesc(), 0d));
    setOrderAmount(DoubleUtils.defaultIfNull(getOrderAmountDesc(), 0d));
  }

}
