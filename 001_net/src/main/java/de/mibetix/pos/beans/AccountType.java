/*
 * Holds one row of the account types table as a TRow bean with its four key fields and builds the
 * row's composite key from them.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table account_types, keyed by tenant_no, company_no, department_no, acct_type_cd.
 */
public class AccountType extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String acctTypeCd;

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

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.String getAcctTypeCd() {
    return acctTypeCd;
  }

  public void setAcctTypeCd(java.lang.String acctTypeCd) {
    this.acctTypeCd = acctTypeCd;
  }

  /**
   * Public override that returns the result of TRow's clone; CloneNotSupportedException from there
   * passes through.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins the getKeyMember results of tenant, company, department and account type code with
   * semicolons in this fixed order; reordering these lines changes every key produced.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getAcctTypeCd());
    return key;
  }

}
