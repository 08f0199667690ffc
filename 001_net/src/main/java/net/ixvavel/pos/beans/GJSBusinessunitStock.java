/*
 * Holds one stock entry and converts it into a BusinessunitStock. getKey strings together the five
 * numbers tenant, company, department, business unit and stock, and toBusinessunitStock also
 * carries stockNm into a new object. Unset fields stay null.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.BusinessunitStock;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring BusinessunitStock field by field (Gson writes the fields).
 */
public class GJSBusinessunitStock implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer stockNo;
  /**
   * stockNm is copied by toBusinessunitStock but left out of getKey, so renaming a stock keeps its
   * key.
   */
  private String stockNm;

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

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getStockNm() {
    return stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, 2, 3, 4 and stock 10 give "1;2;3;4;10"; each Integer appears in its decimal form
    // through string concatenation.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getBusinessunitNo();
    key += ";" + getStockNo();
    return key;
  }

  /**
   * All six values move over unchanged, nulls included; the Integer and String values are
   * immutable, so this bean and the result cannot affect each other through them.
   */
  public BusinessunitStock toBusinessunitStock() {
    BusinessunitStock out = new BusinessunitStock();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setStockNo(getStockNo());
    out.setStockNm(getStockNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
