/*
 * Carries one tax rate between the de.mibetix Tax bean and JSON. toJsTax fills a new instance
 * through setTaxValues, and toTax builds a fresh Tax from the fields as they stand. Neither copy
 * touches taxRatePercentDesc. doubleToString fills it from taxRatePercent and stringToDouble
 * writes it back, so a rate edited as text needs stringToDouble before toTax.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Tax;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring Tax field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSTax implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private String taxCd;
  /**
   * validFrom is a key part, so two rates with the same tax code are told apart by it.
   */
  private Date validFrom;
  private String taxDesc;
  private String taxNm;
  private Double taxRatePercent;
  private Date validTo;
  private String taxRatePercentDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(String taxCd) {
    this.taxCd = taxCd;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public String getTaxDesc() {
    return taxDesc;
  }

  public void setTaxDesc(String taxDesc) {
    this.taxDesc = taxDesc;
  }

  public String getTaxNm() {
    return taxNm;
  }

  public void setTaxNm(String taxNm) {
    this.taxNm = taxNm;
  }

  public Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public Date getValidTo() {
    return validTo;
  }

  public void setValidTo(Date validTo) {
    this.validTo = validTo;
  }

  public String getTaxRatePercentDesc() {
    return taxRatePercentDesc;
  }

  public void setTaxRatePercentDesc(String taxRatePercentDesc) {
    this.taxRatePercentDesc = taxRatePercentDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getTaxCd();
    // This part comes from Date.toString, which formats in the JVM's default time zone, so the
    // same validFrom gives different key text on machines set to different zones.
    key += ";" + getValidFrom();
    return key;
  }

  /**
   * A null argument fails with NullPointerException on the first getter call inside setTaxValues.
   */
  public static GJSTax toJsTax(Tax in) {
    GJSTax out = new GJSTax();
    out.setTaxValues(in);
    return out;
  }

  /**
   * Copies every field except taxRatePercentDesc, so an old text value on a reused instance
   * survives until doubleToString runs.
   */
  public void setTaxValues(Tax in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setTaxCd(in.getTaxCd());
    setValidFrom(in.getValidFrom());
    setTaxDesc(in.getTaxDesc());
    setTaxNm(in.getTaxNm());
    setTaxRatePercent(in.getTaxRatePercent());
    setValidTo(in.getValidTo());
  }

  public Tax toTax() {
    Tax out = new Tax();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setTaxCd(getTaxCd());
    out.setValidFrom(getValidFrom());
    out.setTaxDesc(getTaxDesc());
    out.setTaxNm(getTaxNm());
    out.setTaxRatePercent(getTaxRatePercent());
    out.setValidTo(getValidTo());
    return out;
  }

  /**
   * Overwrites the text twin with DoubleUtils' result for the rate, passing "0,00" as the default
   * argument.
   */
  public void doubleToString() {
    setTaxRatePercentDesc(DoubleUtils.defaultIfNull(getTaxRatePercent(), "0,00"));
  }

  /**
   * Overwrites the rate from the text, with 0d as the default argument; if the call throws
   * ParseException, the rate keeps its old value because the setter never runs.
   */
  public void stringToDouble() throws ParseException {
    setTaxRatePercent(DoubleUtils.defaultIfNull(getTaxRatePercentDesc(), 0d));
  }

}
