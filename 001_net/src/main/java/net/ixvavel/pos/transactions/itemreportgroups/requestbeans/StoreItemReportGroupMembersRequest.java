/*
 * Serializable request bean that carries an item report group, a company number, a department
 * number and a list of items. It only has getters and setters, so the bean itself adds no
 * validation or defaults.
 */
package net.ixvavel.pos.transactions.itemreportgroups.requestbeans;

import java.io.Serializable;
import java.util.Vector;

import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportGroup;
import net.mibetix.pos.beans.JSItem;

public class StoreItemReportGroupMembersRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  private JSItemReportGroup itemReportGroup;
  private Integer companyNo;
  private Integer departmentNo;
  /**
   * Items are kept in the vector exactly as passed. The bean does not copy the vector, remove
   * duplicates or reject a null list or null entries.
   */
  private Vector<JSItem> jsItemList;

  public Vector<JSItem> getJsItemList() {
    return this.jsItemList;
  }

  public void setJsItemList(Vector<JSItem> jsItemList) {
    this.jsItemList = jsItemList;
  }

  public JSItemReportGroup getItemReportGroup() {
    return this.itemReportGroup;
  }

  public void setItemReportGroup(JSItemReportGroup itemReportGroup) {
    this.itemReportGroup = itemReportGroup;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }
}
