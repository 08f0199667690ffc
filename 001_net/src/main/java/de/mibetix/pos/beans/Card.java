/*
 * Represents one card as a TRow row, identified only by tenantNo and cardUid. cardCd, conditionCd
 * and updateCnt are data outside the key. isEqual and copy cover all five fields. A row whose
 * updateCnt has changed keeps its key but no longer compares equal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Card extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String cardUid;
  private java.lang.String cardCd;
  private java.lang.String conditionCd;
  /**
   * Outside the key but compared by isEqual, so two rows with different counts are unequal even
   * when every other field matches.
   */
  private java.lang.Long updateCnt;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getCardUid() {
    return cardUid;
  }

  public void setCardUid(java.lang.String cardUid) {
    this.cardUid = cardUid;
  }

  public java.lang.String getCardCd() {
    return cardCd;
  }

  public void setCardCd(java.lang.String cardCd) {
    this.cardCd = cardCd;
  }

  public java.lang.String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(java.lang.String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public java.lang.Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(java.lang.Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares the five fields in declaration order and returns false at the first difference. A
   * null comp throws. Example: same tenant and cardUid with updateCnt 3 versus 4 gives one key and
   * a false result.
   */
  public boolean isEqual(Card comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCardUid(), comp.getCardUid())) return false;
    if (!Utils.equals(this.getCardCd(), comp.getCardCd())) return false;
    if (!Utils.equals(this.getConditionCd(), comp.getConditionCd())) return false;
    if (!Utils.equals(this.getUpdateCnt(), comp.getUpdateCnt())) return false;
    return true;
  }

  public void copy(Card to, Card from) {
    to.setTenantNo(from.getTenantNo());
    to.setCardUid(from.getCardUid());
    to.setCardCd(from.getCardCd());
    to.setConditionCd(from.getConditionCd());
    to.setUpdateCnt(from.getUpdateCnt());
  }

  /**
   * Uses tenantNo and cardUid only, joined by ';'. Changing cardCd therefore never changes the
   * key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCardUid());
    return key;
  }

}
