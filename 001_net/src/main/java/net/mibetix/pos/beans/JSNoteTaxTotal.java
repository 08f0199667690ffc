/*
 * Carries one tax line of a sales note to the client: a tax code with its rate and its net, tax
 * and gross totals. Two static converters fill it from either SalesInvTaxTotal or
 * DSalesInvTaxTotal by copying the same eight values, and leave every Desc text field null.
 * doubleValuesToString must run afterwards to derive those texts from the numbers. Changing a
 * number later does not refresh its text, so it has to be called again.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DSalesInvTaxTotal;
import de.mibetix.pos.beans.SalesInvTaxTotal;
import java.io.Serializable;
import net.ixvavel.tools.DoubleUtils;

/**
 * Tax total of a sales note for one tax code, with the amounts also as display text.
 */
public class JSNoteTaxTotal implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer salesInvId;
  private String taxCd;
  private String taxNm;
  private String taxDesc;
  private Double taxRatePercent;
  /**
   * Display text of taxRatePercent; only doubleValuesToString and its setter write it, so it can
   * lag behind the number.
   */
  private String taxRatePercentDesc;
  private Double totalNetPrice;
  private String totalNetPriceDesc;
  private Double totalTaxPrice;
  private String totalTaxPriceDesc;
  private Double totalGrossPrice;
  private String totalGrossPriceDesc;

  /**
   * Copies id, code, name, description, rate and the three totals from a SalesInvTaxTotal; a null
   * argument throws NullPointerException on the first getter.
   */
  public static JSNoteTaxTotal salesInvTaxTotalToJsNoteTaxTotal(SalesInvTaxTotal tt) {
    JSNoteTaxTotal jsTaxTotal = new JSNoteTaxTotal();
    jsTaxTotal.setSalesInvId(tt.getSalesInvId());
    jsTaxTotal.setTaxCd(tt.getTaxCd());
    jsTaxTotal.setTaxNm(tt.getTaxNm());
    jsTaxTotal.setTaxDesc(tt.getTaxDesc());
    jsTaxTotal.setTaxRatePercent(tt.getTaxRatePercent());
    jsTaxTotal.setTotalNetPrice(tt.getTotalNetPrice());
    jsTaxTotal.setTotalTaxPrice(tt.getTotalTaxPrice());
    jsTaxTotal.setTotalGrossPrice(tt.getTotalGrossPrice());
    return jsTaxTotal;
  }

  /**
   * Same copy as salesInvTaxTotalToJsNoteTaxTotal, but reading the DSalesInvTaxTotal counterpart,
   * so both sources produce beans that look alike to the client.
   */
  public static JSNoteTaxTotal dSalesInvTaxTotalToJsNoteTaxTotal(DSalesInvTaxTotal tt) {
    JSNoteTaxTotal jsTaxTotal = new JSNoteTaxTotal();
    jsTaxTotal.setSalesInvId(tt.getSalesInvId());
    jsTaxTotal.setTaxCd(tt.getTaxCd());
    jsTaxTotal.setTaxNm(tt.getTaxNm());
    jsTaxTotal.setTaxDesc(tt.getTaxDesc());
    jsTaxTotal.setTaxRatePercent(tt.getTaxRatePercent());
    jsTaxTotal.setTotalNetPrice(tt.getTotalNetPrice());
    jsTaxTotal.setTotalTaxPrice(tt.getTotalTaxPrice());
    jsTaxTotal.setTotalGrossPrice(tt.getTotalGrossPrice());
    return jsTaxTotal;
  }

  /**
   * Derives each Desc text from its number through DoubleUtils, passing a fallback text for a
   * missing value; call it after all numbers are set.
   */
  public void doubleValuesToString() {
    // The rate uses the bare fallback "0", while the three amounts below use "0,00" with a comma
    // as decimal separator, so an unset rate and an unset amount show different text.
    this.setTaxRatePercentDesc(DoubleUtils.percentDefaultIfNull(this.getTaxRatePercent(), "0"));
    this.setTotalNetPriceDesc(DoubleUtils.defaultIfNull(this.getTotalNetPrice(), "0,00"));
    this.setTotalTaxPriceDesc(DoubleUtils.defaultIfNull(this.getTotalTaxPrice(), "0,00"));
    this.setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(this.getTotalGrossPrice(), "0,00"));
  }

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public String getTaxCd() {
    return this.taxCd;
  }

  public void setTaxCd(String taxCd) {
    this.taxCd = taxCd;
  }

  public String getTaxNm() {
    return this.taxNm;
  }

  public void setTaxNm(String taxNm) {
    this.taxNm = taxNm;
  }

  public String getTaxDesc() {
    return this.taxDesc;
  }

  public void setTaxDesc(String taxDesc) {
    this.taxDesc = taxDesc;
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

  public Double getTotalNetPrice() {
    return this.totalNetPrice;
  }

  public void setTotalNetPrice(Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public String getTotalNetPriceDesc() {
    return this.totalNetPriceDesc;
  }

  public void setTotalNetPriceDesc(String totalNetPriceDesc) {
    this.totalNetPriceDesc = totalNetPriceDesc;
  }

  public Double getTotalTaxPrice() {
    return this.totalTaxPrice;
  }

  public void setTotalTaxPrice(Double totalTaxPrice) {
    this.totalTaxPrice = totalTaxPrice;
  }

  public String getTotalTaxPriceDesc() {
    return this.totalTaxPriceDesc;
  }

  public void setTotalTaxPriceDesc(String totalTaxPriceDesc) {
    this.totalTaxPriceDesc = totalTaxPriceDesc;
  }

  public Double getTotalGrossPrice() {
    return this.totalGrossPrice;
  }

  public void setTotalGrossPrice(Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public String getTotalGrossPriceDesc() {
    return this.totalGrossPriceDesc;
  }

  public void setTotalGrossPriceDesc(String totalGrossPriceDesc) {
    this.totalGrossPriceDesc = totalGrossPriceDesc;
  }
}
