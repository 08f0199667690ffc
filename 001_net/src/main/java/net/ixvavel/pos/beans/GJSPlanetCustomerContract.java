/*
 * Holds one customer contract record for JSON exchange: six identifier fields, a contract name and
 * a Long update counter. toPlanetCustomerContract copies all eight fields into a new
 * PlanetCustomerContract, and getKey joins the six identifiers. No field is a Double, so
 * doubleToString and stringToDouble have nothing to do.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerContract;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PlanetCustomerContract field by field (Gson writes the fields).
 */
public class GJSPlanetCustomerContract implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer contactNo;
  private Integer companyNo;
  private Integer customerNo;
  private Integer customerContractNo;
  /**
   * customerContractNm and updateCnt are the only fields outside the key.
   */
  private String customerContractNm;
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

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public String getCustomerContractNm() {
    return customerContractNm;
  }

  public void setCustomerContractNm(String customerContractNm) {
    this.customerContractNm = customerContractNm;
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
    // Example: tenant 1, posCd "P1", contact 5, company 2, customer 8 and contract 11 give
    // "1;P1;5;2;8;11". Unlike GJSPlanetCustomerBusinessunitContract, this key has no departmentNo
    // part.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getCustomerNo();
    key += ";" + getCustomerContractNo();
    return key;
  }

  /**
   * A straight field copy with no checks, so a bean with null identifiers produces a domain object
   * with the same nulls.
   */
  public PlanetCustomerContract toPlanetCustomerContract() {
    PlanetCustomerContract out = new PlanetCustomerContract();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setCustomerContractNm(getCustomerContractNm());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * Empty, because there is no Double field to mirror as text.
   */
  public void doubleToString() {
  }

  /**
   * Empty; the declared ParseException never arises here.
   */
  public void stringToDouble() throws ParseException {
  }

}
