/*
 * Responds with the user groups of the tenant that the given login is not yet a member of, as
 * search-result entries. Existing memberships come from the TReadUserGroupMember agent as a map,
 * and all user groups come from the TableReader. For each group a candidate membership is built
 * and kept only if its key is absent from the map. The tenant always comes from the tenant-no
 * property, which defaults to 1.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.UserGroup;
import de.mibetix.pos.beans.UserGroupMember;
import de.mibetix.pos.db.transactions.TReadUserGroupMember;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.HashMap;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;

public class LoadAvailableJSUserGroupMembers extends AbstractJsonSqlTransaction {

  // IN
  private String filterValue;
  /**
   * Must be set by the caller; it filters the existing memberships and goes into every candidate's
   * key.
   */
  private String loginNm;
  private Integer tenantNo;

  private String sessionHash;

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

    // Overwrites any tenant number the caller set.
    this.tenantNo = response.getIntProperty("tenant-no", 1);

    final TReadUserGroupMember tLoad = new TReadUserGroupMember();
    tLoad.setTenantNo(this.tenantNo);
    tLoad.setLoginNm(this.loginNm);
    // The agent's result is cast to a HashMap and probed below with the candidates' getKey()
    // values.
    @SuppressWarnings("unchecked")
    final HashMap<String, UserGroupMember> userGroupMembers = (HashMap<String, UserGroupMember>) response.executeAgent(tLoad);

    final Cache cache = response.getCache();

    // Iterating the TreeMap follows its key order, so the entries come out in that order.
    final TableReader<UserGroup> tr = new TableReader<UserGroup>(c, cache, new UserGroup(), this.tenantNo);

    final TreeMap<String, UserGroup> userGroups = tr.getTable();

    for (final String key : userGroups.keySet()) {
      final UserGroup userGroup = userGroups.get(key);
      
      // The candidate carries the same tenant, login and group fields as a stored membership, so
      // its key can be looked up.
      final UserGroupMember userGroupMember = new UserGroupMember();
      userGroupMember.setTenantNo(this.tenantNo);
      userGroupMember.setLoginNm(this.loginNm);
      userGroupMember.setUserGroupCd(userGroup.getUserGroupCd());

      // Only groups the login is not in are added; the key serves as both id and unique id, the
      // candidate bean is the data, and the group name is the display text.
      if (!userGroupMembers.containsKey(userGroupMember.getKey())) {
        final SearchResultEntry sre = new SearchResultEntry();
        sre.setId(userGroupMember.getKey());
        sre.setUniqueId(userGroupMember.getKey());
        sre.setData(userGroupMember);
        sre.setDisplayValue(userGroup.getUserGroupNm());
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

  /**
   * Replaced by the tenant-no property when executeSql runs.
   */
  public void setTenantNo(final Integer tenantNo) {
    this.tenantNo = tenantNo;
  }
  
  public String getLoginNm() {
    return this.loginNm;
  }
  
  public void setLoginNm(final String loginNm) {
    this.loginNm = loginNm;
  }

}
