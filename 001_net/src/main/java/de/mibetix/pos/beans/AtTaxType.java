/*
 * Holds one row of the at_tax_types table, tenant number and tax code, which together also form
 * its composite key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table at_tax_types, keyed by tenant_no, tax_cd.
 */
public class AtTaxType extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String taxCd;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(java.lang.String taxCd) {
    this.taxCd = taxCd;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Tenant part first, then tax code, separated by one semicolon; the other row classes here build
   * their keys the same way with more parts.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getTaxCd());
    return key;
  }

}
