/*
 * Holds one user record and converts it into an EsafeUser. getKey uses only tenantNo and loginNm,
 * and toEsafeUser copies all four fields, password and tenantAdmin included, into a new object on
 * every call.
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeUser;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeUser field by field (Gson writes the fields).
 */
public class GJSEsafeUser implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String loginNm;
  private String password;
  private Boolean tenantAdmin;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getLoginNm() {
    return loginNm;
  }

  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * tenantAdmin is a Boolean wrapper, so besides true and false it can be null when never set, and
   * toEsafeUser passes that null on unchanged.
   */
  public Boolean getTenantAdmin() {
    return tenantAdmin;
  }

  public void setTenantAdmin(Boolean tenantAdmin) {
    this.tenantAdmin = tenantAdmin;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 2 and loginNm "u1" give "2;u1".
    String key = "";
    key += getTenantNo();
    key += ";" + getLoginNm();
    return key;
  }

  public EsafeUser toEsafeUser() {
    EsafeUser out = new EsafeUser();
    out.setTenantNo(getTenantNo());
    out.setLoginNm(getLoginNm());
    out.setPassword(getPassword());
    out.setTenantAdmin(getTenantAdmin());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
