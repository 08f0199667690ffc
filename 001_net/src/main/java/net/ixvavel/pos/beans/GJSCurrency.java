/*
 * Holds a currency's tenant number, code, symbol and name in a serializable bean and builds a new
 * Currency from it with toCurrency. getKey forms the identity string from tenantNo and currencyCd.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Currency;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Currency field by field (Gson writes the fields).
 */
public class GJSCurrency implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  /**
   * As a String, currencyCd goes into the key as its text with no conversion.
   */
  private String currencyCd;
  private String currencySymbol;
  private String currencyNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getCurrencySymbol() {
    return currencySymbol;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  public String getCurrencyNm() {
    return currencyNm;
  }

  public void setCurrencyNm(String currencyNm) {
    this.currencyNm = currencyNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Starting from an empty String makes the first += append the Integer's text. For example,
    // tenant 1 and currencyCd "EUR" give "1;EUR".
    key += getTenantNo();
    key += ";" + getCurrencyCd();
    return key;
  }

  public Currency toCurrency() {
    // Each call creates a new Currency and copies all four fields into it, leaving this bean
    // unchanged.
    Currency out = new Currency();
    out.setTenantNo(getTenantNo());
    out.setCurrencyCd(getCurrencyCd());
    out.setCurrencySymbol(getCurrencySymbol());
    out.setCurrencyNm(getCurrencyNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
