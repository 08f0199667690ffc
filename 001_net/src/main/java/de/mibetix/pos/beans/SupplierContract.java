/*
 * Holds one supplier contract row as five nullable Integer key columns with plain accessors, and
 * builds the row's string key from those five values in tenant, contact, company, supplier,
 * contract order through the inherited getKeyMember.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table supplier_contracts, keyed by tenant_no, contact_no, company_no, supplier_no, supplier_contract_no.
 */
public class SupplierContract extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * Boxed Integer rather than int, so an unset column stays null instead of 0; each of these five
   * fields is also a key part in getKey.
   */
  private java.lang.Integer tenantNo;
  private java.lang.Integer contactNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer supplierNo;
  private java.lang.Integer supplierContractNo;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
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

  public java.lang.Integer getSupplierContractNo() {
    return supplierContractNo;
  }

  public void setSupplierContractNo(java.lang.Integer supplierContractNo) {
    this.supplierContractNo = supplierContractNo;
  }

  /**
   * Widens clone to public and delegates to TRow's clone; callers cast the Object result back to
   * SupplierContract.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins the five key members with semicolons, so the result always has four separators in fixed
   * tenant, contact, company, supplier, contract order.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getContactNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getSupplierNo());
    key += ";" + this.getKeyMember(this.getSupplierContractNo());
    return key;
  }

}
