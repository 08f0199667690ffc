/*
 * Holds one point of sale, a code and a name under a tenant, keyed by tenantNo and posCd only, the
 * same two parts that begin the keys of the other point-of-sale rows here.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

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

  /**
   * posNm is left out, so renaming a point of sale keeps its key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    return key;
  }

}
