/*
 * Collects barometer rows for one date, together with currency details and two totals. After the
 * totals are set, doubleToString fills the text forms of both totals and of their combined sum. No
 * numeric combined total is stored, only its text.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JSDashboardBarometerResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private Date date;
  private Vector<JSDashboardBarometerData> dashboardElements;

  private String currencyCd;
  private String currencySymbol;
  private String currencyNm;

  private Double sum1;
  private Double sum2;
  private String sum1desc;
  private String sum2desc;
  private String sumBothDesc;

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

  public String getSumBothDesc() {
    return sumBothDesc;
  }

  public void setSumBothDesc(String sumBothDesc) {
    this.sumBothDesc = sumBothDesc;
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

  public Vector<JSDashboardBarometerData> getDashboardElements() {
    return dashboardElements;
  }

  public void setDashboardElements(Vector<JSDashboardBarometerData> dashboardElements) {
    this.dashboardElements = dashboardElements;
  }

  /**
   * Creates the vector on the first call, so getDashboardElements stays null until an element is
   * added or a vector is set.
   */
  public void addDashboardElement(JSDashboardBarometerData dashboardElement) {
    if (dashboardElements == null) {
      dashboardElements = new Vector();
    }
    dashboardElements.add(dashboardElement);
  }

  /**
   * Writes the two descriptions from the raw values first. Only then are null totals replaced with
   * 0.0, so the addition below cannot unbox a null, and sum1 and sum2 are never null after this
   * call. Example: sum1 null and sum2 12.5 give sum1desc from the null fallback; sum1 then becomes
   * 0.0 and sumBothDesc is produced from 12.5.
   */
  public void doubleToString() {
    setSum1desc(DoubleUtils.defaultIfNull(sum1, "0,00"));
    setSum2desc(DoubleUtils.defaultIfNull(sum2, "0,00"));
    if (getSum1() == null) {
      setSum1(0.0);
    }
    if (getSum2() == null) {
      setSum2(0.0);
    }
    // The cast boxes the primitive sum so it matches the Double parameter.
    setSumBothDesc(DoubleUtils.defaultIfNull((Double) (getSum1() + getSum2()), "0,00"));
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

}
