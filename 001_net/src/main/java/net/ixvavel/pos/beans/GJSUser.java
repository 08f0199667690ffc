package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.User;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring User field by field (Gson writes the fields).
 */
public class GJSUser implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String loginNm;
  private String password;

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
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Tenant 3 and login "k1" give "3;k1". A null login gives "3;null".
    String key = "";
    key += getTenantNo();
    key += ";" + getLoginNm();
    return key;
  }

  /**
   * The password is copied into the User unchanged, like the other fields.
   */
  public User toUser() {
    User out = new User();
    out.setTenantNo(getTenantNo());
    out.setLoginNm(getLoginNm());
    out.setPassword(getPassword());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
