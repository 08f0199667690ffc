/*
 * Carries a point of sale's tenant number, code and name between the PointsOfSale domain bean and
 * its JSON form. Data enters only one way here: toJsPointsOfSale makes an empty bean and fills it
 * through setPointsOfSaleValues. getKey then builds the composite key text from tenant and code.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PointsOfSale;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PointsOfSale field by field (Gson writes the fields).
 */
public class GJSPointsOfSale implements Serializable {

  /**
   * Changing this value makes Java serialization reject instances that were written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String posNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public String getPosNm() {
    return posNm;
  }

  public void setPosNm(String posNm) {
    this.posNm = posNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 7 and posCd "K1" give "7;K1", and a null tenantNo gives "null;K1".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    return key;
  }

  public static GJSPointsOfSale toJsPointsOfSale(PointsOfSale in) {
    GJSPointsOfSale out = new GJSPointsOfSale();
    // setPointsOfSaleValues reads in at once, so a null in throws NullPointerException and no bean
    // is returned.
    out.setPointsOfSaleValues(in);
    return out;
  }

  public void setPointsOfSaleValues(PointsOfSale in) {
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setPosNm(in.getPosNm());
  }

  public PointsOfSale toPointsOfSale() {
    PointsOfSale out = new PointsOfSale();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPosNm(getPosNm());
    return out;
  }

  /**
   * No field is a Double, so both conversion methods have no work and leave the bean unchanged.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
