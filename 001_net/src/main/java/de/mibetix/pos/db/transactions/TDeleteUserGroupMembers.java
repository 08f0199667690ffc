/*
 * Deletes the user-group memberships of one login. From the supplied vector, only entries whose
 * login name equals the one set here are passed, with the open connection, to the cache table
 * registered under the UserGroupMember class name. Callers set the login name and the vector
 * before executeSQL runs; the cache phase does nothing and neither phase returns a result.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteUserGroupMembers extends Transaction {

  private String                         loginNm;
  private Integer                        tenantNo;
  private Vector<UserGroupMember> userGroupMembers;

  private static final long              serialVersionUID = 1L;

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {
    if (loginNm == null) {
      throw new TransactException(14, "no loginNm");
    }
    if (userGroupMembers == null) {
      throw new TransactException(14, "no userGroupCompanies");
    }

    for (Iterator<UserGroupMember> i = userGroupMembers.iterator(); i.hasNext();) {
      UserGroupMember icgm = i.next();
      // Entries for other logins are skipped, not rejected; an entry with a null login name throws
      // a NullPointerException here.
      if (icgm.getLoginNm().equals(loginNm)) {
        cache.getCacheTable(UserGroupMember.class.getName()).delete(c, icgm);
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

  public Vector<UserGroupMember> getUserGroupMembers() {
    return userGroupMembers;
  }

  public void setUserGroupMembers(Vector<UserGroupMember> userGroupMembers) {
    this.userGroupMembers = userGroupMembers;
  }

  public String getLoginNm() {
    return loginNm;
  }

  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }

}
