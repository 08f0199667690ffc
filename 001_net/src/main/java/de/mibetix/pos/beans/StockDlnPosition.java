/*
 * Represents one position row of a stock dln, with fields for item data, amounts and their
 * original values, and net and gross position prices. It also holds two direction types,
 * stockRevisionTypeNo and stockRevisionTypeNm, and the inventory process fields. The class only
 * stores what callers set: it computes no totals, converts no prices and checks no amounts. getKey
 * identifies a position by tenantNo, posCd, stockDlnId and stockDlnPositionId. Positions of one
 * stock dln share the first three members and differ in stockDlnPositionId.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table stock_dln_positions, keyed by tenant_no, pos_cd, stock_dln_id, stock_dln_position_id.
 */
public class StockDlnPosition extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  /**
   * stockDlnId and stockDlnPositionId follow tenantNo and posCd in the key. Both are boxed and
   * stay null until a caller sets them.
   */
  private java.lang.Integer stockDlnId;
  private java.lang.Integer stockDlnPositionId;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String itemCd;
  private java.lang.String itemNm;
  private java.lang.String unitCd;
  /**
   * Boxed Boolean that may be null; unboxing it in a condition throws NullPointerException.
   */
  private java.lang.Boolean stockable;
  /**
   * amount and originalAmount are separate Doubles. setAmount does not touch originalAmount, so a
   * caller must set each one itself.
   */
  private java.lang.Double amount;
  private java.lang.Double originalAmount;
  /**
   * originalDirectionType and directionType are independent Integer codes with no range check in
   * their setters.
   */
  private java.lang.Integer originalDirectionType;
  /**
   * positionNetPrice and positionGrossPrice are both stored as given; nothing here derives one
   * from the other or from the grossPrice flag.
   */
  private java.lang.Double positionNetPrice;
  private java.lang.Boolean grossPrice;
  private java.lang.Double positionGrossPrice;
  private java.lang.Integer directionType;
  /**
   * stockRevisionTypeNo and stockRevisionTypeNm are stored side by side with no lookup, so
   * stockRevisionTypeNm is not refreshed when the number changes. StockRevisionType's key uses the
   * same number together with tenant, company and department.
   */
  private java.lang.Integer stockRevisionTypeNo;
  private java.lang.String stockRevisionTypeNm;
  /**
   * inventoryProcessAmount and inventoryProcessDiffReason stay outside the key and are set
   * independently of amount.
   */
  private java.lang.Double inventoryProcessAmount;
  private java.lang.String inventoryProcessDiffReason;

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

  public java.lang.Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(java.lang.Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public java.lang.Integer getStockDlnPositionId() {
    return stockDlnPositionId;
  }

  public void setStockDlnPositionId(java.lang.Integer stockDlnPositionId) {
    this.stockDlnPositionId = stockDlnPositionId;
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

  public java.lang.String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(java.lang.String unitCd) {
    this.unitCd = unitCd;
  }

  public java.lang.Boolean getStockable() {
    return stockable;
  }

  public void setStockable(java.lang.Boolean stockable) {
    this.stockable = stockable;
  }

  public java.lang.Double getAmount() {
    return amount;
  }

  public void setAmount(java.lang.Double amount) {
    this.amount = amount;
  }

  public java.lang.Double getOriginalAmount() {
    return originalAmount;
  }

  public void setOriginalAmount(java.lang.Double originalAmount) {
    this.originalAmount = originalAmount;
  }

  public java.lang.Integer getOriginalDirectionType() {
    return originalDirectionType;
  }

  public void setOriginalDirectionType(java.lang.Integer originalDirectionType) {
    this.originalDirectionType = originalDirectionType;
  }

  public java.lang.Double getPositionNetPrice() {
    return positionNetPrice;
  }

  public void setPositionNetPrice(java.lang.Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public java.lang.Boolean getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(java.lang.Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  public java.lang.Double getPositionGrossPrice() {
    return positionGrossPrice;
  }

  public void setPositionGrossPrice(java.lang.Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public java.lang.Integer getDirectionType() {
    return directionType;
  }

  public void setDirectionType(java.lang.Integer directionType) {
    this.directionType = directionType;
  }

  public java.lang.Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(java.lang.Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  public java.lang.String getStockRevisionTypeNm() {
    return stockRevisionTypeNm;
  }

  public void setStockRevisionTypeNm(java.lang.String stockRevisionTypeNm) {
    this.stockRevisionTypeNm = stockRevisionTypeNm;
  }

  public java.lang.Double getInventoryProcessAmount() {
    return inventoryProcessAmount;
  }

  public void setInventoryProcessAmount(java.lang.Double inventoryProcessAmount) {
    this.inventoryProcessAmount = inventoryProcessAmount;
  }

  public java.lang.String getInventoryProcessDiffReason() {
    return inventoryProcessDiffReason;
  }

  public void setInventoryProcessDiffReason(java.lang.String inventoryProcessDiffReason) {
    this.inventoryProcessDiffReason = inventoryProcessDiffReason;
  }

  /**
   * Delegates to TRow's clone; callers must catch or rethrow the declared
   * CloneNotSupportedException.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Four members and three semicolons, in tenant, pos code, stock dln id, position id order.
   * Reordering them gives different strings for the same row.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getStockDlnId());
    key += ";" + this.getKeyMember(this.getStockDlnPositionId());
    return key;
  }

}
