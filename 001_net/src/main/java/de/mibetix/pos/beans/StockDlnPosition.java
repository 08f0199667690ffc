package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table stock_dln_positions, keyed by tenant_no, pos_cd, stock_dln_id, stock_dln_position_id.
 */
public class StockDlnPosition extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer stockDlnId;
  private java.lang.Integer stockDlnPositionId;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String itemCd;
  private java.lang.String itemNm;
  private java.lang.String unitCd;
  private java.lang.Boolean stockable;
  private java.lang.Double amount;
  private java.lang.Double originalAmount;
  private java.lang.Integer originalDirectionType;
  private java.lang.Double positionNetPrice;
  private java.lang.Boolean grossPrice;
  private java.lang.Double positionGrossPrice;
  private java.lang.Integer directionType;
  private java.lang.Integer stockRevisionTypeNo;
  private java.lang.String stockRevisionTypeNm;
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

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(StockDlnPosition comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getStockDlnId(), comp.getStockDlnId())) return false;
    if (!Utils.equals(this.getStockDlnPositionId(), comp.getStockDlnPositionId())) return false;
    if (!Utils.equals(this.getCompanyNo(), comp.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), comp.getDepartmentNo())) return false;
    if (!Utils.equals(this.getItemCd(), comp.getItemCd())) return false;
    if (!Utils.equals(this.getItemNm(), comp.getItemNm())) return false;
    if (!Utils.equals(this.getUnitCd(), comp.getUnitCd())) return false;
    if (!Utils.equals(this.getStockable(), comp.getStockable())) return false;
    if (!Utils.equals(this.getAmount(), comp.getAmount())) return false;
    if (!Utils.equals(this.getOriginalAmount(), comp.getOriginalAmount())) return false;
    if (!Utils.equals(this.getOriginalDirectionType(), comp.getOriginalDirectionType())) return false;
    if (!Utils.equals(this.getPositionNetPrice(), comp.getPositionNetPrice())) return false;
    if (!Utils.equals(this.getGrossPrice(), comp.getGrossPrice())) return false;
    if (!Utils.equals(this.getPositionGrossPrice(), comp.getPositionGrossPrice())) return false;
    if (!Utils.equals(this.getDirectionType(), comp.getDirectionType())) return false;
    if (!Utils.equals(this.getStockRevisionTypeNo(), comp.getStockRevisionTypeNo())) return false;
    if (!Utils.equals(this.getStockRevisionTypeNm(), comp.getStockRevisionTypeNm())) return false;
    if (!Utils.equals(this.getInventoryProcessAmount(), comp.getInventoryProcessAmount())) return false;
    if (!Utils.equals(this.getInventoryProcessDiffReason(), comp.getInventoryProcessDiffReason())) return false;
    return true;
  }

  public void copy(StockDlnPosition to, StockDlnPosition from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setStockDlnId(from.getStockDlnId());
    to.setStockDlnPositionId(from.getStockDlnPositionId());
    to.setCompanyNo(from.getCompanyNo());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setItemCd(from.getItemCd());
    to.setItemNm(from.getItemNm());
    to.setUnitCd(from.getUnitCd());
    to.setStockable(from.getStockable());
    to.setAmount(from.getAmount());
    to.setOriginalAmount(from.getOriginalAmount());
    to.setOriginalDirectionType(from.getOriginalDirectionType());
    to.setPositionNetPrice(from.getPositionNetPrice());
    to.setGrossPrice(from.getGrossPrice());
    to.setPositionGrossPrice(from.getPositionGrossPrice());
    to.setDirectionType(from.getDirectionType());
    to.setStockRevisionTypeNo(from.getStockRevisionTypeNo());
    to.setStockRevisionTypeNm(from.getStockRevisionTypeNm());
    to.setInventoryProcessAmount(from.getInventoryProcessAmount());
    to.setInventoryProcessDiffReason(from.getInventoryProcessDiffReason());
  }

  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getStockDlnId());
    key += ";" + this.getKeyMember(this.getStockDlnPositionId());
    return key;
  }

}
