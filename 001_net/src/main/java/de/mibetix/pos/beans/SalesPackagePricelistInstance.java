/*
 * Carries one row with seven identifying fields, salesPricelistInstanceNm and a validFrom and
 * validTo pair, all set and read through plain accessors. getKey concatenates the seven
 * identifying fields with semicolons. Because packageItemCd sits between marketNo and
 * salesPricelistId, this key does not extend the SalesPricelistInstance key string, even though it
 * holds those same six fields plus this one.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_package_pricelist_instances, keyed by tenant_no, company_no, department_no, market_no, package_item_cd, sales_pricelist_id, sales_pricelist_instance_id.
 */
public class SalesPackagePricelistInstance extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Integer marketNo;
  private java.lang.String packageItemCd;
  private java.lang.Integer salesPricelistId;
  private java.lang.Integer salesPricelistInstanceId;
  /**
   * Outside the key, so setting a new value here leaves getKey unchanged.
   */
  private java.lang.String salesPricelistInstanceNm;
  /**
   * validFrom and validTo are stored and returned as the same java.util.Date objects the caller
   * passes in, with no copy. Mutating a Date after setting it or after reading it therefore
   * changes this row.
   */
  private java.util.Date validFrom;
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

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(java.lang.Integer marketNo) {
    this.marketNo = marketNo;
  }

  public java.lang.String getPackageItemCd() {
    return packageItemCd;
  }

  public void setPackageItemCd(java.lang.String packageItemCd) {
    this.packageItemCd = packageItemCd;
  }

  public java.lang.Integer getSalesPricelistId() {
    return salesPricelistId;
  }

  public void setSalesPricelistId(java.lang.Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public java.lang.Integer getSalesPricelistInstanceId() {
    return salesPricelistInstanceId;
  }

  public void setSalesPricelistInstanceId(java.lang.Integer salesPricelistInstanceId) {
    this.salesPricelistInstanceId = salesPricelistInstanceId;
  }

  public java.lang.String getSalesPricelistInstanceNm() {
    return salesPricelistInstanceNm;
  }

  public void setSalesPricelistInstanceNm(java.lang.String salesPricelistInstanceNm) {
    this.salesPricelistInstanceNm = salesPricelistInstanceNm;
  }

  public java.util.Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(java.util.Date validFrom) {
    this.validFrom = validFrom;
  }

  public java.util.Date getValidTo() {
    return validTo;
  }

  public void setValidTo(java.util.Date validTo) {
    this.validTo = validTo;
  }

  /**
   * Delegates to TRow's clone; callers must handle the declared CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Seven members give six separators. This order must match the first seven members of
   * SalesPackageItemPrice.getKey for item price keys to start with this key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getMarketNo());
    key += ";" + this.getKeyMember(this.getPackageItemCd());
    key += ";" + this.getKeyMember(this.getSalesPricelistId());
    key += ";" + this.getKeyMember(this.getSalesPricelistInstanceId());
    return key;
  }

}
