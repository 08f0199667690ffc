package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeTenant;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeTenant field by field (Gson writes the fields).
 */
public class GJSEsafeTenant implements Serializable {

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
    // The key is just the tenant number: tenant 3 gives "3", with no separator because there is
    // only one part.
    String key = "";
    key += getTenantNo();
    return key;
  }

  /**
   * The name is copied too, though it is not part of the key, and nulls pass through.
   */
  public EsafeTenant toEsafeTenant() {
    EsafeTenant out = new EsafeTenant();
    out.setTenantNo(getTenantNo());
    out.setTenantNm(getTenantNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
