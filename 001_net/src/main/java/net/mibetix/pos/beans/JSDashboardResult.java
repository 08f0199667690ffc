/*
 * Carries the dashboard rows for one date and employee type, plus currency details and three
 * totals with their text forms. The combined total is a separate stored number set by the caller.
 * doubleToString only turns the three numbers into text; it does not add sum1 and sum2 or replace
 * nulls.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JSDashboardResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private Date date;
  private Integer employeeType;
  private Vector<JSDashboardData> dashboardElements;

  private String currencyCd;
  private String currencySymbol;
  private String currencyNm;

  private Double sum1;
  private Double sum2;
  /**
   * Not derived from sum1 and sum2 anywhere here, so it can differ from their sum when callers set
   * the fields independently.
   */
  private Double sumBoth;
  private String sum1desc;
  private String sum2desc;
  private String sumBothdesc;

  public Double getSumBoth() {
    return sumBoth;
  }

  public void setSumBoth(Double sumBoth) {
    this.sumBoth = sumBoth;
  }

  public Double getSum1() {
    return sum1;
  }

  public void setSum1(Double sum1) {
    this.sum1 = sum1;
  }

  public Double getSum2() {
    return sum2;
  }

  public void setSum2(Double sum2) {
    this.sum2 = sum2;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getCurrencySymbol() {
    return currencySymbol;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  public String getCurrencyNm() {
    return currencyNm;
  }

  public void setCurrencyNm(String currencyNm) {
    this.currencyNm = currencyNm;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public Integer getEmployeeType() {
    return employeeType;
  }

  public void setEmployeeType(Integer employeeType) {
    this.employeeType = employeeType;
  }

  public Vector<JSDashboardData> getDashboardElements() {
    return dashboardElements;
  }

  public void setDashboardElements(Vector<JSDashboardData> dashboardElements) {
    this.dashboardElements = dashboardElements;
  }

  /**
   * Creates the vector lazily; before the first add or set, the getter returns null.
   */
  public void addDashboardElement(JSDashboardData dashboardElement) {
    if (dashboardElements == null) {
      dashboardElements = new Vector();
    }
    dashboardElements.add(dashboardElement);
  }

  /**
   * Call this after the totals are set, since later setter calls do not update the text fields.
   * The combined text field here is sumBothdesc with a lowercase d, so callers use getSumBothdesc
   * on this class but getSumBothDesc on the barometer classes.
   */
  public void doubleToString() {
    setSum1desc(DoubleUtils.defaultIfNull(sum1, "0,00"));
    setSum2desc(DoubleUtils.defaultIfNull(sum2, "0,00"));
    setSumBothdesc(DoubleUtils.defaultIfNull(sumBoth, "0,00"));
  }

  public String getSum1desc() {
    return sum1desc;
  }

  public void setSum1desc(String sum1desc) {
    this.sum1desc = sum1desc;
  }

  public String getSum2desc() {
    return sum2desc;
  }

  public void setSum2desc(String sum2desc) {
    this.sum2desc = sum2desc;
  }

  public String getSumBothdesc() {
    return sumBothdesc;
  }

  public void setSumBothdesc(String sumBothdesc) {
    this.sumBothdesc = sumBothdesc;
  }

}
