package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeOwner;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EsafeOwner field by field (Gson writes the fields).
 */
public class GJSEsafeOwner implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String ownerCd;
  private String ownerNm;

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

  public String getOwnerNm() {
    return ownerNm;
  }

  public void setOwnerNm(String ownerNm) {
    this.ownerNm = ownerNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Tenant 1 and owner "A" give "1;A"; a null owner gives "1;null".
    key += getTenantNo();
    // ownerNm is not part of the key, so two owners differing only in name share it.
    key += ";" + getOwnerCd();
    return key;
  }

  public EsafeOwner toEsafeOwner() {
    // Copies all three fields, the name included, although the key uses only two.
    EsafeOwner out = new EsafeOwner();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setOwnerNm(getOwnerNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
