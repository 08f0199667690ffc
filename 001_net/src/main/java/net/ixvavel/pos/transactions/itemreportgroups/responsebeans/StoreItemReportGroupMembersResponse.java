/*
 * Response bean that extends JsResponse with an item report group and a vector of items. The
 * vector can be set whole or filled one item at a time, and the vector is created on first use.
 */
package net.ixvavel.pos.transactions.itemreportgroups.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportGroup;
import net.mibetix.pos.beans.JSItem;

public class StoreItemReportGroupMembersResponse extends JsResponse {

  private static final long serialVersionUID = 1L;
  private JSItemReportGroup itemReportGroup;
  private Vector<JSItem> jsItemList;

  public Vector<JSItem> getJsItemList() {
    return this.jsItemList;
  }

  public void setJsItemList(Vector<JSItem> jsItemList) {
    this.jsItemList = jsItemList;
  }

  /**
   * Creates the vector on the first call, so items can be appended without calling setJsItemList
   * first. Null items and duplicates are appended as given.
   */
  public void addJsItem(JSItem jsItem) {
    if (this.jsItemList == null) {
      this.jsItemList = new Vector<>();
    }

    this.jsItemList.add(jsItem);
  }

  public JSItemReportGroup getItemReportGroup() {
    return this.itemReportGroup;
  }

  public void setItemReportGroup(JSItemReportGroup itemReportGroup) {
    this.itemReportGroup = itemReportGroup;
  }
}
