/*
 * Holds one station record and converts it into an EsafeStation. getKey builds a string from the
 * four identifying fields, and toEsafeStation copies all five fields, stationNm included, into a
 * new object. Instances share no state, so the methods can run in any order once the needed fields
 * are set.
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeStation;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeStation field by field (Gson writes the fields).
 */
public class GJSEsafeStation implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String ownerCd;
  private String siteCd;
  private String stationCd;
  private String stationNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getOwnerCd() {
    return ownerCd;
  }

  public void setOwnerCd(String ownerCd) {
    this.ownerCd = ownerCd;
  }

  public String getSiteCd() {
    return siteCd;
  }

  public void setSiteCd(String siteCd) {
    this.siteCd = siteCd;
  }

  public String getStationCd() {
    return stationCd;
  }

  public void setStationCd(String stationCd) {
    this.stationCd = stationCd;
  }

  public String getStationNm() {
    return stationNm;
  }

  public void setStationNm(String stationNm) {
    this.stationNm = stationNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 7, ownerCd "A", siteCd "S1" and stationCd "ST2" give "7;A;S1;ST2"; with
    // siteCd unset the result is "7;A;null;ST2", so the three separators appear either way.
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getSiteCd();
    key += ";" + getStationCd();
    return key;
  }

  public EsafeStation toEsafeStation() {
    EsafeStation out = new EsafeStation();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setSiteCd(getSiteCd());
    out.setStationCd(getStationCd());
    out.setStationNm(getStationNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
