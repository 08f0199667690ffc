/*
 * Serializable request bean that carries an item report group together with a company number and a
 * department number. It only has plain getters and setters, so null values are accepted and stored
 * unchanged.
 */
package net.ixvavel.pos.transactions.itemreportgroups.requestbeans;

import java.io.Serializable;

import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportGroup;

public class DeleteItemReportGroupRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * The group the request is about. It is kept by reference.
   */
  private JSItemReportGroup itemReportGroup;
  private Integer companyNo;
  private Integer departmentNo;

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
