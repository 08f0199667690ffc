/*
 * Serializable client copy of a Stock row: three organisational numbers, the stock number and the
 * stock name. The fields are copied unchanged through stockToJsStock or set one by one.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Stock;
import java.io.Serializable;

/**
 * Stock location as offered in the stock lookup.
 */
public class JSStock implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String stockNm;

  /**
   * Copies all five fields one to one; null values stay null because every target field is a boxed
   * type. A null stock throws NullPointerException.
   */
  public static JSStock stockToJsStock(Stock stock) {
    JSStock jsStock = new JSStock();
    jsStock.setTenantNo(stock.getTenantNo());
    jsStock.setCompanyNo(stock.getCompanyNo());
    jsStock.setDepartmentNo(stock.getDepartmentNo());
    jsStock.setStockNo(stock.getStockNo());
    jsStock.setStockNm(stock.getStockNm());
    return jsStock;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getStockNo() {
    return this.stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getStockNm() {
    return this.stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }
}
