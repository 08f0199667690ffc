/*
 * Holds one transaction row of seventeen fields as a TRow subclass, together with int codes for
 * its state and type. isEqual and copy cover all seventeen fields, updateCnt included. getKey
 * takes only tenantNo, posCd, ecashTerminalCd and ecashTransactionId. The first three of these
 * parts follow the order of EcashTerminal's whole key, and the four parts start the keys built by
 * the note, note line and property rows. No setter checks its argument against the constants, so
 * the stored Integers may hold any value.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * ecash_transaction
 */

public class EcashTransaction extends TRow {
  private static final long serialVersionUID = 1L;
  /**
   * State codes for transactionState are as follows: open is 1, successful transmission is 2 and
   * completed is 0. Each failure, busy, rejected or no-answer code is negative, from -2 to -6, so
   * a sign test separates them from the others. No constant uses -1.
   */
  public static final int STATE_OPEN = 1;
  
  public static final int STATE_TRANSMISSION_TO_SERVICE_FAILED = -2;
  public static final int STATE_TRANSMISSION_TO_DEVICE_FAILED = -3;
  public static final int STATE_TRANSMISSION_DEVICE_BUSY = -4;
  public static final int STATE_TRANSMISSION_SUCESSFUL = 2;
  public static final int STATE_REJECTED = -5;
  public static final int STATE_NO_ANSWER = -6;
  public static final int STATE_COMPLETED = 0;

  /**
   * Type codes for transactionType are numbered 1 to 3. No constant is 0, so a stored 0 matches
   * none of them.
   */
  public static final int TYPE_PAYMENT = 1;
  public static final int TYPE_CANCEL = 2;
  public static final int TYPE_BALANCE = 3;
  
  
  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  /**
   * This is the last of the four key fields. The note, note line and property rows carry the same
   * four values at the front of their keys.
   */
  private Integer ecashTransactionId;
  /**
   * Date is mutable, and both the setter and copy store the reference itself. Changing that Date
   * object later therefore changes every row that holds it.
   */
  private Date transactionTs;
  /**
   * The field is an Integer, not an int, so it can be null. Comparing it by == with an int STATE_
   * constant unboxes it and throws NullPointerException when it is null.
   */
  private Integer transactionState;
  private Integer transactionType;
  private String transactionCd;
  /**
   * The amount is kept as a binary Double, so sums of amounts can carry rounding error. isEqual
   * applies no tolerance of its own before comparing.
   */
  private Double transactionAmt;
  private Integer dSalesInvId;
  private Integer dSalesInvPaymentId;
  private Integer salesInvId;
  private Integer salesInvPaymentId;
  private Integer drawerNo;
  private Integer posSessionId;
  private Integer posPaymentId;
  /**
   * This field is counted in isEqual and copy but left out of getKey, so two rows with equal keys
   * can still differ here.
   */
  private Long updateCnt;

  /**
   * liefert tenant_no
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * setzt tenant_no
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * liefert pos_cd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * setzt pos_cd
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * liefert ecash_terminal_cd
   */
  public String getEcashTerminalCd() {
    return this.ecashTerminalCd;
  }

  /**
   * setzt ecash_terminal_cd
   */
  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  /**
   * liefert ecash_transaction_id
   */
  public Integer getEcashTransactionId() {
    return this.ecashTransactionId;
  }

  /**
   * setzt ecash_transaction_id
   */
  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  /**
   * liefert transaction_ts
   */
  public Date getTransactionTs() {
    return this.transactionTs;
  }

  /**
   * setzt transaction_ts
   */
  public void setTransactionTs(Date transactionTs) {
    this.transactionTs = transactionTs;
  }

  /**
   * liefert transaction_state
   */
  public Integer getTransactionState() {
    return this.transactionState;
  }

  /**
   * setzt transaction_state
   */
  public void setTransactionState(Integer transactionState) {
    this.transactionState = transactionState;
  }

  /**
   * liefert transaction_type
   */
  public Integer getTransactionType() {
    return this.transactionType;
  }

  /**
   * setzt transaction_type
   */
  public void setTransactionType(Integer transactionType) {
    this.transactionType = transactionType;
  }

  /**
   * liefert transaction_cd
   */
  public String getTransactionCd() {
    return this.transactionCd;
  }

  /**
   * setzt transaction_cd
   */
  public void setTransactionCd(String transactionCd) {
    this.transactionCd = transactionCd;
  }

  /**
   * liefert transaction_amt
   */
  public Double getTransactionAmt() {
    return this.transactionAmt;
  }

  /**
   * setzt transaction_amt
   */
  public void setTransactionAmt(Double transactionAmt) {
    this.transactionAmt = transactionAmt;
  }

  /**
   * liefert d_sales_inv_id
   */
  public Integer getDSalesInvId() {
    return this.dSalesInvId;
  }

  /**
   * setzt d_sales_inv_id
   */
  public void setDSalesInvId(Integer dSalesInvId) {
    this.dSalesInvId = dSalesInvId;
  }

  /**
   * liefert d_sales_inv_payment_id
   */
  public Integer getDSalesInvPaymentId() {
    return this.dSalesInvPaymentId;
  }

