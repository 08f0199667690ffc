/*
 * Carries the net, tax and gross cent totals of one tax rate, with plain boxed getters and setters
 * and no rounding or checks.
 */
package de.mibetix.pos.tse;

/**
 * Tax total of a sales invoice sent to the TSE; amounts in cent.
 */
public class TseSalesInvoiceTaxTotal {
  /**
   * Integer, so only a whole percent such as 19 fits here.
   */
  private Integer taxRatePercent;
  private Integer net;
  private Integer tax;
  private Integer gross;

  public Integer getTaxRatePercent() {
    return this.taxRatePercent;
  }
  public void setTaxRatePercent(Integer taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }
  public Integer getNet() {
    return this.net;
  }
  public void setNet(Integer net) {
    this.net = net;
  }
  public Integer getTax() {
    return this.tax;
  }
  public void setTax(Integer tax) {
    this.tax = tax;
  }
  public Integer getGross() {
    return this.gross;
  }
  public void setGross(Integer gross) {
    this.gross = gross;
  }
}
