/*
 * Transfer copy of a context record with plain accessors for six fields. It builds a string key
 * from five of them and copies all six into a new EsafeContext. Nothing checks the values, so
 * nulls pass through both the key and the copy.
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeContext;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeContext field by field (Gson writes the fields).
 */
public class GJSEsafeContext implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * An Integer wrapper, so an unset tenant appears as "null" in the key rather than 0.
   */
  private Integer tenantNo;
  private String ownerCd;
  private String siteCd;
  private String stationCd;
  private String contextCd;
  private String contextNm;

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

  public String getContextCd() {
    return contextCd;
  }

  public void setContextCd(String contextCd) {
    this.contextCd = contextCd;
  }

  public String getContextNm() {
    return contextNm;
  }

  public void setContextNm(String contextNm) {
    this.contextNm = contextNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from an empty string turns the Integer into text by concatenation. For example,
    // tenant 3, owner "A", site null, station "S" and context "C" give "3;A;null;S;C". The name is
    // left out, so two contexts that differ only in name get the same key.
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getSiteCd();
    key += ";" + getStationCd();
    key += ";" + getContextCd();
    return key;
  }

  /**
   * Builds a new object on each call and copies every field one to one, the name included. All six
   * fields are immutable Integer and String values, so later changes to either object do not
   * affect the other.
   */
  public EsafeContext toEsafeContext() {
    EsafeContext out = new EsafeContext();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setSiteCd(getSiteCd());
    out.setStationCd(getStationCd());
    out.setContextCd(getContextCd());
    out.setContextNm(getContextNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