  /**
   * setzt d_sales_inv_payment_id
   */
  public void setDSalesInvPaymentId(Integer dSalesInvPaymentId) {
    this.dSalesInvPaymentId = dSalesInvPaymentId;
  }

  /**
   * liefert sales_inv_id
   */
  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  /**
   * setzt sales_inv_id
   */
  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  /**
   * liefert sales_inv_payment_id
   */
  public Integer getSalesInvPaymentId() {
    return this.salesInvPaymentId;
  }

  /**
   * setzt sales_inv_payment_id
   */
  public void setSalesInvPaymentId(Integer salesInvPaymentId) {
    this.salesInvPaymentId = salesInvPaymentId;
  }

  /**
   * liefert drawer_no
   */
  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  /**
   * setzt drawer_no
   */
  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * liefert pos_session_id
   */
  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  /**
   * setzt pos_session_id
   */
  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  /**
   * liefert pos_payment_id
   */
  public Integer getPosPaymentId() {
    return this.posPaymentId;
  }

  /**
   * setzt pos_payment_id
   */
  public void setPosPaymentId(Integer posPaymentId) {
    this.posPaymentId = posPaymentId;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Adds nothing to super.clone. In particular, transactionTs is not given a fresh Date in this
   * method.
   */
  public Object clone() throws CloneNotSupportedException {
    final EcashTransaction cln = (EcashTransaction)super.clone();

    return cln;
  }

  /**
   * Checks all seventeen fields in declaration order and returns false at the first field where
   * Utils.equals fails. A null toCompare throws NullPointerException before any comparison.
   */
  public boolean isEqual(final EcashTransaction toCompare) {
    if (!Utils.equals(this.getTenantNo(), toCompare.getTenantNo())) { return false; }
    if (!Utils.equals(this.getPosCd(), toCompare.getPosCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalCd(), toCompare.getEcashTerminalCd())) { return false; }
    if (!Utils.equals(this.getEcashTransactionId(), toCompare.getEcashTransactionId())) { return false; }
    if (!Utils.equals(this.getTransactionTs(), toCompare.getTransactionTs())) { return false; }
    if (!Utils.equals(this.getTransactionState(), toCompare.getTransactionState())) { return false; }
    if (!Utils.equals(this.getTransactionType(), toCompare.getTransactionType())) { return false; }
    if (!Utils.equals(this.getTransactionCd(), toCompare.getTransactionCd())) { return false; }
    if (!Utils.equals(this.getTransactionAmt(), toCompare.getTransactionAmt())) { return false; }
    if (!Utils.equals(this.getDSalesInvId(), toCompare.getDSalesInvId())) { return false; }
    if (!Utils.equals(this.getDSalesInvPaymentId(), toCompare.getDSalesInvPaymentId())) { return false; }
    if (!Utils.equals(this.getSalesInvId(), toCompare.getSalesInvId())) { return false; }
    if (!Utils.equals(this.getSalesInvPaymentId(), toCompare.getSalesInvPaymentId())) { return false; }
    if (!Utils.equals(this.getDrawerNo(), toCompare.getDrawerNo())) { return false; }
    if (!Utils.equals(this.getPosSessionId(), toCompare.getPosSessionId())) { return false; }
    if (!Utils.equals(this.getPosPaymentId(), toCompare.getPosPaymentId())) { return false; }
    if (!Utils.equals(this.getUpdateCnt(), toCompare.getUpdateCnt())) { return false; }
    return true;
  }

  /**
   * Copies the seventeen fields from from to to through the setters and does not use this. Mutable
   * values such as the Date are passed as references, not duplicated.
   */
  public void copy(EcashTransaction to, EcashTransaction from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setEcashTerminalCd(from.getEcashTerminalCd());
    to.setEcashTransactionId(from.getEcashTransactionId());
    to.setTransactionTs(from.getTransactionTs());
    to.setTransactionState(from.getTransactionState());
    to.setTransactionType(from.getTransactionType());
    to.setTransactionCd(from.getTransactionCd());
    to.setTransactionAmt(from.getTransactionAmt());
    to.setDSalesInvId(from.getDSalesInvId());
    to.setDSalesInvPaymentId(from.getDSalesInvPaymentId());
    to.setSalesInvId(from.getSalesInvId());
    to.setSalesInvPaymentId(from.getSalesInvPaymentId());
    to.setDrawerNo(from.getDrawerNo());
    to.setPosSessionId(from.getPosSessionId());
    to.setPosPaymentId(from.getPosPaymentId());
    to.setUpdateCnt(from.getUpdateCnt());
  }

  /**
   * Builds a four-part key, tenantNo;posCd;ecashTerminalCd;ecashTransactionId, with each part made
   * by getKeyMember. State, amount, timestamp and updateCnt are outside the key, so updating them
   * leaves the key unchanged.
   */
  public String getKey() {
    String keyStr = "";
    keyStr += this.getKeyMember(this.getTenantNo());
    keyStr += ";"  + this.getKeyMember(this.getPosCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTerminalCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionId());
    return keyStr;
  }
}
