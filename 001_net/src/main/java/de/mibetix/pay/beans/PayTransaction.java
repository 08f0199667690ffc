/*
 * Carries one card transaction as a mutable bean: identifiers of tenant, POS and terminal, type,
 * state, card type, amount, the terminal's own transaction code and a timeout, plus receipt notes
 * and free-form properties. Callers set fields one by one; notes are collected per note type and
 * properties per name, both in insertion order.
 */
package de.mibetix.pay.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A card transaction exchanged as JSON between the POS and the pay service: the request (type 1
 * payment, 2 reversal, 3 end of day) and the terminal's result with its receipt notes.
 */
public class PayTransaction implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String terminalCd;
  private Integer transactionId;
  private Integer transactionType;
  private Integer transactionState;
  private Integer cardType;
  private Integer transactionAmt;
  private String terminalTransactionCd;
  private Integer transactionTimeout;
  /**
   * Keyed by note type, so a transaction holds at most one note of each type; putNote replaces an
   * earlier note of the same type in place.
   */
  private Map<Integer, PayTransactionNote> notes = new LinkedHashMap<Integer, PayTransactionNote>();
  /**
   * Name/value pairs with no fixed schema; putProperty overwrites an existing name and keeps its
   * position.
   */
  private Map<String, String> properties = new LinkedHashMap<String, String>();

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

  public String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

  public Integer getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(Integer transactionId) {
    this.transactionId = transactionId;
  }

  public Integer getTransactionType() {
    return transactionType;
  }

  public void setTransactionType(Integer transactionType) {
    this.transactionType = transactionType;
  }

  public Integer getTransactionState() {
    return transactionState;
  }

  public void setTransactionState(Integer transactionState) {
    this.transactionState = transactionState;
  }

  public Integer getCardType() {
    return cardType;
  }

  public void setCardType(Integer cardType) {
    this.cardType = cardType;
  }

  public Integer getTransactionAmt() {
    return transactionAmt;
  }

  public void setTransactionAmt(Integer transactionAmt) {
    this.transactionAmt = transactionAmt;
  }

  public String getTerminalTransactionCd() {
    return terminalTransactionCd;
  }

  public void setTerminalTransactionCd(String terminalTransactionCd) {
    this.terminalTransactionCd = terminalTransactionCd;
  }

  public Integer getTransactionTimeout() {
    return transactionTimeout;
  }

  public void setTransactionTimeout(Integer transactionTimeout) {
    this.transactionTimeout = transactionTimeout;
  }

  public Map<Integer, PayTransactionNote> getNotes() {
    return notes;
  }

  /**
   * The note's type must be set before this call, since it is read here as the key; a null type is
   * stored under the null key, and changing the type later does not move the entry.
   */
  public void putNote(PayTransactionNote note) {
    this.notes.put(note.getNoteType(), note);
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public void putProperty(String name, String value) {
    this.properties.put(name, value);
  }

  @Override
  public String toString() {
    // Leaves out card type, notes and properties, so a log line shows only the request and result
    // fields.
    return "PayTransaction [tenantNo=" + tenantNo + ", posCd=" + posCd + ", terminalCd=" + terminalCd + ", transactionId=" + transactionId
        + ", transactionType=" + transactionType + ", transactionState=" + transactionState + ", transactionAmt=" + transactionAmt
        + ", terminalTransactionCd=" + terminalTransactionCd + ", transactionTimeout=" + transactionTimeout + "]";
  }

}
