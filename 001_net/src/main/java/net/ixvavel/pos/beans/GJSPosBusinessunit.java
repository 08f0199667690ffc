/*
 * Ties a point of sale, given by tenant and posCd, to company, department and business unit
 * numbers in a form Gson can write. toPosBusinessunit copies all five fields into a new
 * PosBusinessunit. The key covers only tenant and point of sale.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosBusinessunit;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosBusinessunit field by field (Gson writes the fields).
 */
public class GJSPosBusinessunit implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;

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

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Company, department and business unit are not in the key, so two beans for the same point of
    // sale with different assignments give the same key. Example: 2 and "S9" give "2;S9".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    return key;
  }

  public PosBusinessunit toPosBusinessunit() {
    // Builds a new PosBusinessunit on each call and copies the fields unchecked.
    PosBusinessunit out = new PosBusinessunit();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    return out;
  }

  /**
   * Empty because no field is a Double.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
