package de.mibetix.pos.db.beans;

import net.ixvavel.tools.DoubleUtils;

/**
 * Sales credit point balance of the note's customer card with the rates of its sales credit.
 */
public class BCustomerSalesCredits implements java.io.Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Any field may be null; the getters return it unchanged.
   */
  private Integer currentPoints;
  private Double creditPerPoint;
  /**
   * Earning rate only; getCreditValue ignores it.
   */
  private Double pointsPerRevenue;

  /**
   * Money value of the points (points x credit per point, rounded to cents); null points or rate
   * count as 0.
   */
  public Double getCreditValue(Integer points) {
    // For example, 250 points at 0.02 per point give 5.0.
    return DoubleUtils.multiply(points == null ? 0 : points, creditPerPoint == null ? 0d : creditPerPoint, 100L);
  }

  public Integer getCurrentPoints() {
    return currentPoints;
  }

  public void setCurrentPoints(Integer currentPoints) {
    this.currentPoints = currentPoints;
  }

  public Double getCreditPerPoint() {
    return creditPerPoint;
  }

  public void setCreditPerPoint(Double creditPerPoint) {
    this.creditPerPoint = creditPerPoint;
  }

  public Double getPointsPerRevenue() {
    return pointsPerRevenue;
  }

  public void setPointsPerRevenue(Double pointsPerRevenue) {
    this.pointsPerRevenue = pointsPerRevenue;
  }
}
