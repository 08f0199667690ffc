/*
 * Carries one purchase price record, keyed by tenant, contact, company, department, supplier,
 * stock, item and price time, and turns it into a PurchaseItemPrice. Each price exists as a Double
 * and as text. doubleToString fills the text from the numbers, and stringToDouble fills the
 * numbers from the text. toPurchaseItemPrice reads only the Doubles, so text edits reach it only
 * after stringToDouble.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseItemPrice;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PurchaseItemPrice field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPurchaseItemPrice implements Serializable {

  /**
   * Fixed version for Java serialization; changing it makes instances written under the old value
   * fail to read back with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer supplierNo;
  private Integer stockNo;
  private String itemCd;
  /**
   * Last key part; getKey renders it through Date.toString, which uses the JVM default time zone,
   * so the same instant can give different keys on machines set to different zones.
   */
  private Date priceTs;
  private String currencyCd;
  private Double itemNetPrice;
  /**
   * Copied through unchanged; nothing in this class derives one price from the other based on this
   * flag.
   */
  private Boolean grossPrice;
  private Double itemGrossPrice;
  private String itemNetPriceDesc;
  private String itemGrossPriceDesc;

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

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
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

  public Date getPriceTs() {
    return priceTs;
  }

  public void setPriceTs(Date priceTs) {
    this.priceTs = priceTs;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public Double getItemNetPrice() {
    return itemNetPrice;
  }

  public void setItemNetPrice(Double itemNetPrice) {
    this.itemNetPrice = itemNetPrice;
  }

  public Boolean getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  public Double getItemGrossPrice() {
    return itemGrossPrice;
  }

  public void setItemGrossPrice(Double itemGrossPrice) {
    this.itemGrossPrice = itemGrossPrice;
  }

  public String getItemNetPriceDesc() {
    return itemNetPriceDesc;
  }

  public void setItemNetPriceDesc(String itemNetPriceDesc) {
    this.itemNetPriceDesc = itemNetPriceDesc;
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
    // Starting from "" keeps every step a string concatenation; e.g. tenant 1, contact null,
    // company 2, department 3, supplier 4, stock 5, item "A7" gives "1;null;2;3;4;5;A7;" followed
    // by the Date text.
    String key = "";
    key += getTenantNo();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getSupplierNo();
    key += ";" + getStockNo();
    key += ";" + getItemCd();
    key += ";" + getPriceTs();
    return key;
  }

  public PurchaseItemPrice toPurchaseItemPrice() {
    // Copies the twelve non-Desc fields; the two Desc strings are not copied.
    PurchaseItemPrice out = new PurchaseItemPrice();
    out.setTenantNo(getTenantNo());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setSupplierNo(getSupplierNo());
    out.setStockNo(getStockNo());
    out.setItemCd(getItemCd());
    out.setPriceTs(getPriceTs());
    out.setCurrencyCd(getCurrencyCd());
    out.setItemNetPrice(getItemNetPrice());
    out.setGrossPrice(getGrossPrice());
    out.setItemGrossPrice(getItemGrossPrice());
    return out;
  }

  public void doubleToString() {
    // Each Desc field is overwritten from its Double, with "0,00" passed as the fallback for null,
    // so text set earlier is lost.
    setItemNetPriceDesc(DoubleUtils.defaultIfNull(getItemNetPrice(), "0,00"));
    setItemGrossPriceDesc(DoubleUtils.defaultIfNull(getItemGrossPrice(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Rebuilds both Doubles from their text with 0d as the fallback; if the second conversion
    // throws, itemNetPrice has already been replaced.
    setItemNetPrice(DoubleUtils.defaultIfNull(getItemNetPriceDesc(), 0d));
    setItemGrossPrice(DoubleUtils.defaultIfNull(getItemGrossPriceDesc(), 0d));
  }

}
