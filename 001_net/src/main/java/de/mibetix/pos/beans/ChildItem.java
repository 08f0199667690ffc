/*
 * Links a child item to a parent item within a tenant, company and department, as a TRow row.
 * orderId is data outside the key. getKey is built from the other five fields, while isEqual and
 * copy include orderId as well. Two rows can therefore share a key while isEqual still reports
 * them as different.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ChildItem extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String parentItemCd;
  private java.lang.String itemCd;
  /**
   * Not in the key; changing it keeps the row's identity but breaks isEqual.
   */
  private java.lang.Integer orderId;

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

  public java.lang.String getParentItemCd() {
    return parentItemCd;
  }

  public void setParentItemCd(java.lang.String parentItemCd) {
    this.parentItemCd = parentItemCd;
  }

  public java.lang.String getItemCd() {
    return itemCd;
  }

  public void setItemCd(java.lang.String itemCd) {
    this.itemCd = itemCd;
  }

  public java.lang.Integer getOrderId() {
    return orderId;
  }

  public void setOrderId(java.lang.Integer orderId) {
    this.orderId = orderId;
  }

  /**
   * Delegates to TRow and returns Object, so callers cast back to ChildItem.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares all six fields in declaration order and stops at the first mismatch. A null comp
   * throws because its getters are called unguarded. Example: the same parent and child under the
   * same scope with orderId 1 versus 2 gives one key but returns false.
   */
  public boolean isEqual(ChildItem comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getParentItemCd(), comp.getParentItemCd())) return false;
    if (!Utils.equals(this.getItemCd(), comp.getItemCd())) return false;
    if (!Utils.equals(this.getOrderId(), comp.getOrderId())) return false;
    return true;
  }

  /**
   * Reads only its arguments and overwrites every field of to. The shared Integer and String
   * references are immutable, so the rows remain independent.
   */
  public void copy(ChildItem to, ChildItem from) {
    to.setTenantNo(from.getTenantNo());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setParentItemCd(from.getParentItemCd());
    to.setItemCd(from.getItemCd());
    to.setOrderId(from.getOrderId());
  }

  /**
   * Joins tenant, company, department, parentItemCd and itemCd with ';' in that order. Swapping
   * the parent and child steps would produce different keys for the same pair.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getParentItemCd());
    key += ";" + this.getKeyMember(this.getItemCd());
    return key;
  }

}
