/*
 * Holds one purchase Dln position as fourteen nullable wrapper fields behind plain getters and
 * setters, and turns four of them into a composite key string. No setter checks or converts its
 * argument, so whatever is passed, null included, is stored as is. getKey reads the current key
 * fields on every call instead of caching them, so changing tenantNo, posCd, purchaseDlnId or
 * purchaseDlnPositionId after the row has been keyed changes the key it reports.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table purchase_dln_positions, keyed by tenant_no, pos_cd, purchase_dln_id, purchase_dln_position_id.
 */
public class PurchaseDlnPosition extends TRow {

  /**
   * Fixed version id that Java serialization checks when instances are serialized. It stays 1
   * unless changed by hand, so adding or removing fields does not by itself make earlier
   * serialized rows incompatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * These first four fields are the ones getKey reads, in this order, and the remaining ten never
   * affect the key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer purchaseDlnId;
  private java.lang.Integer purchaseDlnPositionId;
  private java.lang.Double amount;
  private java.lang.String itemCd;
  private java.lang.String itemNm;
  private java.lang.Integer directionType;
  private java.lang.Integer salesDlnId;
  private java.lang.Integer stockDlnId;
  /**
   * Boolean wrapper, so the value can be true, false or null, and unboxing a null into a primitive
   * boolean throws NullPointerException.
   */
  private java.lang.Boolean stockable;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String unitCd;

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

  public java.lang.Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(java.lang.Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public java.lang.Integer getPurchaseDlnPositionId() {
    return purchaseDlnPositionId;
  }

  public void setPurchaseDlnPositionId(java.lang.Integer purchaseDlnPositionId) {
    this.purchaseDlnPositionId = purchaseDlnPositionId;
  }

  public java.lang.Double getAmount() {
    return amount;
  }

  public void setAmount(java.lang.Double amount) {
    this.amount = amount;
  }

  public java.lang.String getItemCd() {
    return itemCd;
  }

  public void setItemCd(java.lang.String itemCd) {
    this.itemCd = itemCd;
  }

  public java.lang.String getItemNm() {
    return itemNm;
  }

  public void setItemNm(java.lang.String itemNm) {
    this.itemNm = itemNm;
  }

  public java.lang.Integer getDirectionType() {
    return directionType;
  }

  public void setDirectionType(java.lang.Integer directionType) {
    this.directionType = directionType;
  }

  public java.lang.Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(java.lang.Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public java.lang.Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(java.lang.Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public java.lang.Boolean getStockable() {
    return stockable;
  }

  public void setStockable(java.lang.Boolean stockable) {
    this.stockable = stockable;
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

  public java.lang.String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(java.lang.String unitCd) {
    this.unitCd = unitCd;
  }

  /**
   * Public entry to the superclass clone, adding no copying of its own. The declared Object return
   * type means callers must cast the result back to PurchaseDlnPosition.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends getKeyMember of each key field and puts ';' in front of every member after the first,
   * so four members always give three separators: members rendering as a, b, c and d yield
   * a;b;c;d. The order tenant, POS code, Dln id, position id must stay fixed, because two rows
   * only produce equal strings when their members sit in the same slots.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getPurchaseDlnId());
    key += ";" + this.getKeyMember(this.getPurchaseDlnPositionId());
    return key;
  }

}
