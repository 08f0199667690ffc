/*
 * Carries one named property of an e-cash transaction between JSON and the domain
 * EcashTransactionProperty. Gson fills or reads the six fields. getKey derives a lookup string
 * from the five identifying ones, and toEcashTransactionProperty copies all six into a new domain
 * object. The double/string hooks do nothing in this bean.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EcashTransactionProperty;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EcashTransactionProperty field by field (Gson writes the fields).
 */
public class GJSEcashTransactionProperty implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer ecashTransactionId;
  private String propertyName;
  private String propertyValue;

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

  public String getEcashTerminalCd() {
    return ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  public Integer getEcashTransactionId() {
    return ecashTransactionId;
  }

  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  public String getPropertyValue() {
    return propertyValue;
  }

  public void setPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For example, tenant 3, pos "K1", terminal "T2", transaction 15 and name "rc" give
    // "3;K1;T2;15;rc". propertyValue is left out, so two beans that differ only in value share one
    // key.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getEcashTerminalCd();
    key += ";" + getEcashTransactionId();
    key += ";" + getPropertyName();
    return key;
  }

  public EcashTransactionProperty toEcashTransactionProperty() {
    // Returns a fresh object on each call, and every field, propertyValue included, is copied
    // through the getters.
    EcashTransactionProperty out = new EcashTransactionProperty();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setEcashTerminalCd(getEcashTerminalCd());
    out.setEcashTransactionId(getEcashTransactionId());
    out.setPropertyName(getPropertyName());
    out.setPropertyValue(getPropertyValue());
    return out;
  }

  /**
   * Empty because the bean holds no Double, so there is no text twin to keep in step.
   */
  public void doubleToString() {
  }

  /**
   * Callers must still catch or declare the checked ParseException this method declares.
   */
  public void stringToDouble() throws ParseException {
  }

}
