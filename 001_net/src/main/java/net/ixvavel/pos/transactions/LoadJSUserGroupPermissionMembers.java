/*
 * Answers a session-bound JSON request with the permission members of one user group. Unlike the
 * other member loaders, it passes the whole query to a TLoadUserGroupPermissionMembers agent. The
 * agent gets a filter map of tenantNo and userGroupCd, plus the request's paging and sorting, and
 * its SearchResult is sent back unchanged. userGroupCd, paging and sorting come in through their
 * setters before executeSql.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TLoadUserGroupPermissionMembers;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.Sorting;

public class LoadJSUserGroupPermissionMembers extends AbstractJsonSqlTransaction {

	private String		userGroupCd;
	private Paging		paging;
	private Sorting		sorting;
	private Integer		action;
	/**
	 * executeSql sets this from the responder's is-planet property on every call.
	 */
	private boolean		isPlanet;
	private Integer		tenantNo;
	private String		sessionHash;

	private static final long	serialVersionUID	= 1L;

	public LoadJSUserGroupPermissionMembers() {
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		SearchResult jsResult = new SearchResult();

		this.isPlanet = response.getProperty("is-planet", Boolean.FALSE).booleanValue();
		// When is-planet is true, tenantNo keeps whatever setTenantNo gave it, possibly null, and
		// that value goes into the filter.
		if (!this.isPlanet) {
			this.tenantNo = response.getIntProperty("tenant-no", 1);
		}

		TLoadUserGroupPermissionMembers tLoad = new TLoadUserGroupPermissionMembers();

		// The filter map is rebuilt per call. A null tenantNo or userGroupCd is stored as a null
		// value and not left out.
		HashMap<String, Object> filterColumns = new HashMap<String, Object>();
		filterColumns.put("tenantNo", this.tenantNo);
		filterColumns.put("userGroupCd", this.userGroupCd);
		tLoad.setFilterColumns(filterColumns);
		// Paging is turned off on the agent, while the paging and sorting objects are still passed
		// along.
		tLoad.setIgnorePaging(true);
		tLoad.setPaging(this.paging);
		tLoad.setSorting(this.sorting);

		// The SearchResult created at the start is replaced by the one the agent returns.
		jsResult = (SearchResult) response.executeAgent(tLoad);

		response.respond(jsResult);
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Paging getPaging() {
		return this.paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Sorting getSorting() {
		return this.sorting;
	}

	public void setSorting(Sorting sorting) {
		this.sorting = sorting;
	}

	public String getUserGroupCd() {
		return this.userGroupCd;
	}

	public void setUserGroupCd(String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

}
