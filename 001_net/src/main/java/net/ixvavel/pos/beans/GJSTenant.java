package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Tenant;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Tenant field by field (Gson writes the fields).
 */
public class GJSTenant implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String tenantNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getTenantNm() {
    return tenantNm;
  }

  public void setTenantNm(String tenantNm) {
    this.tenantNm = tenantNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from "" makes += a string concatenation, so tenant 7 gives "7" and a null tenant
    // gives "null" instead of failing.
    String key = "";
    key += getTenantNo();
    return key;
  }

  /**
   * Fields are copied one to one, with no defaults and no conversion.
   */
  public Tenant toTenant() {
    Tenant out = new Tenant();
    out.setTenantNo(getTenantNo());
    out.setTenantNm(getTenantNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
