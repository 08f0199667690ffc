package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.GroupMember;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring GroupMember field by field (Gson writes the fields).
 */
public class GJSGroupMember implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String groupNm;
  private String loginNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getGroupNm() {
    return groupNm;
  }

  public void setGroupNm(String groupNm) {
    this.groupNm = groupNm;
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
    // All three fields form the key, so a login in two groups gives two keys. Example: 1,
    // "admins", "u1" gives "1;admins;u1".
    String key = "";
    key += getTenantNo();
    key += ";" + getGroupNm();
    key += ";" + getLoginNm();
    return key;
  }

  /**
   * Copies all three fields into a new GroupMember.
   */
  public GroupMember toGroupMember() {
    GroupMember out = new GroupMember();
    out.setTenantNo(getTenantNo());
    out.setGroupNm(getGroupNm());
    out.setLoginNm(getLoginNm());
    return out;
  }

  /**
   * There is no Double field, so there is nothing to convert.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
