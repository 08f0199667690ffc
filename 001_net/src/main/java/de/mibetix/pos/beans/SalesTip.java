/*
 * Records one tip row with salesTipTs, employeeNo, employeeNm and a Double tip value, all through
 * plain accessors. getKey identifies the tip by tenant, pos code, sales inv id and tip id. Several
 * tips under one salesInvId therefore differ in the key only through salesTipId.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_tips, keyed by tenant_no, pos_cd, sales_inv_id, sales_tip_id.
 */
public class SalesTip extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesInvId;
  private java.lang.Integer salesTipId;
  /**
   * Stored by reference; neither the setter nor the getter copies it, so mutating the Date changes
   * this row.
   */
  private java.util.Date salesTipTs;
  private java.lang.Integer employeeNo;
  private java.lang.String employeeNm;
  /**
   * Boxed Double that may be null. salesTipTs, employeeNo, employeeNm and this value are outside
   * the key, so changing them keeps getKey stable.
   */
  private java.lang.Double tipValue;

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

  public java.lang.Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(java.lang.Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public java.lang.Integer getSalesTipId() {
    return salesTipId;
  }

  public void setSalesTipId(java.lang.Integer salesTipId) {
    this.salesTipId = salesTipId;
  }

  public java.util.Date getSalesTipTs() {
    return salesTipTs;
  }

  public void setSalesTipTs(java.util.Date salesTipTs) {
    this.salesTipTs = salesTipTs;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public java.lang.Double getTipValue() {
    return tipValue;
  }

  public void setTipValue(java.lang.Double tipValue) {
    this.tipValue = tipValue;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Four members joined by three semicolons, in tenant, pos code, sales inv id, tip id order.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesInvId());
    key += ";" + this.getKeyMember(this.getSalesTipId());
    return key;
  }

}
