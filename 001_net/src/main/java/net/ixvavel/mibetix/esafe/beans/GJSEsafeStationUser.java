/*
 * Holds one station user record and converts it into an EsafeStationUser. getKey identifies the
 * entry by tenant, owner, site, station and login name, and toEsafeStationUser copies all six
 * fields into a fresh object per call. Unset fields stay null and pass through the conversion as
 * null.
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeStationUser;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeStationUser field by field (Gson writes the fields).
 */
public class GJSEsafeStationUser implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String ownerCd;
  private String siteCd;
  private String stationCd;
  private String loginNm;
  /**
   * secret plays no part in getKey but is handed on by toEsafeStationUser, so two beans with the
   * same key can carry different secrets.
   */
  private String secret;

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

  public String getLoginNm() {
    return loginNm;
  }

  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }

  public String getSecret() {
    return secret;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, "A", "S1", "ST2" and "u1" give "1;A;S1;ST2;u1"; the code always adds exactly
    // four ";" separators, whatever the values.
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getSiteCd();
    key += ";" + getStationCd();
    key += ";" + getLoginNm();
    return key;
  }

  public EsafeStationUser toEsafeStationUser() {
    EsafeStationUser out = new EsafeStationUser();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setSiteCd(getSiteCd());
    out.setStationCd(getStationCd());
    out.setLoginNm(getLoginNm());
    out.setSecret(getSecret());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
