/*
 * Holds one sales_item_professions row as a mutable bean. Four Integer fields form the key, and
 * itemProfessionNm is the only other value.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_item_professions, keyed by tenant_no, company_no, department_no, item_profession_no.
 */
public class SalesItemProfession extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer itemProfessionNo;
  private java.lang.String itemProfessionNm;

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

  public java.lang.Integer getItemProfessionNo() {
    return itemProfessionNo;
  }

  public void setItemProfessionNo(java.lang.Integer itemProfessionNo) {
    this.itemProfessionNo = itemProfessionNo;
  }

  public java.lang.String getItemProfessionNm() {
    return itemProfessionNm;
  }

  public void setItemProfessionNm(java.lang.String itemProfessionNm) {
    this.itemProfessionNm = itemProfessionNm;
  }

  /**
   * Returns the superclass clone result, typed as Object.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins four parts with three semicolons: tenantNo, companyNo, departmentNo, itemProfessionNo.
   * itemProfessionNm never affects the key, so renaming a row keeps its key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getItemProfessionNo());
    return key;
  }

}
