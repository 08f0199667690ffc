/*
 * Holds one stock record for JSON transfer and converts it in one direction only, into a new
 * de.mibetix Stock through toStock; nothing here builds an instance from a Stock. getKey joins the
 * four numeric key fields, and the two conversion hooks do nothing because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Stock;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Stock field by field (Gson writes the fields).
 */
public class GJSStock implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, companyNo, departmentNo and stockNo make up the key in that order; stockNm and
   * acctCd are payload.
   */
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String stockNm;
  private String acctCd;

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

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // With tenant 1, company 2, department 3 and stock 40, the result is "1;2;3;40".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getStockNo();
    return key;
  }

  public Stock toStock() {
    Stock out = new Stock();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setStockNo(getStockNo());
    out.setStockNm(getStockNm());
    out.setAcctCd(getAcctCd());
    return out;
  }

  /**
   * Empty because there is no Double and Desc pair to keep in step; calling this or stringToDouble
   * changes nothing.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
