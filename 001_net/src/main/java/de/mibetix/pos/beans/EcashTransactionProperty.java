/*
 * Holds one name/value pair for a transaction as a TRow subclass. Its key is the four transaction
 * key parts followed by propertyName. propertyValue is compared by isEqual and copied by copy but
 * stays out of the key. Two rows for one transaction with the same name therefore give the same
 * key, and changing a value keeps its key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * ecash_transaction_property
 */

public class EcashTransactionProperty extends TRow {
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer ecashTransactionId;
  /**
   * This is the fifth key part. Two rows for the same transaction are told apart by this string
   * alone.
   */
  private String propertyName;
  /**
   * This is the only non-key field. It is kept as a String, so any numeric or other meaning has to
   * be parsed by the caller.
   */
  private String propertyValue;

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
   * liefert property_name
   */
  public String getPropertyName() {
    return this.propertyName;
  }

  /**
   * setzt property_name
   */
  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  /**
   * liefert property_value
   */
  public String getPropertyValue() {
    return this.propertyValue;
  }

  /**
   * setzt property_value
   */
  public void setPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
  }

  /**
   * Adds nothing to super.clone. All six fields are Integer or String, so values shared with the
   * clone cannot be changed through either row.
   */
  public Object clone() throws CloneNotSupportedException {
    final EcashTransactionProperty cln = (EcashTransactionProperty)super.clone();

    return cln;
  }

  /**
   * Compares the six fields in declaration order through Utils.equals and returns false at the
   * first mismatch, propertyValue included. A null toCompare throws NullPointerException.
   */
  public boolean isEqual(final EcashTransactionProperty toCompare) {
    if (!Utils.equals(this.getTenantNo(), toCompare.getTenantNo())) { return false; }
    if (!Utils.equals(this.getPosCd(), toCompare.getPosCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalCd(), toCompare.getEcashTerminalCd())) { return false; }
    if (!Utils.equals(this.getEcashTransactionId(), toCompare.getEcashTransactionId())) { return false; }
    if (!Utils.equals(this.getPropertyName(), toCompare.getPropertyName())) { return false; }
    if (!Utils.equals(this.getPropertyValue(), toCompare.getPropertyValue())) { return false; }
    return true;
  }

  /**
   * Copies all six fields from from into to and does not use this. Both arguments must be
   * non-null.
   */
  public void copy(EcashTransactionProperty to, EcashTransactionProperty from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setEcashTerminalCd(from.getEcashTerminalCd());
    to.setEcashTransactionId(from.getEcashTransactionId());
    to.setPropertyName(from.getPropertyName());
    to.setPropertyValue(from.getPropertyValue());
  }

  /**
   * Builds the key tenantNo;posCd;ecashTerminalCd;ecashTransactionId;propertyName with
   * getKeyMember parts. The first four parts match EcashTransaction.getKey, so only the name
   * separates properties of one transaction.
   */
  public String getKey() {
    String keyStr = "";
    keyStr += this.getKeyMember(this.getTenantNo());
    keyStr += ";"  + this.getKeyMember(this.getPosCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTerminalCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionId());
    keyStr += ";"  + this.getKeyMember(this.getPropertyName());
    return keyStr;
  }
}
