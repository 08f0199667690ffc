/*
 * Represents an open external payment amount for a card as a TRow row, keyed by tenantNo and
 * cardCd. openValue and insertTs are data outside the key. isEqual and copy handle all four
 * fields, so two rows with the same key can differ in amount or time.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CardOpenExternalPayment extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String cardCd;
  private java.lang.Double openValue;
  private java.util.Date insertTs;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getCardCd() {
    return cardCd;
  }

  public void setCardCd(java.lang.String cardCd) {
    this.cardCd = cardCd;
  }

  public java.lang.Double getOpenValue() {
    return openValue;
  }

  public void setOpenValue(java.lang.Double openValue) {
    this.openValue = openValue;
  }

  public java.util.Date getInsertTs() {
    return insertTs;
  }

  public void setInsertTs(java.util.Date insertTs) {
    this.insertTs = insertTs;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(CardOpenExternalPayment comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getCardCd(), comp.getCardCd())) return false;
    if (!Utils.equals(this.getOpenValue(), comp.getOpenValue())) return false;
    if (!Utils.equals(this.getInsertTs(), comp.getInsertTs())) return false;
    return true;
  }

  /**
   * Ignores this and copies all four fields into to by reference. insertTs is a mutable Date, so
   * after the copy both rows hold the same Date object, and mutating it through one row shows in
   * the other.
   */
  public void copy(CardOpenExternalPayment to, CardOpenExternalPayment from) {
    to.setTenantNo(from.getTenantNo());
    to.setCardCd(from.getCardCd());
    to.setOpenValue(from.getOpenValue());
    to.setInsertTs(from.getInsertTs());
  }

  /**
   * Only tenantNo and cardCd joined by ';'. Neither amount nor timestamp affects the key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCardCd());
    return key;
  }

}
