/*
 * Holds one purchase invoice position as twenty nullable wrapper fields behind plain getters and
 * setters, and builds a four-part composite key from tenantNo, posCd, purchaseInvId and
 * purchaseInvPositionId. The price, tax and amount columns are plain stored values. No method here
 * multiplies, sums or rounds them, so the figures stay exactly as the caller sets them. getKey
 * reads the key fields afresh on each call.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table purchase_inv_positions, keyed by tenant_no, pos_cd, purchase_inv_id, purchase_inv_position_id.
 */
public class PurchaseInvPosition extends TRow {

  /**
   * Fixed version id used when instances are serialized. It stays 1 unless edited, so changing the
   * field list alone does not alter it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first four fields make up the key getKey reads, in this order. The sixteen after them
   * never affect the key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer purchaseInvId;
  private java.lang.Integer purchaseInvPositionId;
  /**
   * positionGrossPrice, positionNetPrice, positionTaxPrice and taxRatePercent are independent
   * fields. No code in this class checks that net plus tax equals gross or that the tax matches
   * the rate, so callers that change one must update the others themselves.
   */
  private java.lang.Double positionGrossPrice;
  private java.lang.Double positionNetPrice;
  private java.lang.String remarks;
  private java.lang.String simpleAcctCd;
  /**
   * amount and netItemPurchasePrice are stored separately from the position prices. Nothing here
   * derives a position price from them.
   */
  private java.lang.Double amount;
  private java.lang.String itemCd;
  private java.lang.String itemNm;
  private java.lang.Double positionTaxPrice;
  private java.lang.Double taxRatePercent;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.Double netItemPurchasePrice;
  private java.lang.Integer purchaseDlnId;
  /**
   * Boolean wrapper, so it can be true, false or null, and unboxing a null into a primitive
   * boolean throws NullPointerException.
   */
  private java.lang.Boolean stockable;
  private java.lang.String unitCd;
  private java.lang.String acctCd;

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

  public java.lang.Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(java.lang.Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public java.lang.Integer getPurchaseInvPositionId() {
    return purchaseInvPositionId;
  }

  public void setPurchaseInvPositionId(java.lang.Integer purchaseInvPositionId) {
    this.purchaseInvPositionId = purchaseInvPositionId;
  }

  public java.lang.Double getPositionGrossPrice() {
    return positionGrossPrice;
  }

  public void setPositionGrossPrice(java.lang.Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public java.lang.Double getPositionNetPrice() {
    return positionNetPrice;
  }

  public void setPositionNetPrice(java.lang.Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public java.lang.String getRemarks() {
    return remarks;
  }

  public void setRemarks(java.lang.String remarks) {
    this.remarks = remarks;
  }

  public java.lang.String getSimpleAcctCd() {
    return simpleAcctCd;
  }

  public void setSimpleAcctCd(java.lang.String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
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

  public java.lang.Double getPositionTaxPrice() {
    return positionTaxPrice;
  }

  public void setPositionTaxPrice(java.lang.Double positionTaxPrice) {
    this.positionTaxPrice = positionTaxPrice;
  }

  public java.lang.Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(java.lang.Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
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

  public java.lang.Double getNetItemPurchasePrice() {
    return netItemPurchasePrice;
  }

  public void setNetItemPurchasePrice(java.lang.Double netItemPurchasePrice) {
    this.netItemPurchasePrice = netItemPurchasePrice;
  }

  public java.lang.Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(java.lang.Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public java.lang.Boolean getStockable() {
    return stockable;
  }

  public void setStockable(java.lang.Boolean stockable) {
    this.stockable = stockable;
  }

  public java.lang.String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(java.lang.String unitCd) {
    this.unitCd = unitCd;
  }

  public java.lang.String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(java.lang.String acctCd) {
    this.acctCd = acctCd;
  }

  /**
   * Public entry to the superclass clone with no copying of its own. Callers must cast the Object
   * result to PurchaseInvPosition.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends getKeyMember of each key field, with ';' before every member after the first. Four
   * members always give three separators, so members rendering as a, b, c and d yield a;b;c;d. The
   * order must match the other position keys for string comparison to work.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getPurchaseInvId());
    key += ";" + this.getKeyMember(this.getPurchaseInvPositionId());
    return key;
  }

}
