package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.GroupPointsOfSale;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring GroupPointsOfSale field by field (Gson writes the fields).
 */
public class GJSGroupPointsOfSale implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String groupNm;
  private String posCd;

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

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // All three fields form the key. Keys stay distinct only while no part contains ";". Group
    // "a;b" with POS "c" and group "a" with POS "b;c" both give "1;a;b;c".
    String key = "";
    key += getTenantNo();
    key += ";" + getGroupNm();
    key += ";" + getPosCd();
    return key;
  }

  /**
   * Copies all three fields into a new GroupPointsOfSale.
   */
  public GroupPointsOfSale toGroupPointsOfSale() {
    GroupPointsOfSale out = new GroupPointsOfSale();
    out.setTenantNo(getTenantNo());
    out.setGroupNm(getGroupNm());
    out.setPosCd(getPosCd());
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
