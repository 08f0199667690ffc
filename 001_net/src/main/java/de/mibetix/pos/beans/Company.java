/*
 * Represents a company within a tenant as a TRow row, keyed by tenantNo and companyNo. companyNm
 * is data outside the key, but isEqual and copy include it. A renamed company keeps its key while
 * comparing unequal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Company extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.String companyNm;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.String getCompanyNm() {
    return companyNm;
  }

  public void setCompanyNm(java.lang.String companyNm) {
    this.companyNm = companyNm;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Returns false at the first differing field of the three. A null comp throws.
   */
  public boolean isEqual(Company comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getCompanyNm(), comp.getCompanyNm())) return false;
    return true;
  }

  public void copy(Company to, Company from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setCompanyNm(from.getCompanyNm());
  }

  /**
   * Joins only tenantNo and companyNo with ';' through the inherited getKeyMember.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    return key;
  }

}
