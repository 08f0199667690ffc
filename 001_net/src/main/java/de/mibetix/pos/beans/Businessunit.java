/*
 * Holds one row of the businessunits table as a TRow bean: four key numbers, followed by
 * descriptive data such as names, a stock, postal and contact details, tax and bank identifiers,
 * form and logo URLs, receipt and voucher texts and tax and POS hints. Only the four key numbers
 * feed getKey, so the other fields can change without changing the row's identity string. Every
 * field is a boxed type or String and starts as null.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table businessunits, keyed by tenant_no, company_no, department_no, businessunit_no.
 */
public class Businessunit extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * The four fields from here down form the key, in the same order getKey joins them.
   */
  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  /**
   * Descriptive fields start here; none of them enters getKey.
   */
  private java.lang.String businessunitNm;
  /**
   * marketNo and salesPricelistId also appear in BusinessunitCondition, which keys by the same
   * four numbers plus a condition code.
   */
  private java.lang.Integer marketNo;
  private java.lang.Integer salesPricelistId;
  /**
   * Stock number and its name are stored separately; setting one leaves the other as it was.
   */
  private java.lang.Integer stockNo;
  private java.lang.String stockNm;
  /**
   * The bu-prefixed fields from here through buVoucherCardFormUrl hold the unit's own name,
   * address, contact, tax, bank and form data; all are free text with no checks in the setters.
   */
  private java.lang.String buNm1;
  private java.lang.String buNm2;
  private java.lang.String buStreet;
  private java.lang.String buCountryCd;
  private java.lang.String buPostalCd;
  private java.lang.String buCity;
  private java.lang.String buEmail;
  private java.lang.String buPhone;
  private java.lang.String buWeb;
  private java.lang.String buTaxId;
  private java.lang.String buEuTaxId;
  private java.lang.String buIban;
  private java.lang.String buBankAcctHolder;
  private java.lang.String buBankNm;
  private java.lang.String buBic;
  /**
   * URL fields are kept as plain strings, so nothing checks their syntax here.
   */
  private java.lang.String buLogoUrl;
  private java.lang.String buEcashNoteFormUrl;
  private java.lang.String buNoteFormUrl;
  private java.lang.String buNoteTxt;
  private java.lang.String buVoucherFormUrl;
  private java.lang.String buVoucherTxt;
  private java.lang.String buVoucherCardFormUrl;
  /**
   * alternateTaxHint and alternateTaxCd are independent strings; a code set without a hint, or the
   * reverse, is accepted.
   */
  private java.lang.String alternateTaxHint;
  private java.lang.String alternateTaxCd;
  private java.lang.String portfolioCd;
  private java.lang.String posCdHint;

  /**
   * getKey reads the key through these getters, so a subclass overriding one would change the key
   * too.
   */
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

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  /**
   * Setting any key field, such as this one, changes what getKey returns for the row.
   */
  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public java.lang.String getBusinessunitNm() {
    return businessunitNm;
  }

  public void setBusinessunitNm(java.lang.String businessunitNm) {
    this.businessunitNm = businessunitNm;
  }

  public java.lang.Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(java.lang.Integer marketNo) {
    this.marketNo = marketNo;
  }

  public java.lang.Integer getSalesPricelistId() {
    return salesPricelistId;
  }

  public void setSalesPricelistId(java.lang.Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public java.lang.Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(java.lang.Integer stockNo) {
    this.stockNo = stockNo;
  }

  public java.lang.String getStockNm() {
    return stockNm;
  }

  public void setStockNm(java.lang.String stockNm) {
    this.stockNm = stockNm;
  }

  public java.lang.String getBuNm1() {
    return buNm1;
  }

  public void setBuNm1(java.lang.String buNm1) {
    this.buNm1 = buNm1;
  }

  public java.lang.String getBuNm2() {
    return buNm2;
  }

  public void setBuNm2(java.lang.String buNm2) {
    this.buNm2 = buNm2;
  }

  public java.lang.String getBuStreet() {
    return buStreet;
  }

  public void setBuStreet(java.lang.String buStreet) {
    this.buStreet = buStreet;
  }

  public java.lang.String getBuCountryCd() {
    return buCountryCd;
  }

  public void setBuCountryCd(java.lang.String buCountryCd) {
    this.buCountryCd = buCountryCd;
  }

  public java.lang.String getBuPostalCd() {
    return buPostalCd;
  }

  public void setBuPostalCd(java.lang.String buPostalCd) {
    this.buPostalCd = buPostalCd;
  }

  public java.lang.String getBuCity() {
    return buCity;
  }

  public void setBuCity(java.lang.String buCity) {
    this.buCity = buCity;
  }

  public java.lang.String getBuEmail() {
    return buEmail;
  }

  public void setBuEmail(java.lang.String buEmail) {
    this.buEmail = buEmail;
  }

  public java.lang.String getBuPhone() {
    return buPhone;
  }

  public void setBuPhone(java.lang.String buPhone) {
    this.buPhone = buPhone;
  }

  public java.lang.String getBuWeb() {
    return buWeb;
  }

  public void setBuWeb(java.lang.String buWeb) {
    this.buWeb = buWeb;
  }

  public java.lang.String getBuTaxId() {
    return buTaxId;
  }

  public void setBuTaxId(java.lang.String buTaxId) {
    this.buTaxId = buTaxId;
  }

  public java.lang.String getBuEuTaxId() {
    return buEuTaxId;
  }

  public void setBuEuTaxId(java.lang.String buEuTaxId) {
    this.buEuTaxId = buEuTaxId;
  }

  public java.lang.String getBuIban() {
    return buIban;
  }

  public void setBuIban(java.lang.String buIban) {
    this.buIban = buIban;
  }

  public java.lang.String getBuBankAcctHolder() {
    return buBankAcctHolder;
  }

  public void setBuBankAcctHolder(java.lang.String buBankAcctHolder) {
    this.buBankAcctHolder = buBankAcctHolder;
  }

  public java.lang.String getBuBankNm() {
    return buBankNm;
  }

  public void setBuBankNm(java.lang.String buBankNm) {
    this.buBankNm = buBankNm;
  }

  public java.lang.String getBuBic() {
    return buBic;
  }

  public void setBuBic(java.lang.String buBic) {
    this.buBic = buBic;
  }

  public java.lang.String getBuLogoUrl() {
    return buLogoUrl;
  }

  public void setBuLogoUrl(java.lang.String buLogoUrl) {
    this.buLogoUrl = buLogoUrl;
  }

  public java.lang.String getBuEcashNoteFormUrl() {
    return buEcashNoteFormUrl;
  }

  public void setBuEcashNoteFormUrl(java.lang.String buEcashNoteFormUrl) {
    this.buEcashNoteFormUrl = buEcashNoteFormUrl;
  }

  public java.lang.String getBuNoteFormUrl() {
    return buNoteFormUrl;
  }

  public void setBuNoteFormUrl(java.lang.String buNoteFormUrl) {
    this.buNoteFormUrl = buNoteFormUrl;
  }

  public java.lang.String getBuNoteTxt() {
    return buNoteTxt;
  }

  public void setBuNoteTxt(java.lang.String buNoteTxt) {
    this.buNoteTxt = buNoteTxt;
  }

  public java.lang.String getBuVoucherFormUrl() {
    return buVoucherFormUrl;
  }

  public void setBuVoucherFormUrl(java.lang.String buVoucherFormUrl) {
    this.buVoucherFormUrl = buVoucherFormUrl;
  }

  public java.lang.String getBuVoucherTxt() {
    return buVoucherTxt;
  }

  public void setBuVoucherTxt(java.lang.String buVoucherTxt) {
    this.buVoucherTxt = buVoucherTxt;
  }

  public java.lang.String getBuVoucherCardFormUrl() {
    return buVoucherCardFormUrl;
  }

  public void setBuVoucherCardFormUrl(java.lang.String buVoucherCardFormUrl) {
    this.buVoucherCardFormUrl = buVoucherCardFormUrl;
  }

  public java.lang.String getAlternateTaxHint() {
    return alternateTaxHint;
  }

  public void setAlternateTaxHint(java.lang.String alternateTaxHint) {
    this.alternateTaxHint = alternateTaxHint;
  }

  public java.lang.String getAlternateTaxCd() {
    return alternateTaxCd;
  }

  public void setAlternateTaxCd(java.lang.String alternateTaxCd) {
    this.alternateTaxCd = alternateTaxCd;
  }

  public java.lang.String getPortfolioCd() {
    return portfolioCd;
  }

  public void setPortfolioCd(java.lang.String portfolioCd) {
    this.portfolioCd = portfolioCd;
  }

  public java.lang.String getPosCdHint() {
    return posCdHint;
  }

  public void setPosCdHint(java.lang.String posCdHint) {
    this.posCdHint = posCdHint;
  }

  /**
   * Public clone returning TRow's clone; the String and Integer fields it carries are immutable
   * types, so sharing them between copies cannot change either.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins getKeyMember of tenant, company, department and business unit number with semicolons in
   * that order; a key field left null still goes through getKeyMember, so that method's handling
   * of null decides the key part.
   */
  public String getKey() {
    String key = "";
    // Starting from the empty string and appending keeps the first part free of a leading
    // semicolon.
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    return key;
  }

}
