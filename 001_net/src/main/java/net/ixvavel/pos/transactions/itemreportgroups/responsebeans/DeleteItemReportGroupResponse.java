/*
 * Response bean that extends JsResponse with an item report group. The group is exposed through a
 * plain getter and setter pair, and null is allowed.
 */
package net.ixvavel.pos.transactions.itemreportgroups.responsebeans;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportGroup;

public class DeleteItemReportGroupResponse extends JsResponse {

  private static final long serialVersionUID = 1L;
  private JSItemReportGroup itemReportGroup;

  public JSItemReportGroup getItemReportGroup() {
    return this.itemReportGroup;
  }

  public void setItemReportGroup(JSItemReportGroup itemReportGroup) {
    this.itemReportGroup = itemReportGroup;
  }
}
