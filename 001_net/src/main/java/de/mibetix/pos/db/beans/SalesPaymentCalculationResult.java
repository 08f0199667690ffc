/*
 * Carries five payment figures as a plain serializable bean with no logic of its own: one party
 * sets the figures and another reads them back through the matching getters.
 */
package de.mibetix.pos.db.beans;

import java.io.Serializable;

/** Payment figures of a sales invoice computed by SalesPaymentCalculation. */
public class SalesPaymentCalculationResult implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Every figure is a boxed Double, so a figure that was never set reads as null rather than 0,
   * and callers must check for null before they unbox it or use it in arithmetic.
   */
  private Double alreadyPaidValue;
  private Double changeValue;
  private Double openValue;
  private Double vouchersSoldValue;
  private Double vouchersValue;

  public Double getAlreadyPaidValue() {
    return alreadyPaidValue;
  }

  public void setAlreadyPaidValue(Double alreadyPaidValue) {
    this.alreadyPaidValue = alreadyPaidValue;
  }

  public Double getChangeValue() {
    return changeValue;
  }

  public void setChangeValue(Double changeValue) {
    this.changeValue = changeValue;
  }

  public Double getOpenValue() {
    return openValue;
  }

  public void setOpenValue(Double openValue) {
    this.openValue = openValue;
  }

  public Double getVouchersSoldValue() {
    return vouchersSoldValue;
  }

  public void setVouchersSoldValue(Double vouchersSoldValue) {
    this.vouchersSoldValue = vouchersSoldValue;
  }

  public Double getVouchersValue() {
    return vouchersValue;
  }

  public void setVouchersValue(Double vouchersValue) {
    this.vouchersValue = vouchersValue;
  }
}
