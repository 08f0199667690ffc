/*
 * Serializable request bean that carries an item report category together with a company number
 * and a department number. It only has getters and setters and does no checks, so each field may
 * be null and values are stored exactly as given.
 */
package net.ixvavel.pos.transactions.itemreportgroups.requestbeans;

import java.io.Serializable;

import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportCategory;

public class DeleteItemReportCategoryRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * The category the request is about. It is held by reference and not copied.
   */
  private JSItemReportCategory itemReportCategory;
  private Integer companyNo;
  private Integer departmentNo;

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

  public JSItemReportCategory getItemReportCategory() {
    return this.itemReportCategory;
  }

  public void setItemReportCategory(JSItemReportCategory itemReportCategory) {
    this.itemReportCategory = itemReportCategory;
  }
}
