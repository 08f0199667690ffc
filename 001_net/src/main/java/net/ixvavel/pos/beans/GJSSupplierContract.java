/*
 * Mirrors one SupplierContract for JSON transfer with five numbers, all of them part of getKey.
 * toSupplierContract copies them into a new de.mibetix SupplierContract, and the conversion hooks
 * do nothing because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SupplierContract;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring SupplierContract field by field (Gson writes the fields).
 */
public class GJSSupplierContract implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  /**
   * contactNo is the second key part, ahead of companyNo, so moving it would change every key
   * string.
   */
  private Integer contactNo;
  private Integer companyNo;
  private Integer supplierNo;
  private Integer supplierContractNo;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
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

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Integer getSupplierContractNo() {
    return supplierContractNo;
  }

  public void setSupplierContractNo(Integer supplierContractNo) {
    this.supplierContractNo = supplierContractNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Tenant 1, contact 7, company 2, supplier 30 and contract 4 give "1;7;2;30;4".
    String key = "";
    key += getTenantNo();
    key += ";" + getContactNo();
    key += ";" + getCompanyNo();
    key += ";" + getSupplierNo();
    key += ";" + getSupplierContractNo();
    return key;
  }

  public SupplierContract toSupplierContract() {
    SupplierContract out = new SupplierContract();
    out.setTenantNo(getTenantNo());
    out.setContactNo(getContactNo());
    out.setCompanyNo(getCompanyNo());
    out.setSupplierNo(getSupplierNo());
    out.setSupplierContractNo(getSupplierContractNo());
    return out;
  }

  /**
   * Empty because no field is a Double; this and stringToDouble change nothing when called.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
