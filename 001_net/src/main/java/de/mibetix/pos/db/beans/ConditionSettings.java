/*
 * A serializable settings bean for a customer condition. It holds a condition code and name, a
 * sales price list id, item condition and sales credit codes, and a second set of those three
 * under an "a" prefix. It also holds a card flag, a validation flag and an expiry. Two copy
 * methods fill the seven code and id fields from a market condition or a business unit condition.
 * The name, both flags and the expiry are never touched by them and must be set separately. If
 * both copy methods are called, the seven fields hold whatever the later call copied.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.BusinessunitCondition;
import de.mibetix.pos.beans.MarketCondition;

import java.io.Serializable;

public class ConditionSettings implements Serializable {

  private static final long serialVersionUID = 1L;

  private String conditionCd;

  private String conditionNm;

  private Integer salesPricelistId;

  private String itemConditionCd;

  private String salesCreditCd;

  private Integer aSalesPricelistId;

  private String aItemConditionCd;

  private String aSalesCreditCd;

  private Boolean cardWithSerialNumber;

  private Boolean externalValidation;
  
  /**
   * Expiry is kept as a plain String; nothing here parses or checks it.
   */
  private String expiry;

  /**
   * Copies seven values, including nulls, over any earlier ones. A null argument throws
   * NullPointerException at the first getter call, before any field changes.
   */
  public void setMarketCondition(MarketCondition mc) {
    this.setConditionCd(mc.getConditionCd());
    this.setSalesPricelistId(mc.getSalesPricelistId());
    this.setItemConditionCd(mc.getItemConditionCd());
    this.setSalesCreditCd(mc.getSalesCreditCd());
    this.setASalesPricelistId(mc.getASalesPricelistId());
    this.setAItemConditionCd(mc.getAItemConditionCd());
    this.setASalesCreditCd(mc.getASalesCreditCd());
  }

  /**
   * Copies the same seven fields as the market variant, so a bean filled by either one exposes the
   * same shape to readers.
   */
  public void setBusinessunitCondition(BusinessunitCondition bc) {
    this.setConditionCd(bc.getConditionCd());
    this.setSalesPricelistId(bc.getSalesPricelistId());
    this.setItemConditionCd(bc.getItemConditionCd());
    this.setSalesCreditCd(bc.getSalesCreditCd());
    this.setASalesPricelistId(bc.getASalesPricelistId());
    this.setAItemConditionCd(bc.getAItemConditionCd());
    this.setASalesCreditCd(bc.getASalesCreditCd());
  }

  public String getConditionCd() {
    return this.conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public Integer getSalesPricelistId() {
    return this.salesPricelistId;
  }

  public void setSalesPricelistId(Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public String getItemConditionCd() {
    return this.itemConditionCd;
  }

  public void setItemConditionCd(String itemConditionCd) {
    this.itemConditionCd = itemConditionCd;
  }

  public String getSalesCreditCd() {
    return this.salesCreditCd;
  }

  public void setSalesCreditCd(String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public Boolean getCardWithSerialNumber() {
    return this.cardWithSerialNumber;
  }

  /**
   * The argument is stored as the card-with-serial-number flag, and null is kept as is.
   */
  public void setCardWithSerialNumber(Boolean overall) {
    this.cardWithSerialNumber = overall;
  }

  public String getConditionNm() {
    return conditionNm;
  }

  public void setConditionNm(String conditionNm) {
    this.conditionNm = conditionNm;
  }

  public Boolean getExternalValidation() {
    return externalValidation;
  }

  public void setExternalValidation(Boolean externalValidation) {
    this.externalValidation = externalValidation;
  }

  public Integer getASalesPricelistId() {
    return aSalesPricelistId;
  }

  public void setASalesPricelistId(Integer aSalesPricelistId) {
    this.aSalesPricelistId = aSalesPricelistId;
  }

  public String getAItemConditionCd() {
    return aItemConditionCd;
  }

  public void setAItemConditionCd(String aItemConditionCd) {
    this.aItemConditionCd = aItemConditionCd;
  }

  public String getASalesCreditCd() {
    return aSalesCreditCd;
  }

  public void setASalesCreditCd(String aSalesCreditCd) {
    this.aSalesCreditCd = aSalesCreditCd;
  }

  public String getExpiry() {
      return expiry;
  }
  
  public void setExpiry(String expiry) {
      this.expiry = expiry;
  }
}
