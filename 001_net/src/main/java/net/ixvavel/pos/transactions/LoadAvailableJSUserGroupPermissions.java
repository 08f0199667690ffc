/*
 * Responds with the permissions a user group does not yet hold. The
 * TLoadUserGroupPermissionMembers agent is run with a tenant and group filter and with paging off,
 * and the ids of the entries it returns are collected as the held permissions. Each entry of the
 * available-permission map from UserGroupPermissions whose key is not among those ids is returned,
 * with its key as id and its map value as display text.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.UserGroupPermissions;
import de.mibetix.pos.db.transactions.TLoadUserGroupPermissionMembers;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;

public class LoadAvailableJSUserGroupPermissions extends AbstractJsonSqlTransaction {

  // IN
  private String filterValue;
  private String userGroupCd;
  private Integer tenantNo;

  private String sessionHash;
  /**
   * Read from the is-planet property, which defaults to false; when it is true, the tenant number
   * is not taken from the properties.
   */
  private boolean isPlanet;

  private static final long serialVersionUID = 1L;

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean requiresSession() {
    return true;
  }

  /**
   * Get session hash (token)
   * 
   * @return String
   */
  public String getSessionHash() {
    return this.sessionHash;
  }

  /**
   * Set session hash (token)
   * 
   * @param sessionHash
   */
  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * execute transaction
   * 
   * @param session
   *          ServerSession
   * @param c
   *          DB Connection
   * @throws Exception
   * 
   */
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

    final SearchResult result = new SearchResult();
    this.isPlanet = response.getProperty("is-planet", false);

    // In is-planet mode tenantNo keeps whatever the caller set, which may be null, and that value
    // goes into the agent filter.
    if (!this.isPlanet) {
      this.tenantNo = response.getIntProperty("tenant-no", 1);
    }

    final TLoadUserGroupPermissionMembers tLoad = new TLoadUserGroupPermissionMembers();
    // The filter keys are the bean property names tenantNo and userGroupCd.
    final HashMap<String, Object> filterColumns = new HashMap<String, Object>();
    filterColumns.put("tenantNo", this.tenantNo);
    filterColumns.put("userGroupCd", this.userGroupCd);
    tLoad.setFilterColumns(filterColumns);
    // Paging and sorting are switched off so the agent returns every held permission in one
    // result.
    tLoad.setIgnorePaging(true);
    tLoad.setPaging(null);
    tLoad.setSorting(null);

    final SearchResult jsResult = (SearchResult) response.executeAgent(tLoad);

    final HashMap<String, String> selectedPermissions = new HashMap<String, String>();

    // A null result or null data counts as no held permissions, so every available permission is
    // returned.
    if ((jsResult != null) && (jsResult.getData() != null)) {
      for (final SearchResultEntry sre : jsResult.getData()) {
        // Held permissions are keyed by entry id, which the loop below compares with the
        // available-permission keys.
        selectedPermissions.put(sre.getId(), sre.getDisplayValue());
      }
    }
    
    final UserGroupPermissions permissions = new UserGroupPermissions();
    final HashMap<String, String> availablePermissions = permissions.getAvailablePermissions();
    
    // The available permissions are a HashMap, so the order of the returned entries is not
    // defined.
    for (final String key : availablePermissions.keySet()) {

      // Only the id and the display text are set on each returned entry.
      if (!selectedPermissions.containsKey(key)) {
        final SearchResultEntry sre = new SearchResultEntry();
        sre.setId(key);
        sre.setDisplayValue(availablePermissions.get(key));
        result.addData(sre);
      }
    }

    response.respond(result);
  }

  public String getFilterValue() {
    return this.filterValue;
  }

  public void setFilterValue(final String filterValue) {
    this.filterValue = filterValue;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(final Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getUserGroupCd() {
    return this.userGroupCd;
  }

  public void setUserGroupCd(final String userGroupCd) {
    this.userGroupCd = userGroupCd;
  }

}
