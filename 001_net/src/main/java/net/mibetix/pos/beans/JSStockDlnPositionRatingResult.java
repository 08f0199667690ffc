/*
 * Carries the outcome for one delivery position: the note position, delivery type, current stock
 * amount, sales prices text and the stored and okayable flags. Every value is set and read through
 * plain accessors with no other logic.
 */
package net.mibetix.pos.beans;

public class JSStockDlnPositionRatingResult {
  private Integer          level;
  private Boolean          stored;
  /**
   * Holds the reference passed in, so later changes to that object are visible through this
   * result.
   */
  private JSStockNotePosition stockNotePosition;
  private Integer          stockDlnType;
  private Double           currentStockAmount;
  /**
   * Held as one String rather than a number or list; the setter stores the given text unchanged.
   */
  private String           currentSalesPrices;
  private Boolean          okayable;
  
  
  
  public Integer getLevel() {
    return level;
  }
  public void setLevel(Integer level) {
    this.level = level;
  }
  public Boolean getOkayable() {
    return okayable;
  }
  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }
  public JSStockNotePosition getStockNotePosition() {
    return stockNotePosition;
  }
  public void setStockNotePosition(JSStockNotePosition stockNotePosition) {
    this.stockNotePosition = stockNotePosition;
  }
  public Integer getStockDlnType() {
    return stockDlnType;
  }
  public void setStockDlnType(Integer stockDlnType) {
    this.stockDlnType = stockDlnType;
  }
  public Double getCurrentStockAmount() {
    return currentStockAmount;
  }
  public void setCurrentStockAmount(Double currentStockAmount) {
    this.currentStockAmount = currentStockAmount;
  }
  public Boolean getStored() {
    return stored;
  }
  public void setStored(Boolean stored) {
    this.stored = stored;
  }
  public void setCurrentSalesPrices(String salesPrices) {
    this.currentSalesPrices = salesPrices;
  }
  public String getCurrentSalesPrices() {
    return currentSalesPrices;
  }
  
  
}
