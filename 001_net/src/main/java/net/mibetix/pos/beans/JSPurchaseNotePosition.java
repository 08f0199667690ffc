/*
 * Carries one purchase invoice position to the client as a serializable bean. One of the two
 * static factories copies identifiers, item data and position prices from a position bean.
 * doubleValuesToString then turns the numeric fields into their Desc text fields. Nothing in the
 * class keeps a Desc field in step with its number: the texts are set only by doubleValuesToString
 * or by their own setters. So a caller that changes a number must call doubleValuesToString again
 * before the bean is used.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.beans.PurchaseInvPosition;
import java.io.Serializable;
import net.ixvavel.tools.DoubleUtils;

/**
 * Client view of one purchase invoice position, built from a draft or a booked position. The Desc
 * fields hold the numbers as display text; doubleValuesToString fills them.
 */
public class JSPurchaseNotePosition implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer purchaseInvId;
  private Integer purchaseInvPositionId;
  private String itemCd;
  private String itemNm;
  private String unitCd;
  private Boolean stockable;
  /**
   * Filled only by the PurchaseInvPosition factory or by its setter; the other factory leaves it
   * null.
   */
  private String simpleAcctCd;
  private Double amount;
  /**
   * Text form of amount; like every Desc field it stays null until doubleValuesToString or its
   * setter fills it.
   */
  private String amountDesc;
  private Double taxRatePercent;
  private String taxRatePercentDesc;
  /**
   * Filled only by the DPurchaseInvPosition factory or by its setter.
   */
  private Double netItemPurchasePrice;
  private String netItemPurchasePriceDesc;
  private Double positionNetPrice;
  private String positionNetPriceDesc;
  private Double positionTaxPrice;
  private String positionTaxPriceDesc;
  private Double positionGrossPrice;
  private String positionGrossPriceDesc;

  /**
   * Copies twelve fields, including unit code, stockable flag and net item purchase price;
   * simpleAcctCd and all Desc texts stay null. A null argument throws NullPointerException at the
   * first getter call.
   */
  public static JSPurchaseNotePosition purchaseInvPositionToJSPurchaseNotePosition(DPurchaseInvPosition pip) {
    JSPurchaseNotePosition jsPos = new JSPurchaseNotePosition();
    jsPos.setPurchaseInvId(pip.getPurchaseInvId());
    jsPos.setPurchaseInvPositionId(pip.getPurchaseInvPositionId());
    jsPos.setItemCd(pip.getItemCd());
    jsPos.setItemNm(pip.getItemNm());
    jsPos.setAmount(pip.getAmount());
    jsPos.setTaxRatePercent(pip.getTaxRatePercent());
    jsPos.setPositionNetPrice(pip.getPositionNetPrice());
    jsPos.setPositionTaxPrice(pip.getPositionTaxPrice());
    jsPos.setPositionGrossPrice(pip.getPositionGrossPrice());
    jsPos.setUnitCd(pip.getUnitCd());
    jsPos.setStockable(pip.getStockable());
    jsPos.setNetItemPurchasePrice(pip.getNetItemPurchasePrice());
    return jsPos;
  }

  /**
   * Copies ten fields, including simpleAcctCd; unitCd, stockable and netItemPurchasePrice stay
   * null. A later doubleValuesToString therefore passes null for the net item price.
   */
  public static JSPurchaseNotePosition purchaseInvPositionToJSPurchaseNotePosition(PurchaseInvPosition pip) {
    JSPurchaseNotePosition jsPos = new JSPurchaseNotePosition();
    jsPos.setPurchaseInvId(pip.getPurchaseInvId());
    jsPos.setPurchaseInvPositionId(pip.getPurchaseInvPositionId());
    jsPos.setItemCd(pip.getItemCd());
    jsPos.setItemNm(pip.getItemNm());
    jsPos.setAmount(pip.getAmount());
    jsPos.setTaxRatePercent(pip.getTaxRatePercent());
    jsPos.setPositionNetPrice(pip.getPositionNetPrice());
    jsPos.setPositionTaxPrice(pip.getPositionTaxPrice());
    jsPos.setPositionGrossPrice(pip.getPositionGrossPrice());
    jsPos.setSimpleAcctCd(pip.getSimpleAcctCd());
    return jsPos;
  }

  /**
   * Fills all six texts in one pass. Amount and tax rate go through percentDefaultIfNull with "0"
   * as second argument; the four prices go through defaultIfNull with "0,00". Each call overwrites
   * the earlier texts, so running it again after a change just refreshes them.
   */
  public void doubleValuesToString() {
    this.setAmountDesc(DoubleUtils.percentDefaultIfNull(this.getAmount(), "0"));
    this.setTaxRatePercentDesc(DoubleUtils.percentDefaultIfNull(this.getTaxRatePercent(), "0"));
    this.setNetItemPurchasePriceDesc(DoubleUtils.defaultIfNull(this.getNetItemPurchasePrice(), "0,00"));
    this.setPositionNetPriceDesc(DoubleUtils.defaultIfNull(this.getPositionNetPrice(), "0,00"));
    this.setPositionTaxPriceDesc(DoubleUtils.defaultIfNull(this.getPositionTaxPrice(), "0,00"));
    this.setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(), "0,00"));
  }

  public Integer getPurchaseInvId() {
    return this.purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public Integer getPurchaseInvPositionId() {
    return this.purchaseInvPositionId;
  }

  public void setPurchaseInvPositionId(Integer purchaseInvPositionId) {
    this.purchaseInvPositionId = purchaseInvPositionId;
  }

  public String getItemCd() {
    return this.itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItemNm() {
    return this.itemNm;
  }

  public void setItemNm(String itemNm) {
    this.itemNm = itemNm;
  }

  public String getUnitCd() {
    return this.unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public Boolean getStockable() {
    return this.stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  public String getSimpleAcctCd() {
    return this.simpleAcctCd;
  }

  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }

  public Double getAmount() {
    return this.amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public String getAmountDesc() {
    return this.amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  public Double getTaxRatePercent() {
    return this.taxRatePercent;
  }

  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public String getTaxRatePercentDesc() {
    return this.taxRatePercentDesc;
  }

  public void setTaxRatePercentDesc(String taxRatePercentDesc) {
    this.taxRatePercentDesc = taxRatePercentDesc;
  }

  public Double getNetItemPurchasePrice() {
    return this.netItemPurchasePrice;
  }

  public void setNetItemPurchasePrice(Double netItemPurchasePrice) {
    this.netItemPurchasePrice = netItemPurchasePrice;
  }

  public String getNetItemPurchasePriceDesc() {
    return this.netItemPurchasePriceDesc;
  }

  public void setNetItemPurchasePriceDesc(String netItemPurchasePriceDesc) {
    this.netItemPurchasePriceDesc = netItemPurchasePriceDesc;
  }

  public Double getPositionNetPrice() {
    return this.positionNetPrice;
  }

  public void setPositionNetPrice(Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public String getPositionNetPriceDesc() {
    return this.positionNetPriceDesc;
  }

  public void setPositionNetPriceDesc(String positionNetPriceDesc) {
    this.positionNetPriceDesc = positionNetPriceDesc;
  }

  public Double getPositionTaxPrice() {
    return this.positionTaxPrice;
  }

  public void setPositionTaxPrice(Double positionTaxPrice) {
    this.positionTaxPrice = positionTaxPrice;
  }

  public String getPositionTaxPriceDesc() {
    return this.positionTaxPriceDesc;
  }

  public void setPositionTaxPriceDesc(String positionTaxPriceDesc) {
    this.positionTaxPriceDesc = positionTaxPriceDesc;
  }

  public Double getPositionGrossPrice() {
    return this.positionGrossPrice;
  }

  public void setPositionGrossPrice(Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public String getPositionGrossPriceDesc() {
    return this.positionGrossPriceDesc;
  }

  public void setPositionGrossPriceDesc(String positionGrossPriceDesc) {
    this.positionGrossPriceDesc = positionGrossPriceDesc;
  }
}
