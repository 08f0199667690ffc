package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table points_of_sale, keyed by tenant_no, pos_cd.
 */
public class PointsOfSale extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.String posNm;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.String getPosNm() {
    return posNm;
  }

  public void setPosNm(java.lang.String posNm) {
    this.posNm = posNm;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(PointsOfSale comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getPosNm(), comp.getPosNm())) return false;
    return true;
  }

  public void copy(PointsOfSale to, PointsOfSale from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setPosNm(from.getPosNm());
  }

  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    return key;
  }

}
