/*
 * Carries one tax line of a sales invoice between its JSON form and a SalesInvTaxTotal.
 * doubleToString fills the four Desc strings from the Double amounts, and stringToDouble writes
 * parsed values back. toSalesInvTaxTotal copies only the plain fields and the Doubles, never the
 * Desc strings. Text edited in a Desc therefore reaches the target bean only if stringToDouble
 * runs before the copy. getKey builds an identity string from tenantNo, posCd, salesInvId and
 * taxCd.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesInvTaxTotal;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesInvTaxTotal field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesInvTaxTotal implements Serializable {

  /**
   * Fixed stream version id; changing it makes instances serialized under the old value fail to
   * deserialize.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer salesInvId;
  private String taxCd;
  private String taxNm;
  private String taxDesc;
  private Double taxRatePercent;
  private Double totalNetPrice;
  private Double totalTaxPrice;
  private Double totalGrossPrice;
  /**
   * Text forms of the four amounts above. No setter of a Double touches them, so they stay as they
   * were until doubleToString runs.
   */
  private String taxRatePercentDesc;
  private String totalNetPriceDesc;
  private String totalTaxPriceDesc;
  private String totalGrossPriceDesc;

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

  public Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(String taxCd) {
    this.taxCd = taxCd;
  }

  public String getTaxNm() {
    return taxNm;
  }

  public void setTaxNm(String taxNm) {
    this.taxNm = taxNm;
  }

  public String getTaxDesc() {
    return taxDesc;
  }

  public void setTaxDesc(String taxDesc) {
    this.taxDesc = taxDesc;
  }

  public Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public Double getTotalNetPrice() {
    return totalNetPrice;
  }

  public void setTotalNetPrice(Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public Double getTotalTaxPrice() {
    return totalTaxPrice;
  }

  public void setTotalTaxPrice(Double totalTaxPrice) {
    this.totalTaxPrice = totalTaxPrice;
  }

  public Double getTotalGrossPrice() {
    return totalGrossPrice;
  }

  public void setTotalGrossPrice(Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public String getTaxRatePercentDesc() {
    return taxRatePercentDesc;
  }

  public void setTaxRatePercentDesc(String taxRatePercentDesc) {
    this.taxRatePercentDesc = taxRatePercentDesc;
  }

  public String getTotalNetPriceDesc() {
    return totalNetPriceDesc;
  }

  public void setTotalNetPriceDesc(String totalNetPriceDesc) {
    this.totalNetPriceDesc = totalNetPriceDesc;
  }

  public String getTotalTaxPriceDesc() {
    return totalTaxPriceDesc;
  }

  public void setTotalTaxPriceDesc(String totalTaxPriceDesc) {
    this.totalTaxPriceDesc = totalTaxPriceDesc;
  }

  public String getTotalGrossPriceDesc() {
    return totalGrossPriceDesc;
  }

  public void setTotalGrossPriceDesc(String totalGrossPriceDesc) {
    this.totalGrossPriceDesc = totalGrossPriceDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from "" makes the first += a string concatenation, so a null tenantNo becomes the
    // text "null". Example: tenant 1, posCd "K1", invoice 42 and taxCd "A" give "1;K1;42;A".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesInvId();
    key += ";" + getTaxCd();
    return key;
  }

  public SalesInvTaxTotal toSalesInvTaxTotal() {
    // A new target is built on each call. It holds whatever the Double fields contain right now,
    // so stale Desc text has no effect on it.
    SalesInvTaxTotal out = new SalesInvTaxTotal();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesInvId(getSalesInvId());
    out.setTaxCd(getTaxCd());
    out.setTaxNm(getTaxNm());
    out.setTaxDesc(getTaxDesc());
    out.setTaxRatePercent(getTaxRatePercent());
    out.setTotalNetPrice(getTotalNetPrice());
    out.setTotalTaxPrice(getTotalTaxPrice());
    out.setTotalGrossPrice(getTotalGrossPrice());
    return out;
  }

  public void doubleToString() {
    // Each amount is handed to the helper with "0,00" as its default, so all four Desc strings
    // fall back to the same comma-decimal zero text.
    setTaxRatePercentDesc(DoubleUtils.defaultIfNull(getTaxRatePercent(), "0,00"));
    setTotalNetPriceDesc(DoubleUtils.defaultIfNull(getTotalNetPrice(), "0,00"));
    setTotalTaxPriceDesc(DoubleUtils.defaultIfNull(getTotalTaxPrice(), "0,00"));
    setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(getTotalGrossPrice(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Each Desc is passed to the helper with 0d as its default, and the result overwrites the
    // Double. A ParseException is not caught here, so if the third line throws, the first two
    // amounts are already replaced.
    setTaxRatePercent(DoubleUtils.defaultIfNull(getTaxRatePercentDesc(), 0d));
    setTotalNetPrice(DoubleUtils.defaultIfNull(getTotalNetPriceDesc(), 0d));
    setTotalTaxPrice(DoubleUtils.defaultIfNull(getTotalTaxPriceDesc(), 0d));
    setTotalGrossPrice(DoubleUtils.defaultIfNull(getTotalGrossPriceDesc(), 0d));
  }

}
