/*
 * Holds one tax rate row per tenant, company, tax code and start date, with name, description,
 * rate and end date, and builds its string key from the four key columns, so rates of the same
 * code with different start dates stay distinct rows.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table taxes, keyed by tenant_no, company_no, tax_cd, valid_from.
 */
public class Tax extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.String taxCd;
  /**
   * validFrom is part of the key, so one tax code can have several rows, one per start date;
   * validTo is a plain column and not in the key.
   */
  private java.util.Date validFrom;
  private java.lang.String taxDesc;
  private java.lang.String taxNm;
  /**
   * Boxed Double, null when unset; no conversion of the rate happens in this class.
   */
  private java.lang.Double taxRatePercent;
  private java.util.Date validTo;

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

  public java.lang.String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(java.lang.String taxCd) {
    this.taxCd = taxCd;
  }

  public java.util.Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(java.util.Date validFrom) {
    this.validFrom = validFrom;
  }

  public java.lang.String getTaxDesc() {
    return taxDesc;
  }

  public void setTaxDesc(java.lang.String taxDesc) {
    this.taxDesc = taxDesc;
  }

  public java.lang.String getTaxNm() {
    return taxNm;
  }

  public void setTaxNm(java.lang.String taxNm) {
    this.taxNm = taxNm;
  }

  public java.lang.Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(java.lang.Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public java.util.Date getValidTo() {
    return validTo;
  }

  public void setValidTo(java.util.Date validTo) {
    this.validTo = validTo;
  }

  /**
   * Widens clone to public and delegates to TRow's clone; callers cast the Object result back to
   * Tax.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Key order is tenant, company, tax code, start date; the Date member goes through getKeyMember
   * like the others, so its text form comes from TRow.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getTaxCd());
    key += ";" + this.getKeyMember(this.getValidFrom());
    return key;
  }

}
