/*
 * Holds one row of the businessunit_conditions table as a TRow bean: the four business unit key
 * numbers plus a condition code form the key, followed by market, price list, item condition and
 * sales credit values and a second set of the last three prefixed with a. getKey joins the five
 * key fields with semicolons.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table businessunit_conditions, keyed by tenant_no, company_no, department_no, businessunit_no, condition_cd.
 */
public class BusinessunitCondition extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer businessunitNo;
  /**
   * Fifth key field; rows of one business unit differ by this code.
   */
  private java.lang.String conditionCd;
  /**
   * Non-key fields start here; marketNo and salesPricelistId share names with fields of
   * Businessunit.
   */
  private java.lang.Integer marketNo;
  private java.lang.Integer salesPricelistId;
  private java.lang.String itemConditionCd;
  private java.lang.String salesCreditCd;
  /**
   * The a-prefixed trio matches salesPricelistId, itemConditionCd and salesCreditCd in type; its
   * getters and setters capitalise the prefix, as in getASalesPricelistId.
   */
  private java.lang.Integer aSalesPricelistId;
  private java.lang.String aItemConditionCd;
  private java.lang.String aSalesCreditCd;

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

  public java.lang.String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(java.lang.String conditionCd) {
    this.conditionCd = conditionCd;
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

  public java.lang.String getItemConditionCd() {
    return itemConditionCd;
  }

  public void setItemConditionCd(java.lang.String itemConditionCd) {
    this.itemConditionCd = itemConditionCd;
  }

  public java.lang.String getSalesCreditCd() {
    return salesCreditCd;
  }

  public void setSalesCreditCd(java.lang.String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public java.lang.Integer getASalesPricelistId() {
    return aSalesPricelistId;
  }

  /**
   * Under the JavaBeans naming rule this accessor pair names the property ASalesPricelistId, with
   * a capital A, not the field name aSalesPricelistId.
   */
  public void setASalesPricelistId(java.lang.Integer aSalesPricelistId) {
    this.aSalesPricelistId = aSalesPricelistId;
  }

  public java.lang.String getAItemConditionCd() {
    return aItemConditionCd;
  }

  public void setAItemConditionCd(java.lang.String aItemConditionCd) {
    this.aItemConditionCd = aItemConditionCd;
  }

  public java.lang.String getASalesCreditCd() {
    return aSalesCreditCd;
  }

  public void setASalesCreditCd(java.lang.String aSalesCreditCd) {
    this.aSalesCreditCd = aSalesCreditCd;
  }

  /**
   * Public clone that returns TRow's clone unchanged.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Parts come in table key order: tenant, company, department, business unit, condition code; the
   * first four parts are built exactly as in Businessunit.getKey, with the condition code appended
   * after one more semicolon.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getConditionCd());
    return key;
  }

}
