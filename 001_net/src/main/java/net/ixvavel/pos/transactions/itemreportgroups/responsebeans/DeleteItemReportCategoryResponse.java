/*
 * Response bean that extends JsResponse with an item report category. The category is read through
 * getItemReportCategory and stored through setItemReportGroup.
 */
package net.ixvavel.pos.transactions.itemreportgroups.responsebeans;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportCategory;

public class DeleteItemReportCategoryResponse extends JsResponse {

  private static final long serialVersionUID = 1L;
  private JSItemReportCategory itemReportCategory;

  public JSItemReportCategory getItemReportCategory() {
    return this.itemReportCategory;
  }

  /**
   * Takes a JSItemReportCategory and assigns it to the same field that getItemReportCategory
   * returns.
   */
  public void setItemReportGroup(JSItemReportCategory itemReportCategory) {
    this.itemReportCategory = itemReportCategory;
  }
}
