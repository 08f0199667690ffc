/*
 * Holds one Market row for JSON exchange. toJsMarket builds a bean via setMarketValues, and
 * toMarket copies the values back; both move the same five fields. getKey builds a text key from
 * the four numbers. The two conversion hooks do nothing, since no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Market;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Market field by field (Gson writes the fields).
 */
public class GJSMarket implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  private String marketNm;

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

  public String getMarketNm() {
    return marketNm;
  }

  public void setMarketNm(String marketNm) {
    this.marketNm = marketNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, company 2, department 3 and market 9 give "1;2;3;9"; marketNm is not part
    // of the key.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    return key;
  }

  /**
   * A null argument throws NullPointerException at the first getter inside setMarketValues.
   */
  public static GJSMarket toJsMarket(Market in) {
    GJSMarket out = new GJSMarket();
    out.setMarketValues(in);
    return out;
  }

  /**
   * Overwrites every field of this bean, so it can also refresh an existing instance, not only a
   * new one.
   */
  public void setMarketValues(Market in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setMarketNo(in.getMarketNo());
    setMarketNm(in.getMarketNm());
  }

  public Market toMarket() {
    Market out = new Market();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setMarketNo(getMarketNo());
    out.setMarketNm(getMarketNm());
    return out;
  }

  /**
   * Empty, because no field here is a Double that needs a text twin.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
