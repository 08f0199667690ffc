/*
 * Carries the client's parameters for rating a purchase invoice as five independent, nullable
 * values with no validation or defaults.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Request to rate a whole purchase invoice, identified by id or code together with supplier, stock
 * and level.
 */
public class JSPurchaseInvRatingRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Both id and code are held; this bean does not decide which one is used or require either to be
   * set.
   */
  private Integer purchaseInvId;
  private String purchaseInvCd;
  private Integer supplierNo;
  private Integer stockNo;
  /**
   * Boxed Integer like the other level fields in this package; not checked against any constants
   * here.
   */
  private Integer level;

  public Integer getPurchaseInvId() {
    return this.purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public String getPurchaseInvCd() {
    return this.purchaseInvCd;
  }

  public void setPurchaseInvCd(String purchaseInvCd) {
    this.purchaseInvCd = purchaseInvCd;
  }

  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Integer getStockNo() {
    return this.stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public Integer getLevel() {
    return this.level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }
}
