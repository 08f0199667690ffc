/*
 * Holds one delivery position's ids, item code, amounts, prices, revision type and a selectability
 * flag. Each price is kept both as a Double and as a String. doubleValuesToString writes the
 * strings from the numbers and stringValuesToDouble parses them back, so whichever side was
 * changed last must be converted before the other is read. The three amount fields have no text
 * form and neither conversion touches them.
 */
package net.mibetix.pos.beans;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class JSStockDlnPositionRatingRequest {

  /**
   * Constants 0 and 1; nothing in this class compares level with them, and level, being an
   * Integer, may also be null.
   */
  public static final int LEVEL_ITEM    = 0;
  public static final int LEVEL_DETAIL  = 1;

  private Integer         level;
  private Integer         stockDlnId;
  private Integer         stockDlnPositionId;
  private String          itemCd;
  /**
   * amount and originalAmount are stored independently; setting one never changes the other.
   */
  private Double          amount;
  private Double          originalAmount;
  private Double          grossPrice;
  private String          grossPriceDesc;
  private Double          netPrice;
  private String          netPriceDesc;
  private Integer         stockRevisionTypeNo;
  private String          stockRevisionTypeNm;
  private Double          inventoryProcessAmount;
  /**
   * Boolean wrapper, so it has three states: true, false and unset.
   */
  private Boolean         itemIsUnselectable;

  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  /**
   * convert all double values to format strings
   */
  public void doubleValuesToString() {
    // Both prices are passed with the same default argument, so a null gross and a null net give
    // the same text.
    this.setGrossPriceDesc(DoubleUtils.defaultIfNull(this.getGrossPrice(), ""));
    this.setNetPriceDesc(DoubleUtils.defaultIfNull(this.getNetPrice(), ""));
  }

  /**
   * try to convert all string values to double values
   * 
   * @throws ParseException
   *           value could not be converted to double
   */
  public void stringValuesToDouble() throws ParseException {
    // Gross is converted before net, so if the net text fails and throws, grossPrice has already
    // been replaced. The default argument is null here, unlike the text default used in
    // doubleValuesToString.
    this.setGrossPrice(DoubleUtils.defaultIfNull(this.getGrossPriceDesc(), null));
    this.setNetPrice(DoubleUtils.defaultIfNull(this.getNetPriceDesc(), null));
  }

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Integer getStockDlnPositionId() {
    return stockDlnPositionId;
  }

  public void setStockDlnPositionId(Integer stockDlnPositionId) {
    this.stockDlnPositionId = stockDlnPositionId;
  }

  public Double getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(Double grossPrice) {
    this.grossPrice = grossPrice;
  }

  public String getGrossPriceDesc() {
    return grossPriceDesc;
  }

  public void setGrossPriceDesc(String grossPriceDesc) {
    this.grossPriceDesc = grossPriceDesc;
  }

  public Double getNetPrice() {
    return netPrice;
  }

  public void setNetPrice(Double netPrice) {
    this.netPrice = netPrice;
  }

  public String getNetPriceDesc() {
    return netPriceDesc;
  }

  public void setNetPriceDesc(String netPriceDesc) {
    this.netPriceDesc = netPriceDesc;
  }

  public Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  public String getStockRevisionTypeNm() {
    return stockRevisionTypeNm;
  }

  public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
    this.stockRevisionTypeNm = stockRevisionTypeNm;
  }

  public Double getInventoryProcessAmount() {
    return inventoryProcessAmount;
  }

  public void setInventoryProcessAmount(Double inventoryProcessAmount) {
    this.inventoryProcessAmount = inventoryProcessAmount;
  }

  public Boolean getItemIsUnselectable() {
    return itemIsUnselectable;
  }

  public void setItemIsUnselectable(Boolean itemIsUnselectable) {
    this.itemIsUnselectable = itemIsUnselectable;
  }

  public Double getOriginalAmount() {
    return originalAmount;
  }

  public void setOriginalAmount(Double originalAmount) {
    this.originalAmount = originalAmount;
  }

}
