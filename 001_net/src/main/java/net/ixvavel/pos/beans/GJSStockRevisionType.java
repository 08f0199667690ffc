/*
 * Mirrors one StockRevisionType for JSON transfer with just its four numbers, all of which getKey
 * uses. toStockRevisionType copies them into a new de.mibetix StockRevisionType, and the
 * conversion hooks do nothing because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.StockRevisionType;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring StockRevisionType field by field (Gson writes the fields).
 */
public class GJSStockRevisionType implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockRevisionTypeNo;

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

  public Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Tenant 1, company 2, department 3 and revision type 5 give "1;2;3;5".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getStockRevisionTypeNo();
    return key;
  }

  public StockRevisionType toStockRevisionType() {
    StockRevisionType out = new StockRevisionType();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setStockRevisionTypeNo(getStockRevisionTypeNo());
    return out;
  }

  /**
   * Empty because no field is a Double; this and stringToDouble change nothing when called.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
