/*
 * Answers a session-bound JSON request with the business units assigned to one user group.
 * executeSql takes the tenant from the responder and runs a TReadUserGroupBusinessunit agent for
 * the group code in userGroupCd. It also loads the tenant's Businessunit table through
 * TableReader. Each assignment then goes through getSearchResultEntry, which labels it with the
 * matching business unit's name, and the collected SearchResult is sent back. userGroupCd must be
 * set through its setter before executeSql runs, because executeSql never fills it.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.UserGroupBusinessunit;
import de.mibetix.pos.db.transactions.TReadUserGroupBusinessunit;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.HashMap;
import java.util.TreeMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSUserGroupBusinessunit;

public class LoadJSUserGroupBusinessunitMembers extends AbstractJsonSqlTransaction {

	private static final long	serialVersionUID	= 1L;

	private String				userGroupCd			= null;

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

		// Any tenant set earlier through setTenantNo is overwritten here, with 1 as the fallback
		// passed to the responder. The same tenant then drives both the agent and the table read.
		this.tenantNo = response.getIntProperty("tenant-no", 1);

		TReadUserGroupBusinessunit tLoad = new TReadUserGroupBusinessunit();
		tLoad.setTenantNo(this.tenantNo);
		tLoad.setUserGroupCd(this.userGroupCd);

		TableReader<Businessunit> tr = new TableReader<Businessunit>(c, response.getCache(), new Businessunit(), this.tenantNo);
		// The whole business unit table is read once per request, and the loop below resolves
		// every label from this map.
		TreeMap<String, Businessunit> businessunits = tr.getTable();

		HashMap<String, UserGroupBusinessunit> userGroupBusinessunits = (HashMap<String, UserGroupBusinessunit>) response.executeAgent(tLoad);

		// Entries are added in HashMap key order, so the order of the response follows no column.
		for (String key : userGroupBusinessunits.keySet()) {
			jsResult.addData(getSearchResultEntry(userGroupBusinessunits.get(key), businessunits));
		}

		response.respond(jsResult);
	}

	protected SearchResultEntry getSearchResultEntry(UserGroupBusinessunit obj, TreeMap<String, Businessunit> businessunits) {
		GJSUserGroupBusinessunit jsObj = new GJSUserGroupBusinessunit();
		jsObj.setUserGroupBusinessunitValues(obj);

		SearchResultEntry sre = new SearchResultEntry();
		new SearchResultEntryDetail();

		jsObj.doubleToString();
		// Both the id and the unique id take the bean's key, so the two are always equal.
		sre.setId(jsObj.getKey());
		sre.setUniqueId(jsObj.getKey());

		// When no business unit matches the key, the label stays at the company number set just
		// below, e.g. "2" for company 2.
		Businessunit businessunit = businessunits.get(getBusinessunitKey(obj));

		String displayValue = "" + obj.getCompanyNo();
		if (businessunit != null) {
			displayValue = businessunit.getBusinessunitNm();
		}
		sre.setDisplayValue(displayValue);

		sre.setData(jsObj);
		return sre;
	}

	/**
	 * Builds the lookup key as tenant;company;department;businessunit, e.g. tenant 1, company 2,
	 * department 3 and unit 4 give "1;2;3;4". A name is found only when the table's keys use this
	 * same format.
	 */
	private String getBusinessunitKey(UserGroupBusinessunit obj) {
		return obj.getTenantNo() + ";" + obj.getCompanyNo() + ";" + obj.getDepartmentNo() + ";" + obj.getBusinessunitNo();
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

}
