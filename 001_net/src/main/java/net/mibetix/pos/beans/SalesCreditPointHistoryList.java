/*
 * Adds a total point count to a SearchResult. The count stays null until set and is never derived
 * here.
 */
package net.mibetix.pos.beans;

import net.ixvavel.common.beans.SearchResult;

public class SalesCreditPointHistoryList extends SearchResult {

  private static final long serialVersionUID = 1L;

  private Integer totalPoints;

  public Integer getTotalPoints() {
    return totalPoints;
  }

  public void setTotalPoints(Integer totalPoints) {
    this.totalPoints = totalPoints;
  }

}
