/*
 * Serializable row describing one item's stock: codes, name, EAN, sellable flag, lastDlnTs,
 * currency code, amount and three prices, each number paired with a Desc text. The class has no
 * factory, so the caller fills the fields with setters and then calls doubleValuesToString. That
 * method derives the four texts from the numbers. The other fields pass through unchanged.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import net.ixvavel.tools.DoubleUtils;

/**
 * Stock level of one item with its last purchase and sales prices; the Desc fields hold the
 * numbers as display text.
 */
public class JSStockItem implements Serializable {

  private static final long serialVersionUID = 1L;
  private String itemCd;
  private String itemNm;
  private String itemEan;
  private Boolean sellable;
  private Date lastDlnTs;
  private String currencyCd;
  private Double amount;
  private String amountDesc;
  private Double purchaseItemPrice;
  private String purchaseItemPriceDesc;
  /**
   * Set on its own and never computed from amount and purchaseItemPrice here, so keeping it
   * consistent with them is the caller's job.
   */
  private Double itemPurchaseTotalPrice;
  private String itemPurchaseTotalPriceDesc;
  private Double salesItemPrice;
  private String salesItemPriceDesc;

  /**
   * amount goes through percentDefaultIfNull with "0", and the three prices go through
   * defaultIfNull with "0,00". currencyCd is not added to any text. Call this again after changing
   * a number, because the texts do not follow the fields.
   */
  public void doubleValuesToString() {
    this.setAmountDesc(DoubleUtils.percentDefaultIfNull(this.getAmount(), "0"));
    this.setPurchaseItemPriceDesc(DoubleUtils.defaultIfNull(this.getPurchaseItemPrice(), "0,00"));
    this.setItemPurchaseTotalPriceDesc(DoubleUtils.defaultIfNull(this.getItemPurchaseTotalPrice(), "0,00"));
    this.setSalesItemPriceDesc(DoubleUtils.defaultIfNull(this.getSalesItemPrice(), "0,00"));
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

  public String getItemEan() {
    return this.itemEan;
  }

  public void setItemEan(String itemEan) {
    this.itemEan = itemEan;
  }

  public Boolean getSellable() {
    return this.sellable;
  }

  public void setSellable(Boolean sellable) {
    this.sellable = sellable;
  }

  public Date getLastDlnTs() {
    return this.lastDlnTs;
  }

  public void setLastDlnTs(Date lastDlnTs) {
    this.lastDlnTs = lastDlnTs;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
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

  public Double getPurchaseItemPrice() {
    return this.purchaseItemPrice;
  }

  public void setPurchaseItemPrice(Double purchaseItemPrice) {
    this.purchaseItemPrice = purchaseItemPrice;
  }

  public String getPurchaseItemPriceDesc() {
    return this.purchaseItemPriceDesc;
  }

  public void setPurchaseItemPriceDesc(String purchaseItemPriceDesc) {
    this.purchaseItemPriceDesc = purchaseItemPriceDesc;
  }

  public Double getItemPurchaseTotalPrice() {
    return this.itemPurchaseTotalPrice;
  }

  public void setItemPurchaseTotalPrice(Double itemPurchaseTotalPrice) {
    this.itemPurchaseTotalPrice = itemPurchaseTotalPrice;
  }

  public String getItemPurchaseTotalPriceDesc() {
    return this.itemPurchaseTotalPriceDesc;
  }

  public void setItemPurchaseTotalPriceDesc(String itemPurchaseTotalPriceDesc) {
    this.itemPurchaseTotalPriceDesc = itemPurchaseTotalPriceDesc;
  }

  public Double getSalesItemPrice() {
    return this.salesItemPrice;
  }

  public void setSalesItemPrice(Double salesItemPrice) {
    this.salesItemPrice = salesItemPrice;
  }

  public String getSalesItemPriceDesc() {
    return this.salesItemPriceDesc;
  }

  public void setSalesItemPriceDesc(String salesItemPriceDesc) {
    this.salesItemPriceDesc = salesItemPriceDesc;
  }
}
