/*
 * Carries the state number of one purchase order under the same tenant, POS code and order id key
 * as the order bean, and copies it into a PurchaseOrderState.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseOrderState;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PurchaseOrderState field by field (Gson writes the fields).
 */
public class GJSPurchaseOrderState implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer purchaseOrderId;
  /**
   * Plain Integer code, copied without any check of its range.
   */
  private Integer state;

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

  public Integer getPurchaseOrderId() {
    return purchaseOrderId;
  }

  public void setPurchaseOrderId(Integer purchaseOrderId) {
    this.purchaseOrderId = purchaseOrderId;
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Gives the same string as the order bean's getKey for equal values, e.g. "2;K01;15", so a
    // state and its order can be matched by key.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseOrderId();
    return key;
  }

  public PurchaseOrderState toPurchaseOrderState() {
    PurchaseOrderState out = new PurchaseOrderState();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseOrderId(getPurchaseOrderId());
    out.setState(getState());
    return out;
  }

  /**
   * No Double fields, so both conversion hooks are empty.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
