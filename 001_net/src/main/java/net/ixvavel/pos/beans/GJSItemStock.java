/*
 * Holds one ItemStock row for JSON exchange, with four Double amounts, each paired with a text
 * Desc field. doubleToString fills the Desc texts from the Doubles through
 * DoubleUtils.defaultIfNull, passing "0,00" as the fallback argument. stringToDouble fills the
 * Doubles back from the texts, passing 0d. toItemStock copies only the Double fields, never the
 * Desc texts, so an edit made to a Desc reaches the domain object only after stringToDouble has
 * run. No method here builds the bean from an ItemStock.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemStock;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring ItemStock field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSItemStock implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The first six fields form the key that getKey joins; the fields after them are data only.
   */
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String itemCd;
  /**
   * Numeric amounts, which Gson writes as JSON numbers, separate from the Desc texts below.
   */
  private Double minStockAmount;
  private Double desiredStockAmount;
  private Double maxStockAmount;
  private Double packageSize;
  private String packageUnitCd;
  /**
   * Gson writes these as JSON strings next to the numeric fields, so the JSON carries each amount
   * twice.
   */
  private String minStockAmountDesc;
  private String desiredStockAmountDesc;
  private String maxStockAmountDesc;
  private String packageSizeDesc;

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

  public Double getMinStockAmount() {
    return minStockAmount;
  }

  public void setMinStockAmount(Double minStockAmount) {
    this.minStockAmount = minStockAmount;
  }

  public Double getDesiredStockAmount() {
    return desiredStockAmount;
  }

  public void setDesiredStockAmount(Double desiredStockAmount) {
    this.desiredStockAmount = desiredStockAmount;
  }

  public Double getMaxStockAmount() {
    return maxStockAmount;
  }

  public void setMaxStockAmount(Double maxStockAmount) {
    this.maxStockAmount = maxStockAmount;
  }

  public Double getPackageSize() {
    return packageSize;
  }

  public void setPackageSize(Double packageSize) {
    this.packageSize = packageSize;
  }

  public String getPackageUnitCd() {
    return packageUnitCd;
  }

  public void setPackageUnitCd(String packageUnitCd) {
    this.packageUnitCd = packageUnitCd;
  }

  public String getMinStockAmountDesc() {
    return minStockAmountDesc;
  }

  public void setMinStockAmountDesc(String minStockAmountDesc) {
    this.minStockAmountDesc = minStockAmountDesc;
  }

  public String getDesiredStockAmountDesc() {
    return desiredStockAmountDesc;
  }

  public void setDesiredStockAmountDesc(String desiredStockAmountDesc) {
    this.desiredStockAmountDesc = desiredStockAmountDesc;
  }

  public String getMaxStockAmountDesc() {
    return maxStockAmountDesc;
  }

  public void setMaxStockAmountDesc(String maxStockAmountDesc) {
    this.maxStockAmountDesc = maxStockAmountDesc;
  }

  public String getPackageSizeDesc() {
    return packageSizeDesc;
  }

  public void setPackageSizeDesc(String packageSizeDesc) {
    this.packageSizeDesc = packageSizeDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, contact null, company 2, department 3, stock 4 and item "A1" give
    // "1;null;2;3;4;A1"; the amounts and packageUnitCd are not in the key.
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
   * packageUnitCd travels as is, but the four Desc texts are dropped, so call stringToDouble first
   * if the client edited them.
   */
  public ItemStock toItemStock() {
    ItemStock out = new ItemStock();
    out.setTenantNo(getTenantNo());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setStockNo(getStockNo());
    out.setItemCd(getItemCd());
    out.setMinStockAmount(getMinStockAmount());
    out.setDesiredStockAmount(getDesiredStockAmount());
    out.setMaxStockAmount(getMaxStockAmount());
    out.setPackageSize(getPackageSize());
    out.setPackageUnitCd(getPackageUnitCd());
    return out;
  }

  /**
   * Each Double is handed to DoubleUtils.defaultIfNull together with "0,00", and the returned
   * String replaces the matching Desc; every call overwrites all four Desc fields.
   */
  public void doubleToString() {
    setMinStockAmountDesc(DoubleUtils.defaultIfNull(getMinStockAmount(), "0,00"));
    setDesiredStockAmountDesc(DoubleUtils.defaultIfNull(getDesiredStockAmount(), "0,00"));
    setMaxStockAmountDesc(DoubleUtils.defaultIfNull(getMaxStockAmount(), "0,00"));
    setPackageSizeDesc(DoubleUtils.defaultIfNull(getPackageSize(), "0,00"));
  }

  /**
   * Converts the four Desc texts back in the same order as doubleToString, with 0d as the fallback
   * argument. A ParseException can only come from these DoubleUtils calls. If the third call
   * throws, minStockAmount and desiredStockAmount already hold new values, while maxStockAmount
   * and packageSize keep their old ones.
   */
  public void stringToDouble() throws ParseException {
    setMinStockAmount(DoubleUtils.defaultIfNull(getMinStockAmountDesc(), 0d));
    setDesiredStockAmount(DoubleUtils.defaultIfNull(getDesiredStockAmountDesc(), 0d));
    setMaxStockAmount(DoubleUtils.defaultIfNull(getMaxStockAmountDesc(), 0d));
    setPackageSize(DoubleUtils.defaultIfNull(getPackageSizeDesc(), 0d));
  }

}
