/*
 * Removes a set of permissions from one user group. For each permission code in the supplied
 * vector it builds a UserGroupPermission key of tenant, group code and permission code, and
 * deletes it through the cache table registered under that class name. Tenant, group code and
 * codes must be set before executeSQL runs; the cache phase is empty and nothing is returned.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupPermission;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteUserGroupPermissions extends Transaction {

  private String          userGroupCd;
  private Integer         tenantNo;
  private Vector<String> userGroupPermissionCds;

  private static final long serialVersionUID = 1L;

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {
    if (userGroupCd == null) {
      throw new TransactException(14, "no userGroupCd");
    }
    if (userGroupPermissionCds == null) {
      throw new TransactException(14, "no userGroupPermissionCds");
    }

    // Every code is deleted without filtering, so a duplicate code issues the same delete twice;
    // tenantNo is not checked above and goes into each key as it is, even when null.
    for (Iterator<String> i = userGroupPermissionCds.iterator(); i.hasNext();) {
      String permissionCd = i.next();
      UserGroupPermission icgm = new UserGroupPermission();
      icgm.setTenantNo(this.tenantNo);
      icgm.setUserGroupCd(userGroupCd);
      icgm.setPermissionCd(permissionCd);
      cache.getCacheTable(UserGroupPermission.class.getName()).delete(c, icgm);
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

  public Vector<String> getUserGroupPermissionCds() {
    return userGroupPermissionCds;
  }

  public void setUserGroupPermissionCds(Vector<String> userGroupMembers) {
    this.userGroupPermissionCds = userGroupMembers;
  }

}
