/*
 * Summarises a day-closure step: whether the day is closed, EC and CC payment totals with their
 * text forms, and a nested session cash protocol result. doubleToString fills the two text fields
 * from the payment totals.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

import net.ixvavel.tools.DoubleUtils;

public class JSDayClosureProcessOverview implements Serializable {

  private static final long serialVersionUID = 1L;

  private Boolean dayClosed;

  private Double ecPayments;
  private String ecPaymentsDesc;
  private Double ccPayments;
  private String ccPaymentsDesc;

  /**
   * This class never creates it, so it stays null until setCashProtocolResult is called.
   */
  private JSSessionCashProtocolResult cashProtocolResult;

  /**
   * Only the two payment fields are converted. dayClosed and the nested cashProtocolResult are
   * left as they are, and the payment numbers keep any null value.
   */
  public void doubleToString() {
    setEcPaymentsDesc(DoubleUtils.defaultIfNull(getEcPayments(), "0,00"));
    setCcPaymentsDesc(DoubleUtils.defaultIfNull(getCcPayments(), "0,00"));
  }

  public Double getEcPayments() {
    return ecPayments;
  }

  public void setEcPayments(Double ecPayments) {
    this.ecPayments = ecPayments;
  }

  public Double getCcPayments() {
    return ccPayments;
  }

  public void setCcPayments(Double ccPayments) {
    this.ccPayments = ccPayments;
  }

  public Boolean getDayClosed() {
    return dayClosed;
  }

  public void setDayClosed(Boolean dayClosed) {
    this.dayClosed = dayClosed;
  }

  public String getEcPaymentsDesc() {
    return ecPaymentsDesc;
  }

  public void setEcPaymentsDesc(String ecPaymentsDesc) {
    this.ecPaymentsDesc = ecPaymentsDesc;
  }

  public String getCcPaymentsDesc() {
    return ccPaymentsDesc;
  }

  public void setCcPaymentsDesc(String ccPaymentsDesc) {
    this.ccPaymentsDesc = ccPaymentsDesc;
  }

  public JSSessionCashProtocolResult getCashProtocolResult() {
    return cashProtocolResult;
  }

  public void setCashProtocolResult(JSSessionCashProtocolResult cashProtocolResult) {
    this.cashProtocolResult = cashProtocolResult;
  }

}
