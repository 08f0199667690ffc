/*
 * Deletes, in the SQL phase of a transaction, those user-group-to-company entries from a supplied
 * vector whose group code equals the one set on this object. Callers fill the group code and the
 * vector through the setters before the framework runs executeSQL. Each matching entry goes, with
 * the open connection, to the cache table registered under the UserGroupCompany class name. The
 * cache phase does nothing, and both phases return null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupCompany;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteUserGroupCompanies extends Transaction {

  private String                         userGroupCd;
  private Integer                        tenantNo;
  private Vector<UserGroupCompany> userGroupCompanies;

  private static final long              serialVersionUID = 1L;

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {
    // Both inputs are mandatory; either one missing aborts with code 14 before any delete runs.
    if (userGroupCd == null) {
      throw new TransactException(14, "no userGroupCd");
    }
    if (userGroupCompanies == null) {
      throw new TransactException(14, "no userGroupCompanies");
    }

    for (Iterator<UserGroupCompany> i = userGroupCompanies.iterator(); i.hasNext();) {
      UserGroupCompany icgm = i.next();
      // Entries for other groups are skipped, not rejected; an entry with a null group code throws
      // a NullPointerException here.
      if (icgm.getUserGroupCd().equals(userGroupCd)) {
        cache.getCacheTable(UserGroupCompany.class.getName()).delete(c, icgm);
      }
    }

    return null;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getUserGroupCd() {
    return userGroupCd;
  }

  public void setUserGroupCd(String userGroupCd) {
    this.userGroupCd = userGroupCd;
  }

  public Vector<UserGroupCompany> getUserGroupCompanies() {
    return userGroupCompanies;
  }

  public void setUserGroupCompanies(Vector<UserGroupCompany> userGroupMembers) {
    this.userGroupCompanies = userGroupMembers;
  }

}
