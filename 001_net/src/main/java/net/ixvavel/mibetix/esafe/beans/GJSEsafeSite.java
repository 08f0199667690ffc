/*
 * Holds one site record as plain mutable fields and turns it into an EsafeSite. getKey condenses
 * tenantNo, ownerCd and siteCd into one string, while toEsafeSite copies all four fields into a
 * new object on each call. Fields start as null and stay null until set.
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeSite;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeSite field by field (Gson writes the fields).
 */
public class GJSEsafeSite implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String ownerCd;
  private String siteCd;
  private String siteNm;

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

  public String getSiteNm() {
    return siteNm;
  }

  public void setSiteNm(String siteNm) {
    this.siteNm = siteNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // The empty start makes every += a string concatenation, so tenantNo 3, ownerCd "A" and siteCd
    // "S1" give "3;A;S1"; siteNm is not included, so renaming a site leaves its key unchanged.
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getSiteCd();
    return key;
  }

  public EsafeSite toEsafeSite() {
    EsafeSite out = new EsafeSite();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setSiteCd(getSiteCd());
    out.setSiteNm(getSiteNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
