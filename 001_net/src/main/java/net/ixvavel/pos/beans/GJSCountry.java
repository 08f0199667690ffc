package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Country;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Country field by field (Gson writes the fields).
 */
public class GJSCountry implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Gson maps these field names directly to JSON names, so renaming a field changes the format.
   */
  private Integer tenantNo;
  private String countryCd;
  private String countryNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getCountryCd() {
    return countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
  }

  public String getCountryNm() {
    return countryNm;
  }

  public void setCountryNm(String countryNm) {
    this.countryNm = countryNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    // For example, tenant 1 and code "DE" give "1;DE". The code is inserted as it is, without
    // escaping any ";" inside it.
    key += ";" + getCountryCd();
    return key;
  }

  /**
   * New Country on each call. All fields pass through unchanged, nulls included.
   */
  public Country toCountry() {
    Country out = new Country();
    out.setTenantNo(getTenantNo());
    out.setCountryCd(getCountryCd());
    out.setCountryNm(getCountryNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
