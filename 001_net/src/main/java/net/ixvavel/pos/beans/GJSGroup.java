package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Group;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Group field by field (Gson writes the fields).
 */
public class GJSGroup implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String groupNm;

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

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Both fields are key parts, so the group name is the group's identity within a tenant.
    // Example: 1, "admins" gives "1;admins".
    String key = "";
    key += getTenantNo();
    key += ";" + getGroupNm();
    return key;
  }

  public Group toGroup() {
    Group out = new Group();
    out.setTenantNo(getTenantNo());
    out.setGroupNm(getGroupNm());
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
