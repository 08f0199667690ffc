/*
 * Accumulates one money value for a cash drawer and a pair of account codes, together with a
 * direction and free-text info. The value changes through addValue and substractValue, and both
 * pass the incoming amount through DoubleUtils.round with factor 100 before combining it with the
 * running value.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

import net.ixvavel.tools.DoubleUtils;

public class PosPaymentAcctStatistik implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer drawerNo;

  private String simpleAcctCd;

  private Integer direction;

  // gegenkonto
  private String contraSimpleAcctCd;

  private String additionalInfo;

  /**
   * Starts as null and changes only through its setter or the two accumulating methods.
   */
  private Double value;

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  public void addValue(Double value) {
    // The rounded amount is unwrapped and rewrapped as a new Double before DoubleUtils.add
    // combines it with the running value, again with factor 100.
    this.value = DoubleUtils.add(this.value, new Double(DoubleUtils.round(value, 100l).doubleValue()), 100l);
  }

  public void substractValue(Double value) {
    this.value = DoubleUtils.substract(this.value, DoubleUtils.round(value, 100l), 100l);
  }

  public String getContraSimpleAcctCd() {
    return contraSimpleAcctCd;
  }

  public void setContraSimpleAcctCd(String contraSimpleAcctCd) {
    this.contraSimpleAcctCd = contraSimpleAcctCd;
  }

  public String getSimpleAcctCd() {
    return simpleAcctCd;
  }

  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }

  public Integer getDirection() {
    return direction;
  }

  public void setDirection(Integer direction) {
    this.direction = direction;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

}
