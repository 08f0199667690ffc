/*
 * Answers a session-bound JSON request with the user groups that one login belongs to. executeSql
 * takes the tenant from the responder and runs a TReadUserGroupMember agent for loginNm. It also
 * reads the tenant's UserGroup table once through TableReader. getSearchResultEntry builds one
 * entry per membership, labelled with the group name when the group is found, and the collected
 * SearchResult is returned. loginNm has to be set through setLoginNm before executeSql, because
 * nothing else fills it.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.UserGroup;
import de.mibetix.pos.beans.UserGroupMember;
import de.mibetix.pos.db.transactions.TReadUserGroupMember;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.HashMap;
import java.util.TreeMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.pos.beans.GJSUserGroupMember;

public class LoadJSUserGroupMembers extends AbstractJsonSqlTransaction {

	private static final long	serialVersionUID	= 1L;

	/**
	 * The login whose memberships are read, passed unchanged to the agent.
	 */
	private String				loginNm				= null;

	private Integer				tenantNo			= null;

	private String				sessionHash			= null;

	/* (non-Javadoc)
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
	 */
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

	/* (non-Javadoc)
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session, net.rl.obj.json.transaction.IResponder, java.sql.Connection)
	 */
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		SearchResult jsResult = new SearchResult();

		// This overwrites any tenant given through setTenantNo, with 1 as the fallback passed.
		this.tenantNo = response.getIntProperty("tenant-no", 1);

		TReadUserGroupMember tLoad = new TReadUserGroupMember();
		tLoad.setTenantNo(this.tenantNo);
		tLoad.setLoginNm(this.loginNm);

		TableReader<UserGroup> tr = new TableReader<UserGroup>(c, response.getCache(), new UserGroup(), this.tenantNo);
		TreeMap<String, UserGroup> userGroups = tr.getTable();

		HashMap<String, UserGroupMember> userGroupMembers = (HashMap<String, UserGroupMember>) response.executeAgent(tLoad);

		// Entries follow HashMap key order, so no sort order is guaranteed.
		for (String key : userGroupMembers.keySet()) {
			jsResult.addData(getSearchResultEntry(userGroupMembers.get(key), userGroups));
		}

		response.respond(jsResult);
	}

	protected SearchResultEntry getSearchResultEntry(UserGroupMember obj, TreeMap<String, UserGroup> userGroups) {
		GJSUserGroupMember jsObj = new GJSUserGroupMember();
		jsObj.setUserGroupMemberValues(obj);

		SearchResultEntry sre = new SearchResultEntry();

		jsObj.doubleToString();
		// Id and unique id both come from the bean's key.
		sre.setId(jsObj.getKey());
		sre.setUniqueId(jsObj.getKey());

		// A group missing from the table leaves userGroup null, and the label keeps the group
		// code.
		UserGroup userGroup = userGroups.get(getUserGroupKey(obj));

		String displayValue = "" + obj.getUserGroupCd();
		if (userGroup != null) {
			displayValue = userGroup.getUserGroupNm();
		}
		sre.setDisplayValue(displayValue);

		sre.setData(jsObj);
		return sre;
	}

	/**
	 * The key is tenant;groupCode, e.g. tenant 1 and group G1 give "1;G1". It has to match the
	 * keys of the UserGroup table for the name to be found.
	 */
	private String getUserGroupKey(UserGroupMember obj) {
		return obj.getTenantNo() + ";" + obj.getUserGroupCd();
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
	 * @return the loginNm
	 */
	public String getLoginNm() {
		return this.loginNm;
	}

	/**
	 * @param loginNm the loginNm to set
	 */
	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}

}
