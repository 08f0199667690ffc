/*
 * For each group code, builds a member key from company, tenant, group code and employee. It reads
 * that key with a TRead on the same connection and inserts the member only when the read returns
 * null. executeSQL returns null and executeCache does nothing.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Adds one employee to each listed employee group within a company; existing memberships are kept.
 */
public class TAddEmployeeGroupMembers extends Transaction {

  private Integer           employeeNo;
  private Integer           companyNo;
  private Integer           tenantNo;
  private Vector<String>    employeeGroupCds;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Only the company and the list are checked; a null tenant or employee number goes into the
    // key as is.
    if (this.companyNo == null)
      throw new TransactException(14, "no companyNo");
    if (this.employeeGroupCds == null)
      throw new TransactException(14, "no employeeGroupCds");

    // An empty list does nothing. A code listed twice finds the row inserted on its first pass and
    // is not inserted again.
    for (final String eGroupCd: this.employeeGroupCds) {
      final EmployeeGroupMember egm = new EmployeeGroupMember();
      egm.setCompanyNo(this.companyNo);
      egm.setTenantNo(this.tenantNo);
      egm.setEmployeeGroupCd(eGroupCd);
      egm.setEmployeeNo(this.employeeNo);

      TRead tr = new TRead();
      tr.setKey(egm);
      // TRead fills this empty row when the key exists; only whether the result is null or not
      // matters here.
      tr.setRow(new EmployeeGroupMember());
      if (tr.executeSQL(connection, cache) == null) {
        cache.getCacheTable(EmployeeGroupMember.class.getName()).insert(connection, egm, false);
      }
    }

    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Vector<String> getEmployeeGroupCds() {
    return this.employeeGroupCds;
  }

  public void setEmployeeGroupCds(Vector<String> employeeGroupCds) {
    this.employeeGroupCds = employeeGroupCds;
  }

}
