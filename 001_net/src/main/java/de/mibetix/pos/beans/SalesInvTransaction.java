/*
 * Holds one sales_inv_transactions row as a mutable bean of boxed values with pass-through getters
 * and setters. Its identity, from getKey, joins tenantNo, posCd and the Long salesInvTransactionId
 * with semicolons. salesInvId is stored as an ordinary value and plays no part in the key. clone
 * defers entirely to the superclass. No accessor checks or converts any value.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_inv_transactions, keyed by tenant_no, pos_cd, sales_inv_transaction_id.
 */
public class SalesInvTransaction extends TRow {

  /**
   * The fixed UID keeps the serialized form accepted across field changes, if instances are
   * serialized. Fields that are absent from an older stream come back null.
   */
  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  /**
   * This is the only Long among the key fields. Its third key part is therefore built from a Long,
   * while the first two parts come from an Integer and a String.
   */
  private java.lang.Long salesInvTransactionId;
  /**
   * The four Date fields are java.util.Date and are stored and returned by reference. Mutating a
   * Date outside the row changes the row's value.
   */
  private java.util.Date tseFirstOrder;
  private java.util.Date tseStart;
  private java.util.Date tseStop;
  /**
   * salesInvId is an Integer with the same type as SalesInv's salesInvId, but getKey here never
   * reads it. Many rows can carry the same salesInvId without colliding in key.
   */
  private java.lang.Integer salesInvId;
  private java.util.Date salesInvTransactionTs;
  private java.lang.Integer tseCode;
  private java.lang.String tseTransaction;
  private java.lang.String tseSerial;
  private java.lang.String tseSignature;
  private java.lang.String tseTimeFormat;
  private java.lang.String tseHashAlg;
  private java.lang.String tsePublicKey;
  private java.lang.String tsePosId;
  private java.lang.String tseLogType;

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

  public java.lang.Long getSalesInvTransactionId() {
    return salesInvTransactionId;
  }

  public void setSalesInvTransactionId(java.lang.Long salesInvTransactionId) {
    this.salesInvTransactionId = salesInvTransactionId;
  }

  public java.util.Date getTseFirstOrder() {
    return tseFirstOrder;
  }

  public void setTseFirstOrder(java.util.Date tseFirstOrder) {
    this.tseFirstOrder = tseFirstOrder;
  }

  public java.util.Date getTseStart() {
    return tseStart;
  }

  public void setTseStart(java.util.Date tseStart) {
    this.tseStart = tseStart;
  }

  public java.util.Date getTseStop() {
    return tseStop;
  }

  public void setTseStop(java.util.Date tseStop) {
    this.tseStop = tseStop;
  }

  public java.lang.Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(java.lang.Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public java.util.Date getSalesInvTransactionTs() {
    return salesInvTransactionTs;
  }

  public void setSalesInvTransactionTs(java.util.Date salesInvTransactionTs) {
    this.salesInvTransactionTs = salesInvTransactionTs;
  }

  public java.lang.Integer getTseCode() {
    return tseCode;
  }

  public void setTseCode(java.lang.Integer tseCode) {
    this.tseCode = tseCode;
  }

  public java.lang.String getTseTransaction() {
    return tseTransaction;
  }

  public void setTseTransaction(java.lang.String tseTransaction) {
    this.tseTransaction = tseTransaction;
  }

  public java.lang.String getTseSerial() {
    return tseSerial;
  }

  public void setTseSerial(java.lang.String tseSerial) {
    this.tseSerial = tseSerial;
  }

  public java.lang.String getTseSignature() {
    return tseSignature;
  }

  public void setTseSignature(java.lang.String tseSignature) {
    this.tseSignature = tseSignature;
  }

  public java.lang.String getTseTimeFormat() {
    return tseTimeFormat;
  }

  public void setTseTimeFormat(java.lang.String tseTimeFormat) {
    this.tseTimeFormat = tseTimeFormat;
  }

  public java.lang.String getTseHashAlg() {
    return tseHashAlg;
  }

  public void setTseHashAlg(java.lang.String tseHashAlg) {
    this.tseHashAlg = tseHashAlg;
  }

  public java.lang.String getTsePublicKey() {
    return tsePublicKey;
  }

  public void setTsePublicKey(java.lang.String tsePublicKey) {
    this.tsePublicKey = tsePublicKey;
  }

  public java.lang.String getTsePosId() {
    return tsePosId;
  }

  public void setTsePosId(java.lang.String tsePosId) {
    this.tsePosId = tsePosId;
  }

  public java.lang.String getTseLogType() {
    return tseLogType;
  }

  public void setTseLogType(java.lang.String tseLogType) {
    this.tseLogType = tseLogType;
  }

  /**
   * Returns the superclass clone result typed as Object, so callers must cast. Nothing here copies
   * the Date fields separately.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Recomputed on every call from the current field values. For example, tenantNo 3, posCd "A" and
   * salesInvTransactionId 9L give getKeyMember(3) + ";" + getKeyMember("A") + ";" +
   * getKeyMember(9L).
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesInvTransactionId());
    return key;
  }

}
