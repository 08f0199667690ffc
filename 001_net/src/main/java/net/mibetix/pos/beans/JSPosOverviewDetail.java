/*
 * Serializable detail row for a POS overview, holding a session id, a time range, a detail type, a
 * drawer number, an amount with its text form, a currency code and a list of detail elements.
 * amountDesc is filled only by doubleToString() or by its setter, so call it after setting amount.
 * The element list starts null and is created by addElement on first use.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JSPosOverviewDetail implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer posSessionId;
  private Date fromTimestamp;
  private Date toTimestamp;
  private Integer detailType;
  private Integer drawerNo;
  private Double amount;
  private String amountDesc;
  private String currencyCd;
  /**
   * Null until setElementList or addElement runs, so getElementList() can return null.
   */
  private Vector<JSPosSessionDetailElement> elementList;

  public Integer getDetailType() {
    return this.detailType;
  }

  public void setDetailType(Integer detailType) {
    this.detailType = detailType;
  }

  public Double getAmount() {
    return this.amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public Vector<JSPosSessionDetailElement> getElementList() {
    return this.elementList;
  }

  public void setElementList(Vector<JSPosSessionDetailElement> elementList) {
    this.elementList = elementList;
  }

  /**
   * Derives amountDesc from the current amount, using "0,00" as the default text passed in. A
   * later setAmount does not update the text, so call this again after any change to the amount.
   */
  public void doubleToString() {
    this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));
  }

  /**
   * Creates the vector on first use and then appends to it. A list given earlier through
   * setElementList is extended in place.
   */
  public void addElement(JSPosSessionDetailElement element) {
    if (elementList == null) {
      this.elementList = new Vector<JSPosSessionDetailElement>();
    }
    this.elementList.add(element);
  }

  public String getAmountDesc() {
    return this.amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public Date getFromTimestamp() {
    return this.fromTimestamp;
  }

  public void setFromTimestamp(Date fromTimestamp) {
    this.fromTimestamp = fromTimestamp;
  }

  public Date getToTimestamp() {
    return this.toTimestamp;
  }

  public void setToTimestamp(Date toTimestamp) {
    this.toTimestamp = toTimestamp;
  }

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }
}
