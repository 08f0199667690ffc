/*
 * Deletes an employee's membership in each of a list of employee groups, with one cache-table
 * delete per group code. Every bean carries the same companyNo, tenantNo and employeeNo and
 * differs only in its group code.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteEmployeeGroupMembers extends Transaction {

  private Integer           employeeNo;
  private Integer           companyNo;
  private Integer           tenantNo;
  /**
   * Group codes to remove; an empty vector deletes nothing and still returns null.
   */
  private Vector<String>    employeeGroupCds;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Only companyNo and the code vector are required; tenantNo and employeeNo are copied to each
    // bean as set, null included.
    if (this.companyNo == null)
      throw new TransactException(14, "no companyNo");
    if (this.employeeGroupCds == null)
      throw new TransactException(14, "no employeeGroupCds");

    // A fresh bean is built for each code. For example, employeeNo 7 with codes A and B yields two
    // deletes, (7, A) then (7, B), in vector order. If a delete throws, the loop ends and earlier
    // deletes have already been issued.
    for (final String eGroupCd: this.employeeGroupCds) {
      final EmployeeGroupMember icgm = new EmployeeGroupMember();
      icgm.setCompanyNo(this.companyNo);
      icgm.setTenantNo(this.tenantNo);
      icgm.setEmployeeGroupCd(eGroupCd);
      icgm.setEmployeeNo(this.employeeNo);

      cache.getCacheTable(EmployeeGroupMember.class.getName()).delete(connection, icgm);
    }

    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return the employeeNo
   */
  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  /**
   * @param employeeNo the employeeNo to set
   */
  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  /**
   * @return the employeeGroupCds
   */
  public Vector<String> getEmployeeGroupCds() {
    return this.employeeGroupCds;
  }

  /**
   * @param employeeGroupCds the employeeGroupCds to set
   */
  public void setEmployeeGroupCds(Vector<String> employeeGroupCds) {
    this.employeeGroupCds = employeeGroupCds;
  }

}
