/*
 * Carries the key of a sales price list between its JSON form and a SalesPricelist. The record has
 * no fields beyond the key parts tenant, company, department, market and list id. toSalesPricelist
 * copies those five into a new target, and getKey joins the same five. The conversion pair is
 * empty, since there are no Double fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesPricelist;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring SalesPricelist field by field (Gson writes the fields).
 */
public class GJSSalesPricelist implements Serializable {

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

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1, company 2, department 3, market 4 and list 10 give "1;2;3;4;10". A null
    // part appears as "null".
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    key += ";" + getSalesPricelistId();
    return key;
  }

  public SalesPricelist toSalesPricelist() {
    // A new target is built on each call from the current field values.
    SalesPricelist out = new SalesPricelist();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setMarketNo(getMarketNo());
    out.setSalesPricelistId(getSalesPricelistId());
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
