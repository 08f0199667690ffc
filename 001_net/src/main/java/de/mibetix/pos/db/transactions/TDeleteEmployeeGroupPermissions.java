/*
 * Removes a list of permissions from one employee group, issuing one cache-table delete per
 * permission code. Each bean takes companyNo, tenantNo and employeeGroupCd from this transaction
 * and one code from employeeGroupPermissionCds.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupPermission;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteEmployeeGroupPermissions extends Transaction {

  private String            employeeGroupCd;
  private Integer           companyNo;
  private Integer           tenantNo;
  /**
   * Permission codes to remove, in order; an empty vector performs no delete, and a repeated code
   * causes one delete call per occurrence.
   */
  private Vector<String>    employeeGroupPermissionCds;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // employeeGroupCd and the code vector are required and fail with code 14; companyNo and
    // tenantNo are not checked and go onto each bean as they are, null included.
    if (this.employeeGroupCd == null)
      throw new TransactException(14, "no employeeGroupCd");
    if (this.employeeGroupPermissionCds == null)
      throw new TransactException(14, "no employeeGroupPermissionCds");

    // For example, group MGR with codes P1 and P2 gives two deletes, (MGR, P1) then (MGR, P2). An
    // exception from a delete ends the loop, leaving the earlier deletes already issued.
    for (final String permissionCd: this.employeeGroupPermissionCds) {
      final EmployeeGroupPermission icgm = new EmployeeGroupPermission();
      icgm.setCompanyNo(this.companyNo);
      icgm.setTenantNo(this.tenantNo);
      icgm.setEmployeeGroupCd(this.employeeGroupCd);
      icgm.setPermissionCd(permissionCd);

      cache.getCacheTable(EmployeeGroupPermission.class.getName()).delete(connection, icgm);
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
   * @return the employeeGroupCd
   */
  public String getEmployeeGroupCd() {
    return this.employeeGroupCd;
  }

  /**
   * @param employeeGroupCd the employeeGroupCd to set
   */
  public void setEmployeeGroupCd(String employeeGroupCd) {
    this.employeeGroupCd = employeeGroupCd;
  }

  /**
   * @return the employeeGroupPermissionCds
   */
  public Vector<String> getEmployeeGroupPermissionCds() {
    return this.employeeGroupPermissionCds;
  }

  /**
   * @param employeeGroupPermissionCds the employeeGroupPermissionCds to set
   */
  public void setEmployeeGroupPermissionCds(Vector<String> employeeGroupPermissionCds) {
    this.employeeGroupPermissionCds = employeeGroupPermissionCds;
  }

}
