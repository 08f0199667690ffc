/*
 * Holds one record combining tenant, posCd, contact, company, department, business-unit, customer
 * and contract numbers with a Long update counter, for JSON exchange.
 * toPlanetCustomerBusinessunitContract copies all nine fields into a new domain object; the class
 * has no reverse copy. getKey joins seven of the identifiers. The conversion hooks are empty
 * because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetCustomerBusinessunitContract;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PlanetCustomerBusinessunitContract field by field (Gson writes the fields).
 */
public class GJSPlanetCustomerBusinessunitContract implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  /**
   * The converter copies businessunitNo, but getKey does not use it.
   */
  private Integer businessunitNo;
  private Integer customerNo;
  private Integer customerContractNo;
  /**
   * A Long counter carried through to the domain object and kept out of the key.
   */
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
    // Seven parts, in field order without businessunitNo. Example: 1, "P1", 5, 2, 3, customer 8
    // and contract 11 give "1;P1;5;2;3;8;11".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getCustomerNo();
    key += ";" + getCustomerContractNo();
    return key;
  }

  /**
   * Every field, businessunitNo and updateCnt included, is passed on unchanged, and so are nulls.
   */
  public PlanetCustomerBusinessunitContract toPlanetCustomerBusinessunitContract() {
    PlanetCustomerBusinessunitContract out = new PlanetCustomerBusinessunitContract();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * Empty, because no Double fields exist here.
   */
  public void doubleToString() {
  }

  /**
   * The declared ParseException is never thrown by this empty body.
   */
  public void stringToDouble() throws ParseException {
  }

}
