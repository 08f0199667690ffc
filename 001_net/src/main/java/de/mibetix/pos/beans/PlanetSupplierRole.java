/*
 * Holds supplier-side data attached to a contact at a point of sale, one row per combination of
 * tenant, point-of-sale code, contact number, company number and supplier number, which getKey
 * joins into a five-part string. Its first three key fields carry the same values that form a
 * PlanetContact key. The remaining fields are nullable boxed values passed straight through
 * accessors.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table planet_supplier_roles, keyed by tenant_no, pos_cd, contact_no, company_no, supplier_no.
 */
public class PlanetSupplierRole extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer contactNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer supplierNo;
  private java.lang.String webpage;
  private java.lang.String contactPersonNm;
  private java.lang.String orderUrl;
  private java.lang.String euTaxId;
  private java.lang.String creditorCd;
  /**
   * Boxed Boolean, so it has three states; reading it into a primitive boolean while it is null
   * throws NullPointerException.
   */
  private java.lang.Boolean unselectable;
  /**
   * Outside the key; this class stores and returns it without changing it.
   */
  private java.lang.Long updateCnt;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(java.lang.Integer contactNo) {
    this.contactNo = contactNo;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(java.lang.Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public java.lang.String getWebpage() {
    return webpage;
  }

  public void setWebpage(java.lang.String webpage) {
    this.webpage = webpage;
  }

  public java.lang.String getContactPersonNm() {
    return contactPersonNm;
  }

  public void setContactPersonNm(java.lang.String contactPersonNm) {
    this.contactPersonNm = contactPersonNm;
  }

  public java.lang.String getOrderUrl() {
    return orderUrl;
  }

  public void setOrderUrl(java.lang.String orderUrl) {
    this.orderUrl = orderUrl;
  }

  public java.lang.String getEuTaxId() {
    return euTaxId;
  }

  public void setEuTaxId(java.lang.String euTaxId) {
    this.euTaxId = euTaxId;
  }

  public java.lang.String getCreditorCd() {
    return creditorCd;
  }

  public void setCreditorCd(java.lang.String creditorCd) {
    this.creditorCd = creditorCd;
  }

  public java.lang.Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(java.lang.Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public java.lang.Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(java.lang.Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Delegates to TRow's clone; every field is an Integer, Long, String or Boolean, all immutable,
   * so no value can be changed in place through either the row or its copy.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends tenantNo, posCd, contactNo, companyNo, supplierNo in that order, five parts with four
   * ";" separators; one contact can therefore carry several roles, one per company and supplier
   * pair, each with a distinct key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getContactNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getSupplierNo());
    return key;
  }

}
