/*
 * Result bean that carries the outcome of a payment process, and the class is Serializable. It
 * holds up to three kinds of note (sales, purchase, purchase order), the ids of the stored
 * invoices or order, credit point counts and values, a message code and a confirm flag. The two
 * *Desc text fields are filled only by doubleValuesToString() or by their setters, so callers set
 * the Double values first and convert afterwards. Only okayable and stored start as non-null
 * false; every other field stays null until it is set.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

import net.ixvavel.tools.DoubleUtils;

public class JSPaymentProcessResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private JSNote jsNote;
  private JSPurchaseNote jsPurchaseNote;
  private JSPurchaseOrderNote jsPurchaseOrderNote;
  /**
   * Starts as false rather than null, so getOkayable() returns a value even if no setter ran.
   */
  private Boolean okayable = new Boolean(false);
  /**
   * Also starts as false; no other code in this class changes it, so it reads false until
   * setStored is called.
   */
  private Boolean stored = new Boolean(false);
  private Integer salesInvId;
  private Integer purchaseInvId;
  private Integer purchaseOrderId;
  private Integer salesCreditPoints;
  private Double salesCreditPointValue;
  private String salesCreditPointValueDesc;
  private Integer usedCreditPoints;
  private Double usedCreditPointsValue;
  private String usedCreditPointsValueDesc;
  private String messageCd;
  private Boolean doConfirm;


  public JSNote getJsNote() {
    return this.jsNote;
  }

  public void setJsNote(JSNote jsNote) {
    this.jsNote = jsNote;
  }

  public Boolean getOkayable() {
    return this.okayable;
  }

  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }

  public Boolean getStored() {
    return this.stored;
  }

  public void setStored(Boolean stored) {
    this.stored = stored;
  }

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public JSPurchaseNote getJsPurchaseNote() {
    return this.jsPurchaseNote;
  }

  public void setJsPurchaseNote(JSPurchaseNote jsPurchaseNote) {
    this.jsPurchaseNote = jsPurchaseNote;
  }

  public Integer getPurchaseInvId() {
    return this.purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  /**
   * Refreshes both description strings from the current Double values, using "0,00" as the default
   * text passed for each. The descriptions are not updated when setSalesCreditPointValue or
   * setUsedCreditPointsValue runs later, so call this again after any change to those values or
   * the text goes stale. For example, setting a used value and never calling this leaves
   * usedCreditPointsValueDesc null.
   */
  public void doubleValuesToString() {
    this.setSalesCreditPointValueDesc(DoubleUtils.defaultIfNull(this.getSalesCreditPointValue(), "0,00"));
    this.setUsedCreditPointsValueDesc(DoubleUtils.defaultIfNull(this.getUsedCreditPointsValue(), "0,00"));
  }

  /**
   * @return the salesCreditPoints
   */
  public Integer getSalesCreditPoints() {
    return this.salesCreditPoints;
  }

  /**
   * @param salesCreditPoints
   *          the salesCreditPoints to set
   */
  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  /**
   * @return the salesCreditPointValue
   */
  public Double getSalesCreditPointValue() {
    return this.salesCreditPointValue;
  }

  /**
   * @param salesCreditPointValue
   *          the salesCreditPointValue to set
   */
  public void setSalesCreditPointValue(Double salesCreditPointValue) {
    this.salesCreditPointValue = salesCreditPointValue;
  }

  /**
   * @return the salesCreditPointValueDesc
   */
  public String getSalesCreditPointValueDesc() {
    return this.salesCreditPointValueDesc;
  }

  /**
   * @param salesCreditPointValueDesc
   *          the salesCreditPointValueDesc to set
   */
  public void setSalesCreditPointValueDesc(String salesCreditPointValueDesc) {
    this.salesCreditPointValueDesc = salesCreditPointValueDesc;
  }

  /**
   * @return the usedCreditPoints
   */
  public Integer getUsedCreditPoints() {
    return this.usedCreditPoints;
  }

  /**
   * @param usedCreditPoints
   *          the usedCreditPoints to set
   */
  public void setUsedCreditPoints(Integer usedCreditPoints) {
    this.usedCreditPoints = usedCreditPoints;
  }

  /**
   * @return the usedCreditPointsValue
   */
  public Double getUsedCreditPointsValue() {
    return this.usedCreditPointsValue;
  }

  /**
   * @param usedCreditPointsValue
   *          the usedCreditPointsValue to set
   */
  public void setUsedCreditPointsValue(Double usedCreditPointsValue) {
    this.usedCreditPointsValue = usedCreditPointsValue;
  }

  /**
   * @return the usedCreditPointsValueDesc
   */
  public String getUsedCreditPointsValueDesc() {
    return this.usedCreditPointsValueDesc;
  }

  /**
   * @param usedCreditPointsValueDesc
   *          the usedCreditPointsValueDesc to set
   */
  public void setUsedCreditPointsValueDesc(String usedCreditPointsValueDesc) {
    this.usedCreditPointsValueDesc = usedCreditPointsValueDesc;
  }

  /**
   * @return the messageCd
   */
  public String getMessageCd() {
    return this.messageCd;
  }

  /**
   * @param messageCd
   *          the messageCd to set
   */
  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

  /**
   * @return the doConfirm
   */
  public Boolean getDoConfirm() {
    return this.doConfirm;
  }

  /**
   * @param doConfirm
   *          the doConfirm to set
   */
  public void setDoConfirm(Boolean doConfirm) {
    this.doConfirm = doConfirm;
  }
  
  /**
   * @return the jsPurchaseOrderNote
   */
  public JSPurchaseOrderNote getJsPurchaseOrderNote() {
    return this.jsPurchaseOrderNote;
  }

  /**
   * @param jsPurchaseOrderNote the jsPurchaseOrderNote to set
   */
  public void setJsPurchaseOrderNote(JSPurchaseOrderNote jsPurchaseOrderNote) {
    this.jsPurchaseOrderNote = jsPurchaseOrderNote;
  }


  public Integer getPurchaseOrderId() {
    return this.purchaseOrderId;
  }


  public void setPurchaseOrderId(Integer purchaseOrderId) {
    this.purchaseOrderId = purchaseOrderId;
  }
}
