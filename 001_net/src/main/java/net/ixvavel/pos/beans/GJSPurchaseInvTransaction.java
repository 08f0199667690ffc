/*
 * Holds one PurchaseInvTransaction row: the transaction's own Long id, the Integer purchaseInvId,
 * a time stamp, and a group of tse-prefixed text, number and Date values. getKey names the row by
 * tenantNo, posCd and purchaseInvTransactionId. toPurchaseInvTransaction copies all seventeen
 * fields into a new PurchaseInvTransaction. With no Double field, the doubleToString and
 * stringToDouble pair is empty.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseInvTransaction;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring PurchaseInvTransaction field by field (Gson writes the fields).
 */
public class GJSPurchaseInvTransaction implements Serializable {

  /**
   * The fixed version number lets Java serialization read back streams written with a compatible
   * field layout. If a field change makes old streams unreadable, this is the value to raise.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and purchaseInvTransactionId are the parts getKey joins. purchaseInvId is not
   * part of this key.
   */
  private Integer tenantNo;
  private String posCd;
  /**
   * A Long, unlike the Integer ids in the sibling beans, so values beyond Integer range fit. In
   * getKey it prints as plain digits with no suffix.
   */
  private Long purchaseInvTransactionId;
  private Integer purchaseInvId;
  private Date purchaseInvTransactionTs;
  /**
   * The tse-prefixed fields are carried as given. No code in this class reads, checks or combines
   * them; they only pass through the setters, the getters and toPurchaseInvTransaction.
   */
  private Integer tseCode;
  private String tseTransaction;
  private Date tseStart;
  private Date tseStop;
  private String tseSerial;
  private String tseSignature;
  private String tseTimeFormat;
  private String tseHashAlg;
  private String tsePublicKey;
  private String tsePosId;
  private Date tseFirstOrder;
  private String tseLogType;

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

  public Long getPurchaseInvTransactionId() {
    return purchaseInvTransactionId;
  }

  public void setPurchaseInvTransactionId(Long purchaseInvTransactionId) {
    this.purchaseInvTransactionId = purchaseInvTransactionId;
  }

  public Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public Date getPurchaseInvTransactionTs() {
    return purchaseInvTransactionTs;
  }

  public void setPurchaseInvTransactionTs(Date purchaseInvTransactionTs) {
    this.purchaseInvTransactionTs = purchaseInvTransactionTs;
  }

  public Integer getTseCode() {
    return tseCode;
  }

  public void setTseCode(Integer tseCode) {
    this.tseCode = tseCode;
  }

  public String getTseTransaction() {
    return tseTransaction;
  }

  public void setTseTransaction(String tseTransaction) {
    this.tseTransaction = tseTransaction;
  }

  public Date getTseStart() {
    return tseStart;
  }

  public void setTseStart(Date tseStart) {
    this.tseStart = tseStart;
  }

  public Date getTseStop() {
    return tseStop;
  }

  public void setTseStop(Date tseStop) {
    this.tseStop = tseStop;
  }

  public String getTseSerial() {
    return tseSerial;
  }

  public void setTseSerial(String tseSerial) {
    this.tseSerial = tseSerial;
  }

  public String getTseSignature() {
    return tseSignature;
  }

  public void setTseSignature(String tseSignature) {
    this.tseSignature = tseSignature;
  }

  public String getTseTimeFormat() {
    return tseTimeFormat;
  }

  public void setTseTimeFormat(String tseTimeFormat) {
    this.tseTimeFormat = tseTimeFormat;
  }

  public String getTseHashAlg() {
    return tseHashAlg;
  }

  public void setTseHashAlg(String tseHashAlg) {
    this.tseHashAlg = tseHashAlg;
  }

  public String getTsePublicKey() {
    return tsePublicKey;
  }

  public void setTsePublicKey(String tsePublicKey) {
    this.tsePublicKey = tsePublicKey;
  }

  public String getTsePosId() {
    return tsePosId;
  }

  public void setTsePosId(String tsePosId) {
    this.tsePosId = tsePosId;
  }

  public Date getTseFirstOrder() {
    return tseFirstOrder;
  }

  public void setTseFirstOrder(Date tseFirstOrder) {
    this.tseFirstOrder = tseFirstOrder;
  }

  public String getTseLogType() {
    return tseLogType;
  }

  public void setTseLogType(String tseLogType) {
    this.tseLogType = tseLogType;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 5, posCd "K2" and purchaseInvTransactionId 9000000000 give
    // "5;K2;9000000000". A null id gives "5;K2;null".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseInvTransactionId();
    return key;
  }

  /**
   * Creates a new PurchaseInvTransaction on each call and sets all seventeen fields from this
   * bean's getters in declaration order. Null values are passed through unchanged.
   */
  public PurchaseInvTransaction toPurchaseInvTransaction() {
    PurchaseInvTransaction out = new PurchaseInvTransaction();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseInvTransactionId(getPurchaseInvTransactionId());
    out.setPurchaseInvId(getPurchaseInvId());
    out.setPurchaseInvTransactionTs(getPurchaseInvTransactionTs());
    out.setTseCode(getTseCode());
    out.setTseTransaction(getTseTransaction());
    out.setTseStart(getTseStart());
    out.setTseStop(getTseStop());
    out.setTseSerial(getTseSerial());
    out.setTseSignature(getTseSignature());
    out.setTseTimeFormat(getTseTimeFormat());
    out.setTseHashAlg(getTseHashAlg());
    out.setTsePublicKey(getTsePublicKey());
    out.setTsePosId(getTsePosId());
    out.setTseFirstOrder(getTseFirstOrder());
    out.setTseLogType(getTseLogType());
    return out;
  }

  /**
   * Empty, as is stringToDouble below: the bean has no Double and text pair, so there is nothing
   * to convert, and the declared ParseException is never thrown.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
