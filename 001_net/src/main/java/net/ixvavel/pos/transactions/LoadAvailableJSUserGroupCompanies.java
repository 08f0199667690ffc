/*
 * Responds with the companies of the tenant that the given user group is not yet linked to, as
 * search-result entries. Existing links come from the TReadUserGroupCompany agent as a map, and
 * all companies come from the TableReader. For each company a candidate link is built and kept
 * only if its key is absent from the map. The tenant always comes from the tenant-no property,
 * which defaults to 1.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.UserGroupCompany;
import de.mibetix.pos.db.transactions.TReadUserGroupCompany;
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

public class LoadAvailableJSUserGroupCompanies extends AbstractJsonSqlTransaction {

  // IN
  private String filterValue;
  /**
   * Must be set by the caller; it filters the existing links and goes into every candidate's key.
   */
  private String userGroupCd;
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

    final TReadUserGroupCompany tLoad = new TReadUserGroupCompany();
    tLoad.setTenantNo(this.tenantNo);
    tLoad.setUserGroupCd(this.userGroupCd);
    // The agent's result is cast to a HashMap and probed below with the candidates' getKey()
    // values.
    @SuppressWarnings("unchecked")
    final HashMap<String, UserGroupCompany> userGroupCompanies = (HashMap<String, UserGroupCompany>) response.executeAgent(tLoad);

    final Cache cache = response.getCache();

    // Iterating the TreeMap follows its key order, so the entries come out in that order.
    final TableReader<Company> tr = new TableReader<Company>(c, cache, new Company(), this.tenantNo);

    final TreeMap<String, Company> companies = tr.getTable();

    for (final String key : companies.keySet()) {
      final Company company = companies.get(key);

      // The candidate carries the same tenant, group and company fields as a stored link, so its
      // key can be looked up.
      final UserGroupCompany userGroupCompany = new UserGroupCompany();
      userGroupCompany.setTenantNo(this.tenantNo);
      userGroupCompany.setUserGroupCd(this.userGroupCd);
      userGroupCompany.setCompanyNo(company.getCompanyNo());

      // Only unlinked companies are added; the key serves as both id and unique id, the candidate
      // bean is the data, and the company name is the display text.
      if (!userGroupCompanies.containsKey(userGroupCompany.getKey())) {
        final SearchResultEntry sre = new SearchResultEntry();
        sre.setId(userGroupCompany.getKey());
        sre.setUniqueId(userGroupCompany.getKey());
        sre.setData(userGroupCompany);
        sre.setDisplayValue(company.getCompanyNm());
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

  public String getUserGroupCd() {
    return this.userGroupCd;
  }

  public void setUserGroupCd(final String userGroupCd) {
    this.userGroupCd = userGroupCd;
  }

}
