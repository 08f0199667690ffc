/*
 * Carries one attendance span of an employee from the client: employeeNo names the employee,
 * fromTs and toTs bound the span, and commentTxt adds free text. Nothing here checks that toTs
 * follows fromTs or that either is set.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * One attendance entry of an employee as sent by the client.
 */
public class JSEmployeeContractAttTime implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer employeeNo;
  private Date fromTs;
  private Date toTs;
  private String commentTxt;

  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public Date getFromTs() {
    return this.fromTs;
  }

  public void setFromTs(Date fromTs) {
    this.fromTs = fromTs;
  }

  public Date getToTs() {
    return this.toTs;
  }

  public void setToTs(Date toTs) {
    this.toTs = toTs;
  }

  public String getCommentTxt() {
    return this.commentTxt;
  }

  public void setCommentTxt(String commentTxt) {
    this.commentTxt = commentTxt;
  }
}
