/*
 * Carries one dated instance of a sales price list between its JSON form and a
 * SalesPricelistInstance. toSalesPricelistInstance copies all eight fields, including the validity
 * dates, into a new target. getKey joins only the six number fields. The conversion pair is empty,
 * since there are no Double fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesPricelistInstance;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring SalesPricelistInstance field by field (Gson writes the fields).
 */
public class GJSSalesPricelistInstance implements Serializable {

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
  /**
   * The validity dates are carried to the target but are not part of getKey. Two instances that
   * differ only in their dates therefore produce the same key.
   */
  private Date validFrom;
  private Date validTo;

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

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Date getValidTo() {
    return validTo;
  }

  public void setValidTo(Date validTo) {
    this.validTo = validTo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1, company 2, department 3, market 4, list 10 and instance 11 give
    // "1;2;3;4;10;11". A null part appears as "null".
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    key += ";" + getSalesPricelistId();
    key += ";" + getSalesPricelistInstanceId();
    return key;
  }

  public SalesPricelistInstance toSalesPricelistInstance() {
    // A new target is built on each call, including both validity dates as they stand.
    SalesPricelistInstance out = new SalesPricelistInstance();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setMarketNo(getMarketNo());
    out.setSalesPricelistId(getSalesPricelistId());
    out.setSalesPricelistInstanceId(getSalesPricelistInstanceId());
    out.setValidFrom(getValidFrom());
    out.setValidTo(getValidTo());
    return out;
  }

  /**
   * This bean has no Double/Desc pairs, so the body is empty and calling it changes nothing.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
