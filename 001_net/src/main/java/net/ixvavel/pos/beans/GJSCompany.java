/*
 * Holds a company's tenant number, company number and name in a serializable bean and copies them
 * both ways with Company. toJsCompany creates an empty bean and fills it through setCompanyValues,
 * toCompany builds a new Company from the bean, and getKey derives an identity string from the two
 * numbers.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Company;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Company field by field (Gson writes the fields).
 */
public class GJSCompany implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private String companyNm;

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

  public String getCompanyNm() {
    return companyNm;
  }

  public void setCompanyNm(String companyNm) {
    this.companyNm = companyNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from an empty String makes the first += append the Integer's text. For example,
    // tenantNo 3 and companyNo 12 give "3;12".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    return key;
  }

  public static GJSCompany toJsCompany(Company in) {
    GJSCompany out = new GJSCompany();
    out.setCompanyValues(in);
    return out;
  }

  public void setCompanyValues(Company in) {
    // This overwrites all three fields of this bean. A null argument throws NullPointerException
    // at this first getter call.
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setCompanyNm(in.getCompanyNm());
  }

  public Company toCompany() {
    Company out = new Company();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setCompanyNm(getCompanyNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
