/*
 * Holds one row of a barometer dashboard: raw numeric values with matching text fields, a status,
 * an EC state and an optional list of cash protocol states. Callers set the numbers first, then
 * call doubleToString to fill the Desc text fields from them. The numbers themselves are left
 * unchanged, including any nulls.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JSDashboardBarometerData implements Serializable {

  public String getSumBothDesc() {
    return sumBothDesc;
  }

  public void setSumBothDesc(String sumBothDesc) {
    this.sumBothDesc = sumBothDesc;
  }

  private Integer dataKey;
  private String dataDisplayNm;
  private Double actual1;
  private Double actual2;
  private String actual1Desc;
  private String actual2Desc;
  private Integer status;

  private Double maximumScaledValue;
  private String maximumScaledValueDesc;

  /**
   * Supplied by the caller. Nothing here adds actual1 and actual2 into it, and doubleToString only
   * turns it into sumBothDesc.
   */
  private Double sumBoth;
  private String sumBothDesc;

  private Integer ecState;
  /**
   * Starts null. getCashProtocolStates returns null until addCashProtocol or the setter has run.
   */
  private Vector<JSCashProtocolState> cashProtocolStates;

  /**
   * Each numeric field is passed to DoubleUtils.defaultIfNull with "0,00" as the fallback text.
   * Call it after the numbers are set, since a later setter call does not refresh the Desc fields.
   */
  public void doubleToString() {
    setActual1Desc(DoubleUtils.defaultIfNull(getActual1(), "0,00"));
    setActual2Desc(DoubleUtils.defaultIfNull(getActual2(), "0,00"));
    setMaximumScaledValueDesc(DoubleUtils.defaultIfNull(getMaximumScaledValue(), "0,00"));
    setSumBothDesc(DoubleUtils.defaultIfNull(getSumBoth(), "0,00"));
  }

  public Integer getDataKey() {
    return dataKey;
  }

  public void setDataKey(Integer dataKey) {
    this.dataKey = dataKey;
  }

  public String getDataDisplayNm() {
    return dataDisplayNm;
  }

  public void setDataDisplayNm(String dataDisplayNm) {
    this.dataDisplayNm = dataDisplayNm;
  }

  public Double getActual1() {
    return actual1;
  }

  public void setActual1(Double actual1) {
    this.actual1 = actual1;
  }

  public Double getActual2() {
    return actual2;
  }

  public void setActual2(Double actual2) {
    this.actual2 = actual2;
  }

  public String getActual1Desc() {
    return actual1Desc;
  }

  public void setActual1Desc(String actual1Desc) {
    this.actual1Desc = actual1Desc;
  }

  public String getActual2Desc() {
    return actual2Desc;
  }

  public void setActual2Desc(String actual2Desc) {
    this.actual2Desc = actual2Desc;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Double getMaximumScaledValue() {
    return maximumScaledValue;
  }

  public void setMaximumScaledValue(Double maximumScaledValue) {
    this.maximumScaledValue = maximumScaledValue;
  }

  public String getMaximumScaledValueDesc() {
    return maximumScaledValueDesc;
  }

  public void setMaximumScaledValueDesc(String maximumScaledValueDesc) {
    this.maximumScaledValueDesc = maximumScaledValueDesc;
  }

  public Double getSumBoth() {
    return sumBoth;
  }

  public void setSumBoth(Double sumBoth) {
    this.sumBoth = sumBoth;
  }

  public Integer getEcState() {
    return ecState;
  }

  public void setEcState(Integer ecState) {
    this.ecState = ecState;
  }

  public Vector<JSCashProtocolState> getCashProtocolStates() {
    return cashProtocolStates;
  }

  /**
   * Stores the given vector itself, so later addCashProtocol calls append to the caller's vector.
   */
  public void setCashProtocolStates(Vector<JSCashProtocolState> cashProtocolStates) {
    this.cashProtocolStates = cashProtocolStates;
  }

  /**
   * Creates the vector on the first call. Duplicate and null elements are appended as given.
   */
  public void addCashProtocol(JSCashProtocolState cashProtocolState) {
    if (cashProtocolStates == null) {
      cashProtocolStates = new Vector();
    }
    cashProtocolStates.add(cashProtocolState);
  }

}
