/*
 * Represents one stock entry of a business unit as a TRow row. tenantNo, companyNo, departmentNo,
 * businessunitNo and stockNo identify it, and stockNm rides along. getKey builds the identity from
 * those five fields only, while isEqual and copy handle all six. Renaming stockNm therefore keeps
 * the key but breaks equality.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class BusinessunitStock extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  private java.lang.Integer stockNo;
  private java.lang.String stockNm;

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

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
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

  /**
   * Delegates to TRow and returns Object, so callers must cast the result.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares all six fields in declaration order and stops at the first mismatch. A null comp
   * throws, because its getters are called without a check. Example: two rows with equal numbers
   * but stockNm values "A" and "B" share a key, yet this returns false.
   */
  public boolean isEqual(BusinessunitStock comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getBusinessunitNo(), comp.getBusinessunitNo())) return false;
    if (!Utils.equals(this.getStockNo(), comp.getStockNo())) return false;
    if (!Utils.equals(this.getStockNm(), comp.getStockNm())) return false;
    return true;
  }

  /**
   * Ignores this and moves every field from the from argument into the to argument. The shared
   * Integer and String references are immutable, so later edits to one row cannot leak into the
   * other.
   */
  public void copy(BusinessunitStock to, BusinessunitStock from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setBusinessunitNo(from.getBusinessunitNo());
    to.setStockNo(from.getStockNo());
    to.setStockNm(from.getStockNm());
  }

  /**
   * Joins the five numeric identifiers with ';' in a fixed order through the inherited
   * getKeyMember. Reordering these steps changes every key this class produces.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getStockNo());
    return key;
  }

}
