/*
 * Holds the customer note, dealer note and protocol text for one payment, addressed by tenant,
 * point of sale, drawer, session and payment id. toPosPaymentNote copies all eight fields into a
 * new PosPaymentNote. getKey strings the five address fields together in that order.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPaymentNote;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosPaymentNote field by field (Gson writes the fields).
 */
public class GJSPosPaymentNote implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private Integer posPaymentId;
  /**
   * The three text fields are not in the key and are copied verbatim.
   */
  private String customerNote;
  private String dealerNote;
  private String protocol;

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

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Integer getPosSessionId() {
    return posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public Integer getPosPaymentId() {
    return posPaymentId;
  }

  public void setPosPaymentId(Integer posPaymentId) {
    this.posPaymentId = posPaymentId;
  }

  public String getCustomerNote() {
    return customerNote;
  }

  public void setCustomerNote(String customerNote) {
    this.customerNote = customerNote;
  }

  public String getDealerNote() {
    return dealerNote;
  }

  public void setDealerNote(String dealerNote) {
    this.dealerNote = dealerNote;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getDrawerNo();
    key += ";" + getPosSessionId();
    // Example: 1, "K", 3, 40 and 7 give "1;K;3;40;7". The first four parts follow the same order
    // as GJSPosSession.getKey, so a note's key is its session's key followed by ";" and the
    // payment id.
    key += ";" + getPosPaymentId();
    return key;
  }

  public PosPaymentNote toPosPaymentNote() {
    // Each call creates a new PosPaymentNote; no field is checked.
    PosPaymentNote out = new PosPaymentNote();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setDrawerNo(getDrawerNo());
    out.setPosSessionId(getPosSessionId());
    out.setPosPaymentId(getPosPaymentId());
    out.setCustomerNote(getCustomerNote());
    out.setDealerNote(getDealerNote());
    out.setProtocol(getProtocol());
    return out;
  }

  /**
   * Empty because there is no Double field to convert.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
