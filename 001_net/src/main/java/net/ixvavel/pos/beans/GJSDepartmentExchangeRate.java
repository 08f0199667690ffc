/*
 * Carries one department exchange rate as a serializable bean whose fields match
 * DepartmentExchangeRate. It also keeps exchangeRateDesc, a String twin of the Double
 * exchangeRate. doubleToString and stringToDouble copy between the two, so after one side is
 * edited the matching method must run before the other is read. getKey includes validFrom, so two
 * rates for the same department and currency pair differ only by that date.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DepartmentExchangeRate;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring DepartmentExchangeRate field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSDepartmentExchangeRate implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String currencyCd;
  private String toCurrencyCd;
  private Date validFrom;
  private Double exchangeRate;
  /**
   * A plain String: setting exchangeRate does not update it, nor the reverse, until doubleToString
   * or stringToDouble runs.
   */
  private String exchangeRateDesc;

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

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getToCurrencyCd() {
    return toCurrencyCd;
  }

  public void setToCurrencyCd(String toCurrencyCd) {
    this.toCurrencyCd = toCurrencyCd;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Double getExchangeRate() {
    return exchangeRate;
  }

  public void setExchangeRate(Double exchangeRate) {
    this.exchangeRate = exchangeRate;
  }

  public String getExchangeRateDesc() {
    return exchangeRateDesc;
  }

  public void setExchangeRateDesc(String exchangeRateDesc) {
    this.exchangeRateDesc = exchangeRateDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getCurrencyCd();
    key += ";" + getToCurrencyCd();
    // The Date is joined through Date.toString, which prints in the JVM default time zone, so the
    // same instant can give different keys on machines with different zone settings; a null
    // validFrom shows as "null".
    key += ";" + getValidFrom();
    return key;
  }

  /**
   * Copies exchangeRate but not exchangeRateDesc, so an edit made only to the Desc string reaches
   * the domain object only after stringToDouble.
   */
  public DepartmentExchangeRate toDepartmentExchangeRate() {
    DepartmentExchangeRate out = new DepartmentExchangeRate();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setCurrencyCd(getCurrencyCd());
    out.setToCurrencyCd(getToCurrencyCd());
    out.setValidFrom(getValidFrom());
    out.setExchangeRate(getExchangeRate());
    return out;
  }

  public void doubleToString() {
    // Passes exchangeRate to DoubleUtils.defaultIfNull with "0,00" as the second argument and
    // stores the returned String.
    setExchangeRateDesc(DoubleUtils.defaultIfNull(getExchangeRate(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // May throw ParseException, in which case exchangeRate keeps its previous value.
    setExchangeRate(DoubleUtils.defaultIfNull(getExchangeRateDesc(), 0d));
  }

}
