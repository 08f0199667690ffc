/*
 * Holds one customer group record for JSON exchange, with identifiers, a name, an account code and
 * a Long update counter. toPlanetCustomerGroup copies all seven fields into a new
 * PlanetCustomerGroup, and getKey joins the four identifiers. The conversion hooks are empty,
 * since no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerGroup;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PlanetCustomerGroup field by field (Gson writes the fields).
 */
public class GJSPlanetCustomerGroup implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * All fields are wrappers or Strings, so Gson leaves absent JSON values as null.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer customerGroupNo;
  private String customerGroupNm;
  /**
   * acctCd is a String code that is copied as is and left out of the key.
   */
  private String acctCd;
  private Long updateCnt;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getCustomerGroupNo() {
    return customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public String getCustomerGroupNm() {
    return customerGroupNm;
  }

  public void setCustomerGroupNm(String customerGroupNm) {
    this.customerGroupNm = customerGroupNm;
  }

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, posCd "P1", company 2 and group 4 give "1;P1;2;4".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getCompanyNo();
    key += ";" + getCustomerGroupNo();
    return key;
  }

  /**
   * No reverse copy exists here, so this is the only method that turns the bean into a domain
   * object.
   */
  public PlanetCustomerGroup toPlanetCustomerGroup() {
    PlanetCustomerGroup out = new PlanetCustomerGroup();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerGroupNo(getCustomerGroupNo());
    out.setCustomerGroupNm(getCustomerGroupNm());
    out.setAcctCd(getAcctCd());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * Empty, because there is nothing to convert.
   */
  public void doubleToString() {
  }

  /**
   * Never throws the declared ParseException.
   */
  public void stringToDouble() throws ParseException {
  }

}
