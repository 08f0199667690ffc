/*
 * Nothing in the bean ties its fields together. The setters accept a checkedInTs while checkedIn
 * is false or null, and validFromTs is compared with nothing, so whoever fills it must keep the
 * three consistent. employeeNmDesc is display text carried next to the number.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Attendance state of one employee: checked in or not, since when, and the contract valid from.
 */
public class JSEmployeeContractAttTimes implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer employeeNo;
  private String employeeNmDesc;
  /**
   * Boolean rather than boolean, so besides true and false it may be null when never set.
   */
  private Boolean checkedIn;
  private Date checkedInTs;
  private Date validFromTs;

  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public String getEmployeeNmDesc() {
    return this.employeeNmDesc;
  }

  public void setEmployeeNmDesc(String employeeNmDesc) {
    this.employeeNmDesc = employeeNmDesc;
  }

  public Boolean getCheckedIn() {
    return this.checkedIn;
  }

  public void setCheckedIn(Boolean checkedIn) {
    this.checkedIn = checkedIn;
  }

  public Date getCheckedInTs() {
    return this.checkedInTs;
  }

  public void setCheckedInTs(Date checkedInTs) {
    this.checkedInTs = checkedInTs;
  }

  public Date getValidFromTs() {
    return this.validFromTs;
  }

  public void setValidFromTs(Date validFromTs) {
    this.validFromTs = validFromTs;
  }
}
