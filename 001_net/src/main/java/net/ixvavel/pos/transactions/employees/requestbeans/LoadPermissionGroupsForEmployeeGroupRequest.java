package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;

/**
 * Request for the permission groups assigned to an employee group of a company.
 */
public class LoadPermissionGroupsForEmployeeGroupRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * An Integer, so it stays null when the JSON omits it. Both fields are passed on as sent.
   */
  private Integer companyNo;
  private String employeeGroupCd;

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public String getEmployeeGroupCd() {
    return this.employeeGroupCd;
  }

  public void setEmployeeGroupCd(String employeeGroupCd) {
    this.employeeGroupCd = employeeGroupCd;
  }
}
