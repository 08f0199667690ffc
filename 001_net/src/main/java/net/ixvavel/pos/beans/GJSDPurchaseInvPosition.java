/*
 * Carries one purchase Inv position between JSON and DPurchaseInvPosition. Six numeric values each
 * sit beside a Desc string: amount, net item purchase price, gross, net and tax position prices,
 * and the tax rate. doubleToString and stringToDouble convert all six in field order.
 * toDPurchaseInvPosition copies only the numeric side, so stringToDouble has to run first when
 * values were edited as text. getKey extends the Inv header key by purchaseInvPositionId, so
 * positions share the tenantNo, posCd and purchaseInvId of their header.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DPurchaseInvPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring DPurchaseInvPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSDPurchaseInvPosition implements Serializable {

  /**
   * Fixed serialization version, so streams written before fields changed still read, with absent
   * fields at their defaults.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first three fields repeat the GJSDPurchaseInv key; purchaseInvPositionId is the fourth
   * part that getKey appends.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseInvId;
  private Integer purchaseInvPositionId;
  private Double amount;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;
  private String itemNm;
  /**
   * The price and tax figures are stored independently. Nothing in this class derives
   * positionGrossPrice from positionNetPrice and positionTaxPrice, or checks that they add up.
   */
  private Double netItemPurchasePrice;
  private Double positionGrossPrice;
  private Double positionNetPrice;
  private Integer purchaseDlnId;
  private Boolean stockable;
  /**
   * Held as a plain Double and converted with the same "0,00" and 0d default arguments as the
   * prices.
   */
  private Double taxRatePercent;
  private String unitCd;
  private Double positionTaxPrice;
  private String remarks;
  private String simpleAcctCd;
  /**
   * The Desc twins, declared in the same order as their Doubles; none of them is copied by
   * toDPurchaseInvPosition.
   */
  private String amountDesc;
  private String netItemPurchasePriceDesc;
  private String positionGrossPriceDesc;
  private String positionNetPriceDesc;
  private String taxRatePercentDesc;
  private String positionTaxPriceDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public Integer getPurchaseInvPositionId() {
    return purchaseInvPositionId;
  }

  public void setPurchaseInvPositionId(Integer purchaseInvPositionId) {
    this.purchaseInvPositionId = purchaseInvPositionId;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(String itemNm) {
    this.itemNm = itemNm;
  }

  public Double getNetItemPurchasePrice() {
    return netItemPurchasePrice;
  }

  public void setNetItemPurchasePrice(Double netItemPurchasePrice) {
    this.netItemPurchasePrice = netItemPurchasePrice;
  }

  public Double getPositionGrossPrice() {
    return positionGrossPrice;
  }

  public void setPositionGrossPrice(Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public Double getPositionNetPrice() {
    return positionNetPrice;
  }

  public void setPositionNetPrice(Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  public Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public Double getPositionTaxPrice() {
    return positionTaxPrice;
  }

  public void setPositionTaxPrice(Double positionTaxPrice) {
    this.positionTaxPrice = positionTaxPrice;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getSimpleAcctCd() {
    return simpleAcctCd;
  }

  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }

  public String getAmountDesc() {
    return amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  public String getNetItemPurchasePriceDesc() {
    return netItemPurchasePriceDesc;
  }

  public void setNetItemPurchasePriceDesc(String netItemPurchasePriceDesc) {
    this.netItemPurchasePriceDesc = netItemPurchasePriceDesc;
  }

  public String getPositionGrossPriceDesc() {
    return positionGrossPriceDesc;
  }

  public void setPositionGrossPriceDesc(String positionGrossPriceDesc) {
    this.positionGrossPriceDesc = positionGrossPriceDesc;
  }

  public String getPositionNetPriceDesc() {
    return positionNetPriceDesc;
  }

  public void setPositionNetPriceDesc(String positionNetPriceDesc) {
    this.positionNetPriceDesc = positionNetPriceDesc;
  }

  public String getTaxRatePercentDesc() {
    return taxRatePercentDesc;
  }

  public void setTaxRatePercentDesc(String taxRatePercentDesc) {
    this.taxRatePercentDesc = taxRatePercentDesc;
  }

  public String getPositionTaxPriceDesc() {
    return positionTaxPriceDesc;
  }

  public void setPositionTaxPriceDesc(String positionTaxPriceDesc) {
    this.positionTaxPriceDesc = positionTaxPriceDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For example, tenantNo 3, posCd "K1", purchaseInvId 40 and position id 2 give "3;K1;40;2",
    // which is the header key "3;K1;40" followed by ";2".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseInvId();
    key += ";" + getPurchaseInvPositionId();
    return key;
  }

  public DPurchaseInvPosition toDPurchaseInvPosition() {
    // Copies the nineteen non-Desc fields into a new bean. The six numbers are taken from the
    // Double fields, never from the Desc strings, and null wrappers stay null.
    DPurchaseInvPosition out = new DPurchaseInvPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseInvId(getPurchaseInvId());
    out.setPurchaseInvPositionId(getPurchaseInvPositionId());
    out.setAmount(getAmount());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemCd(getItemCd());
    out.setItemNm(getItemNm());
    out.setNetItemPurchasePrice(getNetItemPurchasePrice());
    out.setPositionGrossPrice(getPositionGrossPrice());
    out.setPositionNetPrice(getPositionNetPrice());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setStockable(getStockable());
    out.setTaxRatePercent(getTaxRatePercent());
    out.setUnitCd(getUnitCd());
    out.setPositionTaxPrice(getPositionTaxPrice());
    out.setRemarks(getRemarks());
    out.setSimpleAcctCd(getSimpleAcctCd());
    return out;
  }

  public void doubleToString() {
    // The six conversions are independent of each other; a null in one field does not affect the
    // text written for the others, and each passes "0,00" as its default argument.
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
    setNetItemPurchasePriceDesc(DoubleUtils.defaultIfNull(getNetItemPurchasePrice(), "0,00"));
    setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(getPositionGrossPrice(), "0,00"));
    setPositionNetPriceDesc(DoubleUtils.defaultIfNull(getPositionNetPrice(), "0,00"));
    setTaxRatePercentDesc(DoubleUtils.defaultIfNull(getTaxRatePercent(), "0,00"));
    setPositionTaxPriceDesc(DoubleUtils.defaultIfNull(getPositionTaxPrice(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Six sequential conversions. If the fourth, on positionNetPriceDesc, throws ParseException,
    // then amount, net item price and gross price are already replaced. Net price, tax rate and
    // tax price keep their old values, and the exception goes to the caller.
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
    setNetItemPurchasePrice(DoubleUtils.defaultIfNull(getNetItemPurchasePriceDesc(), 0d));
    setPositionGrossPrice(DoubleUtils.defaultIfNull(getPositionGrossPriceDesc(), 0d));
    setPositionNetPrice(DoubleUtils.defaultIfNull(getPositionNetPriceDesc(), 0d));
    setTaxRatePercent(DoubleUtils.defaultIfNull(getTaxRatePercentDesc(), 0d));
    setPositionTaxPrice(DoubleUtils.defaultIfNull(getPositionTaxPriceDesc(), 0d));
  }

}
