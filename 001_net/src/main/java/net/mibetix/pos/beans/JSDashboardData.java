/*
 * Holds one dashboard row that compares two target values with two actual values and picks a
 * coloured HTML icon for it. setIcon rates the combined actual against the combined target and
 * then calls doubleToString, which fills the text fields and the sum text. Callers may also call
 * doubleToString on its own.
 */
package net.mibetix.pos.beans;

import net.ixvavel.tools.DoubleUtils;

public class JSDashboardData {

  /**
   * HTML snippets assigned to iconHtml, ranging from ICON_1 for a ratio of at least 1 down to
   * ICON_4 for a ratio below 0.34. These are instance fields, not static constants.
   */
  public final String ICON_1 = "<span style='color: gold' class='fa-trophy'>";
  public final String ICON_2 = "<span style='color: #679868' class='fa-smile-o'>";
  public final String ICON_3 = "<span style='color: #679868' class='fa-meh-o'>";
  public final String ICON_4 = "<span style='color: #2665aa' class='fa-meh-o'>";

  private Integer dataKey;
  private String dataDisplayNm;
  private String iconHtml;
  private Double target1;
  private Double target2;
  private Double actual1;
  private Double actual2;
  private String target1Desc;
  private String target2Desc;
  private String actual1Desc;
  private String actual2Desc;
  private String sumDesc;

  private Boolean loggedIn;

  private Double maximumScaledValue;
  private String maximumScaledValueDesc;

  public String getIconHtml() {
    return iconHtml;
  }

  public void setIconHtml(String iconHtml) {
    this.iconHtml = iconHtml;
  }

  /**
   * Adds the two targets and the two actuals with DoubleUtils.add and compares them only when both
   * sums are positive. Otherwise iconHtml keeps its previous value, which is null on a new object.
   */
  public void setIcon() {

    Double target = DoubleUtils.add(getTarget1(), getTarget2(), 100);
    Double actual = DoubleUtils.add(getActual1(), getActual2(), 100);

    if (actual > 0 && target > 0) {

      // Thresholds are checked from the lowest upward. If divide yields 0.5, it fails the 0.34
      // test, passes the 0.67 test and gives ICON_3; a ratio of exactly 1.0 or more gives ICON_1.
      Double diff = DoubleUtils.divide(actual, target, 100);
      if (diff < 0.34) {
        setIconHtml(ICON_4);
      }
      else if (diff < 0.67) {
        setIconHtml(ICON_3);
      }
      else if (diff < 1) {
        setIconHtml(ICON_2);
      }
      else {
        setIconHtml(ICON_1);
      }
    }
    // Runs whether or not an icon was chosen, so the text fields are always filled after setIcon.
    doubleToString();

  }

  /**
   * Text fields are taken from the raw values first, and only afterwards are null actuals replaced
   * with 0.00 so the addition cannot unbox a null. Targets and maximumScaledValue stay null if
   * they were null, while actual1 and actual2 are always non-null afterwards.
   */
  public void doubleToString() {
    setActual1Desc(DoubleUtils.defaultIfNull(getActual1(), "0,00"));
    setActual2Desc(DoubleUtils.defaultIfNull(getActual2(), "0,00"));
    setTarget1Desc(DoubleUtils.defaultIfNull(getTarget1(), "0,00"));
    setTarget2Desc(DoubleUtils.defaultIfNull(getTarget2(), "0,00"));
    setMaximumScaledValueDesc(DoubleUtils.defaultIfNull(getMaximumScaledValue(), "0,00"));
    if (getActual1() == null) {
      setActual1(0.00);
    }
    if (getActual2() == null) {
      setActual2(0.00);
    }
    // Example: actual1 null and actual2 3.0 become 0.0 plus 3.0, so sumDesc is produced from 3.0.
    setSumDesc(DoubleUtils.defaultIfNull(getActual1() + getActual2(), "0,00"));
  }

  public Boolean getLoggedIn() {
    return loggedIn;
  }

  public void setLoggedIn(Boolean loggedIn) {
    this.loggedIn = loggedIn;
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

  public Double getTarget1() {
    return target1;
  }

  public void setTarget1(Double target1) {
    this.target1 = target1;
  }

  public Double getTarget2() {
    return target2;
  }

  public void setTarget2(Double target2) {
    this.target2 = target2;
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

  public String getTarget1Desc() {
    return target1Desc;
  }

  public void setTarget1Desc(String target1Desc) {
    this.target1Desc = target1Desc;
  }

  public String getTarget2Desc() {
    return target2Desc;
  }

  public void setTarget2Desc(String target2Desc) {
    this.target2Desc = target2Desc;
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

  public String getSumDesc() {
    return sumDesc;
  }

  public void setSumDesc(String sumDesc) {
    this.sumDesc = sumDesc;
  }
}
