/*
 * Holds free-text notes and a protocol string attached to one payment, stored as a TRow whose five
 * key fields match those of PosPayment. isEqual and copy walk all eight fields in declaration
 * order, and getKey joins the five key fields with ';'.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPaymentNote extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * Key fields, in the order getKey uses them; they mirror PosPayment's key so both records
   * produce the same key string.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private Integer posPaymentId;
  private String customerNote;
  private String dealerNote;
  private String protocol;

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public Integer getPosPaymentId() {
    return this.posPaymentId;
  }

  public void setPosPaymentId(Integer posPaymentId) {
    this.posPaymentId = posPaymentId;
  }

  public String getCustomerNote() {
    return this.customerNote;
  }

  public void setCustomerNote(String customerNote) {
    this.customerNote = customerNote;
  }

  public String getDealerNote() {
    return this.dealerNote;
  }

  public void setDealerNote(String dealerNote) {
    this.dealerNote = dealerNote;
  }

  public String getProtocol() {
    return this.protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Returns false at the first of the eight fields that differs; c must be non-null, otherwise the
   * first getter call throws NullPointerException.
   */
  public boolean isEqual(PosPaymentNote c) {
    if (!Utils.equals(this.getTenantNo(), c.getTenantNo()))
      return false;
    if (!Utils.equals(this.getPosCd(), c.getPosCd()))
      return false;
    if (!Utils.equals(this.getDrawerNo(), c.getDrawerNo()))
      return false;
    if (!Utils.equals(this.getPosSessionId(), c.getPosSessionId()))
      return false;
    if (!Utils.equals(this.getPosPaymentId(), c.getPosPaymentId()))
      return false;
    if (!Utils.equals(this.getCustomerNote(), c.getCustomerNote()))
      return false;
    if (!Utils.equals(this.getDealerNote(), c.getDealerNote()))
      return false;
    if (!Utils.equals(this.getProtocol(), c.getProtocol()))
      return false;
    return true;
  }

  /**
   * Ignores this and assigns all eight fields of from to to through the setters; the strings are
   * shared, not duplicated.
   */
  public void copy(PosPaymentNote to, PosPaymentNote from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setDrawerNo(from.getDrawerNo());
    to.setPosSessionId(from.getPosSessionId());
    to.setPosPaymentId(from.getPosPaymentId());
    to.setCustomerNote(from.getCustomerNote());
    to.setDealerNote(from.getDealerNote());
    to.setProtocol(from.getProtocol());
  }

  /**
   * returns the primary key members joined by ';'
   */
  public String getKey() {
    // Always emits five parts separated by four ";", the first with no leading separator.
    String res = "";
    res += this.getKeyMember(this.getTenantNo());
    res += ";" + this.getKeyMember(this.getPosCd());
    res += ";" + this.getKeyMember(this.getDrawerNo());
    res += ";" + this.getKeyMember(this.getPosSessionId());
    res += ";" + this.getKeyMember(this.getPosPaymentId());
    return res;
  }

}
