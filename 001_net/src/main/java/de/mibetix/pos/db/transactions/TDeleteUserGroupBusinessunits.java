/*
 * Deletes the business unit assignments passed in for one user group through the cache table. Any
 * entry whose userGroupCd differs from the transaction's is skipped. Entries arrive fully built
 * and each matching one is handed to the delete as given.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupBusinessunit;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteUserGroupBusinessunits extends Transaction {

  private String           userGroupCd;
  private Integer           tenantNo;
  /**
   * Entries to delete; each must carry a non-null userGroupCd, since equals is called on it.
   */
  private Vector<UserGroupBusinessunit>    userGroupBusinessunits;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Both the group code and the vector are required and fail with TransactException code 14.
    if (this.userGroupCd == null)
      throw new TransactException(14, "no userGroupCd");
    if (this.userGroupBusinessunits == null)
      throw new TransactException(14, "no userGroupCompanies");

    // only entries belonging to the given user group are deleted
    for (final UserGroupBusinessunit icgm: this.userGroupBusinessunits) {
    	// The comparison is exact and case-sensitive. For example, with userGroupCd G1 and entries
    	// G1, G2, G1, the two G1 entries are deleted in order and G2 is skipped.
    	if(icgm.getUserGroupCd().equals(this.userGroupCd))
    		cache.getCacheTable(UserGroupBusinessunit.class.getName()).delete(connection, icgm);
    }

    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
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
   * @return the userGroupCd
   */
  public String getUserGroupCd() {
    return this.userGroupCd;
  }

  /**
   * @param userGroupCd the userGroupCd to set
   */
  public void setUserGroupCd(String userGroupCd) {
    this.userGroupCd = userGroupCd;
  }

  /**
   * @return the userGroupBusinessunits
   */
  public Vector<UserGroupBusinessunit> getUserGroupBusinessunits() {
    return this.userGroupBusinessunits;
  }

  /**
   * @param userGroupBusinessunits the userGroupBusinessunits to set
   */
  public void setUserGroupBusinessunits(Vector<UserGroupBusinessunit> userGroupBusinessunits) {
    this.userGroupBusinessunits = userGroupBusinessunits;
  }

}
