package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeOwnerUser;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeOwnerUser field by field (Gson writes the fields).
 */
public class GJSEsafeOwnerUser implements Serializable {

  /**
   * Kept at 1; changing it makes instances serialized before the change fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String ownerCd;
  private String loginNm;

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

  public String getLoginNm() {
    return loginNm;
  }

  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 3, owner "A1", login "bob" gives "3;A1;bob".
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getLoginNm();
    return key;
  }

  /**
   * Each getter value goes straight to the matching setter, with no defaulting, so fields absent
   * from the JSON are passed on as null.
   */
  public EsafeOwnerUser toEsafeOwnerUser() {
    EsafeOwnerUser out = new EsafeOwnerUser();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setLoginNm(getLoginNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
