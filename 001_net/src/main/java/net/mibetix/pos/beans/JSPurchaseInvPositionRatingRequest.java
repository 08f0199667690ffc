/*
 * Carries the client's input for rating one position of a purchase invoice: which invoice and
 * position, the item and its units, and three quantities that arrive as text. stringValuesToDouble
 * turns those texts into the numeric fields, so it must run before any code reads amount,
 * packageSize or packageAmount.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.text.ParseException;
import net.ixvavel.tools.DoubleUtils;

/**
 * Request to rate a single purchase invoice position. Each quantity comes as a number and as text.
 */
public class JSPurchaseInvPositionRatingRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Named values for level: 0 for item and 1 for detail; level itself is a boxed Integer and is
   * not checked against them here.
   */
  public static final int LEVEL_ITEM = 0;
  public static final int LEVEL_DETAIL = 1;
  private Integer level;
  private Integer purchaseInvId;
  private Integer purchaseInvPositionId;
  private String itemCd;
  private Double packageSize;
  /**
   * Raw text from the client; only stringValuesToDouble turns it into packageSize, and setting the
   * text alone leaves the number unchanged.
   */
  private String packageSizeDesc;
  private String packageUnitCd;
  private Double packageAmount;
  private String packageAmountDesc;
  private String unitCd;
  private Double amount;
  /**
   * Text form of amount as entered; it is the only input stringValuesToDouble reads for amount.
   */
  private String amountDesc;

  /**
   * Reads the quantities from their text fields; a blank text gives 0.
   */
  public void stringValuesToDouble() throws ParseException {
    // Converts in a fixed order, amount first; if a later text fails to parse, the ParseException
    // leaves the earlier fields already updated and the rest at their old values.
    this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), 0d));
    this.setPackageSize(DoubleUtils.defaultIfNull(this.getPackageSizeDesc(), 0d));
    this.setPackageAmount(DoubleUtils.defaultIfNull(this.getPackageAmountDesc(), 0d));
  }

  public Integer getLevel() {
    return this.level;
  }

  public void setLevel(Integer level) {
    this.level = level;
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

  public Double getPackageSize() {
    return this.packageSize;
  }

  public void setPackageSize(Double packageSize) {
    this.packageSize = packageSize;
  }

  public String getPackageSizeDesc() {
    return this.packageSizeDesc;
  }

  public void setPackageSizeDesc(String packageSizeDesc) {
    this.packageSizeDesc = packageSizeDesc;
  }

  public String getPackageUnitCd() {
    return this.packageUnitCd;
  }

  public void setPackageUnitCd(String packageUnitCd) {
    this.packageUnitCd = packageUnitCd;
  }

  public Double getPackageAmount() {
    return this.packageAmount;
  }

  public void setPackageAmount(Double packageAmount) {
    this.packageAmount = packageAmount;
  }

  public String getPackageAmountDesc() {
    return this.packageAmountDesc;
  }

  public void setPackageAmountDesc(String packageAmountDesc) {
    this.packageAmountDesc = packageAmountDesc;
  }

  public String getUnitCd() {
    return this.unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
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
}
